/*
 * Runs an eight-by-eight match-three board on a MIDP Canvas. runFrame is the timed loop: it counts
 * seconds, clears matches, refills columns and animates swaps. keyPressed turns keys into cursor
 * moves, selections, item use and menu choices, and paint draws the pause menu, win screen, level
 * banner, fail animation or live board, as the shared flags select. All three share grids indexed
 * [col][row], where gemGrid holds 0 for empty, 1 to 7 for gem types and bombGem for a bomb;
 * moveGrid, matchGrid and fallGrid steer animation and scoring. A swap sets swapPending, after
 * which runFrame either marks the matches or swaps the gems back; marked cells clear after a short
 * delay, and columns shift down one step every four frames until no holes remain. A level ends
 * when every gem type has been cleared level+2 times or when time runs out, and resetGame starts a
 * game at a level-0 banner that leads into level 1.
 */
package com.dorreno.rain;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AudioHub;
import unnamed.GameConfig;
import unnamed.HighScores;
import unnamed.ShopData;

public final class JewelCanvas extends Canvas {
  /**
   * Canvas size, read once in initBoard; paint and the digit drawers reset their clip to this full
   * area.
   */
  private int screenWidth;
  private int screenHeight;
  /**
   * One generator shared by gem spawning, fall speeds, bomb timing, item rewards, colour flashing
   * and gem jitter.
   */
  private Random random = new Random();

  /**
   * Animation step 0 to 4 for swaps and column falls. Drawing shifts a moving gem by animOffset*5
   * pixels, and runFrame finishes the step when this reaches 4. Example: a gem with move code 2 at
   * row 3 and animOffset 2 is drawn at y = (3-1)*23+10 = 56 from the board top.
   */
  private int animOffset;
  /**
   * Cursor sprite frame: it cycles 0 to 4 each frame and is held at 2 while a gem is selected.
   * paint shows it by shifting a strip of 26-pixel frames inside a 26x26 clip.
   */
  private int animFrame;
  /**
   * Frames since matches were marked. runFrame clears the marked cells once this passes 6, and
   * paint uses it to raise the score image 5 pixels per frame and to pick explosion frame
   * clearTimer/2.
   */
  private int clearTimer;

  /**
   * Shown score, which runFrame moves 10 per frame toward totalScore so the HUD counts up.
   */
  private int score;
  /**
   * Pixel origin of the board. Cells are 23 pixels square, so the 8x8 board spans 184 pixels, the
   * size of the clip used for rising score images.
   */
  private int boardLeft;
  private int boardTop;

  /**
   * Cursor cell; keyPressed moves it with wrap-around inside 0 to 7.
   */
  private int cursorCol;
  private int cursorRow;
  /**
   * Cell recorded when fire is pressed; after the next cursor move, swapCells exchanges it with
   * the cursor cell.
   */
  private int selectedCol;
  private int selectedRow;

  /**
   * Board contents indexed [col][row]: 0 is empty, 1 to 7 are gem types and bombGem is a bomb. Row
   * 0 is the top, where fillEmptyCells spawns new gems.
   */
  private int[][] gemGrid = new int[8][8];

  /**
   * Move code per cell for the current animation step. 8 draws the gem starting one row below and
   * sliding up, 2 one row above sliding down, 4 one column left sliding right and 6 one column
   * right sliding left. The diagonal codes 1, 3, 7 and 9 start from the left-above, right-above,
   * left-below and right-below cells, and 0 draws the gem in place.
   */
  private int[][] moveGrid = new int[8][8];

  /**
   * A 1 marks a cell to clear at the next clearing step. findMatches sets it, and runFrame resets
   * it to 0 as it clears the cell.
   */
  private int[][] matchGrid = new int[8][8];
  /**
   * A -1 marks a cell emptied by a refresh, so clearing it gives no score, time or count. runFrame
   * resets it to 0 when it clears that cell.
   */
  private int[][] fallGrid = new int[8][8];
  /**
   * A 1 marks cells that some neighbour swap would turn into a match; paint blinks them while
   * hintShown is set.
   */
  private int[][] hintMarks = new int[8][8];
  /**
   * True while a first gem is selected; the next cursor move then makes trySwap exchange the two
   * cells.
   */
  private boolean swapping;
  /**
   * Clearing of the matchGrid cells is waiting for clearTimer to pass 6.
   */
  private boolean matchPending;
  /**
   * A swap animation is running; when it ends, runFrame tests the board for matches. Cursor and
   * item keys are ignored meanwhile.
   */
  private boolean swapPending;
  /**
   * The swap made no match, and the two gems are sliding back.
   */
  private boolean unswapPending;
  /**
   * Columns are still being refilled one step at a time; fire is ignored until the board settles.
   */
  private boolean cascading = true;
  /**
   * Pause menu shown: paint draws only the menu, and runFrame skips all game updates while this is
   * set.
   */
  private boolean menuOpen = false;
  /**
   * Current level. Its goal is level+2 clears of every gem type, and its time cap is
   * timeLimit-(level-1)*timePenalty, for example 90-2*3 = 84 seconds at level 3.
   */
  private int level = 1;
  /**
   * Asking startLevel for a level above this sets gameWon instead of starting it.
   */
  private int maxLevel = 15;
  /**
   * Seconds left on the win screen. runFrame counts it down while gameWon is set, and paint
   * records the score when it reaches 0.
   */
  private int winCountdown = 10;

  private boolean gameWon = false;
  /**
   * fireworksFrame advances every second paint and loops from 1 to 8; image 0 is the fixed picture
   * drawn at the top third.
   */
  private int fireworksTicks = 0;
  private int fireworksFrame = 1;

  // 已消除的各类宝石数
  private int clearedType1 = 0;
  private int clearedType2 = 0;
  private int clearedType3 = 0;
  private int clearedType4 = 0;
  private int clearedType5 = 0;
  private int clearedType6 = 0;
  private int clearedType7 = 0;
  // HUD 上逐步追赶的显示值
  private int displayedType1 = 0;
  private int displayedType2 = 0;
  private int displayedType3 = 0;
  private int displayedType4 = 0;
  private int displayedType5 = 0;
  private int displayedType6 = 0;
  private int displayedType7 = 0;
  /**
   * levelEnding means the fail animation or banner phase is active; levelDone means all seven
   * goals were met and the level-done banner plays.
   */
  private boolean levelEnding = false;
  private boolean levelDone = false;
  /**
   * endTicks counts banner paints before the next level starts; endFrames counts game-over paints
   * before the game returns to state 1.
   */
  private int endTicks = 0;
  private int endFrames = 0;
  /**
   * Base seconds per level and the cut per level. Everywhere time is added, timeLeft is capped at
   * their combination.
   */
  private int timeLimit = 90;
  private int timePenalty = 3;
  private int timeLeft = timeLimit;
  /**
   * At or below this many seconds, the time bar flashes random colours and the gems jitter.
   */
  private int lowTimeThreshold = 10;
  private int lastTimeLeft = 0;
  /**
   * Hint marks are drawn while this is set; clearing a gem through a match turns it off.
   */
  private boolean hintShown = false;
  /**
   * Toggled every 500 ms of frame time, that is every 10 frames; drives hint and last-goal
   * blinking.
   */
  private boolean blinkOn = false;
  private int flashColor = 0;
  /**
   * Set when a hint search finds no swap that makes a match; the board is then refreshed without
   * using a refresh item.
   */
  private boolean noMovesLeft = false;
  /**
   * Score of the whole game. Every clear adds to it, and paint hands it to HighScores on a win.
   */
  private int totalScore;
  /**
   * Elapsed play time shown in the HUD; seconds roll over into minutes at 60.
   */
  private int minutes = 0;
  private int seconds = 0;

  // 道具次数：提示 / 刷新 / 加时
  private int hintItems = 2;
  private int refreshItems = 2;
  private int timeItems = 2;

