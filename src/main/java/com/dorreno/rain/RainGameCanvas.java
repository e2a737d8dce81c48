/*
 * Runs a staged hook-grabbing game on a full-screen MIDP canvas, drawing every layer into a static
 * off-screen image and copying it to the screen at the end of each paint. An outside loop calls
 * runFrame repeatedly. runFrame advances the per-second timers, the energy drain and the stage-end
 * checks, then forces a synchronous repaint. paint itself advances most animation counters, moves
 * the hook and detects grabs, so game logic is split across both methods and relies on exactly one
 * paint per frame. keyPressed only flips flags (swinging, menuOpen, the menu sub-screens) that the
 * next frame acts on. startStage loads a route into itemStates and arms the stage title, which
 * chains into the intro, cheer and banner animations before roundActive lets the player swing.
 */
package com.dorreno.rain;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AudioHub;
import unnamed.CompactScoreStore;
import unnamed.GameConfig;
import unnamed.ShopData;

public final class RainGameCanvas extends Canvas {
   /**
    * While true, runFrame stops its per-second timers and the cursor keys drive the menu instead
    * of the hook.
    */
   private boolean menuOpen = false;
   /**
    * Used only for the small random energy bonus given by two of the item types.
    */
   private Random random = new Random();
   /**
    * The off-screen buffer and its size are static, so they are shared by every instance and
    * replaced whenever a canvas is constructed. drawNumber and drawPaddedNumber reset the clip to
    * these dimensions.
    */
   private static Image bufferImage;
   private static Graphics bufferGraphics;
   private static int bufferWidth;
   private static int bufferHeight;
   /**
    * Stays true from the DOWN press until the hook returns to the centre. While it holds, the aim
    * is frozen and the hook travels the current track.
    */
   private boolean swinging = false;
   /**
    * A swing frame advances once swingTick exceeds swingDelay. With a delay of 3 the counter goes
    * 1, 2, 3, 4, so the character changes image every fourth paint.
    */
   private int swingDelay = 3;
   private int swingTick = 0;
   private int idleFrame = 0;
   /**
    * Holds track numbers 0 to 10. It is filled in the constructor and stepped by aimSequenceIndex
    * while the player is not swinging.
    */
   private int[] aimSequence;
   /**
    * The aim moves one step only when aimTick exceeds 5, that is every sixth idle paint.
    */
   private int aimStepDelay = 5;
   private int aimTick = 0;
   private int aimSequenceIndex = 0;
   private int spareCounter = 0;
   private int hookTick = 0;
   /**
    * hookSpeed is the number of track points the hook moves per paint. It starts at baseHookSpeed,
    * is replaced by a held item's pull-back speed, and is restored when the hook reaches the
    * centre.
    */
   private int baseHookSpeed = 4;
   private int hookSpeed = this.baseHookSpeed;
   private boolean hookGoingOut = true;
   /**
    * Index into currentTrack; 0 is the centre point every track starts from.
    */
   private int hookPosition = 0;
   /**
    * Points at one of the eleven precomputed tracks, chosen on every swinging paint from the
    * current aim value.
    */
   private static short[][] currentTrack;
   private static short[][] trackType0;
   private static short[][] trackType1;
   private static short[][] trackType2;
   private static short[][] trackType3;
   private static short[][] trackType4;
   private static short[][] trackType5;
   private static short[][] trackType6;
   private static short[][] trackType7;
   private static short[][] trackType8;
   private static short[][] trackType9;
   private static short[][] trackType10;
   /**
    * Each row holds an item type in column 0 (set to -1 once grabbed) and the item's drawing x and
    * y in columns 1 and 2. The field stays null until startStage has run.
    */
   private int[][] itemStates = null;
   /**
    * Rows are x, y, width and height, parallel to itemStates row for row.
    */
   private int[][] itemHitBoxes;
   /**
    * Item type currently on the hook, or -1 when the hook is empty.
    */
   private int heldItem = -1;
   /**
    * Energy falls by one per second of an active round and is clamped to 0..maxEnergy by
    * addEnergy. When it reaches 0, runFrame ends the stage.
    */
   private int maxEnergy = 60;
   private int energy = 60;
   /**
    * stage is 1-based and is used as stage - 1 to index stageTargets and routeStartPoints, so it
    * must stay within 1..stageCount.
    */
   private int stageCount = 15;
   private int stage = 1;
   private int pendingCount = 0;
   private int score = 0;
   /**
    * Trails score upward by 6 per paint so the shown score counts up.
    */
   private int displayedScore = 0;
   /**
    * These fields drive the floating bonus number, which rises bonusRise pixels above its start
    * and disappears at bonusRiseMax.
    */
   private boolean bonusActive = false;
   private int bonusAmount = 0;
   private int bonusStepDelay = 1;
   private int bonusTick = 0;
   private int bonusRiseMax = 20;
   private int bonusRise = 0;
   private boolean showStageIntro = false;
   /**
    * Indices into the intro image set, each shown for two paints. Its 38 entries give a 76-paint
    * intro.
    */
   private int[] introFrames = new int[]{0, 0, 1, 1, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 6, 6, 7, 7, 8, 8, 9, 10, 11, 10, 11, 10, 11, 9};
   private int introLoops = 1;
   private int introFrameDelay = 1;
   private int introTick = 0;
   private int introLoopCount = 0;
   private int introFrameIndex = 0;
   private boolean cheerAnimating = false;
   /**
    * x positions for the character sliding in from off the left edge at -50 to 125, then easing
    * back to 120. The 23 entries are shown for two paints each.
    */
   private int[] cheerFrames = new int[]{-50, -30, -20, -10, 0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 125, 124, 123, 122, 121, 120};
   private int cheerLoops = 1;
   private int cheerFrameDelay = 1;
   private int cheerTick = 0;
   private int cheerLoopCount = 0;
   private int cheerFrameIndex = 0;
   private boolean showStageTitle = false;
   /**
    * The title stays up until stageTitleTick exceeds 100, so it lasts 101 paints.
    */
   private int stageTitleDuration = 100;
   private int stageTitleTick = 0;
   /**
    * Gates both the DOWN key and the energy drain. The end of the intro and the end of the forward
    * banner slide each set it.
    */
   private boolean roundActive = false;
   /**
    * One score target per stage, read with stage - 1. If the target is met when energy reaches 0,
    * the next stage starts; otherwise the result screen opens.
    */
   private int[] stageTargets = new int[]{800, 1810, 2920, 4030, 5100, 4850, 7700, 8800, 9900, 11000, 13100, 15200, 17000, 19000, 21000};
   /**
    * Set by runFrame and consumed in paint, which calls startStage(false) and clears it.
    */
   private boolean stageEndPending = false;
   private boolean showResult = false;
   private boolean showFinalScore = false;
   private int finalScoreDuration = 200;
   private int finalScoreTick = 0;
   private boolean showBanner = false;
   private int bannerFrameDelay = 1;
   private int bannerTick = 0;
   /**
    * The banner slides from x 240 to 171. The forward run walks up from index 0 and then rests at
    * 171; after the target is met, the backward run walks down from index 13.
    */
   private int[] bannerXs = new int[]{240, 235, 230, 225, 220, 215, 210, 205, 200, 195, 190, 185, 180, 175, 171};
   private int bannerIndexUp = 0;
   private int bannerIndexDown = 13;
   private boolean bannerForward = true;
   /**
    * Start value of the countdown on the game-over screen. runFrame lowers resultCountdown once
    * per counted second while resultReady holds.
    */
   private int resultStartValue = 9;
   private int resultCountdown;
   private boolean resultReady;
   private int resultFrameCount;
   private int resultTick;
   private boolean scoreSubmitted;
   private int menuIndex;
   private boolean showHelp;
   private boolean showSettings;
   /**
    * Serves both as the target frame length for sleeping and as the amount added to the timers
    * each frame. The timers therefore count frames rather than wall time: 40 frames of 25 make one
    * counted second.
    */
   private long frameMillis;
   private long secondTimer;
   private long halfSecondTimer;
   /**
    * Public static flag that runFrame sets or clears on each counted second.
    */
   public static boolean limitReached = false;

