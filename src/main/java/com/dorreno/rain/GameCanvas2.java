/*
 * Runs an 8-by-8 match-three board game on a MIDP canvas, with timers, an energy bar, bonus items,
 * a wildcard face, lives and an in-game menu. Each call to update() advances one frame: it moves
 * the clock and energy, steps the swap, clear and refill animations that share the tiles grid and
 * its parallel mark grids, then forces a repaint and sleeps out the rest of the frame. paint()
 * draws whichever screen the flags select (time up, board, win banner, falling tiles, menu, help
 * or settings), and it also advances per-frame counters, starts the next level and sets
 * MainMIDP.nextState to 1 to leave. keyPressed() only sets flags and cursor fields, except the
 * item keys and the wildcard pick, which change the board at once. A move runs through a fixed
 * order: fire arms a swap, a cursor move performs it, and then matches clear with a bounce, the
 * board refills, and cascades repeat until no run is left.
 */
package com.dorreno.rain;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AudioHub;
import unnamed.GameConfig;

/**
 * All board grids are indexed [column][row]: the first index gives x as column*23 px from boardX
 * and the second gives y as row*23 px from boardY, so the 8 cells span 184 px each way.
 */
public final class GameCanvas2 extends Canvas
{
    /**
     * Seconds shown once the game clock has reached 0:00; update lowers it once per counted second
     * while timeUp holds and puts it back to 10 otherwise, and paint leaves the game when it
     * reaches 0.
     */
    private int countdown = 10;//倒计时
    private boolean timeUp = false;
    /**
     * Fireworks frame counters for the time-up screen: animFrame moves on every second paint and
     * wraps from 8 back to 1.
     */
    private int frameTick = 0;
    private int animFrame = 1;
    private int screenWidth;
    private int screenHeight;

    private Random random = new Random();
    /**
     * Frame counter shared by the refill, swap and revert slides; each frame adds 5 px of offset,
     * and at 4 the step ends, so a tile slides 20 of its 23 px and then snaps into its cell.
     */
    private int tickCounter;
    /**
     * Frame of the cursor image strip, whose frames are 26 px wide; update cycles it 0 to 4, or
     * holds it at 2 while a swap is armed.
     */
    private int pulseIndex;
    /**
     * Frame of the clear animation, 0 to 6: the cleared face rises 5 px per frame and the
     * explosion strip shows frame bounceOffset/2.
     */
    private int bounceOffset;
    /**
     * Score as shown; update raises it by 10 per frame until it reaches score, so points count up
     * on screen.
     */
    private int displayScore;
    /**
     * Top-left pixel of the board on screen; set in initGame.
     */
    private int boardX;
    private int boardY;
    private int cursorCol;
    private int cursorRow;
    /**
     * Cell that was under the cursor when fire was pressed; it becomes the swap partner of the
     * cell the cursor moves to next.
     */
    private int prevCol;
    private int prevRow;
    /**
     * Tile values: 0 is empty, 1 to 7 are the seven faces, and 8 (wildcardTile) is the wildcard.
     */
    private int[][] tiles = new int[8][8];
    /**
     * Slide direction code per cell while a swap, revert or refill is animating; 0 draws the tile
     * in place, and refillBoard uses code 2 (falling one cell).
     */
    private int[][] moveMarks = new int[8][8];
    /**
     * A value of 1 marks a cell that is part of a run of three and will be emptied when the
     * current bounce ends.
     */
    private int[][] clearMarks = new int[8][8];
    /**
     * A value of 0 lets a cleared cell score; refreshBoard sets -1 so the next clear of that cell
     * empties it without points, energy or counts and resets it to 0.
     */
    private int[][] clearDelays = new int[8][8];
    /**
     * A value of 1 marks a cell that has at least one neighbour swap making a run; set by the hint
     * item.
     */
    private int[][] hintMarks = new int[8][8];
    /**
     * swapPending: fire has armed a swap. checkMatches: the clear bounce is running. swapping and
     * reverting: a swap, or the undo of a swap that made no run, is sliding. refilling starts true
     * so the empty board fills on the first frames.
     */
    private boolean swapPending;
    private boolean checkMatches;
    private boolean swapping;
    private boolean reverting;
    private boolean refilling = true;
    private boolean menuOpen = false;
    private int level = 1;
    /**
     * Faces of each kind cleared this level; each kind needs level+2 clears to meet its goal, and
     * the displayedCount fields below catch up by one per frame for the counters on screen.
     */
    private int clearedCount1 = 0;
    private int clearedCount2 = 0;
    private int clearedCount3 = 0;
    private int clearedCount4 = 0;
    private int clearedCount5 = 0;
    private int clearedCount6 = 0;
    private int clearedCount7 = 0;
    private int displayedCount1 = 0;
    private int displayedCount2 = 0;
    private int displayedCount3 = 0;
    private int displayedCount4 = 0;
    private int displayedCount5 = 0;
    private int displayedCount6 = 0;
    private int displayedCount7 = 0;
    /**
     * Set by update one counted second after energy hits 0 or a level is won; paint then shows the
     * falling tiles unless levelWon, and update stops all board animation.
     */
    private boolean outOfEnergy = false;
    private boolean levelWon = false;
    /**
     * Paint counts for the win and game-over screens; past 50 paints the game moves to the next
     * level or leaves.
     */
    private int winTicks = 0;
    private int loseTicks = 0;
    //波幅的最大值
    private int maxEnergy = 90;
    //每过关一次使波幅最大值减小
    private int energyDecayPerLevel = 3;
    //当前波幅
    private int energy = maxEnergy;
    //波幅最小，闪烁
    private int lowEnergyThreshold = 10;
    private int lastEnergy = 0;
    /**
     * True after the hint item until the next scored clear; while true, paint draws hinted cells
     * with drawHintTile.
     */
    private boolean hintActive = false;
    /**
     * Flips each time 500 ms of frame time have been counted, that is every 10 updates at the
     * default frameMillis; drives the hint and target blinking.
     */
    private boolean blinkOn = false;
    private int randomColorIndex = 0;
    /**
     * Set when the hint item finds no cell to mark, which makes keyPressed refresh the board
     * instead.
     */
    private boolean noHints = false;

    private int score;
    /**
     * Game clock, set to 5:59 only when level 1 starts, so it keeps running across later levels.
     */
    private int minutes = 5;
    private int seconds = 59;
    /**
     * Counts of the three items (hint, refresh, time); each win adds one to one item picked at
     * random.
     */
    private int hintItems = 2;
    private int refreshItems = 2;
    private int timeItems = 2;
    /**
     * 0-based face index of the one kind still short of its goal once six goals are met, or -1;
     * drawTile blinks that face.
     */
    private int targetType = -1;
    /**
     * Each flag is set once per level so goalsMet counts each kind only once.
     */
    private boolean goal1Met = false;
    private boolean goal2Met = false;
    private boolean goal3Met = false;
    private boolean goal4Met = false;
    private boolean goal5Met = false;
    private boolean goal6Met = false;
    private boolean goal7Met = false;
    private int goalsMet = 0;

    /**
     * 0-based bonus face: tiles of value bonusType+1 score 20 instead of 10 and use the ten2 image
     * when cleared; re-rolled on each win.
     */
    private int bonusType = Math.abs(random.nextInt() % 7);
    /**
     * Fall speed per cell for the loss animation, 11 to 15 px per paint; spriteX and spriteY hold
     * the falling positions, and a spriteX of 0 means the fall has not started.
     */
    private int[][] fallSpeeds = new int[8][8];
    private int[][] spriteX = new int[8][8];
    private int[][] spriteY = new int[8][8];
    private int wildcardTile = 8;
    /**
     * wildcardReplacement is the 0-based face a wildcard showed at its last draw, and it is what
     * picking the wildcard clears; wildcardTimer counts seconds up to wildcardSpawnDelay while
     * wildcardPending.
     */
    private int wildcardReplacement = 0;
    private int wildcardTimer = 0;
    private int wildcardSpawnDelay = 60;
    private boolean wildcardPending = false;
    /**
     * Index into ImageBank logoImages; moves on after each win or retry and wraps to 0.
     */
    private int bgIndex = 0;
    /**
     * livesLostThisRound keeps drawFallingTiles, which runs on every paint, from taking more than
     * one life per loss; pendingChoice is -1 for no answer, 1 to continue and 0 to quit.
     */
    private int livesLeft = 3;
    private boolean livesLostThisRound = false;
    private int pendingChoice = -1;
    /**
     * Seconds left on the continue prompt; update lowers it while outOfEnergy and resets it to 9
     * otherwise.
     */
    private int warningSeconds = 9;
    /**
     * Paints left for the intro message; while non-zero keyPressed ignores all keys, and
     * startLevel sets it back to 100.
     */
    private int introFramesLeft = 100;
    /**
     * X position per banner frame for the two win images: row 0 slides in from the left and row 1
     * from the right, with 14 entries to match bannerFrameCount.
     */
    private int[][] bannerXOffsets = {{-140,-130,-120,-110,-100,-85,-70, -55, -35, -15, 5, 25, 35, 42}, {240,230,220,210,200, 190, 180, 170, 155, 140, 125, 110, 90, 84}};
    private int bannerFrameCount = 14;
    private int bannerIndex = 0;
    /**
     * Index into TextResources.menuItems; the select key maps 0 to resume, 1 to help, 2 to
     * settings and 3 to leave the game.
     */
    private int menuSelection = 0;
    private boolean helpOpen = false;
    private boolean settingsOpen = false;
    /**
     * Target frame length; the accumulators below add it once per update instead of measuring
     * time, so a counted second is 20 updates whatever the real pace.
     */
    private long frameMillis = 50L;
    private long secondAccumulator = 0L;
    private long blinkAccumulator = 0L;