  /**
   * Index 0 to 6 of the only gem type still short of its goal when six of the seven goals are met,
   * else -1. drawGem blinks that type.
   */
  private int achievementIndex = -1;
  /**
   * One flag per gem type, set once that type's cleared count reaches level+2. achievementCount
   * counts the flags, so each type counts only once.
   */
  private boolean achieved1 = false;
  private boolean achieved2 = false;
  private boolean achieved3 = false;
  private boolean achieved4 = false;
  private boolean achieved5 = false;
  private boolean achieved6 = false;
  private boolean achieved7 = false;
  private int achievementCount = 0;
  /**
   * Image index 0 to 6 of the bonus gem; a gem of value targetGem+1 scores 20 instead of 10.
   */
  private int targetGem = Math.abs(random.nextInt() % 7);
  // 失败动画中每个宝石的下落速度与坐标
  private int[][] fallSpeeds = new int[8][8];
  private int[][] fallX = new int[8][8];
  private int[][] fallY = new int[8][8];
  /**
   * Cell value of a bomb, one past the seven gem types.
   */
  private int bombGem = 8;
  /**
   * Colour index 0 to 6 the bomb showed when last drawn; pressing fire on the bomb clears that
   * colour.
   */
  private int nextGem = 0;
  /**
   * Seconds counted toward bombDelay. When the two are equal, one bomb is placed, and bombArmed
   * stays false until resetBombTimer runs again.
   */
  private int bombTimer = 0;
  private int bombDelay = 60;
  private boolean bombArmed = false;
  /**
   * Index into logoImages; it steps and wraps at each new level, so the header art changes.
   */
  private int animIndex = 0;
  /**
   * Lives remaining. drawBoard takes one per failed level and shows game over at 0.
   */
  private int lives = 3;
  private boolean lifeLost = false;
  private int commandAction = -1;
  /**
   * Seconds left to answer the continue prompt; it counts down each second while levelEnding and
   * resets to 9 otherwise.
   */
  private int countdownSecs = 9;
  /**
   * Per-frame x positions of the two level-done banner images, indexed by bannerIndex: row 0 is
   * for the upper image at y 139, row 1 for the lower image at y 214.
   */
  private int[][] bannerXOffsets = new int[][]{{-140, -130, -120, -110, -100, -85, -70, -55, -35, -15, 5, 25, 35, 42}, {240, 230, 220, 210, 200, 190, 180, 170, 155, 140, 125, 110, 90, 84}};
  /**
   * Number of banner frames. bannerIndex stops at the last one, where the level numbers and target
   * gem appear.
   */
  private int bannerFrameCount = 14;
  private int bannerIndex = 0;
  /**
   * Highlighted pause-menu row; it wraps at both ends.
   */
  private int menuIndex = 0;
  private boolean showSettings = false;

  /**
   * Static, so other classes can read it. It is set each second while past level 2 with ShopData
   * value 1 at 0, which also requests state 1.
   */
  public static boolean gameOverFlag = false;

  /**
   * Saves sound as 1 (on) or 0 (off) in GameConfig and starts or stops the shared player to match.
   */
  private static void setSoundEnabled(boolean soundOn) {
    if (soundOn) {
      GameConfig.getInstance().setSoundOnOff(1);
      AudioHub.getInstance().getPlayer()
        .play(0);
      return;
    }
    GameConfig.getInstance().setSoundOnOff(0);
    AudioHub.getInstance().getPlayer().stop();
  }

  /**
   * Goes full screen and sets up the geometry, the fall speeds and the first bomb delay.
   */
  public JewelCanvas(MainMIDP ctx) {
    setFullScreenMode(true);
    this.initBoard();
  }

  private void initBoard() {
    repaint();

    this.screenWidth = getWidth();
    this.screenHeight = getHeight();
    this.boardLeft = 28; // 棋盘起始X
    this.boardTop = 125; // 棋盘起始Y

    // Each cell gets a fall speed of 11 to 15 pixels per paint for the fail animation; startLevel
    // rolls them again.
    for (int col = 0; col < fallSpeeds.length; col++) {
      for (int row = 0; row < fallSpeeds[col].length; row++) {
        fallSpeeds[col][row] = Math.abs(random.nextInt() % 5) + 11;
      }
    }

    this.resetBombTimer();
  }

