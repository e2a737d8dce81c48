package com.dorreno.rain;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.AudioHub;
import unnamed.GameConfig;
import unnamed.ScoreStore;
import unnamed.ShopData;

public final class GameCanvas extends Canvas {
   private static Image bufferImage;
   private static Graphics bufferGraphics;
   private static int bufferWidth;
   private static int bufferHeight;
   private boolean isReady = false;
   private int patternIndex = 0;
   private int holdTimeMax = 1;
   private int patternTimer = 0;
   private int cellSize = 15;
   private int lineCount;
   private int lineStep;
   private int lineLength;
   private int lineWidth;
   private int columnCount;
   private int columnLength;
   private int columnWidth;
   private int columnOffset;
   private int zigCount;
   private int zigStep;
   private int zigRowHeight;
   private int zigSegmentWidth;
   private int blockCount;
   private int blockRowHeight;
   private int blockStep;
   private int blockWidth;
   private int[][] revealGrid;
   private int gridWidth;
   private int gridHeight;
   private int revealCount;
   private Random random;
   private boolean inMenu;
   private int leftPanelX;
   private int leftPanelY;
   private int rightPanelX;
   private int rightPanelY;
   private int panelHeight;
   private int panelWidth;
   private int[] randomIndices;
   private boolean showCursor;
   private int[] cursorFrames;
   private int cursorAnimDelay;
   private int cursorAnimTimer;
   private int cursorAnimIndex;
   private int cursorX;
   private int cursorY;
   private int cursorSpeedSlow;
   private int cursorSpeedFast;
   private int minCursorX;
   private int maxCursorX;
   private int minCursorY;
   private int maxCursorY;
   private boolean isGo;
   private int[] comboFrames;
   private int comboLoopCount;
   private int comboAnimDelay;
   private int comboAnimTimer;
   private int comboLoopCounter;
   private int comboFrameIndex;
   private boolean introActive;
   private int introMaxTimer;
   private int introTimer;
   private int[] passLayerLocations;
   private int passLayerIndex;
   private int[][] spotStates;
   private int[] currentSpot;
   private boolean hitFrameActive;
   private int[] hitFrames;
   private int hitFrameLoopCount;
   private int hitFrameAnimDelay;
   private int hitFrameAnimTimer;
   private int hitFrameLoopCounter;
   private int hitFrameIndex;
   private int[][] foundSpots;
   private int foundSpotCount;
   private int largeHitbox;
   private int smallHitbox;
   private boolean fastMove;
   private boolean isUpMoveFast;
   private boolean isDownMoveFast;
   private boolean isLeftMoveFast;
   private boolean isRightMoveFast;
   private int maxRounds;
   private int currentRound;
   private int score;
   private int scoreDisplay;
   private int maxTimer;
   private int currentTimer;
   private int powerupCount1;
   private int powerupCount2;
   private int life;
   // when set, every hit test succeeds (used by the clear power-up)
   private static boolean autoFind = false;
   private int hitScore;
   private int timeBonusRate;
   private int timeBarX;
   private int timeBarY;
   private int timeBarWidth;
   private int timeBarHeight;
   private boolean gameOver;
   private int gameOverMaxTime;
   private int gameOverTimer;
   private boolean gameOverScreen;
   private boolean winMap;
   private int roundScreenTime;
   private int roundScreenTimer;
   private int roundMonsterIndex;
   private int roundMonsterMaxTime;
   private int roundMonsterTimer;
   private int roundBgIndex;
   private int roundBgMaxTimer;
   private int roundBgTimer;
   private int trialMsgBoxTimer;
   private int menuIndex;
   private boolean isHelp;
   private boolean isSettings;
   private long frameDelay;
   private long secondTimer;
   private long halfSecondTimer;
   public static boolean finishedGame;

   public GameCanvas(MainMIDP midp) {
      // Each row is marker x, y, then 0 for the small or 1 for the large marker. Positions are
      // relative to a panel origin, in the same layout as currentSpot.
      this.foundSpots = new int[5][3];
      this.foundSpotCount = 0;
      this.largeHitbox = 40;
      this.smallHitbox = 24;
      this.maxRounds = 8;
      this.currentRound = 1;
      this.score = 0;
      this.scoreDisplay = 0;
      this.maxTimer = 60;
      this.currentTimer = this.maxTimer;
      this.powerupCount1 = 3;
      this.powerupCount2 = 3;
      this.life = 5;
      this.hitScore = 100;
      this.timeBonusRate = 10;
      this.timeBarX = 155;
      this.timeBarY = 32;
      this.timeBarWidth = 9;
      this.timeBarHeight = 193;
      this.gameOver = false;
      this.gameOverMaxTime = 9;
      this.gameOverTimer = this.gameOverMaxTime;
      this.gameOverScreen = false;
      this.trialMsgBoxTimer = 100;
      this.menuIndex = 0;
      // 25 ms per frame is 40 frames a second. tick sleeps to this budget and counts seconds with
      // it.
      this.frameDelay = 25L;
      this.halfSecondTimer = this.secondTimer = 0L;
      this.random = new Random();
      this.inMenu = false;
      this.leftPanelX = 9;
      this.leftPanelY = 35;
      this.rightPanelX = 170;
      this.rightPanelY = 35;
      this.panelHeight = 140;
      this.panelWidth = 190;
      this.randomIndices = new int[5];
      this.showCursor = false;
      this.cursorFrames = new int[]{0, 1, 2, 1};
      this.cursorAnimDelay = 2;
      this.cursorAnimTimer = 0;
      this.cursorAnimIndex = 0;
      this.cursorSpeedSlow = 5;
      this.cursorSpeedFast = 6;
      this.isGo = false;
      // 38 entries, each held for 2 frames since the timer must exceed comboAnimDelay of 1. Go
      // therefore runs 76 frames, about 1.9 s.
      this.comboFrames = new int[]{0, 0, 1, 1, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 6, 6, 7, 7, 8, 8, 9, 10, 11, 10, 11, 10, 11, 9};
      this.comboLoopCount = 1;
      this.comboAnimDelay = 1;
      this.comboAnimTimer = 0;
      this.comboLoopCounter = 0;
      this.comboFrameIndex = 0;
      this.introActive = false;
      this.introMaxTimer = 30;
      this.introTimer = 0;
      this.passLayerLocations = new int[]{-66, -50, -35, -20, -5, 10, 25, 40, 55, 70, 85};
      this.passLayerIndex = 0;
      this.spotStates = new int[5][6];
      this.currentSpot = new int[3];
      this.hitFrameActive = false;
      this.hitFrames = new int[]{0, 1, 2};
      this.hitFrameLoopCount = 1;
      this.hitFrameAnimDelay = 1;
      this.hitFrameAnimTimer = 0;
      this.hitFrameLoopCounter = 0;
      this.hitFrameIndex = 0;
      this.fastMove = false;
      this.isLeftMoveFast = this.isRightMoveFast = this.isDownMoveFast = this.isUpMoveFast = false;
      this.winMap = false;
      this.roundScreenTime = 150;
      this.roundScreenTimer = 0;
      this.roundMonsterIndex = 0;
      this.roundMonsterMaxTime = 3;
      this.roundMonsterTimer = 0;
      this.roundBgIndex = 0;
      this.roundBgMaxTimer = 5;
      this.roundBgTimer = 0;
      this.isHelp = false;
      this.isSettings = false;
      this.setFullScreenMode(true);
      // the off-screen buffer is rotated relative to the display
      bufferWidth = (bufferImage = Image.createImage(this.getHeight(), this.getWidth())).getWidth();
      bufferHeight = bufferImage.getHeight();
      bufferGraphics = bufferImage.getGraphics();
      this.cursorX = (bufferWidth - FfImageBank.getInstance().getCursorImages()[0].getWidth()) / 2;
      this.cursorY = (bufferHeight - FfImageBank.getInstance().getCursorImages()[0].getHeight()) / 2;
      // The probe's left edge is the cursor's left edge, so the x bounds apply to the probe
      // directly. At maxCursorX the 5-pixel probe ends on the right panel's right edge.
      this.minCursorX = this.leftPanelX;
      // The cursor bounds come from panel positions and the round-1 background image size, so they
      // are the same for every round.
      this.maxCursorX = this.rightPanelX + FfImageBank.getInstance().getImageGrid()[0][10].getWidth() - 5;
      // The probe sits 5 pixels above the cursor's lower edge, so this minimum puts it exactly on
      // the panel top. For example, at y = 35 - h + 5 the probe is at 35 - h + 5 + h - 5 = 35.
      this.minCursorY = this.leftPanelY - FfImageBank.getInstance().getCursorImages()[0].getHeight() + 5;
      // At this maximum the probe is at the panel top plus the image height minus 5, so its
      // 5-pixel square ends on the panel's lower edge.
      this.maxCursorY = this.rightPanelY + FfImageBank.getInstance().getImageGrid()[0][10].getHeight() - FfImageBank.getInstance().getCursorImages()[0].getHeight();
      this.startRound(true);
      this.setupPattern();
   }