   /**
    * Sets the initial counters, sizes the off-screen buffer, and precomputes the eleven hook
    * tracks that paint later switches between.
    */
   public RainGameCanvas(MainMIDP midletRef) {
      this.resultCountdown = this.resultStartValue;
      this.resultReady = false;
      this.resultFrameCount = 30;
      this.resultTick = 0;
      this.scoreSubmitted = false;
      this.menuIndex = 0;
      this.showHelp = false;
      this.showSettings = false;
      this.frameMillis = 25L;
      this.secondTimer = 0L;
      this.halfSecondTimer = 0L;
      // The sequence runs 0 to 10 and back down to 1 in 20 entries, so wrapping to index 0 keeps
      // the back-and-forth without showing 0 or 10 twice in a row.
      this.aimSequence = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1};
      // Full-screen mode is requested first, so the buffer below takes its size from the canvas
      // dimensions read afterwards.
      this.setFullScreenMode(true);
      bufferImage = Image.createImage(this.getWidth(), this.getHeight());
      bufferWidth = bufferImage.getWidth();
      bufferHeight = bufferImage.getHeight();
      bufferGraphics = bufferImage.getGraphics();
      // Each track is a rasterized line from the centre to one anchor; hookPosition indexes
      // points along it.
      trackType0 = RouteData.rasterizeLine(RouteData.defaultCenter[0], RouteData.defaultCenter[1], RouteData.anchors[0][0], RouteData.anchors[0][1]);
      trackType1 = RouteData.rasterizeLine(RouteData.defaultCenter[0], RouteData.defaultCenter[1], RouteData.anchors[1][0], RouteData.anchors[1][1]);
      trackType2 = RouteData.rasterizeLine(RouteData.defaultCenter[0], RouteData.defaultCenter[1], RouteData.anchors[2][0], RouteData.anchors[2][1]);
      trackType3 = RouteData.rasterizeLine(RouteData.defaultCenter[0], RouteData.defaultCenter[1], RouteData.anchors[3][0], RouteData.anchors[3][1]);
      trackType4 = RouteData.rasterizeLine(RouteData.defaultCenter[0], RouteData.defaultCenter[1], RouteData.anchors[4][0], RouteData.anchors[4][1]);
      trackType5 = RouteData.rasterizeLine(RouteData.defaultCenter[0], RouteData.defaultCenter[1], RouteData.anchors[5][0], RouteData.anchors[5][1]);
      trackType6 = RouteData.rasterizeLine(RouteData.defaultCenter[0], RouteData.defaultCenter[1], RouteData.anchors[6][0], RouteData.anchors[6][1]);
      trackType7 = RouteData.rasterizeLine(RouteData.defaultCenter[0], RouteData.defaultCenter[1], RouteData.anchors[7][0], RouteData.anchors[7][1]);
      trackType8 = RouteData.rasterizeLine(RouteData.defaultCenter[0], RouteData.defaultCenter[1], RouteData.anchors[8][0], RouteData.anchors[8][1]);
      trackType9 = RouteData.rasterizeLine(RouteData.defaultCenter[0], RouteData.defaultCenter[1], RouteData.anchors[9][0], RouteData.anchors[9][1]);
      trackType10 = RouteData.rasterizeLine(RouteData.defaultCenter[0], RouteData.defaultCenter[1], RouteData.anchors[10][0], RouteData.anchors[10][1]);
   }

   public final void startStage(boolean reset) {
      // The increment runs before the reset check. startStage(true) therefore still lands on stage
      // 1, and startStage(false) moves to the next stage.
      ++this.stage;
      if (reset) {
         this.stage = 1;
         this.score = 0;
         this.displayedScore = 0;
         this.pendingCount = 0;
         this.scoreSubmitted = false;
      }

      // Past the last stage the final-score table is armed and stage is clamped to stageCount, so
      // stage - 1 stays a valid index for the targets and routes.
      if (this.stage > this.stageCount) {
         this.showFinalScore = true;
         this.stage = this.stageCount;
      }

      // Clearing roundActive and showBanner and arming showStageTitle restarts the chain paint
      // runs: title, then intro, cheer and banner, then play. Energy refills to maxEnergy.
      this.resultReady = false;
      this.menuOpen = false;
      this.showStageTitle = true;
      this.roundActive = false;
      this.showBanner = false;
      this.bannerForward = true;
      this.energy = this.maxEnergy;
      // Each stage picks its own route.
      switch(this.stage) {
      case 1:
         this.itemStates = RouteData.routeOne;
         break;
      case 2:
         this.itemStates = RouteData.routeTwo;
         break;
      case 3:
         this.itemStates = RouteData.routeThree;
         break;
      case 4:
         this.itemStates = RouteData.routeFour;
         break;
      case 5:
         this.itemStates = RouteData.routeFive;
         break;
      case 6:
         this.itemStates = RouteData.routeSix;
         break;
      case 7:
         this.itemStates = RouteData.routeSeven;
         break;
      case 8:
         this.itemStates = RouteData.routeEight;
         break;
      case 9:
         this.itemStates = RouteData.routeNine;
         break;
      case 10:
         this.itemStates = RouteData.routeTen;
         break;
      case 11:
         this.itemStates = RouteData.routeEleven;
         break;
      case 12:
         this.itemStates = RouteData.routeTwelve;
         break;
      case 13:
         this.itemStates = RouteData.routeThirteen;
         break;
      case 14:
         this.itemStates = RouteData.routeFourteen;
         break;
      case 15:
         this.itemStates = RouteData.routeFifteen;
      }

      // itemStates is a reference to RouteData's route array, so grabs write -1 straight into that
      // shared array. Copying routeStartPoints back into column 0 restores the item types each
      // time the stage is entered. The route must have at least as many rows as this stage's start
      // points.
      if (this.itemStates != null) {
         for(int i = 0; i < RouteData.routeStartPoints[this.stage - 1].length; ++i) {
            this.itemStates[i][0] = RouteData.routeStartPoints[this.stage - 1][i];
         }
      }

      // Closing the result screen and resetting the countdown to resultStartValue lets a restarted
      // or next stage begin without the old game-over state.
      this.showResult = false;
      this.resultReady = false;
      this.resultCountdown = this.resultStartValue;
   }

   /**
    * Draws the layers in a fixed order and also advances every animation counter, moves the hook
    * and grabs items. Each call therefore moves the game on by one frame, and extra repaints speed
    * the animations up.
    */
   protected final void paint(Graphics graphics) {
      graphics.setClip(0, 0, this.getWidth(), this.getHeight());
      bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
      // The background is redrawn first on each paint, so every later layer is drawn over a clean
      // frame.
      bufferGraphics.drawImage(GdImageBank.getInstance().getBg(), 0, 0, 0);
      // The banner moves one bannerXs entry every second paint, because bannerTick must exceed
      // bannerFrameDelay of 1. The 15 forward entries therefore take 30 paints.
      if (this.showBanner) {
         if (this.bannerForward) {
            bufferGraphics.drawImage(GdImageBank.getInstance().getScoreTaskBg(), this.bannerXs[this.bannerIndexUp], 49, 0);
         } else {
            bufferGraphics.drawImage(GdImageBank.getInstance().getScoreTaskBg(), this.bannerXs[this.bannerIndexDown], 49, 0);
         }

         ++this.bannerTick;
         if (this.bannerTick > this.bannerFrameDelay) {
            if (this.bannerForward) {
               ++this.bannerIndexUp;
            } else {
               --this.bannerIndexDown;
            }

            // When the forward run passes the last entry, the banner hides and the round starts.
            // When the backward run reaches index 0, it resets to 13 and hides; since
            // bannerForward then stays false, the resting banner below is no longer drawn.
            if (this.bannerIndexUp >= this.bannerXs.length) {
               this.showBanner = false;
               this.roundActive = true;
               this.bannerIndexUp = 0;
            }

            if (this.bannerIndexDown <= 0) {
               this.bannerIndexDown = 13;
               this.showBanner = false;
            }

            this.bannerTick = 0;
         }
      } else {
         this.bannerTick = 0;
         // Resting position: x 171, the last bannerXs value, where the forward slide ends.
         if (this.bannerForward) {
            bufferGraphics.drawImage(GdImageBank.getInstance().getScoreTaskBg(), 171, 49, 0);
         }
      }

      bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
      if (this.itemStates != null) {
         // Hit boxes are rebuilt every paint from itemStates, so runFrame collision always uses
         // positions from the last drawn frame; rows holding -1 keep zeroed boxes.
         this.itemHitBoxes = new int[this.itemStates.length][4];

         for(int rowIndex = 0; rowIndex < this.itemStates.length; ++rowIndex) {
            if (this.itemStates[rowIndex][0] != -1) {
               bufferGraphics.drawImage(GdImageBank.getInstance().getItemImages()[this.itemStates[rowIndex][0]], this.itemStates[rowIndex][1], this.itemStates[rowIndex][2], 0);
               // The box starts a quarter of itemSettings columns 0 and 1 inside the drawn
               // position and spans half of each. Example: an item at (100, 60) whose row starts
               // 40, 20 gets a box at x 110, y 65, width 20 and height 10.
               this.itemHitBoxes[rowIndex][0] = this.itemStates[rowIndex][1] + RouteData.itemSettings[this.itemStates[rowIndex][0]][0] / 4;
               this.itemHitBoxes[rowIndex][1] = this.itemStates[rowIndex][2] + RouteData.itemSettings[this.itemStates[rowIndex][0]][1] / 4;
               this.itemHitBoxes[rowIndex][2] = RouteData.itemSettings[this.itemStates[rowIndex][0]][0] / 2;
               this.itemHitBoxes[rowIndex][3] = RouteData.itemSettings[this.itemStates[rowIndex][0]][1] / 2;
            }
         }
      }

      bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
      // While cheerAnimating, the character is drawn at the current cheerFrames x. After one loop
      // (cheerLoops is 1) it stops, and the else branch zeroes the counters so the next stage
      // replays the slide from the start.
      if (this.cheerAnimating) {
         bufferGraphics.drawImage(GdImageBank.getInstance().getGmanImages()[0], this.cheerFrames[this.cheerFrameIndex], 98, Graphics.HCENTER | Graphics.VCENTER);
         ++this.cheerTick;
         if (this.cheerTick > this.cheerFrameDelay) {
            ++this.cheerFrameIndex;
            if (this.cheerFrameIndex >= this.cheerFrames.length) {
               this.cheerFrameIndex = 0;
               ++this.cheerLoopCount;
            }

            if (this.cheerLoopCount >= this.cheerLoops) {
               this.cheerAnimating = false;
            }

            this.cheerTick = 0;
         }
      } else {
         this.cheerTick = 0;
         this.cheerLoopCount = 0;
         this.cheerFrameIndex = 0;
         // During a swing the character cycles through every character image and wraps back to 0;
         // when idle it shows image 0.
         if (this.swinging) {
            ++this.swingTick;
            bufferGraphics.drawImage(GdImageBank.getInstance().getGmanImages()[this.idleFrame], bufferWidth >> 1, 98, Graphics.HCENTER | Graphics.VCENTER);
            if (this.swingTick > this.swingDelay) {
               ++this.idleFrame;
               if (this.idleFrame >= GdImageBank.getInstance().getGmanImages().length) {
                  this.idleFrame = 0;
               }

               this.swingTick = 0;
            }
         } else {
            bufferGraphics.drawImage(GdImageBank.getInstance().getGmanImages()[0], bufferWidth >> 1, 98, Graphics.HCENTER | Graphics.VCENTER);
         }
      }

      bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
      // Hook drawing, grabbing and aiming are all skipped while the cheer slide runs.
      if (!this.cheerAnimating) {
         if (this.swinging) {
            ++this.hookTick;
            // aimSequence values 0 to 10 pick one of the eleven precomputed tracks; a value
            // outside that range would leave the previous track in place.
            switch(this.aimSequence[this.aimSequenceIndex]) {
            case 0:
               currentTrack = trackType0;
               break;
            case 1:
               currentTrack = trackType1;
               break;
            case 2:
               currentTrack = trackType2;
               break;
            case 3:
               currentTrack = trackType3;
               break;
            case 4:
               currentTrack = trackType4;
               break;
            case 5:
               currentTrack = trackType5;
               break;
            case 6:
               currentTrack = trackType6;
               break;
            case 7:
               currentTrack = trackType7;
               break;
            case 8:
               currentTrack = trackType8;
               break;
            case 9:
               currentTrack = trackType9;
               break;
            case 10:
               currentTrack = trackType10;
            }

            bufferGraphics.setColor(67, 69, 71);
            // With an item held, the code draws the even hook image (aim * 2), then the item
            // shifted by the aim's offsets minus the item's pathDeltas, then the two-pixel-wide
            // line, then the odd image (aim * 2 + 1) on top. For aim 3 that uses hook images 6 and
            // 7.
            if (this.heldItem != -1) {
               bufferGraphics.drawImage(GdImageBank.getInstance().getHookImages()[this.aimSequence[this.aimSequenceIndex] << 1], currentTrack[this.hookPosition][0], currentTrack[this.hookPosition][1], Graphics.HCENTER | Graphics.VCENTER);
               bufferGraphics.drawImage(GdImageBank.getInstance().getItemImages()[this.heldItem], currentTrack[this.hookPosition][0] + RouteData.offsets[this.aimSequence[this.aimSequenceIndex]][0] - RouteData.pathDeltas[this.heldItem][this.aimSequence[this.aimSequenceIndex]][0], currentTrack[this.hookPosition][1] + RouteData.offsets[this.aimSequence[this.aimSequenceIndex]][1] - RouteData.pathDeltas[this.heldItem][this.aimSequence[this.aimSequenceIndex]][1], Graphics.HCENTER | Graphics.VCENTER);
               bufferGraphics.drawLine(RouteData.defaultCenter[0], RouteData.defaultCenter[1], currentTrack[this.hookPosition][0], currentTrack[this.hookPosition][1]);
               bufferGraphics.drawLine(RouteData.defaultCenter[0] + 1, RouteData.defaultCenter[1], currentTrack[this.hookPosition][0] + 1, currentTrack[this.hookPosition][1]);
               bufferGraphics.drawImage(GdImageBank.getInstance().getHookImages()[(this.aimSequence[this.aimSequenceIndex] << 1) + 1], currentTrack[this.hookPosition][0], currentTrack[this.hookPosition][1], Graphics.HCENTER | Graphics.VCENTER);
            } else {
               bufferGraphics.drawLine(RouteData.defaultCenter[0], RouteData.defaultCenter[1], currentTrack[this.hookPosition][0], currentTrack[this.hookPosition][1]);
               bufferGraphics.drawLine(RouteData.defaultCenter[0] + 1, RouteData.defaultCenter[1], currentTrack[this.hookPosition][0] + 1, currentTrack[this.hookPosition][1]);
               bufferGraphics.drawImage(GdImageBank.getInstance().getHookImages()[this.aimSequence[this.aimSequenceIndex] << 1], currentTrack[this.hookPosition][0], currentTrack[this.hookPosition][1], Graphics.HCENTER | Graphics.VCENTER);
            }

            bufferGraphics.setColor(255, 255, 0);

            // The loop is bounded by itemHitBoxes but reads itemStates at the same row. The two
            // lengths match because paint builds one from the other earlier in this call.
            for(int row = 0; row < this.itemHitBoxes.length; ++row) {
               if (this.itemStates[row][0] != -1) {
                  // 10x10 hook box centred on the hook tip, tested against the item's hit box
                  int hookLeft = currentTrack[this.hookPosition][0] - 5;
                  int hookTop = currentTrack[this.hookPosition][1] - 5;
                  int boxX = this.itemHitBoxes[row][0];
                  int boxY = this.itemHitBoxes[row][1];
                  int boxW = this.itemHitBoxes[row][2];
                  int boxH = this.itemHitBoxes[row][3];
                  int hookW = 10;
                  int hookH = 10;
                  int hit;
                  // The overlap test is inclusive, so boxes that only touch edges count as a hit.
                  // Example: a hook tip at (120, 80) gives a hook box covering 115..125 by 75..85.
                  // An item box at x 124 with width 20 overlaps because 124 <= 125.
                  if (boxY + boxH >= hookTop && boxY <= hookTop + hookH && boxX + boxW >= hookLeft && boxX <= hookLeft + hookW) {
                     hit = 1;
                  } else {
                     hit = 0;
                  }

                  // Every overlapping item in this frame is grabbed in turn; the last one wins
                  // heldItem, and earlier ones are still cleared from itemStates.
                  if (hit != 0) {
                     this.hookGoingOut = false;
                     this.heldItem = this.itemStates[row][0];
                     this.itemStates[row][0] = -1;
                     // The held item's third itemSettings column sets the pull-back speed, so
                     // heavier items can return slower until the hook resets to baseHookSpeed.
                     this.hookSpeed = RouteData.itemSettings[this.heldItem][2];
                  }
               }
            }

            // hookTick is incremented just above and reset here, so the hook moves every frame
            // while swinging.
            if (this.hookTick > 0) {
               if (this.hookGoingOut) {
                  // Example: at base speed 4 from position 0, the hook reaches points 4, 8, 12 on
                  // successive paints. A held item's speed then sets the step size on the way
                  // back.
                  this.hookPosition += this.hookSpeed;
               } else {
                  this.hookPosition -= this.hookSpeed;
               }

               // Reaching the centre ends the swing: the hook is clamped to 0, direction resets to
               // outward, and any held item is scored before heldItem is cleared.
               if (this.hookPosition <= 0) {
                  this.hookPosition = 0;
                  this.swinging = false;
                  this.hookGoingOut = true;
                  if (this.heldItem != -1) {
                     // Column 3 of the item's itemSettings row is its point value, and it also
                     // becomes the floating bonus. Item 7 adds 10 energy; items 9 and 10 add a
                     // random 0 to 4.
                     this.score += RouteData.itemSettings[this.heldItem][3];
                     this.bonusAmount = RouteData.itemSettings[this.heldItem][3];
                     this.bonusActive = true;
                     if (this.heldItem == 7) {
                        this.addEnergy(10);
                     }

                     if (this.heldItem == 9 || this.heldItem == 10) {
                        this.addEnergy(this.random.nextInt(5));
                     }
                  }

                  this.heldItem = -1;
                  // Restoring the base speed means the next swing goes out at normal pace,
                  // whatever was last carried.
                  this.hookSpeed = this.baseHookSpeed;
               }

               // At the far end of the track the hook turns round and immediately steps back once,
               // so hookPosition stays within currentTrack.
               if (this.hookPosition >= currentTrack.length - 1) {
                  this.hookGoingOut = false;
                  this.hookPosition -= this.hookSpeed;
               }

               this.hookTick = 0;
            }
         } else {
            ++this.aimTick;
            // While idle, the hook image steps through aimSequence, which runs 0..10 and back to
            // 1, giving a back-and-forth aim; the aim at the moment of the press picks the track.
            bufferGraphics.drawImage(GdImageBank.getInstance().getHookImages()[this.aimSequence[this.aimSequenceIndex] << 1], bufferWidth >> 1, 110, Graphics.HCENTER | Graphics.VCENTER);
            // The aim steps forward every sixth idle paint and wraps to index 0 after the last
            // entry.
            if (this.aimTick > this.aimStepDelay) {
               ++this.aimSequenceIndex;
               if (this.aimSequenceIndex >= this.aimSequence.length) {
                  this.aimSequenceIndex = 0;
               }

               this.aimTick = 0;
            }
         }
      }

      bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
      // The HUD shows the stage, energy padded to 2 digits and score padded to 5 digits, each
      // drawn from its own digit strip.
      drawNumber(bufferGraphics, GdImageBank.getInstance().getNumImages()[0], this.stage, 148, 1, 10, 15, 0);
      drawPaddedNumber(bufferGraphics, GdImageBank.getInstance().getNumImages()[2], this.energy, 20, 20, 9, 9, 2, 0);
      drawNumber(bufferGraphics, GdImageBank.getInstance().getNumImages()[4], 0, 130, 27, 9, 11, 0);
      // Example: after a 250-point grab, displayedScore climbs 6 per paint and reaches the score
      // on the 42nd paint, where the last step is clamped.
      if (this.displayedScore < this.score) {
         this.displayedScore += 6;
         if (this.displayedScore > this.score) {
            this.displayedScore = this.score;
         }
      }

      drawPaddedNumber(bufferGraphics, GdImageBank.getInstance().getNumImages()[3], this.displayedScore, 180, 25, 9, 9, 5, 0);
      // The target is drawn only when the banner is at rest before the target is met. It
      // disappears while the banner slides and after the backward slide has begun.
      if (!this.showBanner && this.bannerForward) {
         drawPaddedNumber(bufferGraphics, GdImageBank.getInstance().getNumImages()[5], this.stageTargets[this.stage - 1], 182, 56, 8, 9, 5, 0);
      }

      // The bonus rises 4 pixels every second paint and stops at 20, so it is visible for 10
      // paints before its fields reset.
      if (this.bonusActive) {
         ++this.bonusTick;
         drawNumber(bufferGraphics, GdImageBank.getInstance().getNumImages()[7], this.bonusAmount, (bufferWidth >> 1) - 5, 76 - this.bonusRise, 10, 13, 0);
         bufferGraphics.drawImage(GdImageBank.getInstance().getSignImages()[1], (bufferWidth >> 1) - 20, 76 - this.bonusRise, 0);
         if (this.bonusTick > this.bonusStepDelay) {
            this.bonusRise += 4;
            if (this.bonusRise >= this.bonusRiseMax) {
               this.bonusActive = false;
               this.bonusRise = 0;
               this.bonusAmount = 0;
            }

            this.bonusTick = 0;
         }
      } else {
         this.bonusTick = 0;
      }

      bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
      // The intro dims the frame with a translucent black fill and plays its image frames. Its end
      // sets roundActive, the same flag the forward banner sets.
      if (this.showStageIntro) {
         RgbDrawer.fillWithAlpha(bufferGraphics, 100, 0, 0, 0, 0, 0, bufferWidth, bufferHeight);
         bufferGraphics.drawImage(GdImageBank.getInstance().getGoImages()[this.introFrames[this.introFrameIndex]], bufferWidth >> 1, bufferHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
         ++this.introTick;
         if (this.introTick > this.introFrameDelay) {
            ++this.introFrameIndex;
            if (this.introFrameIndex >= this.introFrames.length) {
               this.introFrameIndex = 0;
               ++this.introLoopCount;
            }

            if (this.introLoopCount >= this.introLoops) {
               this.showStageIntro = false;
               this.roundActive = true;
            }

            this.introTick = 0;
         }
      } else {
         this.introTick = 0;
         this.introLoopCount = 0;
         this.introFrameIndex = 0;
      }

      // The title covers the play area with its own layer. After 101 paints it hands over by
      // arming the intro, the cheer slide and the forward banner together.
      if (this.showStageTitle) {
         bufferGraphics.drawImage(GdImageBank.getInstance().getLayerBg(), 0, 0, 0);
         drawNumber(bufferGraphics, GdImageBank.getInstance().getNumImages()[0], this.stage, 138, 62, 10, 15, 0);
         drawPaddedNumber(bufferGraphics, GdImageBank.getInstance().getNumImages()[6], this.stageTargets[this.stage - 1], 85, 158, 12, 17, 5, 1);
         ++this.stageTitleTick;
         if (this.stageTitleTick > this.stageTitleDuration) {
            this.showStageTitle = false;
            this.showStageIntro = true;
            this.cheerAnimating = true;
            this.showBanner = true;
         }
      } else {
         this.stageTitleTick = 0;
      }

      bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
      // A pending stage end is handled after the play layers are drawn. startStage then arms the
      // title, which appears from the next paint.
      if (this.stageEndPending) {
         this.startStage(false);
         this.stageEndPending = false;
      }

      // scoreSubmitted lets the final score be inserted only once per game; startStage(true)
      // clears it for the next game.
      if (this.showFinalScore && !this.scoreSubmitted) {
         CompactScoreStore.getInstance().insertScore("N/A", this.score);
         this.scoreSubmitted = true;
      }

      bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
      // The menu draws one of three layers: the help page, the settings page or the item list.
      // Help and settings fill the whole screen.
      if (this.menuOpen) {
         if (this.showHelp) {
            bufferGraphics.setColor(71, 76, 107);
            bufferGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            bufferGraphics.setColor(122, 128, 161);
            RgbDrawer.drawGradientBands(bufferGraphics, bufferGraphics.getColor(), 0, 0, this.getWidth(), this.getHeight());
            bufferGraphics.setColor(255, 255, 255);
            bufferGraphics.drawString("帮助", 5, 5, 0);
            bufferGraphics.drawString("控制键:", 5, 25, 0);
            bufferGraphics.drawString("", 5, 45, 0);
            bufferGraphics.drawString("道具键:", 5, 65, 0);
            bufferGraphics.drawString("", 5, 85, 0);
            bufferGraphics.drawString("规则:", 5, 105, 0);
            bufferGraphics.drawString("", 5, 125, 0);
            bufferGraphics.drawString("", 5, 145, 0);
            bufferGraphics.drawString("", 5, 165, 0);
            bufferGraphics.drawString("返回", 195, 290, 0);
         } else {
            if (!this.showSettings) {
               RgbDrawer.fillWithAlpha(bufferGraphics, 200, 0, 0, 0, 0, 0, bufferWidth, bufferHeight);
               // The menu box is sized from the first item's width and four font lines, then
               // centred. Example: an item 60 wide with a font 16 high on a 240 by 320 buffer
               // gives menuX 90 and menuY 128.
               int textWidth = bufferGraphics.getFont().stringWidth(TextResources.menuItems[0]);
               int textHeight = bufferGraphics.getFont().getHeight() << 2;
               int menuX = (bufferWidth - textWidth) / 2;
               int menuY = (bufferHeight - textHeight) / 2;
               bufferGraphics.setColor(189, 231, 63);
               bufferGraphics.fillRoundRect(menuX - 20, menuY - 20, textWidth + 40, textHeight + 40, 10, 10);
               bufferGraphics.setColor(255, 255, 255);
               bufferGraphics.fillRoundRect(menuX - 10, menuY - 5, textWidth + 20, textHeight + 10, 10, 10);

               for(int item = 0; item < TextResources.menuItems.length; ++item) {
                  // The selected item uses the bright fill colour and the others a darker one, all
                  // with the same outline.
                  if (this.menuIndex == item) {
                     drawOutlinedText(bufferGraphics, TextResources.menuItems[item], menuX, menuY + item * bufferGraphics.getFont().getHeight(), 1, 255, 210, 0, 102, 33, 3);
                  } else {
                     drawOutlinedText(bufferGraphics, TextResources.menuItems[item], menuX, menuY + item * bufferGraphics.getFont().getHeight(), 1, 156, 113, 88, 102, 33, 3);
                  }
               }

               drawOutlinedText(bufferGraphics, TextResources.confirmButtons[0], 5, bufferHeight - bufferGraphics.getFont().getHeight() - 5, 1, 255, 210, 0, 102, 33, 3);
            } else {
               bufferGraphics.setColor(71, 76, 107);
               bufferGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());
               bufferGraphics.setColor(122, 128, 161);
               RgbDrawer.drawGradientBands(bufferGraphics, bufferGraphics.getColor(), 0, 0, this.getWidth(), this.getHeight());
               bufferGraphics.setColor(255, 255, 255);
               bufferGraphics.drawString("设置", 5, 5, 0);
               GameConfig.getInstance();
               if (GameConfig.getSoundOnOff() == 1) {
                  bufferGraphics.drawString("声音：开", 5, 25, 0);
               } else {
                  bufferGraphics.drawString("声音：关", 5, 25, 0);
               }

               bufferGraphics.drawString("返回", 195, 290, 0);
            }
         }
      }

      bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
      // On ticks 1 to 29 one image is shown. From tick 30 resultReady becomes true and the
      // game-over image and countdown appear. resultReady is cleared at the top of each result
      // paint and set again here, so it holds only while showResult is on and the tick has passed
      // 29.
      if (this.showResult) {
         ++this.resultTick;
         this.resultReady = false;
         RgbDrawer.fillWithAlpha(bufferGraphics, 150, 0, 0, 0, 0, 0, bufferWidth, bufferHeight);
         if (this.resultTick < this.resultFrameCount) {
            bufferGraphics.drawImage(FfImageBank.getInstance().getGameError(), (bufferWidth - FfImageBank.getInstance().getGameError().getWidth()) / 2, (bufferHeight - FfImageBank.getInstance().getGameError().getHeight()) / 2, 0);
         } else {
            this.resultReady = true;
         }

         if (this.resultReady) {
            bufferGraphics.drawImage(FfImageBank.getInstance().getGameOver(), (bufferWidth - FfImageBank.getInstance().getGameOver().getWidth()) / 2, (bufferHeight - FfImageBank.getInstance().getGameOver().getHeight()) / 2, 0);
            drawNumber(bufferGraphics, FfImageBank.getInstance().getNumImages()[2], this.resultCountdown, bufferWidth >> 1, bufferHeight >> 1, 8, 11, 0);
            // When the countdown runs out, the code asks to leave this screen by setting
            // nextState.
            if (this.resultCountdown == 0) {
               MainMIDP.nextState = 1;
               this.resultTick = 0;
            }
         }
      }

      bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
      // Shows the top five names and scores from CompactScoreStore in rows 22 pixels apart. After
      // 201 paints it asks to leave the screen and clears the flag.
      if (this.showFinalScore) {
         bufferGraphics.setColor(0, 0, 0);
         int panelX = (bufferWidth - GdImageBank.getInstance().getGameAllOver().getWidth()) / 2;
         int panelY = (bufferHeight - GdImageBank.getInstance().getGameAllOver().getHeight()) / 2;
         RgbDrawer.fillWithAlpha(bufferGraphics, 150, 0, 0, 0, 0, 0, bufferWidth, bufferHeight);
         bufferGraphics.drawImage(GdImageBank.getInstance().getGameAllOver(), panelX, panelY, 0);
         bufferGraphics.drawString(CompactScoreStore.getInstance().getName1(), panelX + 49, panelY + 78, 0);
         bufferGraphics.drawString(CompactScoreStore.getInstance().getScore1(), panelX + 112, panelY + 78, 0);
         bufferGraphics.drawString(CompactScoreStore.getInstance().getName2(), panelX + 49, panelY + 100, 0);
         bufferGraphics.drawString(CompactScoreStore.getInstance().getScore2(), panelX + 112, panelY + 100, 0);
         bufferGraphics.drawString(CompactScoreStore.getInstance().getName3(), panelX + 49, panelY + 122, 0);
         bufferGraphics.drawString(CompactScoreStore.getInstance().getScore3(), panelX + 112, panelY + 122, 0);
         bufferGraphics.drawString(CompactScoreStore.getInstance().getName4(), panelX + 49, panelY + 144, 0);
         bufferGraphics.drawString(CompactScoreStore.getInstance().getScore4(), panelX + 112, panelY + 144, 0);
         bufferGraphics.drawString(CompactScoreStore.getInstance().getName5(), panelX + 49, panelY + 166, 0);
         bufferGraphics.drawString(CompactScoreStore.getInstance().getScore5(), panelX + 112, panelY + 166, 0);
         ++this.finalScoreTick;
         if (this.finalScoreTick > this.finalScoreDuration) {
            MainMIDP.nextState = 1;
            this.finalScoreTick = 0;
            this.showFinalScore = false;
         }
      }

      // The finished buffer is copied in one draw, so the screen never shows a half-built frame.
      graphics.drawImage(bufferImage, 0, 0, 0);
   }

   /**
    * Runs one game tick: frame-counted timers, the target banner, board-clear and energy checks, a
    * blocking repaint, then a sleep that pads the tick to frameMillis.
    */
   public final void runFrame() {
      long frameStart = System.currentTimeMillis();
      if (!this.menuOpen) {
         this.halfSecondTimer += this.frameMillis;
         if (this.halfSecondTimer >= 500L) {
            this.halfSecondTimer = 0L;
         }

         this.secondTimer += this.frameMillis;
         // This branch runs once every 40 frames, the counted second.
         if (this.secondTimer >= 1000L) {
            // From stage 3 on, play continues only if ShopData value 1 is nonzero. Otherwise
            // limitReached is set and leaving the screen is requested.
            if (this.stage > 2 && ShopData.getInstance().getValue(1) == 0) {
               limitReached = true;
               MainMIDP.nextState = 1;
            } else {
               limitReached = false;
            }

            // The energy drain only runs once the round has started, so the title, intro and
            // banner do not cost energy.
            if (!this.menuOpen && this.roundActive) {
               this.addEnergy(-1);
            }

            if (this.resultReady) {
               --this.resultCountdown;
               if (this.resultCountdown < 0) {
                  this.resultCountdown = 0;
               }
            }

            this.secondTimer = 0L;
         }
      }

      // When the score first meets the target, the banner starts its backward slide. Clearing
      // bannerForward makes this fire only once per stage.
      if (this.bannerForward && this.stageTargets[this.stage - 1] <= this.score) {
         this.showBanner = true;
         this.bannerForward = false;
      }

      boolean noItemsLeft = true;
      int index = 0;

      // Scans for any item still present; itemStates must be non-null here, as runFrame indexes it
      // without a check.
      while(index < this.itemStates.length) {
         if (this.itemStates[index][0] == -1) {
            ++index;
         } else {
            noItemsLeft = false;
            break;
         }
      }

      // Clearing the board early turns the energy left into points: 25 energy gives 500. Energy
      // then drops to 1, so the next drain reaches 0 and ends the stage. The energy > 1 test keeps
      // this from firing twice.
      if (noItemsLeft && !this.swinging && this.energy > 1) {
         this.score += this.energy * 20;
         this.bonusAmount = this.energy * 20;
         this.bonusActive = true;
         this.energy = 1;
      }

      // At zero energy, this check runs every frame until paint consumes stageEndPending and
      // startStage refills the energy.
      if (this.energy == 0) {
         if (this.stageTargets[this.stage - 1] <= this.score) {
            this.stageEndPending = true;
         } else {
            this.showResult = true;
         }
      }

      // serviceRepaints waits for paint to finish, so the hook, grab and animation updates belong
      // to this tick and are counted in the elapsed time.
      this.repaint();
      this.serviceRepaints();
      long elapsed = System.currentTimeMillis() - frameStart;

      try {
         // Only the rest of the 25 ms is slept. Example: 10 ms of work gives a 15 ms sleep. A slow
         // 40 ms frame is not made up, and the timers still add only 25.
         if (elapsed < this.frameMillis) {
            Thread.sleep(this.frameMillis - elapsed);
         }
      } catch (InterruptedException e) {
      }

   }

   /**
    * In the item list, the cursor wraps: -1 from index 0 goes to the last item. On the settings
    * page any cursor key flips sound on or off, ignoring the direction. On the help page nothing
    * changes.
    */
   private void moveMenuCursor(int dir) {
      if (!this.showSettings && !this.showHelp) {
         this.menuIndex += dir;
         if (this.menuIndex < 0) {
            this.menuIndex = TextResources.menuItems.length - 1;
         }

         if (this.menuIndex >= TextResources.menuItems.length) {
            this.menuIndex = 0;
         }
      }

      if (this.showSettings) {
         GameConfig.getInstance();
         if (GameConfig.getSoundOnOff() == 0) {
            applySoundSetting(true);
         } else {
            applySoundSetting(false);
         }
      }

   }

   protected final void keyPressed(int keyCode) {
      // The selected action is read either from the game action or from the matching number key.
      // FIRE and 5 choose the current menu item.
      if (this.getGameAction(keyCode) == FIRE || keyCode == KEY_NUM5) {
         if (this.menuOpen) {
            this.selectMenuItem();
         }
      } else if (this.getGameAction(keyCode) == UP || keyCode == KEY_NUM2) {
         if (this.menuOpen) {
            this.moveMenuCursor(-1);
         }
      } else if (this.getGameAction(keyCode) == DOWN || keyCode == KEY_NUM8) {
         // DOWN and 8 start a swing only during an active round with the menu closed; otherwise
         // they move the menu cursor.
         if (!this.menuOpen && this.roundActive) {
            this.swinging = true;
         }

         if (this.menuOpen) {
            this.moveMenuCursor(1);
         }
      } else if (this.getGameAction(keyCode) == LEFT || keyCode == KEY_NUM4) {
         if (this.menuOpen) {
            this.moveMenuCursor(-1);
         }
      } else if (this.getGameAction(keyCode) == RIGHT || keyCode == KEY_NUM6) {
         if (this.menuOpen) {
            this.moveMenuCursor(1);
         }
      } else if (keyCode == KEY_NUM0) {
         // Key 0 drops energy to 1, so the next counted second drains it to 0 and ends the stage.
         this.energy = 1;
      }

      // Raw key code -6 restarts the whole game from stage 1 once the game-over screen is ready;
      // otherwise it picks the current menu item.
      if (keyCode == -6) {
         if (this.resultReady) {
            this.startStage(true);
         } else if (this.menuOpen) {
            this.selectMenuItem();
         }
      }

      // Raw key code -7 leaves the screen once the game-over screen is ready. Otherwise it opens
      // the menu and closes help or settings, so it works as a back key from those pages.
      if (keyCode == -7) {
         if (this.resultReady) {
            MainMIDP.nextState = 1;
            return;
         }

         if (!this.menuOpen) {
            this.menuOpen = true;
         }

         if (this.showHelp) {
            this.showHelp = false;
         }

         if (this.showSettings) {
            this.showSettings = false;
         }
      }

   }

   /**
    * Item 0 closes the menu and resumes play, item 1 opens help, item 2 opens settings, and item 3
    * asks to leave the screen.
    */
   private void selectMenuItem() {
      switch(this.menuIndex) {
      case 0:
         this.menuOpen = false;
         break;
      case 1:
         this.showHelp = true;
         break;
      case 2:
         this.showSettings = true;
         break;
      case 3:
         MainMIDP.nextState = 1;
      }

   }

   /**
    * Clamps the result to 0..maxEnergy. Example: with a maximum of 60, 55 + 10 gives 60, and 0 - 1
    * stays 0.
    */
   private void addEnergy(int delta) {
      this.energy += delta;
      if (this.energy <= 0) {
         this.energy = 0;
      }

      if (this.energy > this.maxEnergy) {
         this.energy = this.maxEnergy;
      }

   }

   /**
    * The digit image is a horizontal strip of cells. Each position clips to one cell and shifts
    * the strip left by digit * digitW. Example: value 42 at x 148 with width 10 draws the strip at
    * 108 in the clip starting at 148, showing cell 4. The sign of the value is dropped.
    */
   private static void drawNumber(Graphics g, Image digitImg, int value, int x, int y, int digitW, int digitH, int offset) {
      String s = String.valueOf(Math.abs(value));

      for(int p = 0; p < s.length(); ++p) {
         int digit = Integer.parseInt(String.valueOf(s.charAt(p)));
         g.setClip(x + p * digitW, y, digitW, digitH);
         g.drawImage(digitImg, x + (p - digit) * digitW, y, Graphics.TOP | Graphics.LEFT);
      }

      g.setClip(0, 0, bufferWidth, bufferHeight);
   }

   /**
    * Numbers longer than totalDigits are shown as all nines, and shorter ones are zero-padded on
    * the left. Example: with 5 digits, 123456 shows 99999 and 42 shows 00042. Each digit is drawn
    * with the same strip-and-clip method as drawNumber.
    */
   private static void drawPaddedNumber(Graphics g, Image digitImg, int value, int x, int y, int digitW, int digitH, int totalDigits, int offset) {
      int currentOffset = 0;
      String numStr = String.valueOf(Math.abs(value));
      String zeroPad = "";
      if (totalDigits < numStr.length()) {
         numStr = "";

         for(int i = 0; i < totalDigits; ++i) {
            numStr = numStr + "9";
         }
      } else if (totalDigits > numStr.length()) {
         for(int i = 0; i < totalDigits - numStr.length(); ++i) {
            zeroPad = "0" + zeroPad;
         }

         numStr = zeroPad + numStr;
      }

      for(int p = 0; p < numStr.length(); ++p) {
         int digit = Integer.parseInt(String.valueOf(numStr.charAt(p)));
         g.setClip(x + p * digitW + currentOffset, y, digitW, digitH);
         g.drawImage(digitImg, x + (p - digit) * digitW + currentOffset, y, Graphics.TOP | Graphics.LEFT);
         // Each digit is pushed a further offset pixels right. With offset 1, the fifth digit sits
         // 4 pixels beyond plain spacing.
         currentOffset += offset;
      }

      g.setClip(0, 0, bufferWidth, bufferHeight);
   }

   /**
    * Draws the text eight times, one pixel off in each direction, in a fixed dark colour, then
    * draws the fill colour once on top to form a one-pixel outline.
    */
   private static void drawOutlinedText(Graphics g, String text, int x, int y, int thickness, int fillR, int fillG, int fillB, int outlineR, int outlineG, int outlineB) {
      g.setColor(102, 33, 3);
      g.drawString(text, x - 1, y - 1, 0);
      g.drawString(text, x, y - 1, 0);
      g.drawString(text, x + 1, y - 1, 0);
      g.drawString(text, x + 1, y, 0);
      g.drawString(text, x + 1, y + 1, 0);
      g.drawString(text, x, y + 1, 0);
      g.drawString(text, x - 1, y + 1, 0);
      g.drawString(text, x - 1, y, 0);
      g.setColor(fillR, fillG, fillB);
      g.drawString(text, x, y, 0);
   }

   /**
    * Stores the sound flag in GameConfig. Turning sound on starts playback of player index 2;
    * turning it off stops the player.
    */
   private static void applySoundSetting(boolean enabled) {
      if (enabled) {
         GameConfig.getInstance();
         GameConfig.setSoundOnOff(1);
         AudioHub.getInstance().getPlayer().play(2);
      } else {
         GameConfig.getInstance();
         GameConfig.setSoundOnOff(0);
         AudioHub.getInstance().getPlayer().stop();
      }

   }
}