  /**
   * Draws one screen, chosen by the flags in this order: help, settings or pause menu, then the
   * win screen, then the level-done banner or fail animation, else the live board with its HUD.
   * Several branches also advance state once per paint (fireworks frame, banner index, end ticks),
   * so those run at the paint rate.
   */
  public final void paint(Graphics g) {

    g.setClip(0, 0, this.screenWidth, this.screenHeight);
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

    if (menuOpen) {
      if (showHelp) {
        g.setColor(71, 76, 107);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(122, 128, 161);
        RgbDrawer.drawGradientBands(g, g.getColor(), 0, 0, getWidth(), getHeight());
        g.setColor(255, 255, 255);
        g.drawString("帮助", 5, 5, 0);
        g.drawString("控制键:", 5, 25, 0);
        g.drawString("5(选择),2(上),4(下),6(左),8(右);", 5, 45, 0);
        g.drawString("道具键:", 5, 65, 0);
        g.drawString("1(提示),3(刷新),9(增加时间);", 5, 85, 0);
        g.drawString("规则:", 5, 105, 0);
        g.drawString("选中两个相邻的头像,它们的位置会互", 5, 125, 0);
        g.drawString("换后如果横排或竖排有3个以上相同的", 5, 145, 0);
        g.drawString("头像,则可以消去该头像,并得分.", 5, 165, 0);
        g.drawString("返回", 195, 290, 0);
        return;
      } else if (showSettings) {
        g.setColor(71, 76, 107);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(122, 128, 161);
        RgbDrawer.drawGradientBands(g, g.getColor(), 0, 0, getWidth(), getHeight());
        g.setColor(255, 255, 255);
        g.drawString("设置", 5, 5, 0);
        if (GameConfig.getInstance().getSoundOnOff() == 1) {
          g.drawString("声音：开", 5, 25, 0);
        } else {
          g.drawString("声音：关", 5, 25, 0);
        }

        g.drawString("返回", 195, 290, 0);
        return;
      }

      // Dims the board behind the menu. The box is sized from the first item's width and four font
      // lines (the << 2), one per menu row, and centred on the screen.
      RgbDrawer.fillWithAlpha(g, 200, 0, 0, 0, 0, 0, getWidth(), getHeight());
      int menuWidth = g.getFont().stringWidth(TextResources.menuItems[0]);
      int menuHeight = (g.getFont().getHeight()) << 2;
      int x = (getWidth() - menuWidth) / 2;
      int y = (getHeight() - menuHeight) / 2;

      g.setColor(189, 231, 63); // 边框
      g.fillRoundRect(x - 20, y - 20, menuWidth + 40, menuHeight + 40, 10, 10);
      g.setColor(255, 255, 255);
      g.fillRoundRect(x - 10, y - 5, menuWidth + 20, menuHeight + 10, 10, 10);

      // The highlighted row uses the bright fill colour and the other rows a darker one; all rows
      // share the outline.
      for (int i = 0; i < TextResources.menuItems.length; i++) {
        if (menuIndex == i) {
          drawOutlinedText(g, TextResources.menuItems[i], x,
            y + i * (g.getFont().getHeight()), 1, 255, 210, 0, 102, 33, 3);
        } else {
          drawOutlinedText(g, TextResources.menuItems[i], x,
            y + i * (g.getFont().getHeight()), 1, 156, 113, 88, 102, 33, 3);
        }
      }

      drawOutlinedText(g, TextResources.confirmButtons[0], 5,
        this.getHeight()
          - (g.getFont().getHeight()) - 5, 1, 255, 210, 0, 102, 33,
        3);
      return;
    }

    if (gameWon) {
      g.setColor(71, 76, 107);
      g.fillRect(0, 0, getWidth(), getHeight());
      g.setColor(122, 128, 161);
      RgbDrawer.drawGradientBands(g, g.getColor(), 0, 0, getWidth(), getHeight());
      g.setColor(0xFFFFFF);
      g.drawImage(ImageBank.getInstance().fireworksImages[0],
        getWidth() / 2, getHeight() / 3, Graphics.HCENTER | Graphics.VCENTER);
      drawNumber(g,
        ImageBank.getInstance().gameContinueNum,
        winCountdown,
        getWidth() / 2,
        getHeight() / 2, 11, 15, 0);

      // The tick counter resets after two paints, so the frame advances every second paint and
      // cycles from 1 to 8.
      fireworksTicks++;
      if (fireworksTicks > 1) {
        fireworksFrame++;
        if (fireworksFrame > 8) {
          fireworksFrame = 1;
        }
        fireworksTicks = 0;
      }
      g.drawImage(ImageBank.getInstance().fireworksImages[fireworksFrame], 0, 94, 0);
      // runFrame counts winCountdown down from 10 once per second. At 0, the total is saved under
      // "N/A", the stage is set to -1, and state 1 is asked to show the scores.
      if (winCountdown == 0) {
        winCountdown = 10;
        HighScores.getInstance().addScore("N/A", totalScore);
        MainMIDP.stage = -1;
        MainMIDP.nextState = 1;
        GameState.showScores = true;
      }
      return;
    }

    g.setColor(0xFFFFFF);
    g.fillRect(0, 0, this.screenWidth, this.screenHeight);

    g.drawImage(ImageBank.getInstance().maya, 0, 0, Graphics.TOP | Graphics.LEFT);
    g.drawImage(ImageBank.getInstance().logoImages[animIndex], 0, 0,
      Graphics.TOP | Graphics.LEFT);
    g.drawImage(ImageBank.getInstance().grade, 2, 80 - ImageBank.getInstance().grade.getHeight(),
      Graphics.TOP | Graphics.LEFT);
    // Target gem icon, indexed 0 to 6 by targetGem.
    g.drawImage(ImageBank.getInstance().numberImages[targetGem], 216, 287,
      Graphics.TOP | Graphics.LEFT);

    if (levelEnding || levelDone) {
      if (levelDone) {
        // endTicks and bannerIndex advance once per paint, so the two banner images slide across
        // and then hold on the last frame.
        endTicks++;

        bannerIndex++;
        if (bannerIndex >= bannerFrameCount) {
          bannerIndex = bannerFrameCount - 1;
        }

        g.drawImage(ImageBank.getInstance().sucFinishVidioImages[0], bannerXOffsets[0][bannerIndex],
          139, 0);
        g.drawImage(ImageBank.getInstance().sucFinishVidioImages[1], bannerXOffsets[1][bannerIndex],
          214, 0);

        // On the last frame, it shows level+3 (the next level's goal, (level+1)+2) and level+1
        // (the next level's number), plus the target gem, which was rolled again when levelDone
        // was set.
        if (bannerIndex == (bannerFrameCount - 1)) {
          drawNumber(g, ImageBank.getInstance().imgNumEight, (this.level + 3), 120, 191, 11, 17, 0);
          drawNumber(g, ImageBank.getInstance().imgNumNine, (this.level + 1), 141, 143, 13, 18,
            0);
          g.drawImage(ImageBank.getInstance().luckImages[targetGem], 112, 237, 0);
        }

        // After 51 banner paints, it starts the next level, arms the bomb again, gives one random
        // extra item and steps the header art. startLevel sets gameWon instead once the level
        // passes maxLevel.
        if (endTicks > 50) {
          startLevel(++this.level);
          this.resetBombTimer();

          switch (Math.abs(random.nextInt() % 3)) {
            case 0:
              hintItems++;
              break;
            case 1:
              refreshItems++;
              break;
            case 2:
              timeItems++;
              break;
          }

          animIndex++;
          if (ImageBank.getInstance().logoImages.length == animIndex) {
            animIndex = 0;
          }
        }
        return;
      } else if (levelEnding) {
        drawBoard(g);
        return;
      }
    } else {
      // Cells with a move code are drawn offset toward where they came from, with the offset
      // shrinking 5 pixels per animOffset step. Other cells are drawn in place, as a clearing
      // effect, or as a hint.
      for (int col = 0; col < this.moveGrid.length; col++) {
        for (int row = 0; row < this.moveGrid[col].length; row++) {
          // 根据移动方向绘制宝石
          switch (moveGrid[col][row]) {
            case 8:
              drawGem(g, this.gemGrid[col][row], col * 23,
                (row + 1) * 23 - animOffset * 5);
              break;
            case 4:
              drawGem(g, this.gemGrid[col][row], (col - 1) * 23 + animOffset * 5,
                row * 23);
              break;
            case 6:
              drawGem(g, this.gemGrid[col][row], (col + 1) * 23 - animOffset * 5,
                row * 23);
              break;
            case 2:
              drawGem(g, this.gemGrid[col][row], col * 23,
                (row - 1) * 23 + animOffset * 5);
              break;
            case 7:
              drawGem(g, this.gemGrid[col][row], (col - 1) * 23 + animOffset * 5,
                (row + 1) * 23 - animOffset * 5);
              break;
            case 9:
              drawGem(g, this.gemGrid[col][row], (col + 1) * 23 - animOffset * 5,
                (row + 1) * 23 - animOffset * 5);
              break;
            case 1:
              drawGem(g, this.gemGrid[col][row], (col - 1) * 23 + animOffset * 5,
                (row - 1) * 23 + animOffset * 5);
              break;
            case 3:
              drawGem(g, this.gemGrid[col][row], (col + 1) * 23 - animOffset * 5,
                (row - 1) * 23 + animOffset * 5);
              break;
            default:
              // Cell marked for clearing. Unless it came from a refresh, its score image rises
              // clearTimer*5 pixels, using the bonus image for the target type. Then the explosion
              // strip is clipped to this one cell and shifted by clearTimer/2 frames of 23 pixels.
              if (this.matchGrid[col][row] != 0) {
                if (this.fallGrid[col][row] == 0) {
                  // 得分数字上浮
                  g.setClip(this.boardLeft, this.boardTop, 184, 184);
                  if (this.targetGem + 1 == this.gemGrid[col][row]) {
                    g.drawImage(ImageBank.getInstance().ten2, this.boardLeft + col * 23,
                      this.boardTop + row * 23
                        - this.clearTimer * 5, Graphics.TOP | Graphics.LEFT);
                  } else {
                    g.drawImage(ImageBank.getInstance().ten, this.boardLeft + col * 23,
                      this.boardTop + row * 23
                        - this.clearTimer * 5, Graphics.TOP | Graphics.LEFT);
                  }
                }

                g.setClip(this.boardLeft + col * 23, this.boardTop + row * 23, 23, 23);
                g.drawImage(ImageBank.getInstance().bombing, this.boardLeft + col * 23
                    - this.clearTimer / 2 * 23,
                  this.boardTop + row * 23,
                  Graphics.TOP | Graphics.LEFT);
              } else {
                if (this.hintShown) {
                  if (this.hintMarks[col][row] != 0) {
                    // 可交换的宝石闪烁提示
                    int value = this.gemGrid[col][row] == this.bombGem ? this.nextGem : this.gemGrid[col][row] - 1;
                    if (value >= 0 && value < ImageBank.getInstance().numberImages.length) {
                      int drawX = this.boardLeft + col * 23;
                      int drawY = this.boardTop + row * 23;
                      g.setClip(this.boardLeft, this.boardTop, this.screenWidth, this.screenHeight);
                      if (this.blinkOn) {
                        g.drawImage(ImageBank.getInstance().bigImages[value], drawX, drawY,
                          Graphics.TOP | Graphics.LEFT);
                      } else {
                        g.drawImage(ImageBank.getInstance().numberImages[value], drawX + 1, drawY + 1,
                          Graphics.TOP | Graphics.LEFT);
                      }
                    }
                  } else {
                    drawGem(g, this.gemGrid[col][row], col * 23, row * 23);
                  }
                } else {
                  drawGem(g, this.gemGrid[col][row], col * 23, row * 23);
                }
              }
          }
        }
      }

      g.setClip(0, 0, this.screenWidth, this.screenHeight);

      // 绘制光标
      g.setClip(this.boardLeft + this.cursorCol * 23 - 1,
        this.boardTop + this.cursorRow * 23 - 1, 26, 26);
      // The cursor strip holds 26-pixel frames. Shifting it by animFrame*26 inside the 26x26 clip
      // shows frame animFrame, placed one pixel up and left of the cell so it frames the cell.
      g.drawImage(ImageBank.getInstance().cursor,
        this.boardLeft + this.cursorCol * 23 - 1 - this.animFrame * 26,
        this.boardTop + this.cursorRow * 23 - 1, Graphics.TOP | Graphics.LEFT);

      // 绘制 HUD
      g.setClip(0, 0, this.screenWidth, this.screenHeight);

      // The bar height is timeLeft scaled to 128 pixels of the level's time cap. Example: at level
      // 1 the cap is 90, and timeLeft 45 gives 45<<7 = 5760, /90 = 64 pixels, drawn from y 230
      // down to 294. A zero is raised to 1 before the division, which still gives 0.
      int timeRatio = (timeLeft << 7);
      if (timeRatio == 0) timeRatio = 1;
      timeRatio = timeRatio / (timeLimit - (level - 1) * timePenalty);

      // Low time: a random choice of red, green or blue on each paint makes the bar flash.
      if (timeLeft <= lowTimeThreshold) {
        flashColor = Math.abs(random.nextInt() % 3);
        switch (flashColor) {
          case 0:
            g.setColor(255, 0, 0);
            break;
          case 1:
            g.setColor(0, 255, 0);
            break;
          case 2:
            g.setColor(0, 0, 255);
            break;
          default:
            g.setColor(255, 0, 0);
        }
      } else {
        g.setColor(64, 253, 196);
      }
      // 时间条
      g.fillRect(
        7,
        166 + (128 - timeRatio),
        11,
        timeRatio);

      // 总分
      String scoreText = String.valueOf(Math.abs(score));
      // The score is right-aligned: its x moves left by 14 pixels for each digit.
      this.drawNumber(g,
        ImageBank.getInstance().numSix,
        score,
        this.screenWidth - 2 - scoreText.length() * 14,
        2, 14, 16, 0);

      // 各类宝石消除数
      this.drawNumberPadded(g, ImageBank.getInstance().numOne,
        displayedType1,
        42,
        103, 10, 14, 2, 0);
      this.drawNumberPadded(g, ImageBank.getInstance().numOne,
        displayedType2,
        68,
        103, 10, 14, 2, 0);
      this.drawNumberPadded(g, ImageBank.getInstance().numOne,
        displayedType3,
        94,
        103, 10, 14, 2, 0);
      this.drawNumberPadded(g, ImageBank.getInstance().numOne,
        displayedType4,
        120,
        103, 10, 14, 2, 0);
      this.drawNumberPadded(g, ImageBank.getInstance().numOne,
        displayedType5,
        146,
        103, 10, 14, 2, 0);
      this.drawNumberPadded(g,  ImageBank.getInstance().numOne,
        displayedType6,
        172,
        103, 10, 14, 2, 0);
      this.drawNumberPadded(g, ImageBank.getInstance().numOne,
        displayedType7,
        198,
        103, 10, 14, 2, 0);

      // timeLeft
      this.drawNumberPadded(g,  ImageBank.getInstance().numFour,
        timeLeft,
        7,
        298, 5, 9, 2, 1);

      // 已用时间 分:秒
      this.drawNumberPadded(g,   ImageBank.getInstance().numFour,
        this.minutes,
        2,
        2, 5, 9, 2, 1);
      g.drawImage( ImageBank.getInstance().timepoint, 15, 3,
        Graphics.TOP | Graphics.LEFT);

      this.drawNumberPadded(g,  ImageBank.getInstance().numFour,
        this.seconds,
        20,
        2, 5, 9, 2, 1);
      // Goal count level+2, drawn beside the seven per-type counters.
      this.drawNumberPadded(g,  ImageBank.getInstance().numThree,
        this.level + 2,
        14,
        103, 9, 13, 2, 0);

      // Level number, placed beside the grade image from that image's own size.
      this.drawNumber(g,  ImageBank.getInstance().numFive,
        this.level,
        5 + ImageBank.getInstance().grade.getWidth(), 81 - ImageBank.getInstance().grade.getHeight(), 9,
        11, 1);

      // 道具次数
      this.drawNumber(g, ImageBank.getInstance().numSix,
        this.hintItems,
        227,
        163, 8, 9, 0);
      this.drawNumber(g, ImageBank.getInstance().numSix,
        this.refreshItems,
        227,
        209, 8, 9, 0);
      this.drawNumber(g, ImageBank.getInstance().numSix,
        this.timeItems,
        227,
        253, 8, 9, 0);

      // Resets the banner, so the next level-done slide starts from its first frame.
      this.bannerIndex = 0;
    }

  }