    /**
     * Full-screen mode is set before initGame so the width and height it stores are read after the
     * switch.
     */
    public GameCanvas2(MainMIDP midp) {
        setFullScreenMode(true);
        initGame();
    }

    /**
     * Stores the screen size and board origin, rolls fall speeds and starts the first wildcard
     * timer; the tiles stay 0, and the refilling flag fills them during the first updates.
     */
    private void initGame() {
        repaint();
        this.screenWidth = getWidth();
        this.screenHeight = getHeight();
        // With 23 px cells the board covers 184 by 184 px from here, the size of the clip paint
        // uses for the clear bounce.
        this.boardX = 28;
        this.boardY = 125;
        for (int row = 0; row < this.fallSpeeds.length; ++row) {
            for (int col = 0; col < this.fallSpeeds[row].length; ++col) {
                //游戏失败落下的速度 random.nextInt():返回的是-2的31次幂到2的31次幂
                this.fallSpeeds[row][col] = (Math.abs(random.nextInt() % 5) + 11);
            }
        }
        // Arms the first wildcard, which update places after 30 to 59 counted seconds.
        this.scheduleWildcard();
    }

    /**
     * Picks one screen from the flags: menuOpen chooses the overlay screens, and otherwise timeUp,
     * then the board, levelWon or outOfEnergy. It also changes state (animation frames, next
     * level, leaving the game), so those steps move at the paint rate.
     */
    public final void paint(final Graphics g) {
        // Helpers leave the clip set to a single cell or strip frame, so it is reset to the whole
        // screen before anything is drawn.
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        if (!menuOpen){
            // Game clock has run out: a gradient screen with the countdown, looping fireworks,
            // level and score.
            if(timeUp) {
                g.setColor(71, 76, 107);
                g.fillRect(0, 0, getWidth(), getHeight());
                /*画渐变*/
                g.setColor(122, 128, 161);
                RgbDrawer.drawGradientBands(g, g.getColor(), 0, 0, getWidth(), getHeight());
                g.setColor(255, 255, 255);
                drawNumber(g, ImageBank.getInstance().gameContinueNum, countdown, getWidth() / 2, getHeight() / 2, 11, 15, 0);
                frameTick++;
                if (frameTick > 1) {
                    animFrame++;
                    if (animFrame > 8) {
                        animFrame = 1;
                    }
                    frameTick = 0;
                }
                g.drawImage(ImageBank.getInstance().fireworksImages[animFrame],0,94,0);
                g.drawString("过关: "+level, 90, 5, 0);
                g.drawString("得分: "+score, 90, 25, 0);
                // Leaving is only requested here; the countdown itself is lowered by update.
                if (countdown == 0){
                    MainMIDP.nextState = 1;
                }
            }else {
                //背景底图(白色)
                g.setColor(255,255,255);
                //底图下面的白边
                g.fillRect(0, 0, screenWidth, screenHeight);
                //底图
                g.drawImage(ImageBank.getInstance().maya, 0, 0, Graphics.LEFT | Graphics.TOP);
                //头像帽子
                g.drawImage(ImageBank.getInstance().logoImages[bgIndex], 0, 0, Graphics.LEFT | Graphics.TOP);
                //等级背景
                g.drawImage(ImageBank.getInstance().grade, 2, 80 - ImageBank.getInstance().grade.getHeight(), Graphics.LEFT | Graphics.TOP);
                //画道具的头像(7个头像中的其中之一)
                g.drawImage(ImageBank.getInstance().numberImages[bonusType], 216, 287, Graphics.LEFT | Graphics.TOP);
                // Normal play: each cell is drawn at its slide position, in its clear animation,
                // as a hint, or in place.
                if (!outOfEnergy && !levelWon) {
                    for (int i = 0; i < this.moveMarks.length; ++i) {
                        for (int j = 0; j < this.moveMarks[i].length; ++j) {
                            // Each direction code draws the tile at the neighbour cell it came
                            // from, moved 5 px per tickCounter toward its own cell; for code 2 at
                            // tickCounter 2 the tile is drawn at (j-1)*23+10, 13 px above home.
                            switch (this.moveMarks[i][j]) {
                                case 2: {
                                    //下移动
                                    this.drawTile(g, this.tiles[i][j], i * 23, (j - 1) * 23 + this.tickCounter * 5);
                                    continue;
                                }
                                case 3: {
                                    //左下移动
                                    this.drawTile(g, this.tiles[i][j], (i + 1) * 23 - this.tickCounter * 5, (j - 1) * 23 + this.tickCounter * 5);
                                    continue;
                                }
                                case 4: {
                                    //右移动
                                    this.drawTile(g, this.tiles[i][j], (i - 1) * 23 + this.tickCounter * 5, j * 23);
                                    continue;
                                }
                                case 1: {
                                    //右下移动
                                    this.drawTile(g, this.tiles[i][j], (i - 1) * 23 + this.tickCounter * 5, (j - 1) * 23 + this.tickCounter * 5);
                                    continue;
                                }
                                case 6: {
                                    //左移动
                                    this.drawTile(g, this.tiles[i][j], (i + 1) * 23 - this.tickCounter * 5, j * 23);
                                    continue;
                                }
                                case 9: {
                                    //左上移动
                                    this.drawTile(g, this.tiles[i][j], (i + 1) * 23 - this.tickCounter * 5, (j + 1) * 23 - this.tickCounter * 5);
                                    continue;
                                }
                                case 8: {
                                    //上移动
                                    this.drawTile(g, this.tiles[i][j], i * 23, (j + 1) * 23 - this.tickCounter * 5);
                                    continue;
                                }
                                case 7: {
                                    //右上移动
                                    this.drawTile(g, this.tiles[i][j], (i - 1) * 23 + this.tickCounter * 5, (j + 1) * 23 - this.tickCounter * 5);
                                    continue;
                                }
                                default: {
                                    // Cell being cleared: the rising face shows only when its
                                    // delay is 0, so cells emptied by refreshBoard show just the
                                    // explosion.
                                    if (this.clearMarks[i][j] != 0) {
                                        if (this.clearDelays[i][j] == 0) {
                                            //头像碰撞后弹动的效果
                                            g.setClip(this.boardX, this.boardY, 184, 184);
                                            if (this.bonusType + 1 == this.tiles[i][j]) {
                                                g.drawImage(ImageBank.getInstance().ten2, this.boardX + i * 23, this.boardY + j * 23 - this.bounceOffset * 5, Graphics.LEFT | Graphics.TOP);
                                            } else {
                                                g.drawImage(ImageBank.getInstance().ten, this.boardX + i * 23, this.boardY + j * 23 - this.bounceOffset * 5, Graphics.LEFT | Graphics.TOP);
                                            }
                                        }
                                        // Clip to one cell and shift the explosion strip so frame
                                        // bounceOffset/2 (0 to 3) is the one visible, at offsets
                                        // of 0, 23, 46 or 69 px.
                                        g.setClip(this.boardX + i * 23, this.boardY + j * 23, 23, 23);
                                        //头像碰撞爆炸的效果
                                        g.drawImage(ImageBank.getInstance().bombing, this.boardX + i * 23 - this.bounceOffset / 2 * 23, this.boardY + j * 23, Graphics.LEFT | Graphics.TOP);
                                        continue;
                                    }
                                    // While a hint is active, marked cells blink through
                                    // drawHintTile and the rest draw normally.
                                    if (this.hintActive) {
                                        if (this.hintMarks[i][j] != 0) {
                                            drawHintTile(g, this.tiles[i][j], i * 23, j * 23);
                                            continue;
                                        }
                                        drawTile(g, this.tiles[i][j], i * 23, j * 23);
                                        continue;
                                    }
                                    drawTile(g, this.tiles[i][j], i * 23, j * 23);
                                    continue;
                                }
                            }
                        }
                    }
                    //刷成底图
                    g.setClip(0, 0, this.screenWidth, this.screenHeight);
                    //画选择框
                    //选择框的裁剪区域(比格子大一圈)
                    g.setClip(this.boardX + this.cursorCol * 23 - 1, this.boardY + this.cursorRow * 23 - 1, 26, 26);
                    //绘制选择框(动画效果)
                    g.drawImage(ImageBank.getInstance().cursor, this.boardX + this.cursorCol * 23 - 1 - this.pulseIndex * 26, this.boardY + this.cursorRow * 23 - 1, Graphics.LEFT | Graphics.TOP);
                    //刷成底图
                    g.setClip(0, 0, this.screenWidth, this.screenHeight);
                    //波幅
                    int amplitude = ((this.energy << 7) == 0 ? 1 : (this.energy << 7)) / (this.maxEnergy - (this.level - 1) * this.energyDecayPerLevel);
                    // At low energy the bar gets a random red, green or blue on each paint, so it
                    // flickers.
                    if (energy <= lowEnergyThreshold) {
                        randomColorIndex = Math.abs(random.nextInt() % 3);
                        switch (randomColorIndex) {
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
                                break;
                        }
                    }else {
                        g.setColor(64, 253, 196);
                    }
                    // The bar grows upward from a fixed bottom at y = 166+128 = 294.
                    g.fillRect(7, 166 + (128 - amplitude), 11, amplitude);
                    //分数(过关分数)
                    drawNumber(g, ImageBank.getInstance().numSix, this.displayScore, this.screenWidth - 2 - String.valueOf(Math.abs(this.displayScore)).length() * 14, 2, 14, 16, 0);
                    //头像1分数
                    drawNumberPadded(g, ImageBank.getInstance().numOne, this.displayedCount1, 42, 103, 10, 14, 2, 0);
                    //头像2分数
                    drawNumberPadded(g, ImageBank.getInstance().numOne, this.displayedCount2, 68, 103, 10, 14, 2, 0);
                    //头像3分数
                    drawNumberPadded(g, ImageBank.getInstance().numOne, this.displayedCount3, 94, 103, 10, 14, 2, 0);
                    //头像4分数
                    drawNumberPadded(g, ImageBank.getInstance().numOne, this.displayedCount4, 120, 103, 10, 14, 2, 0);
                    //头像5分数
                    drawNumberPadded(g, ImageBank.getInstance().numOne, this.displayedCount5, 146, 103, 10, 14, 2, 0);
                    //头像6分数
                    drawNumberPadded(g, ImageBank.getInstance().numOne, this.displayedCount6, 172, 103, 10, 14, 2, 0);
                    //头像7分数
                    drawNumberPadded(g, ImageBank.getInstance().numOne, this.displayedCount7, 198, 103, 10, 14, 2, 0);
                    //波幅值
                    drawNumberPadded(g, ImageBank.getInstance().numFour, this.energy, 7, 298, 5, 9, 2, 1);
                    //时间
                    drawNumberPadded(g, ImageBank.getInstance().numFour, this.minutes, 2, 2, 5, 9, 2, 1);
                    //时间：4个字的图片
                    g.drawImage(ImageBank.getInstance().timepoint, 15, 3, Graphics.LEFT | Graphics.TOP);
                    //秒
                    drawNumberPadded(g, ImageBank.getInstance().numFour, this.seconds, 20, 2, 5, 9, 2, 1);
                    //任务分数
                    drawNumberPadded(g, ImageBank.getInstance().numThree, this.level + 2, 14, 103, 9, 13, 2, 0);
                    //等级
                    drawNumber(g, ImageBank.getInstance().numFive, this.level, 5 + ImageBank.getInstance().grade.getWidth(), 81 - ImageBank.getInstance().grade.getHeight(), 9, 11, 1);
                    //道具：1.提示道具
                    drawNumber(g, ImageBank.getInstance().numSeven, this.hintItems, 227, 163, 8, 9, 0);
                    //道具：2.刷新道具
                    drawNumber(g, ImageBank.getInstance().numSeven, this.refreshItems, 227, 209, 8, 9, 0);
                    //道具：3.时间道具
                    drawNumber(g, ImageBank.getInstance().numSeven, this.timeItems, 227, 253, 8, 9, 0);
                    //初始化数字动画
                    bannerIndex = 0;
                }else if (levelWon) {//游戏胜利
                    // Win screen: the two banner images slide in over bannerFrameCount paints and
                    // then stay on the last frame.
                    winTicks++;
                    bannerIndex++;
                    if (bannerIndex >= bannerFrameCount) {
                        bannerIndex = bannerFrameCount - 1;
                    }
                    g.drawImage(ImageBank.getInstance().sucFinishVidioImages[0],bannerXOffsets[0][bannerIndex],139,0);
                    g.drawImage(ImageBank.getInstance().sucFinishVidioImages[1],bannerXOffsets[1][bannerIndex],214,0);
                    //动画最后一帧
                    if (bannerIndex == bannerFrameCount -1) {
                        // On the final banner frame this shows level+3 and level+1 and the new
                        // bonus face, which was already re-rolled when the win was found.
                        drawNumber(g, ImageBank.getInstance().imgNumEight, this.level + 3, 120, 191, 11, 17, 0);
                        drawNumber(g, ImageBank.getInstance().imgNumNine, this.level + 1, 141, 143, 13, 18, 0);
                        //加上头像
                        g.drawImage(ImageBank.getInstance().luckImages[bonusType],112,237,0);
                    }
                    // After 50 win paints, startLevel clears levelWon and the board refills on the
                    // next updates.
                    if (winTicks > 50) {
                        //下一关
                        startLevel(++level);
                        scheduleWildcard();
                        //奖励道具
                        switch (Math.abs(random.nextInt() % 3)) {
                            case 0:++hintItems;break;
                            case 1:++refreshItems;break;
                            case 2:++timeItems;
                        }
                        // The next face set is picked on a new level and wraps to the first after
                        // the last.
                        bgIndex++;
                        if (ImageBank.getInstance().logoImages.length == bgIndex) {
                            bgIndex = 0;
                        }
                    }
                }else if (outOfEnergy) {
                    //初始化从上往下降落动画的坐标和速度
                    drawFallingTiles(g);
                }
            }
        } else { //帮助
            // Help page: static text on the same gradient as the time-up screen.
            if (helpOpen) {
                g.setColor(71, 76, 107);
                g.fillRect(0, 0, getWidth(), getHeight());
                /*画渐变*/
                g.setColor(122, 128, 161);
                RgbDrawer.drawGradientBands(g, g.getColor(), 0, 0, getWidth(), getHeight());
                g.setColor(255,255,255);
                g.drawString("帮助",5,5,0);
                g.drawString("控制键:",5,25,0);
                g.drawString("5(选择),2(上),4(下),6(左),8(右);",5,45,0);
                g.drawString("道具键:",5,65, 0);
                g.drawString("1(提示),3(刷新),9(增加时间);",5, 85, 0);
                g.drawString("规则:",5, 105, 0);
                g.drawString("选中两个相邻的头像,它们的位置会互",5, 125, 0);
                g.drawString("换后如果横排或竖排有3个以上相同的",5, 145, 0);
                g.drawString("头像,则可以消去该头像,并得分.", 5, 165, 0);
                g.drawString("返回", 195, 290, 0);
            }else if (settingsOpen){//设置
                g.setColor(71, 76, 107);
                g.fillRect(0, 0, getWidth(), getHeight());
                /*画渐变*/
                g.setColor(122, 128, 161);
                RgbDrawer.drawGradientBands(g, g.getColor(), 0, 0, getWidth(), getHeight());
                g.setColor(255,255,255);
                g.drawString("设置", 5, 5, 0);
                // Settings page shows the sound state read from GameConfig, where 1 means on; any
                // direction key toggles it via moveMenuSelection.
                GameConfig config = GameConfig.getInstance();
                if (config.getSoundOnOff() == 1) {
                    g.drawString("声音：开", 5, 25, 0);
                }else {
                    g.drawString("声音：关", 5, 25, 0);
                }
                g.drawString("返回", 195, 290, 0);
            }else {
                // Pause menu: a dark translucent overlay with a box sized from the width of the
                // first item and four font lines (height << 2), centred on screen.
                RgbDrawer.fillWithAlpha(g, 200, 0, 0, 0, 0, 0, getWidth(), getHeight());
                int menuWidth = g.getFont().stringWidth(TextResources.menuItems[0]);
                int menuHeight = g.getFont().getHeight() << 2;
                int startX = (getWidth() - menuWidth) / 2;
                int startY = (getHeight() - menuHeight) / 2;
                g.setColor(189, 231, 63);
                g.fillRoundRect(startX - 20, startY - 20, (menuWidth + 40), (menuHeight + 40), 10, 10);
                g.setColor(255, 255, 255);
                g.fillRoundRect(startX - 10, startY - 5, (menuWidth + 20), (menuHeight + 10), 10, 10);
                // The selected item is drawn in yellow and the others in brown, all with the same
                // outline.
                for (int i = 0; i < TextResources.menuItems.length; i++) {
                    if(menuSelection==i) {
                        drawOutlinedText(g, TextResources.menuItems[i], startX, startY+(i*g.getFont().getHeight()), 1, 255, 210, 0, 102, 33, 3);
                    }else {
                        drawOutlinedText(g, TextResources.menuItems[i], startX, startY+(i*g.getFont().getHeight()), 1, 156, 113, 88, 102, 33, 3);
                    }
                }
                // Label for the select key in the bottom-left corner.
                drawOutlinedText(g, TextResources.confirmButtons[0], 5, getHeight()-g.getFont().getHeight()-5, 1, 255, 210, 0, 102, 33, 3);
            }
        }
        // Counted down on every paint whatever screen is showing, so the intro box stays on top
        // for its first 100 paints.
        --introFramesLeft;
        if (introFramesLeft > 0) {
            String[] messages = {"在有限的时间内","创造属于你的奇迹吧!"};
            int width = g.getFont().stringWidth(messages[1]);
            int height = g.getFont().getHeight() << 1;
            int startX = (getWidth() - width) / 2;
            int startY = (getHeight() - height) / 2;
            g.setColor(50,52,76);
            g.fillRoundRect(startX - 10, startY - 10, (width + 20), (height + 20), 10, 10);
            g.setColor(244, 244, 72);
            // Two nested rounded rectangles, each one pixel further in, make a 2 px border.
            for (int borderRadius = 0; borderRadius < 2; borderRadius++) {
                g.drawRoundRect(startX - 10 + borderRadius, startY - 10 + borderRadius, (width + 20) - 2 * borderRadius, (height + 20) - 2 * borderRadius, 10, 10);
            }
            g.drawString(messages[0], (getWidth() - g.getFont().stringWidth(messages[0])) / 2, startY, 0);
            g.drawString(messages[1], startX, (startY + g.getFont().getHeight()), 0);
        } else {
            // Held at 0 because keyPressed accepts keys only when it is exactly 0.
            introFramesLeft = 0;
        }
    }