   /**
    * Advances to the next round, or back to round 1 when restart is set. After maxRounds it sets
    * winMap instead of loading a round. For a round after the first, the time left is banked as
    * score: 30 seconds at rate 10 gives 300.
    */
   public final void startRound(boolean restart) {
      ++this.currentRound;
      if (restart) {
         this.currentRound = 1;
      }

      // Ending the last round takes this branch. It adds no time bonus and resets no spot state,
      // and the win screen in paint takes over from here.
      if (this.currentRound > this.maxRounds) {
         this.currentRound = 1;
         this.winMap = true;
      } else {
         try {
            int row;
            int col;
            for(row = 0; row < this.foundSpots.length; ++row) {
               for(col = 0; col < this.foundSpots[0].length; ++col) {
                  this.foundSpots[row][col] = 0;
               }
            }

            for(row = 0; row < this.spotStates.length; ++row) {
               for(col = 0; col < this.spotStates[0].length; ++col) {
                  this.spotStates[row][col] = 0;
               }
            }

            for(row = 0; row < this.currentSpot.length; ++row) {
               this.currentSpot[row] = 0;
            }

            this.foundSpotCount = 0;
            // Round 1 resets the whole run, including lives, score, power-ups and the game-over
            // state. This is why both a new game and a restart pass restart = true.
            if (this.currentRound != 1) {
               this.score += this.currentTimer * this.timeBonusRate;
            } else {
               this.life = 5;
               this.score = 0;
               this.scoreDisplay = 0;
               this.powerupCount1 = 3;
               this.powerupCount2 = 3;
               this.gameOver = false;
               this.gameOverScreen = false;
               this.winMap = false;
               this.gameOverTimer = this.gameOverMaxTime;
               this.inMenu = false;
               this.trialMsgBoxTimer = 100;
            }

            this.passLayerIndex = 0;
            // Resetting the timer to max also closes the play gate (timer below max). Moves, hits
            // and power-ups stay off until the next Go animation ends.
            this.currentTimer = this.maxTimer;

            // pick 5 distinct difference spots out of 10
            boolean unique;
            int index;
            // Each pick is redrawn until it differs from the earlier ones. With 10 indices and
            // only 5 picks, a free value always exists.
            for(row = 0; row < 5; ++row) {
               unique = false;
               index = 0;
               if (row != 0) {
                  while(!unique) {
                     unique = true;
                     index = this.random.nextInt(10);

                     for(int previous = 0; previous < row; ++previous) {
                        if (this.randomIndices[previous] == index) {
                           unique = false;
                        }
                     }
                  }
               } else {
                  index = this.random.nextInt(10);
               }

               this.randomIndices[row] = index;
            }

            // Each row of spotStates holds x, y, width, height, spot index and a found flag.
            // The x and y offsets come from PointTable and are relative to a panel's origin.
            for(row = 0; row < this.spotStates.length; ++row) {
               this.spotStates[row][0] = PointTable.points[this.currentRound - 1][this.randomIndices[row]][0];
               this.spotStates[row][1] = PointTable.points[this.currentRound - 1][this.randomIndices[row]][1];
               this.spotStates[row][2] = FfImageBank.getInstance().getImageGrid()[this.currentRound - 1][this.randomIndices[row]].getWidth();
               this.spotStates[row][3] = FfImageBank.getInstance().getImageGrid()[this.currentRound - 1][this.randomIndices[row]].getHeight();
               // Index 5, the found flag, stays at 0 from the reset loop above until checkHit sets
               // it.
               this.spotStates[row][4] = this.randomIndices[row];
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         this.introTimer = 0;
         this.introActive = true;
      }
   }

   /**
    * Sets sizes for the cover animation that hides the panels before play. Patterns 4 and 5 share
    * the random-cell reveal. The grid is cellSize wide per cell: 140/15+1 by 190/15+1, which is 10
    * by 13 cells.
    */
   private void setupPattern() {
      this.patternTimer = 0;
      switch(this.patternIndex) {
      case 0:
         // 13 stripes 15 pixels apart cover 195 pixels, each 140 wide. Their height falls from 15
         // to 0 by one pixel per step, so this pattern takes 15 steps or 30 frames.
         this.lineCount = this.panelWidth / this.cellSize + 1;
         this.lineStep = this.cellSize;
         this.lineLength = this.cellSize;
         this.lineWidth = this.panelHeight;
         break;
      case 1:
         // 10 columns 15 pixels apart cover 150 pixels, each 190 tall. Their width falls from 15
         // to 0, so this pattern also takes 15 steps.
         this.columnCount = this.panelHeight / this.cellSize + 1;
         this.columnLength = this.panelWidth;
         this.columnWidth = this.cellSize;
         this.columnOffset = this.cellSize;
         break;
      case 2:
         // 13 rows 15 pixels tall, each starting with a filled width of 140.
         this.zigCount = this.panelWidth / this.cellSize + 1;
         this.zigStep = this.cellSize;
         this.zigRowHeight = this.panelHeight;
         this.zigSegmentWidth = this.panelHeight;
         break;
      case 3:
         // 10 columns 15 wide, each starting with a filled height of 190. Each step takes 190/15 =
         // 12 off, so 10 pixels remain after 15 steps and the 16th step clears them.
         this.blockCount = this.panelHeight / this.cellSize + 1;
         this.blockRowHeight = this.panelWidth;
         this.blockStep = this.cellSize;
         this.blockWidth = this.panelWidth;
         break;
      case 4:
      case 5:
         this.gridWidth = this.panelHeight;
         this.gridHeight = this.panelWidth;
         // A new array starts with every cell 0, meaning covered, so each round's reveal starts
         // fully hidden.
         this.revealGrid = new int[this.gridWidth / this.cellSize + 1][this.gridHeight / this.cellSize + 1];
         this.revealCount = 9;
      }

   }

   /**
    * One frame, drawn into the rotated buffer. Later blocks draw over earlier ones in this order:
    * panels with their differences, cover pattern, background, time bar, found and animating
    * markers, numbers, cursor, Go, intro, game over, win screen and menu. Paint also advances
    * every animation counter, so each repaint is one animation step and tick calls it once per
    * frame.
    */
   protected final void paint(Graphics g) {
      g.setColor(255, 255, 255);
      g.setClip(0, 0, this.getWidth(), this.getHeight());
      g.fillRect(0, 0, this.getWidth(), this.getHeight());
      bufferGraphics.setColor(255, 255, 255);
      bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
      bufferGraphics.fillRect(0, 0, bufferWidth, bufferHeight);
      if (this.currentRound != 0) {
         bufferGraphics.drawImage(FfImageBank.getInstance().getImageGrid()[this.currentRound - 1][10], this.leftPanelX, this.leftPanelY, 0);
         bufferGraphics.drawImage(FfImageBank.getInstance().getImageGrid()[this.currentRound - 1][10], this.rightPanelX, this.rightPanelY, 0);

         // The chosen spot images are drawn over the right panel only, which makes them the
         // differences between the two panels.
         for(int i = 0; i < this.randomIndices.length; ++i) {
            bufferGraphics.drawImage(FfImageBank.getInstance().getImageGrid()[this.currentRound - 1][this.randomIndices[i]], PointTable.points[this.currentRound - 1][this.randomIndices[i]][0] + this.rightPanelX, PointTable.points[this.currentRound - 1][this.randomIndices[i]][1] + this.rightPanelY, 0);
         }
      }

      bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
      int i;
      int j;
      if (this.isReady) {
         ++this.patternTimer;
         // Patterns step every second frame, because a step runs only once patternTimer exceeds
         // holdTimeMax of 1.
         if (this.patternTimer > this.holdTimeMax) {
            switch(this.patternIndex) {
            case 0:
               --this.lineLength;
               if (this.lineLength == 0) {
                  this.isReady = false;
               }
               break;
            case 1:
               --this.columnWidth;
               if (this.columnWidth == 0) {
                  this.isReady = false;
               }
               break;
            case 2:
               // Each step shrinks the zigzag strip width by zigRowHeight/zigStep, which is 140/15
               // = 9 pixels. The strip is gone after about 16 steps.
               this.zigSegmentWidth -= this.zigRowHeight / this.zigStep;
               if (this.zigSegmentWidth <= 0) {
                  this.isReady = false;
               }
               break;
            case 3:
               this.blockWidth -= this.blockRowHeight / this.blockStep;
               if (this.blockWidth <= 0) {
                  this.isReady = false;
               }
               break;
            case 4:
            case 5: {
               boolean keepRevealing = true;
               boolean anyHidden = true;
               int revealed = 0;

               // Reveals random hidden cells, each with a 1 in 9 chance, until revealCount cells
               // are uncovered in this step or none are left hidden. When nothing is hidden,
               // isReady clears and the Go animation begins.
               while(keepRevealing && anyHidden) {
                  anyHidden = false;

                  for(i = 0; i < this.revealGrid.length; ++i) {
                     for(j = 0; j < this.revealGrid[i].length; ++j) {
                        if (this.revealGrid[i][j] == 0) {
                           anyHidden = true;
                           if (this.random.nextInt(9) == 0) {
                              this.revealGrid[i][j] = 1;
                              ++revealed;
                           }

                           // The count check runs inside the scan and revealed restarts at 0. So
                           // the pass in which revealCount is reached still runs to the end and
                           // can uncover more cells.
                           if (revealed >= this.revealCount) {
                              keepRevealing = false;
                              revealed = 0;
                           }
                        }
                     }
                  }

                  if (!anyHidden) {
                     this.isReady = false;
                  }
               }
               break;
            }
            }

            this.patternTimer = 0;
         }

         bufferGraphics.setColor(0, 0, 0);
         switch(this.patternIndex) {
         case 0:
            for(i = 0; i < this.lineCount; ++i) {
               bufferGraphics.fillRect(this.leftPanelX, this.leftPanelY + i * this.lineStep, this.lineWidth, this.lineLength);
               bufferGraphics.fillRect(this.rightPanelX, this.rightPanelY + i * this.lineStep, this.lineWidth, this.lineLength);
            }
            break;
         case 1:
            for(i = 0; i < this.columnCount; ++i) {
               bufferGraphics.fillRect(this.leftPanelX + i * this.columnOffset, this.leftPanelY, this.columnWidth, this.columnLength);
               bufferGraphics.fillRect(this.rightPanelX + i * this.columnOffset, this.rightPanelY, this.columnWidth, this.columnLength);
            }
            break;
         case 2:
            for(i = 0; i < this.zigCount; ++i) {
               if (i % 2 == 0) {
                  // Even rows keep their left edge and shrink toward it.
                  bufferGraphics.fillRect(this.leftPanelX, this.leftPanelY + i * this.zigStep, this.zigSegmentWidth, this.zigStep);
                  bufferGraphics.fillRect(this.rightPanelX, this.rightPanelY + i * this.zigStep, this.zigSegmentWidth, this.zigStep);
               } else {
                  // Odd rows keep their right edge at the panel's right side: x moves right by the
                  // width lost.
                  bufferGraphics.fillRect(this.leftPanelX + this.zigRowHeight - this.zigSegmentWidth, this.leftPanelY + i * this.zigStep, this.zigSegmentWidth, this.zigStep);
                  bufferGraphics.fillRect(this.rightPanelX + this.zigRowHeight - this.zigSegmentWidth, this.rightPanelY + i * this.zigStep, this.zigSegmentWidth, this.zigStep);
               }
            }
            break;
         case 3:
            for(i = 0; i < this.blockCount; ++i) {
               if (i % 2 == 0) {
                  // Even columns keep their top edge and shrink upward.
                  bufferGraphics.fillRect(this.leftPanelX + i * this.blockStep, this.leftPanelY, this.blockStep, this.blockWidth);
                  bufferGraphics.fillRect(this.rightPanelX + i * this.blockStep, this.rightPanelY, this.blockStep, this.blockWidth);
               } else {
                  // Odd columns keep their bottom edge, 190 below the panel top, and shrink
                  // downward.
                  bufferGraphics.fillRect(this.leftPanelX + i * this.blockStep, this.leftPanelY + this.blockRowHeight - this.blockWidth, this.blockStep, this.blockWidth);
                  bufferGraphics.fillRect(this.rightPanelX + i * this.blockStep, this.rightPanelY + this.blockRowHeight - this.blockWidth, this.blockStep, this.blockWidth);
               }
            }
            break;
         case 4:
         case 5:
            for(i = 0; i < this.revealGrid.length; ++i) {
               for(j = 0; j < this.revealGrid[i].length; ++j) {
                  if (this.revealGrid[i][j] == 0) {
                     bufferGraphics.fillRect(this.leftPanelX + i * this.cellSize, this.leftPanelY + j * this.cellSize, this.cellSize, this.cellSize);
                     bufferGraphics.fillRect(this.rightPanelX + i * this.cellSize, this.rightPanelY + j * this.cellSize, this.cellSize, this.cellSize);
                  }
               }
            }
         }

         // The cover animation leads straight into the Go animation. When Go finishes it shows the
         // cursor and drops the timer below max, which starts play.
         if (!this.isReady) {
            this.isGo = true;
         }
      }

      bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
      // Drawn after the panels and the cover, so the background lies over both.
      bufferGraphics.drawImage(FfImageBank.getInstance().getBg(), 0, 0, 0);
      bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
      // Clips the time bar so only its lower part, in proportion to the time left, shows. For
      // example with 30 of 60 seconds left, the bottom 96 of 193 pixels show.
      bufferGraphics.setClip(this.timeBarX, this.timeBarY + (this.timeBarHeight - this.timeBarHeight * this.currentTimer / this.maxTimer), this.timeBarWidth, this.timeBarHeight * this.currentTimer / this.maxTimer);
      // Drawn at the fixed position 155, 32, the same values as timeBarX and timeBarY. Moving the
      // bar means changing both.
      bufferGraphics.drawImage(FfImageBank.getInstance().getSv(), 155, 32, 0);
      bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);

      for(i = 0; i < this.foundSpotCount; ++i) {
         // Column 2 picks the marker size: 0 for small, 1 for large, as set in checkHit.
         if (this.foundSpots[i][2] == 0) {
            bufferGraphics.drawImage(FfImageBank.getInstance().getSmallQqImages()[2], this.foundSpots[i][0] + this.leftPanelX, this.foundSpots[i][1] + this.leftPanelY, 0);
            bufferGraphics.drawImage(FfImageBank.getInstance().getSmallQqImages()[2], this.foundSpots[i][0] + this.rightPanelX, this.foundSpots[i][1] + this.rightPanelY, 0);
         } else {
            bufferGraphics.drawImage(FfImageBank.getInstance().getBigQqImages()[2], this.foundSpots[i][0] + this.leftPanelX, this.foundSpots[i][1] + this.leftPanelY, 0);
            bufferGraphics.drawImage(FfImageBank.getInstance().getBigQqImages()[2], this.foundSpots[i][0] + this.rightPanelX, this.foundSpots[i][1] + this.rightPanelY, 0);
         }
      }

      bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
      if (this.hitFrameActive) {
         if (this.currentSpot[2] == 0) {
            bufferGraphics.drawImage(FfImageBank.getInstance().getSmallQqImages()[this.hitFrames[this.hitFrameIndex]], this.currentSpot[0] + this.leftPanelX, this.currentSpot[1] + this.leftPanelY, 0);
            bufferGraphics.drawImage(FfImageBank.getInstance().getSmallQqImages()[this.hitFrames[this.hitFrameIndex]], this.currentSpot[0] + this.rightPanelX, this.currentSpot[1] + this.rightPanelY, 0);
         } else {
            bufferGraphics.drawImage(FfImageBank.getInstance().getBigQqImages()[this.hitFrames[this.hitFrameIndex]], this.currentSpot[0] + this.leftPanelX, this.currentSpot[1] + this.leftPanelY, 0);
            bufferGraphics.drawImage(FfImageBank.getInstance().getBigQqImages()[this.hitFrames[this.hitFrameIndex]], this.currentSpot[0] + this.rightPanelX, this.currentSpot[1] + this.rightPanelY, 0);
         }

         // Three frames held 2 frames each: the hit animation lasts 6 frames.
         ++this.hitFrameAnimTimer;
         if (this.hitFrameAnimTimer > this.hitFrameAnimDelay) {
            ++this.hitFrameIndex;
            if (this.hitFrameIndex >= this.hitFrames.length) {
               this.hitFrameIndex = 0;
               ++this.hitFrameLoopCounter;
            }

            if (this.hitFrameLoopCounter >= this.hitFrameLoopCount) {
               this.hitFrameActive = false;

               for(j = 0; j < this.currentSpot.length; ++j) {
                  // Copies the animated marker into the next found slot. The loop repeats the same
                  // three stores, so its count makes no difference. The slot index stays below 5
                  // because reaching 5 starts the next round.
                  this.foundSpots[this.foundSpotCount][0] = this.currentSpot[0];
                  this.foundSpots[this.foundSpotCount][1] = this.currentSpot[1];
                  this.foundSpots[this.foundSpotCount][2] = this.currentSpot[2];
               }

               // Score and the found count change only here, when the hit animation ends, not on
               // the key press. That is 6 frames later, so the fifth find starts the next round
               // from inside paint.
               ++this.foundSpotCount;
               this.score += this.hitScore;
               // Five finds finish the round. startRound has already set the index to 0 for the
               // new round, so resetting it again here has no effect.
               if (this.foundSpotCount >= 5) {
                  this.startRound(false);
                  this.foundSpotCount = 0;
               }
            }

            this.hitFrameAnimTimer = 0;
         }
      } else {
         this.hitFrameAnimTimer = 0;
         this.hitFrameLoopCounter = 0;
         this.hitFrameIndex = 0;
      }

      bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
      // The shown score counts up by 4 each frame and can pass the real score by up to 3, since
      // 100-point steps are not multiples of 4.
      if (this.scoreDisplay < this.score) {
         this.scoreDisplay += 4;
      }

      drawNumber(bufferGraphics, FfImageBank.getInstance().getNumImages()[0], this.scoreDisplay, 35, 9, 8, 10, 1);
      drawNumber(bufferGraphics, FfImageBank.getInstance().getNumImages()[2], this.life, 112, 9, 8, 11, 1);
      // The round shown is one less than currentRound.
      drawNumber(bufferGraphics, FfImageBank.getInstance().getNumImages()[3], this.currentRound - 1, 152, 5, 17, 17, 0);
      drawNumber(bufferGraphics, FfImageBank.getInstance().getNumImages()[1], this.powerupCount1, 236, 10, 7, 11, 0);
      drawNumber(bufferGraphics, FfImageBank.getInstance().getNumImages()[1], this.powerupCount2, 295, 10, 7, 11, 0);
      bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
      if (this.showCursor) {
         bufferGraphics.drawImage(FfImageBank.getInstance().getCursorImages()[this.cursorFrames[this.cursorAnimIndex]], this.cursorX, this.cursorY, 0);
         // The index advances every third frame, since the timer must exceed 2. The four-entry
         // cycle takes 12 frames.
         ++this.cursorAnimTimer;
         if (this.cursorAnimTimer > this.cursorAnimDelay) {
            ++this.cursorAnimIndex;
            if (this.cursorAnimIndex >= this.cursorFrames.length) {
               this.cursorAnimIndex = 0;
            }

            this.cursorAnimTimer = 0;
         }
      } else {
         // While the cursor is hidden it is recentred every frame, so play in each round starts
         // with the cursor in the middle of the buffer.
         this.cursorAnimTimer = 0;
         this.cursorAnimIndex = 0;
         this.cursorX = (bufferWidth - FfImageBank.getInstance().getCursorImages()[0].getWidth()) / 2;
         this.cursorY = (bufferHeight - FfImageBank.getInstance().getCursorImages()[0].getHeight()) / 2;
      }

      bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
      if (this.isGo) {
         bufferGraphics.drawImage(FfImageBank.getInstance().getGoImages()[this.comboFrames[this.comboFrameIndex]], (bufferWidth - FfImageBank.getInstance().getGoImages()[this.comboFrames[this.comboFrameIndex]].getWidth()) / 2, (bufferHeight - FfImageBank.getInstance().getGoImages()[this.comboFrames[this.comboFrameIndex]].getHeight()) / 2, 0);
         ++this.comboAnimTimer;
         if (this.comboAnimTimer > this.comboAnimDelay) {
            ++this.comboFrameIndex;
            if (this.comboFrameIndex >= this.comboFrames.length) {
               this.comboFrameIndex = 0;
               ++this.comboLoopCounter;
            }

            if (this.comboLoopCounter >= this.comboLoopCount) {
               this.isGo = false;
               this.showCursor = true;
               --this.currentTimer;
            }

            this.comboAnimTimer = 0;
         }
      } else {
         this.comboAnimTimer = 0;
         this.comboLoopCounter = 0;
         this.comboFrameIndex = 0;
      }

      bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
      if (this.introActive) {
         ++this.introTimer;
         // The intro shades the screen for introMaxTimer frames. From round 2 on it slides the
         // pass layer down through passLayerLocations; in round 1 it shows the instruction box
         // instead.
         if (this.introTimer < this.introMaxTimer) {
            RgbDrawer.fillWithAlpha(bufferGraphics, 150, 0, 0, 0, 0, 0, bufferWidth, bufferHeight);
            if (this.currentRound > 1) {
               // The index rises before drawing, so the layer first shows at -50. It reaches 85
               // after 10 frames and stays there for the rest of the 30.
               ++this.passLayerIndex;
               if (this.passLayerIndex >= this.passLayerLocations.length) {
                  this.passLayerIndex = this.passLayerLocations.length - 1;
               }

               bufferGraphics.drawImage(FfImageBank.getInstance().getPassLayer(), 98, this.passLayerLocations[this.passLayerIndex], 0);
            } else {
               // trialMsgBoxTimer is reset only when round 1 starts. The box holds the intro for
               // about 100 frames, then the intro runs its 30.
               --this.trialMsgBoxTimer;
               if (this.trialMsgBoxTimer < 0) {
                  this.trialMsgBoxTimer = 0;
               }

               // hold the intro while the instruction box is shown
               if (this.trialMsgBoxTimer != 0) {
                  --this.introTimer;
               }

               String[] lines = new String[]{"找到隐藏在每幅画面", "的5个错误,就可以过关!"};
               int textWidth = bufferGraphics.getFont().stringWidth(lines[1]);
               // The box is two lines high, and its width follows the second line only.
               int textHeight = bufferGraphics.getFont().getHeight() << 1;
               int boxX = (bufferWidth - textWidth) / 2;
               int boxY = (bufferHeight - textHeight) / 2;
               bufferGraphics.setColor(50, 52, 76);
               bufferGraphics.fillRoundRect(boxX - 10, boxY - 10, textWidth + 20, textHeight + 20, 10, 10);
               bufferGraphics.setColor(244, 244, 72);
               bufferGraphics.drawRoundRect(boxX - 10, boxY - 10, textWidth + 20, textHeight + 20, 10, 10);
               bufferGraphics.drawRoundRect(boxX - 9, boxY - 9, textWidth + 18, textHeight + 18, 10, 10);
               bufferGraphics.drawString(lines[0], (bufferWidth - bufferGraphics.getFont().stringWidth(lines[0])) / 2, boxY, 0);
               bufferGraphics.drawString(lines[1], boxX, boxY + bufferGraphics.getFont().getHeight(), 0);
            }
         } else {
            this.introTimer = 0;
            this.introActive = false;
            this.isReady = true;
            this.showCursor = false;
            // Choosing a pattern and setting isReady when the intro ends starts the cover
            // animation. Any of the 6 pattern indices is possible.
            this.patternIndex = this.random.nextInt(6);
            this.setupPattern();
         }
      }

      bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
      if (this.gameOver) {
         // The game-over display reuses introTimer. The error image shows for introMaxTimer
         // frames, then the game-over screen with its countdown. When the countdown reaches 0 it
         // asks for state 1.
         ++this.introTimer;
         // gameOverScreen is cleared every frame and set again only after introMaxTimer frames.
         // The soft keys act on the game-over screen only once it is showing.
         this.gameOverScreen = false;
         RgbDrawer.fillWithAlpha(bufferGraphics, 150, 0, 0, 0, 0, 0, bufferWidth, bufferHeight);
         if (this.introTimer < this.introMaxTimer) {
            bufferGraphics.drawImage(FfImageBank.getInstance().getGameError(), (bufferWidth - FfImageBank.getInstance().getGameError().getWidth()) / 2, (bufferHeight - FfImageBank.getInstance().getGameError().getHeight()) / 2, 0);
         } else {
            this.gameOverScreen = true;
         }

         if (this.gameOverScreen) {
            bufferGraphics.drawImage(FfImageBank.getInstance().getGameOver(), (bufferWidth - FfImageBank.getInstance().getGameOver().getWidth()) / 2, (bufferHeight - FfImageBank.getInstance().getGameOver().getHeight()) / 2, 0);
            drawNumber(bufferGraphics, FfImageBank.getInstance().getNumImages()[2], this.gameOverTimer, (bufferWidth - FfImageBank.getInstance().getGameOver().getWidth()) / 2 + 53, (bufferHeight - FfImageBank.getInstance().getGameOver().getHeight()) / 2 + 58, 8, 11, 0);
            // gameOverTimer counts down once a second in tick, starting from 9, and only while
            // this screen is showing.
            if (this.gameOverTimer == 0) {
               MainMIDP.nextState = 1;
               this.introTimer = 0;
            }
         }
      }

      bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
      if (this.winMap) {
         // The win screen cycles its cat images for roundScreenTime frames, then stores the score,
         // clears the win state and asks for state 1.
         ++this.roundScreenTimer;
         // 150 frames is about 3.75 s at 25 ms per frame. The cat image changes every 5 frames.
         if (this.roundScreenTimer < this.roundScreenTime) {
            ++this.roundMonsterTimer;
            if (this.roundMonsterTimer >= this.roundMonsterMaxTime) {
               ++this.roundMonsterIndex;
               if (this.roundMonsterIndex >= FfImageBank.getInstance().getBoomImages().length) {
                  this.roundMonsterIndex = 0;
               }

               this.roundMonsterTimer = 0;
            }

            ++this.roundBgTimer;
            if (this.roundBgTimer >= this.roundBgMaxTimer) {
               ++this.roundBgIndex;
               if (this.roundBgIndex >= FfImageBank.getInstance().getCatImages().length) {
                  this.roundBgIndex = 0;
               }

               this.roundBgTimer = 0;
            }

            bufferGraphics.drawImage(FfImageBank.getInstance().getCatImages()[this.roundBgIndex], 0, 0, 0);
         } else {
            ScoreStore.getInstance().insertScore("N/A", this.score);
            this.roundMonsterTimer = 0;
            this.roundBgTimer = 0;
            this.roundMonsterIndex = 0;
            this.roundBgIndex = 0;
            this.roundScreenTimer = 0;
            this.winMap = false;
            MainMIDP.stage = -1;
            MainMIDP.nextState = 1;
            GameState.showScores = true;
         }
      }

      bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
      if (this.inMenu) {
         if (this.isHelp) {
            bufferGraphics.setColor(71, 76, 107);
            bufferGraphics.fillRect(0, 0, bufferWidth, bufferHeight);
            bufferGraphics.setColor(122, 128, 161);
            RgbDrawer.drawGradientBands(bufferGraphics, bufferGraphics.getColor(), 0, 0, bufferWidth, bufferHeight);
            bufferGraphics.setColor(255, 255, 255);
            bufferGraphics.drawString("帮助", 5, 5, 0);
            bufferGraphics.drawString("控制键:", 5, 25, 0);
            bufferGraphics.drawString("5(选择),2(上),4(下),6(左),8(右);", 5, 45, 0);
            bufferGraphics.drawString("道具键:", 5, 65, 0);
            bufferGraphics.drawString("1(时间),3(消除);", 5, 85, 0);
            bufferGraphics.drawString("规则:", 5, 105, 0);
            bufferGraphics.drawString("", 5, 125, 0);
            bufferGraphics.drawString("", 5, 145, 0);
            bufferGraphics.drawString("", 5, 165, 0);
            bufferGraphics.drawString("", 5, 205, 0);
            bufferGraphics.drawString("", 195, 290, 0);
            bufferGraphics.drawString("返回", 280, 5, 0);
         } else if (this.isSettings) {
            bufferGraphics.setColor(71, 76, 107);
            bufferGraphics.fillRect(0, 0, bufferWidth, bufferHeight);
            bufferGraphics.setColor(122, 128, 161);
            RgbDrawer.drawGradientBands(bufferGraphics, bufferGraphics.getColor(), 0, 0, bufferWidth, bufferHeight);
            bufferGraphics.setColor(255, 255, 255);
            bufferGraphics.drawString("设置", 5, 5, 0);
            GameConfig.getInstance();
            if (GameConfig.getSoundOnOff() == 1) {
               bufferGraphics.drawString("声音：开", 5, 25, 0);
            } else {
               bufferGraphics.drawString("声音：关", 5, 25, 0);
            }

            bufferGraphics.drawString("返回", 280, 5, 0);
         } else {
            RgbDrawer.fillWithAlpha(bufferGraphics, 200, 0, 0, 0, 0, 0, bufferWidth, bufferHeight);
            int textWidth = bufferGraphics.getFont().stringWidth(TextResources.menuItems[0]);
            // Sized for four lines (height shifted left by 2). The width follows the first menu
            // item.
            int textHeight = bufferGraphics.getFont().getHeight() << 2;
            int boxX = (bufferWidth - textWidth) / 2;
            int boxY = (bufferHeight - textHeight) / 2;
            bufferGraphics.setColor(189, 231, 63);
            bufferGraphics.fillRoundRect(boxX - 20, boxY - 20, textWidth + 40, textHeight + 40, 10, 10);
            bufferGraphics.setColor(255, 255, 255);
            bufferGraphics.fillRoundRect(boxX - 10, boxY - 5, textWidth + 20, textHeight + 10, 10, 10);

            for(int item = 0; item < TextResources.menuItems.length; ++item) {
               if (this.menuIndex == item) {
                  drawOutlinedText(bufferGraphics, TextResources.menuItems[item], boxX, boxY + item * bufferGraphics.getFont().getHeight(), 1, 255, 210, 0, 102, 33, 3);
               } else {
                  drawOutlinedText(bufferGraphics, TextResources.menuItems[item], boxX, boxY + item * bufferGraphics.getFont().getHeight(), 1, 156, 113, 88, 102, 33, 3);
               }
            }

            drawOutlinedText(bufferGraphics, TextResources.confirmButtons[0], 5, bufferHeight - bufferGraphics.getFont().getHeight() - 5, 1, 255, 210, 0, 102, 33, 3);
         }
      }

      // TRANS_ROT90 turns the buffer, created with width and height swapped, a quarter turn, so it
      // fills the portrait display. All game coordinates are in buffer space.
      g.drawRegion(bufferImage, 0, 0, bufferImage.getWidth(), bufferImage.getHeight(), Sprite.TRANS_ROT90, 0, 0, 0);
   }

   /**
    * Tests the cursor probe against every spot in both panels. A hit starts the marker animation
    * for that spot, and no hit at all costs a life.
    */
   private void checkHit() {
      boolean anyHit = false;

      for(int index = 0; index < this.spotStates.length; ++index) {
         boolean hit = false;
         // The probe is a 5x5 square at the cursor's bottom-left corner, 5 pixels above its lower
         // edge. The same spot is tested in both panels, and flag [5] stops a found spot from
         // being counted twice.
         if (hitTest(this.cursorX, this.cursorY + FfImageBank.getInstance().getCursorImages()[0].getHeight() - 5, 5, 5, this.spotStates[index][0] + this.leftPanelX, this.spotStates[index][1] + this.leftPanelY, this.spotStates[index][2], this.spotStates[index][3]) && this.spotStates[index][5] == 0) {
            hit = true;
            this.spotStates[index][5] = 1;
         }

         if (hitTest(this.cursorX, this.cursorY + FfImageBank.getInstance().getCursorImages()[0].getHeight() - 5, 5, 5, this.spotStates[index][0] + this.rightPanelX, this.spotStates[index][1] + this.rightPanelY, this.spotStates[index][2], this.spotStates[index][3]) && this.spotStates[index][5] == 0) {
            hit = true;
            this.spotStates[index][5] = 1;
         }

         if (hit) {
            // Clearing autoFind on the first hit means the clear power-up takes only the
            // lowest-indexed unfound spot without a position test. The spots after it in this loop
            // are tested against the cursor again.
            autoFind = false;
            int itemX = this.spotStates[index][0];
            int itemY = this.spotStates[index][1];
            int itemWidth = this.spotStates[index][2];
            int itemHeight = this.spotStates[index][3];
            // The marker is centred on the spot: a small 24-pixel marker when both sides are at
            // most 24, otherwise the 40-pixel one. For example a 10x10 spot at (30, 40) shifts to
            // (23, 33).
            if (itemWidth <= this.smallHitbox && itemHeight <= this.smallHitbox) {
               itemX -= (this.smallHitbox - itemWidth) / 2;
               itemY -= (this.smallHitbox - itemHeight) / 2;
               this.currentSpot[2] = 0;
            } else {
               itemX -= (this.largeHitbox - itemWidth) / 2;
               itemY -= (this.largeHitbox - itemHeight) / 2;
               this.currentSpot[2] = 1;
            }

            this.currentSpot[0] = itemX;
            this.currentSpot[1] = itemY;
            this.hitFrameActive = true;
            anyHit = true;
         }
      }

      // A miss costs one life, and game over comes only when life would drop below zero. With 5
      // lives the sixth miss ends the game.
      if (!anyHit) {
         --this.life;
         if (this.life < 0) {
            this.gameOver = true;
            this.life = 0;
         }
      }

   }

   private void movePointerUp(boolean fast) {
      if (fast) {
         this.cursorY -= this.cursorSpeedFast;
      } else {
         this.cursorY -= this.cursorSpeedSlow;
      }

      if (this.cursorY < this.minCursorY) {
         this.cursorY = this.minCursorY;
      }

   }

   private void movePointerDown(boolean fast) {
      if (fast) {
         this.cursorY += this.cursorSpeedFast;
      } else {
         this.cursorY += this.cursorSpeedSlow;
      }

      if (this.cursorY > this.maxCursorY) {
         this.cursorY = this.maxCursorY;
      }

   }

   private void movePointerLeft(boolean fast) {
      if (fast) {
         this.cursorX -= this.cursorSpeedFast;
      } else {
         this.cursorX -= this.cursorSpeedSlow;
      }

      if (this.cursorX < this.minCursorX) {
         this.cursorX = this.minCursorX;
      }

   }

   private void movePointerRight(boolean fast) {
      if (fast) {
         this.cursorX += this.cursorSpeedFast;
      } else {
         this.cursorX += this.cursorSpeedSlow;
      }

      if (this.cursorX > this.maxCursorX) {
         this.cursorX = this.maxCursorX;
      }

   }

   /**
    * In the main menu the step wraps around the item list. In settings any up or down key toggles
    * the sound.
    */
   private void moveMenu(int step) {
      // Help ignores up and down. In settings only the current sound value matters, not the sign
      // of step.
      if (!this.isSettings && !this.isHelp) {
         this.menuIndex += step;
         if (this.menuIndex < 0) {
            this.menuIndex = TextResources.menuItems.length - 1;
         }

         if (this.menuIndex >= TextResources.menuItems.length) {
            this.menuIndex = 0;
         }
      }

      if (this.isSettings) {
         GameConfig.getInstance();
         int sound = GameConfig.getSoundOnOff();
         if (sound == 0) {
            applySetting(true);
            return;
         }

         applySetting(false);
      }

   }

   /**
    * The cases follow the menuItems order: 0 closes the menu, 1 opens help, 2 opens settings, 3
    * asks for state 1.
    */
   private void selectMenuItem() {
      switch(this.menuIndex) {
      case 0:
         this.inMenu = false;
         break;
      case 1:
         this.isHelp = true;
         break;
      case 2:
         this.isSettings = true;
         break;
      case 3:
         MainMIDP.nextState = 1;
      }

   }

   protected final void keyPressed(int keyCode) {
      // the buffer is drawn rotated, so the directional keys are remapped
      if (this.getGameAction(keyCode) != FIRE && keyCode != KEY_NUM5) {
         // The mapping turns each key a quarter turn to match the rotated screen. UP or 2 moves
         // the cursor left, DOWN or 8 right, LEFT or 4 down and RIGHT or 6 up. In the menu, UP and
         // LEFT step back and DOWN and RIGHT step forward.
         if (this.getGameAction(keyCode) != UP && keyCode != KEY_NUM2) {
            if (this.getGameAction(keyCode) != DOWN && keyCode != KEY_NUM8) {
               if (this.getGameAction(keyCode) != LEFT && keyCode != KEY_NUM4) {
                  if (this.getGameAction(keyCode) != RIGHT && keyCode != KEY_NUM6) {
                     if (keyCode == KEY_NUM1) {
                        // The currentTimer < maxTimer test means play has started: the timer only
                        // drops below max when the Go animation ends. Before that, moves, hits and
                        // power-ups are ignored.
                        if (!this.inMenu && this.currentTimer < this.maxTimer && this.powerupCount1 > 0 && !this.inMenu) {
                           this.currentTimer += 10;
                           // Adding 10 seconds caps one below maxTimer rather than at it, so the
                           // timer stays below max and the play gate above remains open. For
                           // example 55 + 10 = 65 becomes 59.
                           if (this.currentTimer > this.maxTimer) {
                              this.currentTimer = this.maxTimer;
                              --this.currentTimer;
                           }

                           --this.powerupCount1;
                        }
                     } else if (keyCode == KEY_NUM3 && !this.inMenu && this.currentTimer < this.maxTimer && this.powerupCount2 > 0 && !this.inMenu && !this.hitFrameActive) {
                        // With autoFind set, the first unfound spot counts as hit wherever the
                        // cursor is. So this power-up costs no life as long as a spot is still
                        // unfound.
                        autoFind = true;
                        this.checkHit();
                        --this.powerupCount2;
                     }
                  } else if (!this.inMenu) {
                     if (this.currentTimer < this.maxTimer) {
                        this.movePointerUp(false);
                     }
                  } else {
                     this.moveMenu(1);
                  }
               } else if (!this.inMenu) {
                  if (this.currentTimer < this.maxTimer) {
                     this.movePointerDown(false);
                  }
               } else {
                  this.moveMenu(-1);
               }
            } else if (!this.inMenu) {
               if (this.currentTimer < this.maxTimer) {
                  this.movePointerRight(false);
               }
            } else {
               this.moveMenu(1);
            }
         } else if (!this.inMenu) {
            if (this.currentTimer < this.maxTimer) {
               this.movePointerLeft(false);
            }
         } else {
            this.moveMenu(-1);
         }
      } else if (!this.inMenu) {
         // Blocking the press while hitFrameActive is set stops a second hit from overwriting
         // currentSpot before the running animation has copied it into foundSpots.
         if (this.currentTimer < this.maxTimer && !this.hitFrameActive) {
            this.checkHit();
         }
      } else {
         this.selectMenuItem();
      }

      // The left soft key restarts the game from the game-over screen, or selects the current item
      // in the menu.
      if (keyCode == -6) {
         if (this.gameOverScreen) {
            this.startRound(true);
         } else if (this.inMenu) {
            this.selectMenuItem();
         }
      }

      // The right soft key leaves from the game-over screen. Otherwise it opens the menu, or goes
      // back from help or settings to the menu list.
      if (keyCode == -7) {
         if (this.gameOverScreen) {
            MainMIDP.nextState = 1;
            return;
         }

         // Pressing this key on the menu list leaves the menu open. Among the shown keys, only
         // menu item 0 closes it.
         if (!this.inMenu) {
            this.inMenu = true;
         }

         if (this.isHelp) {
            this.isHelp = false;
         }

         if (this.isSettings) {
            this.isSettings = false;
         }
      }

   }

   /**
    * Any key release stops every held movement, not just the one for that key.
    */
   protected final void keyReleased(int keyCode) {
      this.isUpMoveFast = false;
      this.isDownMoveFast = false;
      this.isLeftMoveFast = false;
      this.isRightMoveFast = false;
      this.fastMove = false;
   }

   /**
    * A held direction key sets a move flag; tick then moves the cursor every frame until any key
    * is released. The directions are mapped the same way as in keyPressed.
    */
   protected final void keyRepeated(int keyCode) {
      if (!this.inMenu) {
         if (this.getGameAction(keyCode) != UP && keyCode != KEY_NUM2) {
            if (this.getGameAction(keyCode) != DOWN && keyCode != KEY_NUM8) {
               if (this.getGameAction(keyCode) != LEFT && keyCode != KEY_NUM4) {
                  if (this.getGameAction(keyCode) == RIGHT || keyCode == KEY_NUM6) {
                     this.isUpMoveFast = true;
                  }
               } else {
                  this.isDownMoveFast = true;
               }
            } else {
               this.isRightMoveFast = true;
            }
         } else {
            this.isLeftMoveFast = true;
         }

         // fastMove is set for any repeated key outside the menu. Once a direction flag is set,
         // tick moves the cursor 6 pixels every frame instead of 5 per press.
         this.fastMove = true;
      }

   }

   /**
    * One frame. The clocks advance by the nominal frameDelay, not by real elapsed time, and stop
    * while the menu is open. After drawing, it sleeps off what is left of the 25 ms budget.
    */
   public final void tick() {
      // At a nominal 25 ms per frame, secondTimer reaches 1000 every 40 ticks, however long each
      // tick really took.
      long startTime = System.currentTimeMillis();
      if (!this.inMenu) {
         this.halfSecondTimer += this.frameDelay;
         if (this.halfSecondTimer >= 500L) {
            this.halfSecondTimer = 0L;
         }

         this.secondTimer += this.frameDelay;
         if (this.secondTimer >= 1000L) {
            // Past round 2, when ShopData value 1 is 0, this sets finishedGame and asks for state
            // 1 once each second.
            if (this.currentRound > 2 && ShopData.getInstance().getValue(1) == 0) {
               finishedGame = true;
               MainMIDP.nextState = 1;
            } else {
               finishedGame = false;
            }

            // The timer counts down only once play has started, which is when it is below max.
            // Reaching zero sets gameOver.
            if (this.currentTimer < this.maxTimer) {
               --this.currentTimer;
            }

            // checkHit also sets gameOver after the sixth miss. It is cleared only when round 1
            // starts.
            if (this.currentTimer <= 0) {
               this.currentTimer = 0;
               this.gameOver = true;
            }

            if (this.gameOverScreen) {
               --this.gameOverTimer;
               if (this.gameOverTimer < 0) {
                  this.gameOverTimer = 0;
               }
            }

            this.secondTimer = 0L;
         }

         if (this.isUpMoveFast) {
            this.movePointerUp(this.fastMove);
         }

         if (this.isDownMoveFast) {
            this.movePointerDown(this.fastMove);
         }

         if (this.isLeftMoveFast) {
            this.movePointerLeft(this.fastMove);
         }

         if (this.isRightMoveFast) {
            this.movePointerRight(this.fastMove);
         }
      }

      this.repaint();
      this.serviceRepaints();
      long elapsed = System.currentTimeMillis() - startTime;

      try {
         // A frame that takes 25 ms or more does not sleep at all. Slow frames stretch the game
         // clock; the lost time is not made up.
         if (elapsed < this.frameDelay) {
            Thread.sleep(this.frameDelay - elapsed);
         }
      } catch (InterruptedException e) {
      }

   }

   private static boolean hitTest(int pointX, int pointY, int pointWidth, int pointHeight, int rectX, int rectY, int rectWidth, int rectHeight) {
      if (autoFind) {
         return true;
      } else {
         // Only the 5x5 square from (pointX, pointY) is tested; pointWidth and pointHeight are
         // ignored, so the cursor probe size is fixed at 5 here. With autoFind set every spot
         // tests as hit regardless of position.
         return rectY + rectHeight >= pointY && rectY <= pointY + 5 && rectX + rectWidth >= pointX && rectX <= pointX + 5;
      }
   }

   /**
    * Draws each digit by clipping to one cell and shifting a strip image of the digits 0 to 9. For
    * example digit 3 at position 0 draws the strip at x - 3*digitWidth. Negative values lose their
    * sign.
    */
   private static void drawNumber(Graphics graphics, Image digits, int value, int x, int y, int digitWidth, int digitHeight, int spacing) {
      int offset = 0;
      String text = String.valueOf(Math.abs(value));

      for(int pos = 0; pos < text.length(); ++pos) {
         graphics.setClip(x + pos * digitWidth + offset, y, digitWidth, digitHeight);
         graphics.drawImage(digits, x + (pos - Integer.parseInt(String.valueOf(text.charAt(pos)))) * digitWidth + offset, y, Graphics.TOP | Graphics.LEFT);
         offset += spacing;
      }

      graphics.setClip(0, 0, bufferWidth, bufferHeight);
   }

   /**
    * The outline is always drawn in the fixed colour (102, 33, 3); the anchor and outline colour
    * parameters are not used.
    */
   private static void drawOutlinedText(Graphics graphics, String text, int x, int y, int anchor, int red, int green, int blue, int outlineRed, int outlineGreen, int outlineBlue) {
      graphics.setColor(102, 33, 3);
      // Eight copies, offset by one pixel around (x, y), form the outline. The main text is drawn
      // last, on top.
      graphics.drawString(text, x - 1, y - 1, 0);
      graphics.drawString(text, x, y - 1, 0);
      graphics.drawString(text, x + 1, y - 1, 0);
      graphics.drawString(text, x + 1, y, 0);
      graphics.drawString(text, x + 1, y + 1, 0);
      graphics.drawString(text, x, y + 1, 0);
      graphics.drawString(text, x - 1, y + 1, 0);
      graphics.drawString(text, x - 1, y, 0);
      graphics.setColor(red, green, blue);
      graphics.drawString(text, x, y, 0);
   }

   private static void applySetting(boolean soundOn) {
      if (soundOn) {
         GameConfig.getInstance();
         GameConfig.setSoundOnOff(1);
         AudioHub.getInstance().getPlayer().play(1);
      } else {
         GameConfig.getInstance();
         GameConfig.setSoundOnOff(0);
         AudioHub.getInstance().getPlayer().stop();
      }

   }

   static {
      finishedGame = false;
   }
}