  /**
   * Fail animation, called from paint while levelEnding. Each cell drops from its board position
   * at its own speed, and once all 64 cells have left the screen it takes a life once and shows
   * either game over or the continue prompt. A fallX of 0 marks a cell that has not started
   * falling; startLevel sets it back to 0.
   */
  private void drawBoard(Graphics g) {
    g.setClip(0, 0, this.screenWidth, this.screenHeight);
    int gemCounter = 0;

    for (int col = 0; col < this.gemGrid.length; col++) {
      for (int row = 0; row < this.gemGrid[col].length; row++) {
        if (this.fallY[col][row] <= this.screenHeight) {
          // A bomb becomes a random gem so it can be drawn from numberImages by its value minus 1.
          if (this.gemGrid[col][row] == this.bombGem) {
            this.gemGrid[col][row] = Math.abs(this.random.nextInt() % 7) + 1;
          }

          if (this.fallX[col][row] == 0) {
            this.fallX[col][row] = this.boardLeft + col * 23 + 1;
            this.fallY[col][row] = this.boardTop + row * 23 + 1;
          } else {
            this.fallY[col][row] = this.fallY[col][row] + this.fallSpeeds[col][row];
          }
          if (this.gemGrid[col][row] != 0) {
            g.drawImage(ImageBank.getInstance().numberImages[this.gemGrid[col][row] - 1],
              this.fallX[col][row], this.fallY[col][row],
              Graphics.TOP | Graphics.LEFT);
          }
        } else if (++gemCounter == 64) {
          // 所有宝石都已落出屏幕
          if (!this.lifeLost) {
            // lifeLost guards this, so the life is taken only once, although this branch runs on
            // every paint; commandAction -1 opens the continue choice.
            --this.lives;
            this.commandAction = -1;
            this.lifeLost = true;
          }

          RgbDrawer.fillWithAlpha(g,
            150,
            0,
            0,
            0,
            0,
            0,
            this.getWidth(),
            this.getHeight());

          // With no lives left, game over stays for 51 paints before the game goes to state 1.
          if (this.lives <= 0) {
            g.drawImage(ImageBank.getInstance().gameOver,
              (this.getWidth() - ImageBank.getInstance().gameOver.getWidth())
                / 2,
              (this.getHeight() - ImageBank.getInstance().gameOver.getHeight())
                / 2, 0);

            this.endFrames++;
            if (this.endFrames > 50) {
              MainMIDP.nextState = 1;
            }
          } else {
            g.drawImage(ImageBank.getInstance().gameContinue,
              (this.getWidth() - ImageBank.getInstance().gameContinue.getWidth())
                / 2,
              (this.getHeight() - ImageBank.getInstance().gameContinue.getHeight())
                / 2, 0);

            // The countdown digits go at a fixed offset inside the continue image.
            this.drawNumber(g, ImageBank.getInstance().gameContinueNum,
              this.countdownSecs,
              (this.getWidth() - ImageBank.getInstance().gameContinue.getWidth())
                / 2
                + 98,
              (this.getHeight() - ImageBank.getInstance().gameContinue.getHeight())
                / 2
                + 78, 11, 15, 0);

            // If the countdown ends before a choice is made, the game goes to state 1.
            if (this.countdownSecs == 0) {
              MainMIDP.nextState = 1;
            }

            // Continue replays the same level with full time; startLevel clears lifeLost and
            // levelEnding, which ends this animation.
            if (this.commandAction == 1) {
              this.startLevel(this.level);
              this.resetBombTimer();

              animIndex++;
              if (ImageBank.getInstance().logoImages.length == animIndex) {
                animIndex = 0;
              }

              this.commandAction = -1;
            } else if (this.commandAction == 0) {
              MainMIDP.nextState = 1;
              this.commandAction = -1;
            }
          }
        }
      }
    }
  }

  /**
   * Moves each column down one step. Scanning up from the bottom, it finds the lowest empty cell,
   * shifts every cell above it down one row, spawns a random gem 1 to 7 at row 0 and gives those
   * cells move code 2 so they slide down. Only one hole per column is handled per call, so
   * runFrame calls this every four frames until it returns false. Example: a column reading
   * 3,5,0,2 from the top becomes r,3,5,2, with a new gem r at the top.
   */
  private boolean fillEmptyCells() {
    boolean any = false;

    for (int col = 0; col < this.gemGrid.length; col++) {
      for (int row = this.gemGrid[col].length - 1; row >= 0; row--) {
        this.moveGrid[col][row] = 0;
        if (this.gemGrid[col][row] == 0) {
          any = true;
          for (int cascadeIndex = row; cascadeIndex >= 0; cascadeIndex--) {
            this.moveGrid[col][cascadeIndex] = 2;
            if (cascadeIndex == 0) {
              this.gemGrid[col][cascadeIndex] = Math.abs(this.random.nextInt() % 7) + 1;
            } else {
              this.gemGrid[col][cascadeIndex] = this.gemGrid[col][cascadeIndex - 1];
            }
          }
          break;
        }
      }
    }

    return any;
  }