    /**
     * Loss animation: each tile drops from its board cell at its own speed, and once all 64 are
     * below the screen a life is taken and the continue or game-over prompt is drawn.
     */
    private void drawFallingTiles(final Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        int offScreenCount = 0;
        for (int k = 0; k < tiles.length; k++) {
            for (int m = 0; m < tiles[k].length; m++) {
                // A tile still on screen keeps falling; tiles below screenHeight are only counted.
                if (spriteY[k][m]<= screenHeight) {
                    // Wildcards become random faces here so the tile can be drawn from
                    // numberImages.
                    if (tiles[k][m] == wildcardTile) {
                        tiles[k][m] = Math.abs(random.nextInt()%7) + 1;
                    }
                    // The first pass places the tile at its board cell plus 1 px; since boardX is
                    // 28, a placed spriteX is never 0.
                    if (spriteX[k][m] == 0) {
                        spriteX[k][m] = boardX + k * 23 + 1;
                        spriteY[k][m] = boardY + m * 23 + 1;
                    } else {
                        //随机降落速度
                        spriteY[k][m] += fallSpeeds[k][m];
                    }
                    if (tiles[k][m] != 0) {
                        g.drawImage(ImageBank.getInstance().numberImages[tiles[k][m] - 1], spriteX[k][m], spriteY[k][m], Graphics.LEFT | Graphics.TOP);
                    }
                }else {
                    //当64个方块全部落出屏幕时
                    if (++offScreenCount == tiles.length * tiles[0].length) {
                        // One life is taken per loss, and pendingChoice is cleared so only a key
                        // pressed after this counts as the answer.
                        if (!livesLostThisRound) {
                            livesLeft--;
                            pendingChoice = -1;
                            livesLostThisRound = true;
                        }
                        /*透明值*/
                        //交互效果
                        RgbDrawer.fillWithAlpha(g, 150, 0, 0, 0, 0, 0, getWidth(), getHeight());
                        //如果是游戏结束
                        if(livesLeft<=0){
                            //GAME OVER
                            g.drawImage(ImageBank.getInstance().gameOver, (getWidth()-ImageBank.getInstance().gameOver.getWidth())/2, (getHeight()-ImageBank.getInstance().gameOver.getHeight())/2, 0);
                            // Game over: after 50 more paints the game leaves.
                            loseTicks++;
                            if (loseTicks > 50) {
                                MainMIDP.nextState = 1;
                            }
                        } else {
                            g.drawImage(ImageBank.getInstance().gameContinue, (getWidth()-ImageBank.getInstance().gameContinue.getWidth())/2, (getHeight()-ImageBank.getInstance().gameContinue.getHeight())/2, 0);
                            drawNumber(g,ImageBank.getInstance().gameContinueNum,warningSeconds, (getWidth()-ImageBank.getInstance().gameContinue.getWidth())/2+98, (getHeight()-ImageBank.getInstance().gameContinue.getHeight())/2+78, 11, 15, 0);
                            // The prompt times out when update has lowered warningSeconds to 0.
                            if (warningSeconds == 0) {
                                MainMIDP.nextState = 1;
                            }
                            // Continue: the same level restarts with a new wildcard timer and the
                            // next face set.
                            if(pendingChoice==1) {
                                // startLevel(1) sets 3 lives; a retry keeps the lives left.
                                int livesKept = livesLeft;
                                startLevel(level);
                                livesLeft = livesKept;
                                scheduleWildcard();
                                bgIndex++;
                                if (ImageBank.getInstance().logoImages.length == bgIndex) {
                                    bgIndex = 0;
                                }
                                pendingChoice = -1;
                            }else if(pendingChoice==0) {
                               MainMIDP.nextState = 1;
                               pendingChoice = -1;
                           }
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves tiles down one step: in each column it scans upward from the bottom, and at the first
     * empty cell it moves every tile above down one cell and puts a random face at the top. It
     * returns true if any column had a gap, so update calls it again every 4 frames until the
     * board is full.
     */
    private boolean refillBoard() {
        boolean filled = false;
        for (int j = 0; j < tiles.length; ++j) {
            for (int k = tiles[j].length - 1; k >= 0; --k) {
                // Cells below the gap get their mark cleared; a column with no gap ends with all
                // marks at 0.
                this.moveMarks[j][k] = 0;
                if (this.tiles[j][k] == 0) {
                    filled = true;
                    // For a gap at row 5, rows 5 to 1 take the tiles from rows 4 to 0, and row 0
                    // gets a face from 1 to 7; all six cells are marked 2 to slide down.
                    for (int l = k; l >= 0; --l) {
                        this.moveMarks[j][l] = 2;
                        if (l == 0) {
                            this.tiles[j][l] = (Math.abs(random.nextInt() % 7) + 1);
                        } else {
                            this.tiles[j][l] = this.tiles[j][l - 1];
                        }
                    }
                    // Only the lowest gap is handled per call, so a column with three gaps needs
                    // three calls.
                    break;
                }
            }
        }
        return filled;
    }

    /**
     * Sets the slide codes for the cursor cell and the armed cell from their column and row
     * differences, then exchanges their tiles. Calling it a second time with the same cells
     * reverses the swap, which update uses to undo a swap that made no run.
     */
    private void swapTiles() {
        // The cursor cell now holds the partner's tile, so its code points back from where that
        // tile came; cursor left of partner gives code 6, which draws it starting one cell to the
        // right.
        if (this.cursorCol - this.prevCol == -1) {
            if (this.cursorRow - this.prevRow == -1) {
                //左上移动
                this.moveMarks[this.cursorCol][this.cursorRow] = 9;
                //右下移动
                this.moveMarks[this.prevCol][this.prevRow] = 1;
            } else if (this.cursorRow - this.prevRow == 0) {
                //左移动
                this.moveMarks[this.cursorCol][this.cursorRow] = 6;
                //右移动
                this.moveMarks[this.prevCol][this.prevRow] = 4;
            } else if (this.cursorRow - this.prevRow == 1) {
                //左下移动
                this.moveMarks[this.cursorCol][this.cursorRow] = 3;
                //右上移动
                this.moveMarks[this.prevCol][this.prevRow] = 7;
            }
        } else if (this.cursorCol - this.prevCol == 0) {
            if (this.cursorRow - this.prevRow == -1) {
                //上移动
                this.moveMarks[this.cursorCol][this.cursorRow] = 8;
                //下移动
                this.moveMarks[this.prevCol][this.prevRow] = 2;
            } else if (this.cursorRow - this.prevRow == 1) {
                //下移动
                this.moveMarks[this.cursorCol][this.cursorRow] = 2;
                //上移动
                this.moveMarks[this.prevCol][this.prevRow] = 8;
            }
        } else if (this.cursorCol - this.prevCol == 1) {
            if (this.cursorRow - this.prevRow == -1) {
                //右上移动
                this.moveMarks[this.cursorCol][this.cursorRow] = 7;
                //左下移动
                this.moveMarks[this.prevCol][this.prevRow] = 3;
            } else if (this.cursorRow - this.prevRow == 0) {
                //右移动
                this.moveMarks[this.cursorCol][this.cursorRow] = 4;
                //左移动
                this.moveMarks[this.prevCol][this.prevRow] = 6;
            } else if (this.cursorRow - this.prevRow == 1) {
                //右下移动
                this.moveMarks[this.cursorCol][this.cursorRow] = 1;
                //左上移动
                this.moveMarks[this.prevCol][this.prevRow] = 9;
            }
        }
        //互相交换
        int temp = this.tiles[this.prevCol][this.prevRow];
        this.tiles[this.prevCol][this.prevRow] = this.tiles[this.cursorCol][this.cursorRow];
        this.tiles[this.cursorCol][this.cursorRow] = temp;
    }

    /**
     * Marks every cell in a run of three along either axis and returns whether any was found;
     * longer runs are covered by overlapping windows (a run of 4 at rows 2 to 5 is marked by the
     * windows centred on rows 3 and 4). Marks are only set here; update clears them.
     */
    private boolean findMatches() {
        boolean found = false;
        for (int i = 0; i < tiles.length; ++i) {
            for (int j = 0; j < tiles[i].length; ++j) {
                // Run down the screen: the cell matches the ones above and below it in the same
                // column.
                boolean matchFound = j > 0 && j < tiles[i].length - 1 && this.tiles[i][j] == this.tiles[i][j - 1] && this.tiles[i][j] == this.tiles[i][j + 1];
                if (matchFound) {
                    this.clearMarks[i][j + 1] = 1;
                    this.clearMarks[i][j - 1] = 1;
                    this.clearMarks[i][j] = 1;
                    found = true;
                }
                // Run across the screen: the cell matches the ones in the columns to either side.
                boolean verticalMatch = i > 0 && i < tiles.length - 1 && this.tiles[i][j] == this.tiles[i - 1][j] && this.tiles[i][j] == this.tiles[i + 1][j];
                if (verticalMatch) {
                    this.clearMarks[i + 1][j] = 1;
                    this.clearMarks[i - 1][j] = 1;
                    this.clearMarks[i][j] = 1;
                    found = true;
                }
            }
        }
        return found;
    }
    /**
     * Moves the menu highlight with wrap-around, from the first item back to the last; on the
     * settings page any direction key flips the sound setting instead.
     */
    private void moveMenuSelection(int direction) {
        if (!settingsOpen && !helpOpen) {
            menuSelection += direction;
            if (menuSelection < 0) {
                menuSelection = TextResources.menuItems.length - 1;
            }
            if (menuSelection >= TextResources.menuItems.length)  {
                menuSelection = 0;
            }
        }
        // Reads the current value and writes the opposite, so each press toggles sound and starts
        // or stops the player.
        if (settingsOpen) {
            GameConfig config = GameConfig.getInstance();
            int state = config.getSoundOnOff();
            if (state == 0) {
                GameCanvas2.setSoundEnabled(true);
            } else {
                GameCanvas2.setSoundEnabled(false);
            }
        }
    }

    /**
     * Maps keys to actions: the select key arms swaps or picks a wildcard, the two soft keys
     * answer the continue prompt or work the menu, direction keys move the cursor or menu
     * highlight, and 1, 3 and 9 use the items.
     */
    protected final void keyPressed(final int keyCode) {
        // No key works during the intro message.
        if (introFramesLeft != 0) {
            return; //开场提示显示期间不响应按键
        }
        // Select arms a swap only when no refill, swap, revert or clear is running.
        if (!refilling && (getGameAction(keyCode) == FIRE || keyCode == '5')) {//正在刷新过程不允许操作，
            if (refilling || swapping || reverting || checkMatches) {
                return;
            }
            // A second press on the same cell disarms the swap, and the cursor cell becomes the
            // partner either way.
            this.swapPending = !this.swapPending;
            this.prevCol = this.cursorCol;
            this.prevRow = this.cursorRow;
            // Picking the wildcard turns it into the face it last showed and empties every tile of
            // that face, the wildcard included.
            if(tiles[prevCol][prevRow]==wildcardTile) {
                tiles[prevCol][prevRow] = wildcardReplacement + 1;
                int type = tiles[prevCol][prevRow];
                //消除棋盘上所有同类头像
                int count = 0;
                for (int i = 0; i < tiles.length; i++) {
                    for (int j = 0; j < tiles[i].length; j++) {
                        if (type == tiles[i][j]) {
                            tiles[i][j] = 0;
                            clearMarks[i][j] = 0;
                            count++;
                        }
                    }
                }
                // checkMatches starts a bounce with no marks, so when it ends nothing more is
                // scored and refillBoard fills the emptied cells. These removals add score and
                // energy but not to the per-face goal counts.
                swapPending = true;
                checkMatches = true;
                // Energy rises by the number of tiles removed, capped at the level maximum; with 9
                // removed and energy 85 at level 1 it stops at 90.
                if(energy + count > (maxEnergy - (level - 1)*energyDecayPerLevel)) {
                    energy = maxEnergy - (level - 1)*energyDecayPerLevel;
                }else {
                    energy += count;
                }
                score += count * 10;
                // The pick itself does not arm a swap.
                swapPending = false;
                return;
            }
        } else if (keyCode == -6) {
            // pendingChoice is -1 both during the continue prompt and at rest (startLevel resets
            // it to -1), so a soft-key press is taken as a continue/quit answer only once the
            // round's life is lost.
            if (pendingChoice == -1 && livesLostThisRound) {
                pendingChoice = 1;
                return;
            }
            // Select in the menu acts on the highlighted item.
            if (menuOpen) {
                switch (menuSelection) {
                    case 0: {
                        menuOpen = false;
                        break;
                    }
                    case 1: {
                        helpOpen = true;
                        break;
                    }
                    case 2: {
                        settingsOpen = true;
                        break;
                    }
                    case 3: {
                        MainMIDP.nextState = 1;
                        break;
                    }
                }
                return;
            }
        } else if (keyCode == -7) {
            if (pendingChoice == -1 && livesLostThisRound) {
                pendingChoice = 0;
                return;
            }
            if (!menuOpen) {
                menuOpen = true;
            }
            if (helpOpen) {
                helpOpen = false;
            }
            if (settingsOpen) {
               settingsOpen = false;
               return;
            }
        } else {
            // Cursor moves are ignored while a swap or revert slides; during refills and clears
            // the cursor moves but no swap can be armed.
            if (swapping || reverting) {
                return;
            }
            if (getGameAction(keyCode) == UP || keyCode == '2') {
                if (!menuOpen) {
                    // Moving off the top edge wraps the cursor, so an armed swap is dropped there
                    // to keep it from swapping with a cell on the far side.
                    if (this.cursorRow == 0) {
                        this.swapPending = false;
                    }
                    //光标上移，越过顶部回到底部
                    this.cursorRow = (--this.cursorRow + 8) % 8;
                    // If a swap was armed, the move performs it with the cell just entered.
                    beginSwap();
                    return;
                } else {
                    moveMenuSelection(-1);
                    return;
                }
            } else if (getGameAction(keyCode) == DOWN || keyCode == '8') {
                if (!menuOpen) {
                    if (this.cursorRow == 7) {
                        this.swapPending = false;
                    }
                    //光标下移，越过底部回到顶部
                    this.cursorRow = ++this.cursorRow % 8;
                    beginSwap();
                    return;
                } else {
                    moveMenuSelection(1);
                    return;
                }
            } else if (getGameAction(keyCode) == LEFT || keyCode == '4') {
                if (!menuOpen) {
                    if (this.cursorCol == 0) {
                        this.swapPending = false;
                    }
                    //光标左移，越过最左回到最右
                    this.cursorCol = (--this.cursorCol + 8) % 8;
                    beginSwap();
                    return;
                } else {
                    moveMenuSelection(-1);
                    return;
                }
            } else if (getGameAction(keyCode) == RIGHT || keyCode == '6') {
                if (!menuOpen) {
                    if (this.cursorCol == 7) {
                        this.swapPending = false;
                    }
                    //光标右移，越过最右回到最左
                    this.cursorCol = ++this.cursorCol % 8;
                    beginSwap();
                    return;
                } else {
                    moveMenuSelection(1);
                    return;
                }
            } else if (keyCode == '1') {
                //提示按钮
                if (!menuOpen) {
                    if (this.hintItems > 0) {
                        this.hintItems--;
                        for (int i = 0; i < this.tiles.length; ++i) {
                            for (int j = 0; j < this.tiles[i].length; ++j) {
                                this.hintMarks[i][j] = 0;
                                if (i - 1 >= 0) {
                                    int temp = this.tiles[i - 1][j];
                                    this.tiles[i - 1][j] = this.tiles[i][j];
                                    this.tiles[i][j] = temp;
                                    if (GameCanvas2.hasMatches(this.tiles)) {
                                        this.hintMarks[i][j] = 1;
                                    }
                                    temp = this.tiles[i - 1][j];
                                    this.tiles[i - 1][j] = this.tiles[i][j];
                                    this.tiles[i][j] = temp;
                                }
                                if (j - 1 >= 0) {
                                    int temp = this.tiles[i][j - 1];
                                    this.tiles[i][j - 1] = this.tiles[i][j];
                                    this.tiles[i][j] = temp;
                                    if (GameCanvas2.hasMatches(this.tiles)) {
                                        this.hintMarks[i][j] = 1;
                                    }
                                    temp = this.tiles[i][j - 1];
                                    this.tiles[i][j - 1] = this.tiles[i][j];
                                    this.tiles[i][j] = temp;
                                }
                                if (i + 1 < 8) {
                                    int temp = this.tiles[i + 1][j];
                                    this.tiles[i + 1][j] = this.tiles[i][j];
                                    this.tiles[i][j] = temp;
                                    if (GameCanvas2.hasMatches(this.tiles)) {
                                        this.hintMarks[i][j] = 1;
                                    }
                                    temp = this.tiles[i + 1][j];
                                    this.tiles[i + 1][j] = this.tiles[i][j];
                                    this.tiles[i][j] = temp;
                                }
                                if (j + 1 < 8) {
                                    int temp = this.tiles[i][j + 1];
                                    this.tiles[i][j + 1] = this.tiles[i][j];
                                    this.tiles[i][j] = temp;
                                    if (GameCanvas2.hasMatches(this.tiles)) {
                                        this.hintMarks[i][j] = 1;
                                    }
                                    temp = this.tiles[i][j + 1];
                                    this.tiles[i][j + 1] = this.tiles[i][j];
                                    this.tiles[i][j] = temp;
                                }
                            }
                        }
                        // Marked cells blink until the next scored clear resets hintActive.
                        this.hintActive = true;
                        this.noHints = true;
                        for (int i = 0; i < 8; i++) {
                            for (int j = 0; j < 8; j++) {
                                if (this.hintMarks[j][i] == 1) {
                                    this.noHints = false;
                                }
                            }

                        }
                        // With no possible move the item refreshes the board instead; the item is
                        // used up either way.
                        if(this.noHints) {
                            refreshBoard();
                        }
                        return;
                    }
                }
            } else if (keyCode == '3') {
                //刷新按钮
                if (!menuOpen) {
                    // Refresh item: the whole board is emptied and refilled with new faces.
                    if (this.refreshItems > 0) {
                        this.refreshItems--;
                        refreshBoard();
                        return;
                    }
                }
            } else if (keyCode == '9') {
                if (!menuOpen) {
                    // Time item: adds 15 energy up to the level cap.
                    if (this.timeItems > 0) {
                        //时间道具
                        this.timeItems--;
                        energy += 15;//1波幅换1秒
                        if (energy > (maxEnergy - (level - 1)*energyDecayPerLevel)) {
                            energy = maxEnergy - (level - 1)*energyDecayPerLevel;
                        }
                    }
                }
            }
        }
    }

    /**
     * Performs an armed swap and starts its slide; does nothing if nothing is armed.
     */
    private void beginSwap() {
        if(this.swapPending) {
            this.swapping = true;
            this.swapPending = false;
            this.swapTiles();
        }
    }

    /**
     * Empties the board and sets every delay to -1, then runs a swap of the cursor cell with
     * itself. When that ends, findMatches finds runs of 0 covering all cells, and the -1 delays
     * make that clear give no points before the refill.
     */
    private void refreshBoard() {
        for (int i = 0; i < this.tiles.length; ++i) {
            for (int j = 0; j < this.tiles[i].length; ++j) {
                this.tiles[i][j] = 0;
                this.clearMarks[i][j] = 0;
                this.clearDelays[i][j] = -1;
            }
        }
        this.swapPending = true;
        beginSwap();
    }

    /**
     * Arms the next wildcard to appear 30 to 59 counted seconds from now.
     */
    private void scheduleWildcard() {
        wildcardSpawnDelay = Math.abs(random.nextInt() % 30) + 30;
        wildcardTimer = 0;
        wildcardPending = true;
    }

    /**
     * Empties the board and resets the per-level counts, goals, win and loss flags, fall state and
     * energy for the given level; clock, score, items and lives are reset only for level 1. With
     * checkMatches set, the first bounce ends by calling refillBoard, which fills the board.
     */
    public final void startLevel(int numLevel) {
        this.level = numLevel;
        // Energy starts at the level cap, which drops by 3 per level: 90 at level 1, 78 at level
        // 5.
        this.energy = this.maxEnergy - (numLevel - 1)*this.energyDecayPerLevel;
        for (int i = 0; i < this.tiles.length; ++i) {
            for (int j = 0; j < this.tiles[i].length; ++j) {
                this.tiles[i][j] = 0;
                this.clearMarks[i][j] = 0;
            }
        }
        this.swapPending = true;
        this.checkMatches = true;
        // The intro message shows again and keys are ignored for its 100 paints.
        this.introFramesLeft = 100;
        this.clearedCount1 = 0;
        this.clearedCount2 = 0;
        this.clearedCount3 = 0;
        this.clearedCount4 = 0;
        this.clearedCount5 = 0;
        this.clearedCount6 = 0;
        this.clearedCount7 = 0;
        this.displayedCount1 = 0;
        this.displayedCount2 = 0;
        this.displayedCount3 = 0;
        this.displayedCount4 = 0;
        this.displayedCount5 = 0;
        this.displayedCount6 = 0;
        this.displayedCount7 = 0;
        this.goal1Met = false;
        this.goal2Met = false;
        this.goal3Met = false;
        this.goal4Met = false;
        this.goal5Met = false;
        this.goal6Met = false;
        this.goal7Met = false;
        this.outOfEnergy = false;
        this.livesLostThisRound = false;
        this.levelWon = false;
        this.winTicks = 0;
        this.loseTicks = 0;
        this.swapPending = false;
        this.menuOpen = false;
        this.goalsMet = 0;
        this.targetType = -1;
        for (int j = 0; j < this.clearDelays.length; ++j) {
            for (int k = 0; k < this.clearDelays[j].length; ++k) {
                this.clearDelays[j][k] = 0;
            }
        }
        for (int j = 0; j < this.fallSpeeds.length; ++j) {
            for (int k = 0; k < this.fallSpeeds[j].length; ++k) {
                this.fallSpeeds[j][k] = Math.abs(random.nextInt() % 5) + 11;
                this.spriteX[j][k] = 0;
                this.spriteY[j][k] = 0;
            }
        }
        // Level 1 also resets the lifetime values, so a full restart is startLevel(1).
        if (this.level == 1) {
            this.timeUp = false;
            this.displayScore = 0;
            this.score = 0;
            this.minutes = 5;
            this.seconds = 59;
            this.hintItems = 2;
            this.refreshItems = 2;
            this.timeItems = 2;
            this.livesLeft = 3;
            this.livesLostThisRound = false;
            this.pendingChoice = -1;
            this.warningSeconds = 9;
        }
    }

    /**
     * Returns whether a grid has any run of three along either axis, using the same tests as
     * findMatches but leaving no marks; the hint item uses it to test trial swaps.
     */
    private static boolean hasMatches(final int[][] array) {
        boolean found = false;
        for (int i = 0; i < array.length; ++i) {
            for (int j = 0; j < array[i].length; ++j) {
                boolean horizontalMatch = j > 0 && j < array[i].length - 1 && array[i][j] == array[i][j - 1] && array[i][j] == array[i][j + 1];

                boolean verticalMatch = i > 0 && i < array.length - 1 && array[i][j] == array[i - 1][j] && array[i][j] == array[i + 1][j];

                found |= (horizontalMatch || verticalMatch);
            }
        }
        return found;
    }

    /**
     * Draws the absolute value of a number from a strip image holding digits 0 to 9 side by side.
     * For each digit it clips to one digit cell and shifts the strip left by digit*digitWidth; for
     * 37 at x=100 with width 14, the 3 is drawn with the strip at 58, so strip cell 3 lands at
     * 100. spacing adds that many pixels between digits.
     */
    private void drawNumber(final Graphics g, final Image image, final int number, final int x, final int y, final int digitWidth, final int digitHeight, final int spacing) {
        int offset = 0;
        final String value = String.valueOf(Math.abs(number));
        for (int i = 0; i < value.length(); ++i) {
            g.setClip(x + i * digitWidth + offset, y, digitWidth, digitHeight);
            //按数字值左移图片，使对应数字落在裁剪区域内
            g.drawImage(image, x + (i - Integer.parseInt(String.valueOf(value.charAt(i)))) * digitWidth + offset, y, Graphics.LEFT | Graphics.TOP);
            offset += spacing;
        }
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
    }

    /**
     * Like drawNumber but always draws exactly two digits, whatever totalDigits is: 7 becomes 07,
     * and any value above 99 is shown as 99.
     */
    private void drawNumberPadded(final Graphics g, final Image image, final int number, final int x, final int y, final int digitWidth, final int digitHeight, final int totalDigits, final int spacing) {
        int offset = 0;
        String value = String.valueOf(Math.abs(number));
        String newString = "";
        if (2 < value.length()) {
            value = "";
            for (int j = 0; j < 2; ++j) {
                value = value + "9";
            }
        } else if (2 > value.length()) {
            for (int k = 0; k < 2 - value.length(); ++k) {
                newString = "0" + newString;
            }
            value = newString + value;
        }
        for (int l = 0; l < value.length(); ++l) {
            g.setClip(x + l * digitWidth + offset, y, digitWidth, digitHeight);
            g.drawImage(image, x + (l - Integer.parseInt(String.valueOf(value.charAt(l)))) * digitWidth + offset, y, Graphics.LEFT | Graphics.TOP);
            offset += spacing;
        }
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
    }

    /**
     * One frame of game logic, run only when the menu is closed and MainMIDP.stage is 3. It is
     * followed by a synchronous repaint and a sleep that fills the rest of frameMillis.
     */
    public final void update() {
        long tickStart = System.currentTimeMillis();
        if (!menuOpen && MainMIDP.stage == 3) {
            //优化位图闪动
            this.blinkAccumulator += this.frameMillis;
            if (blinkAccumulator >= 500) {
                this.blinkAccumulator = 0L;
                if (this.blinkOn) {
                    this.blinkOn = false;
                } else {
                    this.blinkOn = true;
                }
            }
            // Once per counted second (20 updates): the prompt and time-up countdowns, the game
            // clock, the wildcard timer and energy.
            this.secondAccumulator += this.frameMillis;
            if (this.secondAccumulator >= 1000) {
                //警告十秒倒计时
                if(outOfEnergy) {
                    this.warningSeconds--;
                } else {
                    this.warningSeconds = 9;
                }
                //时间到后的倒计时
                if(timeUp) {
                    this.countdown--;
                } else {
                    this.countdown = 10;
                }
                this.secondAccumulator = 0;
                //游戏时间倒计时
                if (minutes != 0 || seconds != 0) {
                    seconds--;
                    if (seconds == -1) {
                        seconds = 59;
                        minutes--;
                    }
                    if (seconds == 0 && minutes == 0) {
                        timeUp = true;
                    } else {
                        timeUp = false;
                    }
                }
                //到时间后随机生成一个万能头像
                if (wildcardPending) {
                    wildcardTimer++;
                    if (wildcardTimer == wildcardSpawnDelay) {
                        tiles[Math.abs(random.nextInt() % 7)][Math.abs(random.nextInt() % 7)] = wildcardTile;
                        wildcardTimer = 0;
                        wildcardPending = false;
                    }
                }
                //波幅为0，游戏停止运行
                if(!levelWon && energy > 0) {
                    if (introFramesLeft == 0) {
                        --energy;
                    }
                    outOfEnergy = false;
                } else {
                    if(!outOfEnergy) {
                        outOfEnergy = true;
                    }
                }
            }
            // outOfEnergy is set one second after a win or when the energy runs out. The animation
            // and matching stop then, so clears can no longer give energy back while tiles fall.
            if (!outOfEnergy) {
                // pulseIndex moves through 0 to 4, or stays at 2 while a swap is armed.
                this.pulseIndex = (this.swapPending ? 2 : ((++this.pulseIndex + 5) % 5));
                if (this.displayScore < this.score) {
                    this.displayScore += 10;
                }
                if (this.displayedCount1 < this.clearedCount1) {
                    this.displayedCount1++;
                }
                if (this.displayedCount2 < this.clearedCount2) {
                    this.displayedCount2++;
                }
                if (this.displayedCount3 < this.clearedCount3) {
                    this.displayedCount3++;
                }
                if (this.displayedCount4 < this.clearedCount4) {
                    this.displayedCount4++;
                }
                if (this.displayedCount5 < this.clearedCount5) {
                    this.displayedCount5++;
                }
                if (this.displayedCount6 < this.clearedCount6) {
                    this.displayedCount6++;
                }
                if (this.displayedCount7 < this.clearedCount7) {
                    this.displayedCount7++;
                }
                // Clear bounce: after 7 frames (bounceOffset passes 6) the marked cells are
                // resolved at once.
                if (checkMatches) {
                    this.bounceOffset++;
                    if (this.bounceOffset > 6) {
                        this.bounceOffset = 0;
                        for (int i = 0; i < this.tiles.length; i++) {
                            for (int j = 0; j < this.tiles[i].length; j++) {
                                // A marked cell with delay 0 scores 10, or 20 for the bonus face,
                                // adds one energy up to the cap, ends the hint and counts toward
                                // its face goal.
                                if (this.clearMarks[i][j] == 1) {
                                    if (this.clearDelays[i][j] == 0) {
                                        if (this.tiles[i][j] == this.bonusType + 1) {
                                            this.score += 20;
                                        } else {
                                            this.score += 10;
                                        }
                                        int tile = this.tiles[i][j];
                                        //消除头像，波幅++
                                        this.energy++;
                                        this.hintActive = false;
                                        if (this.energy > (this.maxEnergy - (this.level - 1)*this.energyDecayPerLevel)) {
                                            this.energy = this.maxEnergy - (this.level - 1)*this.energyDecayPerLevel;
                                        }
                                        switch(tile) {
                                            case 1:++clearedCount1;break;
                                            case 2:++clearedCount2;break;
                                            case 3:++clearedCount3;break;
                                            case 4:++clearedCount4;break;
                                            case 5:++clearedCount5;break;
                                            case 6:++clearedCount6;break;
                                            case 7:++clearedCount7;break;
                                        }
                                    }else {
                                        this.clearDelays[i][j] = 0;
                                    }
                                    this.tiles[i][j] = 0;
                                    this.clearMarks[i][j] = 0;
                                }
                            }
                        }
                        // Each face goal needs level+2 clears, for example 5 of each kind at level
                        // 3.
                        if (!goal1Met && clearedCount1 >= (level + 2)) {
                            goal1Met = true;
                            goalsMet++;
                        }
                        if (!goal2Met && clearedCount2 >= (level + 2)) {
                            goal2Met = true;
                            goalsMet++;
                        }
                        if (!goal3Met && clearedCount3 >= (level + 2)) {
                            goal3Met = true;
                            goalsMet++;
                        }
                        if (!goal4Met && clearedCount4 >= (level + 2)) {
                            goal4Met = true;
                            goalsMet++;
                        }
                        if (!goal5Met && clearedCount5 >= (level + 2)) {
                            goal5Met = true;
                            goalsMet++;
                        }
                        if (!goal6Met && clearedCount6 >= (level + 2)) {
                            goal6Met = true;
                            goalsMet++;
                        }
                        if (!goal7Met && clearedCount7 >= (level + 2)) {
                            goal7Met = true;
                            goalsMet++;
                        }
                        // All seven goals win the level; update then sets outOfEnergy one second
                        // later, and paint shows the win banner.
                        if(goal1Met && goal2Met && goal3Met && goal4Met && goal5Met && goal6Met && goal7Met) {
                            levelWon = true;
                            //随机下一个奖励头像
                            bonusType = Math.abs(random.nextInt() % 7);
                        } else if (goalsMet == 6) {
                            if (!goal1Met) {
                                targetType = 0;
                            }else if  (!goal2Met) {
                                targetType = 1;
                            }else if  (!goal3Met) {
                                targetType = 2;
                            }else if  (!goal4Met) {
                                targetType = 3;
                            }else if  (!goal5Met) {
                                targetType = 4;
                            }else if  (!goal6Met) {
                                targetType = 5;
                            }else if  (!goal7Met) {
                                targetType = 6;
                            }
                        }else {
                            targetType = -1;
                        }
                        // Ends the bounce and starts refilling the emptied cells.
                        this.checkMatches = false;
                        this.refilling = this.refillBoard();
                    }
                }
                //Animate Refilling, Swapping, and Reverting
                if (this.refilling || this.swapping || this.reverting) {
                    this.tickCounter++;
                }
                // Every 4 frames one refill step runs; when the board is full, new runs from
                // falling tiles start another bounce.
                if (this.refilling && this.tickCounter >= 4) {
                    this.tickCounter = 0;
                    this.refilling = this.refillBoard();
                    if (!this.refilling) {
                        checkMatches = this.findMatches();
                    }
                }
                // A finished swap either starts the clear bounce or, if it made no run, slides the
                // tiles back.
                if (this.swapping && this.tickCounter >= 4) {
                    this.tickCounter = 0;
                    this.swapping = false;
                    this.moveMarks = new int[8][8];
                    checkMatches = this.findMatches();
                    if (!checkMatches) {
                        this.reverting = true;
                        this.swapTiles();
                    }
                }
                // The revert slide ends after its 4 frames with all marks cleared.
                if (this.reverting && this.tickCounter >= 4) {
                    this.moveMarks = new int[8][8];
                    this.tickCounter = 0;
                    this.reverting = false;
                }
            }
        }
        // serviceRepaints blocks until paint has run, so the elapsed time below includes drawing.
        repaint();
        serviceRepaints();
        // Sleeps only for what is left of the frame; a slow frame returns at once.
        long elapsed = System.currentTimeMillis() - tickStart;
        try {
            if (elapsed >= this.frameMillis) {
                return;
            }
            Thread.sleep(this.frameMillis - elapsed);
        } catch (InterruptedException ex) {
        }
    }

    /**
     * Draws a hinted cell: the large face image when blinkOn, else the normal face, so hinted
     * cells flash every 500 counted ms. A wildcard, value 8, is shown as the face it last took.
     */
    private void drawHintTile(Graphics g, int tile, int cellX, int cellY) {
        --tile;
        if (tile == 7) {
            tile = wildcardReplacement;
        }
        if (tile >= 0 && tile < ImageBank.getInstance().numberImages.length) {
            int x = this.boardX + cellX;
            int y = this.boardY + cellY;
            g.setClip(this.boardX, this.boardY, screenWidth, screenHeight);
            //可消除的头像闪烁提示
            if (blinkOn) {
                g.drawImage(ImageBank.getInstance().bigImages[tile], x, y, Graphics.LEFT | Graphics.TOP);
                return;
            }
            g.drawImage(ImageBank.getInstance().numberImages[tile], x + 1, y + 1, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Draws a tile at a board-relative pixel offset: values 1 to 7 come from numberImages, value 8
     * is a wildcard shown as a new random face, and 0 draws nothing. At low energy the tile
     * jitters by 0 or 1 px each axis, and otherwise the target face blinks with onlyOneImages.
     */
    private void drawTile(Graphics g, int tile, int x, int y) {
        --tile;
        x += this.boardX;
        y += this.boardY;
        if (tile >= 0 && tile < ImageBank.getInstance().numberImages.length) {
            // At 10 energy or less each draw moves the tile randomly, so the board appears to
            // shake.
            if (energy <= lowEnergyThreshold) {
                x += Math.abs(random.nextInt() % 2);
                y += Math.abs(random.nextInt() % 2);
                g.setClip(x, y, 24, 24);
                g.drawImage(ImageBank.getInstance().numberImages[tile], x + 1, y + 1, Graphics.LEFT  |Graphics.TOP);
                if (lastEnergy != energy) {
                    lastEnergy = energy;
                }
            }else {
                // When one goal is left, that face switches to its onlyOneImages picture while
                // blinkOn is true.
                if (targetType != -1) {
                    if (blinkOn && tile == targetType) {
                        g.setClip(this.boardX, this.boardY, screenWidth, screenHeight);
                        g.drawImage(ImageBank.getInstance().onlyOneImages[tile],x+1,y+1,Graphics.LEFT|Graphics.TOP);
                    } else {
                        g.setClip(this.boardX, this.boardY, screenWidth, screenHeight);
                        g.drawImage(ImageBank.getInstance().numberImages[tile],x+1,y+1,Graphics.LEFT|Graphics.TOP);
                    }
                }else {
                    g.setClip(this.boardX, this.boardY, screenWidth, screenHeight);
                    g.drawImage(ImageBank.getInstance().numberImages[tile],x+1,y+1,Graphics.LEFT|Graphics.TOP);
                }
            }
        }
        // After the decrement, tile is 7, which means tile value 8 (wildcardTile). Each draw picks a
        // new random face and stores it as the colour the wildcard will clear if selected.
        if(tile==7) {
            //万能头像随机显示为任一头像
            g.setClip(this.boardX, this.boardY, screenWidth, screenHeight);
            wildcardReplacement = Math.abs(random.nextInt()%7);
            g.drawImage(ImageBank.getInstance().numberImages[wildcardReplacement],x+1,y+1,Graphics.LEFT  |Graphics.TOP);
        }
    }

    /**
     * Draws an outline in a fixed colour by offsetting the text by one pixel in all eight
     * directions, then draws the text on top in (textR, textG, textB). thickness and the outline
     * colour are not read.
     */
    private static void drawOutlinedText(final Graphics g, final String str, final int x, final int y, final int thickness, final int textR, final int textG, final int textB, final int outlineR, final int outlineG, final int outlineB) {
        g.setColor(102, 33, 3);
        g.drawString(str, x - 1, y - 1, 0);
        g.drawString(str, x, y - 1, 0);
        g.drawString(str, x + 1, y - 1, 0);
        g.drawString(str, x + 1, y, 0);
        g.drawString(str, x + 1, y + 1, 0);
        g.drawString(str, x, y + 1, 0);
        g.drawString(str, x - 1, y + 1, 0);
        g.drawString(str, x - 1, y, 0);
        g.setColor(textR, textG, textB);
        g.drawString(str, x, y, 0);
    }

    /**
     * Stores the sound setting in GameConfig (1 on, 0 off) and starts track 0 or stops the player
     * to match.
     */
    private static void setSoundEnabled(boolean soundOn) {
        if (soundOn) {
            GameConfig.getInstance().setSoundOnOff(1);
            AudioHub.getInstance().getPlayer().play(0);
        } else {
            GameConfig.getInstance().setSoundOnOff(0);
            AudioHub.getInstance().getPlayer().stop();
        }
    }
}