  /**
   * Exchanges the selected and cursor cells and gives each a move code pointing back to where its
   * new gem came from, so paint slides the two across. The difference cursor minus selected picks
   * the pair of codes. Calling it again with the same cells undoes the swap with reversed codes;
   * runFrame does this when no match forms.
   */
  private void swapCells() {
    if (cursorCol - selectedCol == -1) {
      // 向左
      if (cursorRow - selectedRow == -1) {
        // 向左上
        moveGrid[cursorCol][cursorRow] = 9;
        moveGrid[selectedCol][selectedRow] = 1;
      } else if (cursorRow - selectedRow == 0) {
        // 同层
        moveGrid[cursorCol][cursorRow] = 6;
        moveGrid[selectedCol][selectedRow] = 4;
      } else if (cursorRow - selectedRow == 1) {
        // 向左下
        moveGrid[cursorCol][cursorRow] = 3;
        moveGrid[selectedCol][selectedRow] = 7;
      }
    } else if (cursorCol - selectedCol == 0) {
      // 同列
      if (cursorRow - selectedRow == -1) {
        // 向上
        moveGrid[cursorCol][cursorRow] = 8;
        moveGrid[selectedCol][selectedRow] = 2;
      } else if (cursorRow - selectedRow == 1) {
        // 向下
        moveGrid[cursorCol][cursorRow] = 2;
        moveGrid[selectedCol][selectedRow] = 8;
      }
    } else if (cursorCol - selectedCol == 1) {
      // 向右
      if (cursorRow - selectedRow == -1) {
        // 右上
        moveGrid[cursorCol][cursorRow] = 7;
        moveGrid[selectedCol][selectedRow] = 3;
      } else if (cursorRow - selectedRow == 0) {
        // 同层
        moveGrid[cursorCol][cursorRow] = 4;
        moveGrid[selectedCol][selectedRow] = 6;
      } else if (cursorRow - selectedRow == 1) {
        // 向右下
        moveGrid[cursorCol][cursorRow] = 1;
        moveGrid[selectedCol][selectedRow] = 9;
      }
    }

    int temp = this.gemGrid[selectedCol][selectedRow];
    this.gemGrid[selectedCol][selectedRow] = this.gemGrid[cursorCol][cursorRow];
    this.gemGrid[cursorCol][cursorRow] = temp;
  }

  /**
   * Marks every run of three equal values in a column or row by testing each cell as the middle of
   * a window. Longer runs are covered by overlapping windows: equal rows 2 to 5 are marked by the
   * windows centred on rows 3 and 4. Empty cells (0) also count as equal, so an all-empty board
   * after a refresh is fully marked. It only sets marks; the clearing step resets them.
   */
  private boolean findMatches() {
    boolean hasMatch = false;
    for (int col = 0; col < this.gemGrid.length; col++) {
      for (int row = 0; row < this.gemGrid[col].length; row++) {
        if (row > 0 && row < this.gemGrid[col].length - 1
          && this.gemGrid[col][row] == this.gemGrid[col][row - 1]
          && this.gemGrid[col][row] == this.gemGrid[col][row + 1]) {
          this.matchGrid[col][row + 1] = 1;
          this.matchGrid[col][row - 1] = 1;
          this.matchGrid[col][row] = 1;
          hasMatch = true;
        }

        if (col > 0 && col < this.gemGrid.length - 1
          && this.gemGrid[col][row] == this.gemGrid[col - 1][row]
          && this.gemGrid[col][row] == this.gemGrid[col + 1][row]) {
          this.matchGrid[col + 1][row] = 1;
          this.matchGrid[col - 1][row] = 1;
          this.matchGrid[col][row] = 1;
          hasMatch = true;
        }
      }
    }

    return hasMatch;
  }

  /**
   * In the pause list, steps menuIndex with wrap-around. In settings, any direction key toggles
   * the sound instead, and the help page ignores the keys.
   */
  private void moveMenuCursor(int dir) {
    if (!showSettings && !showHelp) {
      menuIndex += dir;
      if (menuIndex < 0) {
        menuIndex = TextResources.menuItems.length - 1;
      }
      if (menuIndex >= TextResources.menuItems.length) {
        menuIndex = 0;
      }
    }

    if (showSettings) {
      if (GameConfig.getInstance().getSoundOnOff() == 0) {
        setSoundEnabled(true);
        return;
      }
      setSoundEnabled(false);
    }
  }

  /**
   * Help page shown inside the menu; the -7 key clears it.
   */
  private boolean showHelp;
  /**
   * Handles one key, checked in this order. Fire or 5 selects a gem or sets off a bomb. Raw code
   * -6 confirms a menu item or the continue prompt. Raw code -7 opens the menu or backs out of
   * help and settings. Other keys move the cursor or the menu, or use items with 1, 3 and 9. This
   * method only changes flags and grid values; runFrame then plays the animation and does the
   * clearing.
   */
  protected final void keyPressed(int key) {
    if (!menuOpen && !cascading && (getGameAction(key) == Canvas.FIRE || key == Canvas.KEY_NUM5)) {
      // Blocks a new selection while any clear, fall or swap is pending, so the grids are not
      // changed halfway through a step.
      if (cascading || swapPending || unswapPending || matchPending) return;

      // Fire toggles the selection; pressing it a second time before moving cancels it.
      swapping = !swapping;
      selectedCol = cursorCol;
      selectedRow = cursorRow;
      // 选中炸弹时，炸弹变为当前显示的颜色，并消除所有该颜色的宝石
      if (this.gemGrid[selectedCol][selectedRow] == this.bombGem) {
        // nextGem is the image index 0..6 of the colour shown, while gem values are 1..7.
        this.gemGrid[selectedCol][selectedRow] = this.nextGem + 1;
        // Clears every cell of that colour straight away. matchGrid is set to 0 for those cells,
        // so they skip the per-type counts and per-gem scoring; score and time are added here
        // instead, 10 points and one second per gem.
        int clearColor = this.gemGrid[selectedCol][selectedRow];

        int matchCount = 0;
        for (int c = 0; c < this.gemGrid.length; c++) {
          for (int r = 0; r < this.gemGrid[c].length; r++) {
            if (clearColor == this.gemGrid[c][r]) {
              this.gemGrid[c][r] = 0;
              this.matchGrid[c][r] = 0;
              matchCount++;
            }
          }
        }
        // matchPending lets the next clearing step in runFrame call fillEmptyCells, which fills
        // the holes.
        swapping = true;
        matchPending = true;
        // 每消除一个宝石加一秒，每个得10分
        if ((timeLeft + matchCount)
          > (timeLimit - (level - 1) * timePenalty)) {
          // Time is capped at the level's limit. Example: at level 3 the cap is 84, so timeLeft 80
          // plus 9 cleared gems gives 89, which is cut to 84.
          timeLeft = timeLimit - (level - 1) * timePenalty;
        } else {
          timeLeft += matchCount;
        }
        totalScore += matchCount * 10;

        // Leaves nothing selected, so the next cursor move does not start a swap.
        swapping = false;
        return;
      }
    } else if (key == -6) {
      // commandAction -1 means a continue choice is waiting after a lost life. While it is -1 and
      // the life is lost, a soft key press only records the choice (1 continue, 0 quit).
      if (commandAction == -1 && this.lifeLost) {
        commandAction = 1;
        return;
      }

      if (menuOpen) {
        switch (menuIndex) {
          case 0: // Resume Game
            menuOpen = false;
            return;
          case 1: // Help
            showHelp = true;
            return;
          case 2: // Settings
            showSettings = true;
            return;
          case 3: // Exit to Menu
            MainMIDP.nextState = 1;
            break;
        }
        return;
      }
    } else if (key == -7) {
      if (commandAction == -1 && this.lifeLost) {
        commandAction = 0;
        return;
      }

      // -7 always leaves the menu open; from help or settings it returns to the pause list.
      if (!menuOpen) {
        menuOpen = true;
      }

      if (showHelp) {
        showHelp = false;
      }
      if (showSettings) {
        showSettings = false;
        return;
      }
    } else {
      // Cursor and item keys wait while a swap or swap-back is animating.
      if (swapPending || unswapPending) return;

      int action = getGameAction(key);

      if (action == Canvas.UP || key == Canvas.KEY_NUM2) {
        if (!menuOpen) {
          // Wrapping past an edge drops the selection, so a wrap never swaps gems on opposite
          // edges.
          if (cursorRow == 0) swapping = false;
          // Adding 8 keeps the value non-negative before the modulo.
          cursorRow = (cursorRow - 1 + 8) % 8;
          trySwap();
        } else {
          moveMenuCursor(-1);
        }
      } else if (action == Canvas.DOWN || key == Canvas.KEY_NUM8) {
        if (!menuOpen) {
          if (cursorRow == 7) swapping = false;
          cursorRow = (cursorRow + 1) % 8;
          trySwap();
        } else {
          moveMenuCursor(1);
        }
      } else if (action == Canvas.LEFT || key == Canvas.KEY_NUM4) {
        if (!menuOpen) {
          if (cursorCol == 0) swapping = false;
          cursorCol = (cursorCol - 1 + 8) % 8;
          trySwap();
        } else {
          moveMenuCursor(-1);
        }
      } else if (action == Canvas.RIGHT || key == Canvas.KEY_NUM6) {
        if (!menuOpen) {
          if (cursorCol == 7) swapping = false;
          cursorCol = (cursorCol + 1) % 8;
          trySwap();
        } else {
          moveMenuCursor(1);
        }
      } else if (key == Canvas.KEY_NUM1) {
        // For every cell, each hint tries swapping with each in-range neighbour on the live grid,
        // tests the whole board with checkHasMatch and swaps back, so the grid ends unchanged.
        if (!menuOpen && hintItems > 0) {
          hintItems--;
          // 逐个试探与四个相邻宝石交换，能形成3消的位置记为提示
          for (int col = 0; col < gemGrid.length; col++) {
            for (int row = 0; row < gemGrid[col].length; row++) {
              this.hintMarks[col][row] = 0;
              if (col - 1 >= 0) {
                int temp = this.gemGrid[col - 1][row];
                this.gemGrid[col - 1][row] = this.gemGrid[col][row];
                this.gemGrid[col][row] = temp;
                if (checkHasMatch(this.gemGrid)) {
                  this.hintMarks[col][row] = 1;
                }
                temp = this.gemGrid[col - 1][row];
                this.gemGrid[col - 1][row] = this.gemGrid[col][row];
                this.gemGrid[col][row] = temp;
              }
              if (row - 1 >= 0) {
                int temp = this.gemGrid[col][row - 1];
                this.gemGrid[col][row - 1] = this.gemGrid[col][row];
                this.gemGrid[col][row] = temp;
                if (checkHasMatch(this.gemGrid)) {
                  this.hintMarks[col][row] = 1;
                }
                temp = this.gemGrid[col][row - 1];
                this.gemGrid[col][row - 1] = this.gemGrid[col][row];
                this.gemGrid[col][row] = temp;
              }
              if (col + 1 < 8) {
                int temp = this.gemGrid[col + 1][row];
                this.gemGrid[col + 1][row] = this.gemGrid[col][row];
                this.gemGrid[col][row] = temp;
                if (checkHasMatch(this.gemGrid)) {
                  this.hintMarks[col][row] = 1;
                }
                temp = this.gemGrid[col + 1][row];
                this.gemGrid[col + 1][row] = this.gemGrid[col][row];
                this.gemGrid[col][row] = temp;
              }
              if (row + 1 < 8) {
                int temp = this.gemGrid[col][row + 1];
                this.gemGrid[col][row + 1] = this.gemGrid[col][row];
                this.gemGrid[col][row] = temp;
                if (checkHasMatch(this.gemGrid)) {
                  this.hintMarks[col][row] = 1;
                }
                temp = this.gemGrid[col][row + 1];
                this.gemGrid[col][row + 1] = this.gemGrid[col][row];
                this.gemGrid[col][row] = temp;
              }
            }
          }
          this.hintShown = true;
          // If no cell was marked, no swap can make a match, so the board is refreshed; the hint
          // item is still used up.
          this.noMovesLeft = true;
          for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
              if (this.hintMarks[col][row] == 1)
                this.noMovesLeft = false;
            }
          }
          if (this.noMovesLeft) {
            this.clearBoard();
            return;
          }
          return;
        }
      } else if (key == Canvas.KEY_NUM3) {
        // Refresh empties the board through clearBoard; the new gems that fill it give no score.
        if (!menuOpen && refreshItems > 0) {
          refreshItems--;
          clearBoard();
          return;
        }
      } else if (key == Canvas.KEY_NUM9) {
        // Adds 15 seconds, capped at the level's limit: at level 3, 80+15 becomes 84.
        if (!menuOpen && timeItems > 0) {
          timeItems--;
          timeLeft += 15;
          if (timeLeft > (timeLimit - (this.level - 1) * this.timePenalty)) {
            timeLeft = (timeLimit - (this.level - 1) * this.timePenalty);
          }
          return;
        }
      }
      return;
    }
  }

  /**
   * Picks a new delay of 30 to 59 seconds, counts from zero, and arms one bomb drop.
   */
  private void resetBombTimer() {
    this.bombDelay = Math.abs(this.random.nextInt() % 30) + 30;
    this.bombTimer = 0;
    this.bombArmed = true;
  }

  /**
   * Runs the same three-in-a-row test as findMatches on the given board, reporting whether any
   * window matches, without marking anything.
   */
  private static boolean checkHasMatch(int[][] board) {
    boolean foundMatch = false;
    for (int col = 0; col < board.length; col++) {
      for (int row = 0; row < board[col].length; row++) {
        if (row > 0 && row < board[col].length - 1
          && board[col][row] == board[col][row - 1]
          && board[col][row] == board[col][row + 1]) {
          foundMatch = true;
        }

        if (col > 0 && col < board.length - 1
          && board[col][row] == board[col - 1][row]
          && board[col][row] == board[col + 1][row]) {
          foundMatch = true;
        }
      }
    }
    return foundMatch;
  }

  /**
   * Refresh: empties every cell, flags each with fallGrid -1, then starts a swap step. When that
   * step ends, findMatches treats the all-zero board as one big match, so every cell is marked,
   * cleared without score, and filled again column by column.
   */
  private void clearBoard() {
    for (int col = 0; col < this.gemGrid.length; col++) {
      for (int row = 0; row < this.gemGrid[col].length; row++) {
        this.gemGrid[col][row] = 0; // 清空当前槽位
        this.matchGrid[col][row] = 0; // 取消消除标记
        this.fallGrid[col][row] = -1; // 标记为刷新，下次消除时不计分
      }
    }
    this.swapping = true;
    this.trySwap();
  }

  /**
   * Past maxLevel it only sets gameWon. Otherwise it sets the time, empties the board, and clears
   * the goals, end flags and fall state. matchPending is left true, so the next clearing step
   * finds nothing marked and calls fillEmptyCells, which fills the empty board. Level 0, used by
   * resetGame, goes straight to levelDone, so the banner plays and then starts level 1.
   */
  private void startLevel(int level) {
    if (level > this.maxLevel) {
      this.gameWon = true;
      return;
    }

    this.level = level;
    // Level 1 gets 90 seconds and level 15 gets 90-14*3 = 48.
    this.timeLeft = timeLimit - (level - 1) * this.timePenalty;

    // 清空点阵
    for (int col = 0; col < this.gemGrid.length; col++) {
      for (int row = 0; row < this.gemGrid[col].length; row++) {
        this.gemGrid[col][row] = 0; // 清空当前槽位
        this.matchGrid[col][row] = 0; // 取消消除标记
      }
    }
    this.swapping = true;
    this.matchPending = true;
    this.gameWon = false;

    this.clearedType1 = this.clearedType2 = this.clearedType3 = this.clearedType4 = this.clearedType5 = this.clearedType6 = this.clearedType7 = this.displayedType1 = this.displayedType2 = this.displayedType3 = this.displayedType4 = this.displayedType5 = this.displayedType6 = this.displayedType7 = 0;

    this.achieved1 = this.achieved2 = this.achieved3 = this.achieved4 = this.achieved5 = this.achieved6 = this.achieved7 = false; // 7种颜色的达成都重置
    this.levelEnding = this.lifeLost = this.levelDone = false;
    this.endTicks = this.endFrames = 0;
    this.swapping = false;
    this.menuOpen = false;
    this.achievementCount = 0;
    this.achievementIndex = -1;

    // 清空 fall 列表
    for (int col = 0; col < this.fallGrid.length; col++) {
      for (int row = 0; row < this.fallGrid[col].length; row++) {
        this.fallGrid[col][row] = 0;
      }
    }
    // 生成每个槽位的随机下落速度，并重置下落坐标
    for (int col = 0; col < this.fallSpeeds.length; col++) {
      for (int row = 0; row < this.fallSpeeds[col].length; row++) {
        this.fallSpeeds[col][row] =
          Math.abs(this.random.nextInt() % 5) + 11;
        this.fallX[col][row] = 0;
        this.fallY[col][row] = 0;
      }
    }

    if (level == 0) {
      this.levelDone = true; // 通关
    }
  }

  // 已选中宝石时开始交换动画
  private void trySwap() {
    // Clears the selection first, so one selection leads to one swapCells call; runFrame checks
    // the result when the swap animation reaches four steps.
    if (this.swapping) {
      this.swapPending = true;
      this.swapping = false; // 开始交换
      this.swapCells();
    }
  }

  /**
   * Draws the absolute value of number one digit at a time from a strip image, clipping each digit
   * to digitWidth by digitHeight and adding spacing extra pixels after each. Afterwards the clip
   * goes back to the full screen so later drawing is not cut off.
   */
  private void drawNumber(Graphics g, Image src, int number, int x, int y,
                         int digitWidth, int digitHeight, int spacing) {
    int offset = 0;
    String text = String.valueOf(Math.abs(number));
    for (int position = 0; position < text.length(); position++) {
      g.setClip(
        x + position * digitWidth + offset,
        y, digitWidth, digitHeight);
      // The digit strip holds glyphs 0-9 side by side; shifting the image left by digit*width
      // inside a one-digit clip shows that glyph. Example: for digit 3 at position 0 with width
      // 14, the image is drawn at x-42.
      g.drawImage(src,
        x
          + (position
          - Integer.parseInt(String.valueOf(text.charAt(position))))
          * digitWidth + offset,
        y, Graphics.TOP | Graphics.LEFT);
      offset += spacing;
    }
    g.setClip(0, 0, screenWidth, screenHeight);
  }

  // 固定显示两位数字，超过两位时显示 99
  private void drawNumberPadded(Graphics g, Image src, int number, int x, int y,
                               int digitWidth, int digitHeight, int padWidth,
                               int spacing) {
    int offset = 0;
    String text = String.valueOf(Math.abs(number));
    String ext = "";
    if (2 < text.length()) {
      text = "";
      for (int index = 0; index < 2; index++) {
        text = text + "9";
      }
    } else if (2 > text.length()) {
      for (int index = 0; index < 2 - text.length(); index++) {
        ext = "0" + ext;
      }
      text = ext + text;
    }

    for (int position = 0; position < text.length(); position++) {
      g.setClip(
        x + position * digitWidth + offset,
        y, digitWidth, digitHeight);
      // Same strip trick as drawNumber; the text here is always exactly two digits, so values of
      // 100 or more show as "99" and 5 shows as "05".
      g.drawImage(src,
        x
          + (position
          - Integer.parseInt(String.valueOf(text.charAt(position))))
          * digitWidth + offset,
        y, Graphics.TOP | Graphics.LEFT);
      offset += spacing;
    }
    g.setClip(0, 0, screenWidth, screenHeight);
  }

  /**
   * Starts a fresh game: restores items, lives, timers, bomb state and both scores, rolls a new
   * target gem, then calls startLevel(0), which sets up the level-0 banner. score and totalScore
   * are both zeroed, so the HUD does not count up from an old total.
   */
  public final void resetGame() {
    this.lowTimeThreshold = 10;
    this.lastTimeLeft = 0;
    this.hintShown = false;
    this.blinkOn = false;
    this.flashColor = 0;
    this.noMovesLeft = false;
    this.totalScore = 0;
    this.minutes = 0;
    this.seconds = 0;
    this.hintItems = 2;
    this.refreshItems = 2;
    this.timeItems = 2;
    this.achievementIndex = -1;
    this.achieved1 = false;
    this.achieved2 = false;
    this.achieved3 = false;
    this.achieved4 = false;
    this.achieved5 = false;
    this.achieved6 = false;
    this.achieved7 = false;
    this.achievementCount = 0;
    this.targetGem = Math.abs(this.random.nextInt() % 7);
    this.bombGem = 8;
    this.nextGem = 0;
    this.bombTimer = 0;
    this.bombDelay = 60;
    this.bombArmed = false;
    this.animIndex = 0;
    this.lives = 3;
    this.lifeLost = false;
    this.countdownSecs = 9;
    this.timeLimit = 90;
    this.timePenalty = 3;
    this.timeLeft = this.timeLimit;
    this.score = 0;
    this.startLevel(0);
    this.resetBombTimer();
    this.animIndex++;
    if (ImageBank.getInstance().logoImages.length == this.animIndex) {
      this.animIndex = 0;
    }
  }

  /**
   * Target frame length; runFrame sleeps for whatever is left of it. The blink and one-second
   * timers add this fixed value each frame rather than the measured time, so one second is 20
   * frames.
   */
  private long frameMillis = 50L;
  private long secondAccum = 0L;
  private long blinkAccum = 0L;

  /**
   * One game tick, meant to be called in a loop. Unless the menu is open, and only while
   * MainMIDP.stage is 0, it advances the blink and one-second timers. Then, while the level is not
   * ending, it steps the animations, the HUD catch-up and the clear, fall and swap states. It
   * always repaints and sleeps so that each tick takes about frameMillis.
   */
  public final void runFrame() {
    long frameStart = System.currentTimeMillis();

    if (!this.menuOpen) {
      if (MainMIDP.stage == 0) {
        // blinking
        blinkAccum += frameMillis;
        if (blinkAccum >= 500L) {
          blinkAccum = 0L;
          if (this.blinkOn) {
            this.blinkOn = false;
          } else {
            this.blinkOn = true;
          }
        }

        // 关卡计时
        secondAccum += frameMillis;
        if (secondAccum >= 1000L) {

          // Checked each second: past level 2 with ShopData value 1 at 0, the flag is raised and
          // state 1 is requested.
          if (this.level > 2 && ShopData.getInstance().getValue(1) == 0) {
            gameOverFlag = true;
            MainMIDP.nextState = 1;
          } else {
            gameOverFlag = false;
          }

          // 倒计时
          if (this.levelEnding) {
            this.countdownSecs--;
          } else {
            this.countdownSecs = 9;
          }
          if (this.gameWon) {
            this.winCountdown--;
          } else {
            this.winCountdown = 10;
          }

          secondAccum = 0L;

          this.seconds++;
          if (this.seconds == 60) {
            this.minutes++;
            this.seconds = 0;
          }

          if (this.bombArmed) {
            this.bombTimer++;
            // Once the delay is reached, one random cell becomes a bomb, and the timer stays
            // disarmed until resetBombTimer runs again.
            if (this.bombTimer == this.bombDelay) {
              this.gemGrid[Math.abs(this.random.nextInt() % 7)][Math
                .abs(this.random.nextInt() % 7)] = this.bombGem;
              this.bombTimer = 0;
              this.bombArmed = false;
            }
          }

          // Time counts down only while the level is unfinished. At zero, or once levelDone is
          // set, levelEnding is set: a timeout then shows the fail animation, while levelDone
          // shows the banner because paint tests levelDone first.
          if (!this.levelDone && this.timeLeft > 0) {
            this.timeLeft--;
            this.levelEnding = false;
          } else if (!this.levelEnding) {
            this.levelEnding = true;
          }
        }

        // levelEnding is set when the time runs out, or one second after the level is done. The
        // animation, score catch-up and match resolution stop then, so clears can no longer give
        // time back during the fail animation.
        if (!this.levelEnding) {
          // 光标闪动，光标切换和交换闪动
          this.animFrame = this.swapping ? 2 : (this.animFrame + 1 + 5) % 5;
          // 得分
          if (this.score < this.totalScore) {
            this.score += 10;
          }
          // 统计
          if (this.displayedType1 < this.clearedType1) {
            this.displayedType1++;
          }
          if (this.displayedType2 < this.clearedType2) {
            this.displayedType2++;
          }
          if (this.displayedType3 < this.clearedType3) {
            this.displayedType3++;
          }
          if (this.displayedType4 < this.clearedType4) {
            this.displayedType4++;
          }
          if (this.displayedType5 < this.clearedType5) {
            this.displayedType5++;
          }
          if (this.displayedType6 < this.clearedType6) {
            this.displayedType6++;
          }
          if (this.displayedType7 < this.clearedType7) {
            this.displayedType7++;
          }

          // 消除等待
          if (this.matchPending) {
            // 计时超过6帧后消除
            if (++this.clearTimer > 6) {
              // Waits seven frames, so paint shows the rising score and the explosion for
              // clearTimer 1 to 6 before the cells empty.
              this.clearTimer = 0;

              // 遍历点阵爆破
              for (int col = 0; col < this.gemGrid.length; col++) {
                for (int row = 0; row < this.gemGrid[col].length; row++) {
                  if (this.matchGrid[col][row] == 1) {
                    // Only gems cleared by a match score: 20 for the target type and 10 otherwise,
                    // plus one second capped at the level limit and one toward that type's count.
                    // Refresh cells (fallGrid -1) only have their flag reset.
                    if (this.fallGrid[col][row] == 0) {
                      // 宝石数得分
                      if (this.gemGrid[col][row] == (1 + targetGem)) {
                        this.totalScore += 20;
                      } else {
                        this.totalScore += 10;
                      }

                      int gemType = this.gemGrid[col][row];

                      // 消除宝石时+1时间
                      this.timeLeft++;
                      this.hintShown = false; // 宝石一旦被消除则提示作废
                      if (this.timeLeft > (timeLimit - (this.level - 1) * this.timePenalty)) {
                        this.timeLeft = (timeLimit - (this.level - 1) * this.timePenalty);
                      }

                      // 消除宝石数统计
                      if (gemType == 1) {
                        ++this.clearedType1;
                      } else if (gemType == 2) {
                        ++this.clearedType2;
                      } else if (gemType == 3) {
                        ++this.clearedType3;
                      } else if (gemType == 4) {
                        ++this.clearedType4;
                      } else if (gemType == 5) {
                        ++this.clearedType5;
                      } else if (gemType == 6) {
                        ++this.clearedType6;
                      } else if (gemType == 7) {
                        ++this.clearedType7;
                      }
                    } else {
                      this.fallGrid[col][row] = 0;
                    }

                    // 点阵清除
                    this.gemGrid[col][row] = 0;
                    this.matchGrid[col][row] = 0;
                  }
                }
              }

              // 7种宝石各消除 level+2 个时过关
              if (!this.achieved1 && this.clearedType1 >= (this.level + 2)) {
                // Each type counts once toward achievementCount; at level 4, for example, the goal
                // is 6 of each of the seven types.
                this.achieved1 = true;
                achievementCount++;
              }
              if (!this.achieved2 && this.clearedType2 >= (this.level + 2)) {
                this.achieved2 = true;
                achievementCount++;
              }
              if (!this.achieved3 && this.clearedType3 >= (this.level + 2)) {
                this.achieved3 = true;
                achievementCount++;
              }
              if (!this.achieved4 && this.clearedType4 >= (this.level + 2)) {
                this.achieved4 = true;
                achievementCount++;
              }
              if (!this.achieved5 && this.clearedType5 >= (this.level + 2)) {
                this.achieved5 = true;
                achievementCount++;
              }
              if (!this.achieved6 && this.clearedType6 >= (this.level + 2)) {
                this.achieved6 = true;
                achievementCount++;
              }
              if (!this.achieved7 && this.clearedType7 >= (this.level + 2)) {
                this.achieved7 = true;
                achievementCount++;
              }
              if (this.achieved1 && this.achieved2 && this.achieved3 && this.achieved4 && this.achieved5 && this.achieved6 && this.achieved7) {
                // All seven goals met: the level is done, and a new target gem is rolled for the
                // next level.
                this.levelDone = true;
                this.targetGem = Math.abs(this.random.nextInt() % 7);
              } else if (achievementCount == 6) {
                if (!this.achieved1) {
                  // Six goals met: records the missing type's index, so drawGem blinks that type.
                  achievementIndex = 0;
                } else if (!this.achieved2) {
                  achievementIndex = 1;
                } else if (!this.achieved3) {
                  achievementIndex = 2;
                } else if (!this.achieved4) {
                  achievementIndex = 3;
                } else if (!this.achieved5) {
                  achievementIndex = 4;
                } else if (!this.achieved6) {
                  achievementIndex = 5;
                } else if (!this.achieved7) {
                  achievementIndex = 6;
                }
              } else {
                achievementIndex = -1;
              }

              // Clearing is done and filling starts. If the board had no holes, cascading stays
              // false and nothing more is checked until another action sets a pending flag.
              this.matchPending = false;
              this.cascading = this.fillEmptyCells();
            }
          }

          if (this.cascading || this.swapPending || this.unswapPending) {
            // One shared counter times whichever animation is running.
            this.animOffset++;
          }

          // Every four frames, one fall step finishes. Once no holes remain, the settled board is
          // scanned for new matches, so chains resolve without input.
          if (this.cascading && this.animOffset >= 4) {
            this.animOffset = 0;
            this.cascading = this.fillEmptyCells(); // 2.填补上方空位
            if (!this.cascading) {
              this.matchPending = this.findMatches(); // 3.如果也没有空位时，则寻找3消，有3消则等待
            }
          }
          if (this.swapPending && this.animOffset >= 4) {
            this.animOffset = 0;
            this.swapPending = false;

            // A fresh move grid makes the swapped gems draw in place before the check.
            this.moveGrid = new int[8][8];
            // 检测是否有3消，如果没有3消时将数组交换回来
            this.matchPending = this.findMatches();
            if (!this.matchPending) {
              this.unswapPending = true;
              // No match: the same two cells are swapped back, and the reversed codes slide them
              // home.
              this.swapCells();
            }
          }

          if (this.unswapPending && this.animOffset >= 4) {
            this.moveGrid = new int[8][8];
            this.animOffset = 0;
            this.unswapPending = false;
          }
        }
      }
    }

    // serviceRepaints waits for paint to finish, so paint sees the state set in this frame, and
    // the frame timing includes the drawing.
    repaint();
    serviceRepaints();

    long used = System.currentTimeMillis() - frameStart;
    // Sleeps only for the rest of the frame; a slow frame is not made up later.
    long sleep = frameMillis - used;
    try {
      if (sleep > 0) Thread.sleep(sleep);
    } catch (InterruptedException e) {
    }
  }

  /**
   * Draws a gem of value typeId at offset x,y inside the board; values 1 to 7 use
   * numberImages[typeId-1]. When time is low it adds a 0 or 1 pixel jitter, and when only one goal
   * is left, that type alternates with its onlyOneImages picture while blinkOn is set.
   */
  private void drawGem(Graphics g, int typeId, int x, int y) {
    typeId--;
    int drawX = boardLeft + x;
    int drawY = boardTop + y;
    if (typeId >= 0 && typeId < ImageBank.getInstance().numberImages.length) {
      if (timeLeft <= lowTimeThreshold) {
        // 时间不足时宝石抖动
        drawX += Math.abs(random.nextInt() % 2);
        drawY += Math.abs(random.nextInt() % 2);
        g.setClip(drawX, drawY, 24, 24);
        g.drawImage(ImageBank.getInstance().numberImages[typeId], drawX + 1, drawY + 1,
          Graphics.TOP | Graphics.LEFT);
        if (lastTimeLeft != timeLeft) {
          lastTimeLeft = timeLeft;
        }
      } else if (achievementIndex != -1) {
        // 只差一种宝石未达成时，该宝石闪烁
        if (blinkOn && typeId == achievementIndex) {
          g.setClip(boardLeft, boardTop, screenWidth, screenHeight);
          g.drawImage(ImageBank.getInstance().onlyOneImages[typeId], drawX + 1, drawY + 1,
            Graphics.TOP | Graphics.LEFT);
        } else {
          g.setClip(boardLeft, boardTop, screenWidth, screenHeight);
          g.drawImage(ImageBank.getInstance().numberImages[typeId], drawX + 1, drawY + 1,
            Graphics.TOP | Graphics.LEFT);
        }
      } else {
        g.setClip(boardLeft, boardTop, screenWidth, screenHeight);
        g.drawImage(ImageBank.getInstance().numberImages[typeId], drawX + 1, drawY + 1,
          Graphics.TOP | Graphics.LEFT);
      }
    }

    // 炸弹球随机换色
    if (typeId == 7) {
      g.setClip(boardLeft, boardTop, screenWidth, screenHeight);
      // A bomb (value 8, so typeId 7 after the decrement) shows a new random colour each time it
      // is drawn and stores it in nextGem, which fire then clears.
      this.nextGem = Math.abs(this.random.nextInt() % 7);

      g.drawImage(ImageBank.getInstance().numberImages[this.nextGem], drawX + 1, drawY + 1,
        Graphics.TOP | Graphics.LEFT);
    }
  }

  /**
   * Draws the text eight times at one-pixel offsets around x,y in a fixed outline colour, then
   * once at x,y in the fill colour fr,fg,fb on top, which gives a one-pixel outline.
   */
  private static void drawOutlinedText(Graphics g, String text, int x, int y, int align, int fr, int fg, int fb,
                        int or, int og, int ob) {
    // 描边文字绘制
    g.setColor(102, 33, 3);
    g.drawString(text, x - 1, y - 1, 0);
    g.drawString(text, x, y - 1, 0);
    g.drawString(text, x + 1, y - 1, 0);
    g.drawString(text, x + 1, y, 0);
    g.drawString(text, x + 1, y + 1, 0);
    g.drawString(text, x, y + 1, 0);
    g.drawString(text, x - 1, y + 1, 0);
    g.drawString(text, x - 1, y, 0);
    g.setColor(fr, fg, fb);
    g.drawString(text, x, y, 0);
  }
}
