/*
 * Runs an 8x8 match-three puzzle on a MIDP Canvas. keyPressed moves the cursor, selects and swaps
 * neighbouring tiles and spends hint, refresh and stamina charges. gameTick advances one frame of
 * state, repaints and sleeps to about 50 ms per frame. paint draws one of these scenes: the board,
 * a pause menu, help and settings pages, the falling-tiles loss sequence or the level-complete
 * screen. The board lives in parallel [column][row] arrays, and each swap, clear and refill is a
 * flag-driven animation that gameTick finishes before the next step starts. Clearing 99 tiles of
 * every type wins, and running out of stamina costs a life.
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
 * keyPressed and gameTick both read and write the same arrays and flags, and neither synchronizes
 * on them.
 */
public final class RainGameCanvas2 extends Canvas {
    /**
     * Screen size, read once in initialize and used wherever the clip is reset to the full screen.
     */
    private int width, height;
    private Random random = new Random();
    /**
     * animTick counts 0 to 4 during swap and refill slides, moving a sliding tile 5 px per tick;
     * animFrame picks the 26 px-wide cursor frame.
     */
    private int animTick, animFrame;
    /**
     * Steps 1 to 6 while a clear animates; gameTick empties the marked tiles once it passes 6, and
     * paint uses it for the lift offset and the explosion frame.
     */
    private int shakePhase;
    /**
     * Displayed score; gameTick raises it by 10 a frame toward targetScore, which clears add to
     * directly. Example: clearing three plain tiles adds 30 to targetScore, and score catches up
     * in three frames.
     */
    private int score;
    /**
     * Screen position of the board's top-left cell; cells are 23 px apart.
     */
    private int boardX, boardY;
    /**
     * Cursor cell, 0 to 7 on each axis, wrapping at the edges.
     */
    private int cursorCol;
    private int cursorRow;
    /**
     * Cell recorded when FIRE is pressed; swapTiles swaps it with the cursor cell after the next
     * move, and again to undo a swap that made no line.
     */
    private int prevCol;
    private int prevRow;
    /**
     * Tile per cell, indexed [column][row]: 0 empty, 1 to 7 the ordinary types, and wildTile (8)
     * the wild tile.
     */
    private int[][] tiles = new int[8][8];
    /**
     * Slide direction per cell while a swap or refill animates, laid out like a 3x3 keypad: the
     * code names the side the tile arrives from (2 above, 8 below, 4 left, 6 right, 1/3/7/9
     * diagonals), and 0 means drawn in place. Example: code 2 at row r draws at (r-1)*23 +
     * animTick*5, which is r*23 - 3 at tick 4, just before the tile snaps to its cell.
     */
    private int[][] fallMarks = new int[8][8];
    /**
     * 1 marks a cell in a horizontal or vertical line of three; gameTick empties these cells when
     * the clear animation ends.
     */
    private int[][] matchMarks = new int[8][8];
    /**
     * Set to -1 by resetGrid so the following clear pass empties the cell without scoring; that
     * pass sets it back to 0. While it is nonzero, paint also skips the lifted tile background
     * under the explosion.
     */
    private int[][] clearingMarks = new int[8][8]; //--清空表--
    /**
     * 1 for each cell whose swap with some neighbour would make a line, filled by the KEY_NUM1
     * hint search.
     */
    private int[][] hintMarks = new int[8][8]; // 提示（道具）
    /**
     * swapped: a tile is selected and the next cursor move swaps it. matchPending: a clear
     * animation is running. fillPending: a swap slide is running. refillPending: the undo slide of
     * a swap that made no line is running.
     */
    private boolean swapped, matchPending, fillPending, refillPending;
    /**
     * True while columns still have empty cells to drop into. It starts true, so the first ticks
     * fill the empty board with one new tile per column every four ticks.
     */
    private boolean needsFill = true;
    private boolean inMenu = false;//菜单或游戏场景
    /**
     * Seconds left on the level-complete screen; gameTick counts it down each second while
     * levelComplete is set, and paint leaves that screen at 0.
     */
    private int countdown = 10; //满级下一关提示

    /**
     * Selects the success screen in paint and drives its countdown in gameTick; gameTick sets it
     * together with allGoalsReached.
     */
    private boolean levelComplete = false;
    private int frameCounter = 0;
    /**
     * Current fireworks frame, cycling 1 to 8 and advancing every second paint.
     */
    private int pulseFrame = 1;
    /**
     * clearedTypeN counts cleared tiles of type N toward its goal; shownTypeN is the on-screen
     * figure, which gameTick raises by one per frame until it catches up.
     */
    private int clearedType1 = 0;
    private int clearedType2 = 0;
    private int clearedType3 = 0;
    private int clearedType4 = 0;
    private int clearedType5 = 0;
    private int clearedType6 = 0;
    private int clearedType7 = 0;
    private int shownType1 = 0;
    private int shownType2 = 0;
    private int shownType3 = 0;
    private int shownType4 = 0;
    private int shownType5 = 0;
    private int shownType6 = 0;
    private int shownType7 = 0;
    /**
     * Stops gameTick's animation and scoring. It is set when stamina reaches 0 or all seven goals
     * are met, and paint then plays the falling-tiles sequence unless the goals were met.
     */
    private boolean gameOver = false;
    private boolean allGoalsReached = false;//7种全部达成
    private int roundEndFrames = 0;//--结束时过场帧--
    /**
     * Stamina runs from 0 to maxStamina; gameTick removes one per second after the intro, and each
     * cleared tile adds one. At or below lowStaminaThreshold the bar flashes and tiles jitter.
     */
    private int maxStamina = 90;
    private int stamina = maxStamina;
    private int lowStaminaThreshold = 10;
    private int lastStamina = 0;
    /**
     * Stays on after a hint until a tile is cleared.
     */
    private boolean showHints = false; // 提示状态
    private boolean blinkOn = false;      // 闪烁状态
    private int flashColorIndex = 0;     // 闪烁颜色索引
    private boolean boardDeadlocked = false; // 板面是否无可消除

    //----道具----
    private int targetScore;
    /**
     * Play clock shown as mm:ss, advanced by gameTick once per accumulated second.
     */
    private int elapsedMinutes = 0;
    private int elapsedSeconds = 0;
    /**
     * Item charges, each starting at 2; reaching a new goal grants one more to a random item.
     */
    private int hintCharges = 2;
    private int refreshCharges = 2;
    private int bonusTimeCharges = 2;
    /**
     * Type index, 0 to 6, of the only goal still missing once six are met, else -1; drawTile
     * blinks that type's large image.
     */
    private int highlightIndex = -1;
    /**
     * goalReachedN latches when clearedTypeN reaches goalPerType, so each goal is counted once in
     * goalsReachedCount.
     */
    private boolean goalReached1 = false;
    private boolean goalReached2 = false;
    private boolean goalReached3 = false;
    private boolean goalReached4 = false;
    private boolean goalReached5 = false;
    private boolean goalReached6 = false;
    private boolean goalReached7 = false;
    private int goalsReachedCount = 0;
    /**
     * Goal count as of the last board rebuild; when it differs, a new goal was met, and gameTick
     * gives the reward.
     */
    private int lastGoalsCount = goalsReachedCount;
    /**
     * Target type as a 0-based index, 0 to 6, so cells hold targetTile + 1; clearing one of these
     * scores 20 instead of 10.
     */
    private int targetTile = Math.abs(random.nextInt() % 7); // 初始目标消除图标
    /**
     * Loss animation per cell: fall speed in px per frame (11 to 15) and screen position; fallX 0
     * marks a tile that has not started falling.
     */
    private int[][] fallSpeeds = new int[8][8]; //头像的坠落速度
    private int[][] fallX = new int[8][8]; //头像的坠落位置-X
    private int[][] fallY = new int[8][8]; //头像的坠落位置-Y
    /**
     * The 0-based type a wild tile currently shows; drawTile picks a new one on each draw, and
     * keyPressed uses the last pick.
     */
    private int wildTile = 8; // 万能图标标记
    private int wildColor = 0; // 万能图标颜色
    /**
     * Seconds until a wild tile is placed: bonusTimerTicks counts up to bonusInterval while
     * bonusTimerActive is set, and then the timer stays off until resetBonusTimer runs.
     */
    private int bonusTimerTicks = 0; // 奖励时间计时器
    private int bonusInterval = 60; // 奖励时间间隔
    private boolean bonusTimerActive = false; // 奖励时间计时器状态
    /**
     * Clears needed per type, also shown in the HUD through drawTwoDigits.
     */
    private int goalPerType = 99; // 每种图标消除目标

    //-背景变量-
    private int backgroundIndex = 0;//赛道
    /**
     * lifeLost makes the falling-tiles sequence take only one life per loss; resetGame clears it.
     */
    private int lives = 3;//游戏生命
    private boolean lifeLost = false;//生命失去状态
    /**
     * Set by the soft keys only while the loss prompt is up; drawFallingTiles acts on it and sets
     * it back to -1.
     */
    private int pendingAction = -1;      // -1=未按键,0=退出,1=再来一次
    /**
     * Seconds on the continue prompt; gameTick counts it down while gameOver is set and holds it
     * at 9 otherwise.
     */
    private int secondsLeft = 9;//游戏倒计时

    //初始
    private int introTimer = 100; // 初始目标提示计时器
    /**
     * Selected menu row, wrapping within TextResources.menuItems.
     */
    private int menuIndex = 0;
    private boolean helpOpen = false;// 帮助总开关-默认关闭
    private boolean settingsOpen = false;// 设置总开关-默认关闭
    /**
     * Nominal frame length. The blink and second accumulators add this per tick, so they count
     * ticks, not elapsed wall time: 10 ticks toggle the blink and 20 ticks make a second.
     */
    private long frameDelayMs = 50;      // 每帧间隔（毫秒）
    private long secondAccumulator = 0;
    private long blinkAccumulator = 0; //闪烁计时

    /**
     * Switches to full-screen before initialize reads getWidth and getHeight, so the cached size
     * covers the whole screen.
     */
    public RainGameCanvas2(MainMIDP midlet) {
        setFullScreenMode(true);
        initialize();
    }

    /**
     * Caches the size, fixes the board origin and rolls the fall speeds; the board starts empty,
     * and needsFill makes gameTick fill it.
     */
    private void initialize() {
        repaint();
        width = getWidth();
        height = getHeight();
        boardX = 28;
        boardY = 125;

        // 初始化头像的随机坠落速度
        for (int c = 0; c < fallSpeeds.length; c++) {
            for (int r = 0; r < fallSpeeds[c].length; r++) {
                // Math.abs of nextInt() % 5 gives 0 to 4, so speeds are 11 to 15 px per frame.
                fallSpeeds[c][r] = 10 + 1 + Math.abs(random.nextInt() % 5);
            }
        }
        // Arms the first wild tile for 30 to 59 seconds after the start.
        resetBonusTimer(); // 初始化奖励计时器
    }

    /**
     * Chooses one scene from inMenu, levelComplete, gameOver and allGoalsReached, then draws the
     * intro box on top and counts introTimer down once per paint. keyPressed ignores input until
     * it reaches 0, which is about 100 paints after a start or reset.
     */
    public final void paint(Graphics g) {
        g.setClip(0, 0, width, height);//每次重绘
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        if (!inMenu) {
            if (!levelComplete) {
                // 绘制背景和图标
                g.setColor(0xFFFFFF);//主画布颜色
                g.fillRect(0, 0, width, height);//主画布大小
                g.drawImage(ImageBank.getInstance().maya, 0, 0, Graphics.LEFT | Graphics.TOP); // 绘制赛道
                g.drawImage(ImageBank.getInstance().logoImages[backgroundIndex], 0, 0, Graphics.LEFT | Graphics.TOP); // 背景图案
                g.drawImage(ImageBank.getInstance().grade, 2, 80 - ImageBank.getInstance().grade.getHeight(), Graphics.LEFT | Graphics.TOP); // 绘制等级
                // Shows the target type beside the board; targetTile is 0-based, matching the
                // numberImages index.
                g.drawImage(ImageBank.getInstance().numberImages[targetTile], 216, 287, Graphics.LEFT | Graphics.TOP); // 绘制目标消除号码
                // 绘制图标
                if (!gameOver && !allGoalsReached) { //游戏未结束
                	// A tile with a fallMarks code is drawn offset toward the side it comes from
                	// and moves 5 px nearer its cell per animTick. Other cells draw the clear
                	// animation, a hint blink or the plain tile.
                	for (int c = 0; c < fallMarks.length; c++) {
                		for (int r = 0; r < fallMarks[c].length; r++) {
                			switch (fallMarks[c][r]) {
                			case 1:
                				drawTile(g, tiles[c][r], (c - 1) * 23 + animTick * 5, (r - 1) * 23 + animTick * 5);
                				break;
                			case 2:
                				drawTile(g, tiles[c][r], (c) * 23, (r - 1) * 23 + animTick * 5);
                				break;
                			case 3:
                				drawTile(g, tiles[c][r], (c + 1) * 23 - animTick * 5, (r - 1) * 23 + animTick * 5);
                				break;
                			case 4:
                				drawTile(g, tiles[c][r], (c - 1) * 23 + animTick * 5, (r) * 23);
                				break;
                			case 6:
                				drawTile(g, tiles[c][r], (c + 1) * 23 - animTick * 5, (r) * 23);
                				break;
                			case 7:
                				drawTile(g, tiles[c][r], (c - 1) * 23 + animTick * 5, (r + 1) * 23 - animTick * 5);
                				break;
                			case 8:
                				drawTile(g, tiles[c][r], (c) * 23, (r + 1) * 23 - animTick * 5);
                				break;
                			case 9:
                				drawTile(g, tiles[c][r], (c + 1) * 23 - animTick * 5, (r + 1) * 23 - animTick * 5);
                				break;
                			// Code 0, or any unlisted code, means the tile is at rest.
                			default:
                				// 清除动画处理-放在匹配处理之前
                				if (matchMarks[c][r] != 0) {
                					// Behind the explosion, the tile background rises 5 px per
                					// shakePhase step, clipped to the board, and the target type
                					// uses its own background. This is skipped while clearingMarks
                					// is set, as during a board reset.
                					if (clearingMarks[c][r] == 0) {
                						g.setClip(boardX, boardY, 23 * 8, 23 * 8);
                						// 目标图标使用不同的背景
                						if (targetTile + 1 == tiles[c][r]) {
                							g.drawImage(ImageBank.getInstance().ten2, boardX + c * 23, boardY + r * 23 - shakePhase * 5, Graphics.LEFT | Graphics.TOP);
                						} else {
                							g.drawImage(ImageBank.getInstance().ten, boardX + c * 23, boardY + r * 23 - shakePhase * 5, Graphics.LEFT | Graphics.TOP);
                						}
                					}
                					// bombing is a strip of 23 px frames. shakePhase / 2 selects
                					// one, so phases 1 to 6 show frames 0, 1, 1, 2, 2, 3 through
                					// the one-cell clip.
                					g.setClip(boardX + c * 23, boardY + r * 23, 23, 23);
                					g.drawImage(ImageBank.getInstance().bombing, boardX + c * 23 - shakePhase / 2 * 23, boardY + r * 23, Graphics.LEFT | Graphics.TOP);
                					break;
                				} else {
                					// Only cells marked by the hint search blink; the marks stay
                					// until a clear turns showHints off.
                					if (showHints) { // 提示状态：可交换的方块闪烁显示
                						if (hintMarks[c][r] == 0) {
                							drawTile(g, tiles[c][r], c * 23, r * 23);
                						} else {
                							drawHintTile(g, tiles[c][r], c * 23, r * 23);
                						}
                					} else {
                						drawTile(g, tiles[c][r], c * 23, r * 23);
                					}
                				}
                				break;
                			}
                		}
                	}
                	g.setClip(0, 0, width, height);
                	// The 26x26 cursor sits one pixel outside the 23 px cell, and the clip shows
                	// the frame of the cursor strip chosen by animFrame.
                	int ix = boardX + cursorCol * 23 - 1;
                	int iy = boardY + cursorRow * 23 - 1;
                	g.setClip(ix, iy, 26, 26);
                	g.drawImage(ImageBank.getInstance().cursor, ix - (animFrame * 26), iy, Graphics.LEFT | Graphics.TOP);
                	// 恢复裁剪区域
                	g.setClip(0, 0, width, height);
                	// 绘制体力条
                	int barX = 7, barY = 166;
                	int barW = 11, barH = 128;
                	// Bar height is stamina * 128 / maxStamina px, filling upward from the bar's
                	// bottom. Example: 45 of 90 gives 5760 / 90 = 64 px. At 0 the numerator
                	// becomes 1, and integer division leaves 0.
                	int filledH = (stamina << 7) == 0 ? 1 : (stamina << 7);
                	filledH /= maxStamina;
                	// At low stamina, a random colour is picked on every paint, so the bar
                	// flickers.
                	if (stamina <= lowStaminaThreshold) { //闪烁
                		flashColorIndex = Math.abs(random.nextInt() % 3);
                		switch (flashColorIndex) {
                		case 0:
                			g.setColor(255, 0, 0); // 红色
                			break;
                		case 1:
                			g.setColor(0, 255, 0); // 绿色
                			break;
                		case 2:
                			g.setColor(0, 0, 255); // 蓝色
                			break;
                		default:
                			g.setColor(255, 0, 0);
                			break;
                		}
                	} else {
                		g.setColor(0x40FDC4); // 青色
                	}
                	g.fillRect(barX, barY + (128 - filledH), barW, filledH);
                	// 显示分数
                	String numberStr = Math.abs(score) + "";//数字长度
                	// Right-aligns the score: each digit is 14 px wide, so a three-digit score
                	// starts at width - 2 - 42.
                	drawNumber(g, ImageBank.getInstance().numSix, score, width - 2 - numberStr.length() * 14, 2, 14, 16, 0);
                	// 通关目标 - 显示 7 个图标的目标达成情况
                	drawTwoDigits(g, ImageBank.getInstance().numOne, shownType1, 42, 103, 10, 14, 2, 0);// 头像1
                	// Goal counters sit 26 px apart, one per tile type in type order.
                	drawTwoDigits(g, ImageBank.getInstance().numOne, shownType2, 68, 103, 10, 14, 2, 0);// 头像2
                	drawTwoDigits(g, ImageBank.getInstance().numOne, shownType3, 94, 103, 10, 14, 2, 0);// 头像3
                	drawTwoDigits(g, ImageBank.getInstance().numOne, shownType4, 120, 103, 10, 14, 2, 0);// 头像4
                	drawTwoDigits(g, ImageBank.getInstance().numOne, shownType5, 146, 103, 10, 14, 2, 0);// 头像5
                	drawTwoDigits(g, ImageBank.getInstance().numOne, shownType6, 172, 103, 10, 14, 2, 0);// 头像6
                	drawTwoDigits(g, ImageBank.getInstance().numOne, shownType7, 198, 103, 10, 14, 2, 0);// 头像7
                	// 绘制体力数值
                	drawTwoDigits(g, ImageBank.getInstance().numFour, stamina, 7, 298, 5, 9, 2, 1);
                	// 绘制游戏时间
                	drawTwoDigits(g, ImageBank.getInstance().numFour, elapsedMinutes, 2, 2, 5, 9, 2, 1);
                	g.drawImage(ImageBank.getInstance().timepoint, 15, 3, Graphics.LEFT | Graphics.TOP);
                	drawTwoDigits(g, ImageBank.getInstance().numFour, elapsedSeconds, 20, 2, 5, 9, 2, 1);
                	// 显示每种图标的目标数量
                	drawTwoDigits(g, ImageBank.getInstance().numThree, goalPerType, 14, 103, 9, 13, 2, 0);
                	// 显示道具数量
                	drawNumber(g, ImageBank.getInstance().numSeven, hintCharges, 227, 163, 8, 9, 0);
                	// Refresh and extra-stamina charge counts, below the hint count.
                	drawNumber(g, ImageBank.getInstance().numSeven, refreshCharges, 227, 209, 8, 9, 0);
                	drawNumber(g, ImageBank.getInstance().numSeven, bonusTimeCharges, 227, 253, 8, 9, 0);
                }else{
                	// Only a stamina loss reaches here; a win sets levelComplete, which takes the
                	// outer branch instead.
                	if (!allGoalsReached && gameOver) {//游戏结束，播放头像坠落
                		drawFallingTiles(g);
                	}
                }
            } else {
                // 绘制过关提示
            	g.setColor(0x474C6B); // 深色背景
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(0x7A80A1);
                RgbDrawer.drawGradientBands(g, g.getColor(), 0, 0, getWidth(), getHeight());
                g.setColor(0xFFFFFF);
                g.drawImage(ImageBank.getInstance().fireworksImages[0], (getWidth() / 2), getHeight() / 3, Graphics.HCENTER | Graphics.VCENTER);
                drawNumber(g, ImageBank.getInstance().gameContinueNum, countdown, getWidth() / 2, getHeight() / 2, 11, 15, 0);
                // Advances the fireworks frame every second paint: frameCounter goes 1, 2, and at
                // 2 pulseFrame steps and the counter resets.
                frameCounter++;
                if (frameCounter > 1) {
                    pulseFrame++;
                    if (pulseFrame > 8) {
                        pulseFrame = 1;
                    }
                    frameCounter = 0;
                }
                g.drawImage(ImageBank.getInstance().fireworksImages[pulseFrame], 0, 94, 0);  // 依次绘制 fireworksImages[1] 到 [8]
                // When gameTick has counted the countdown to 0, it is reset and MainMIDP.stage and
                // nextState are set to leave this screen; gameTick stops updating because stage is
                // no longer 1.
                if (countdown == 0) {
                    countdown = 10;
                    MainMIDP.stage = -1;
                    MainMIDP.nextState = 1;
                }
            }
        } else {
            // Help and settings pages each replace the menu until the right soft key closes them.
            if(helpOpen){
            	g.setColor(0x474C6B); // 深色背景
            	g.fillRect(0, 0, getWidth(), getHeight());
            	g.setColor(0x7A80A1);
            	RgbDrawer.drawGradientBands(g, g.getColor(), 0, 0, getWidth(), getHeight());
            	g.setColor(0xFFFFFF);
            	// Fixed help text, drawn line by line at 20 px steps.
            	g.drawString("\u5e2e\u52a9", 5, 5, 0);
            	g.drawString("\u63a7\u5236\u952e:", 5, 25, 0);
            	g.drawString("5(\u9009\u62e9),2(\u4e0a),4(\u4e0b),6(\u5de6),8(\u53f3);", 5, 45, 0);
            	g.drawString("\u9053\u5177\u952e:", 5, 65, 0);
            	g.drawString("1(\u63d0\u793a),3(\u5237\u65b0),9(\u589e\u52a0\u65f6\u95f4);", 5, 85, 0);
            	g.drawString("\u89c4\u5219:", 5, 105, 0);
            	g.drawString("\u9009\u4e2d\u4e24\u4e2a\u76f8\u90bb\u7684\u5934\u50cf,\u5b83\u4eec\u7684\u4f4d\u7f6e\u4f1a\u4e92", 5, 125, 0);
            	g.drawString("\u6362\u540e\u5982\u679c\u6a2a\u6392\u6216\u7ad6\u6392\u67093\u4e2a\u4ee5\u4e0a\u76f8\u540c\u7684", 5, 145, 0);
            	g.drawString("\u5934\u50cf,\u5219\u53ef\u4ee5\u6d88\u53bb\u8be5\u5934\u50cf,\u5e76\u5f97\u5206.", 5, 165, 0);
            	g.drawString("\u8fd4\u56de", 195, 290, 0);
            }else if(settingsOpen){
            	g.setColor(0x474C6B); // 深色背景
            	g.fillRect(0, 0, getWidth(), getHeight());
            	g.setColor(0x7A80A1);
            	RgbDrawer.drawGradientBands(g, g.getColor(), 0, 0, getWidth(), getHeight());
            	g.setColor(0xFFFFFF);
            	g.drawString("\u8bbe\u7f6e", 5, 5, 0);
            	String mode;
            	// The settings page only shows the sound state; any direction key toggles it
            	// through moveMenuCursor.
            	if (GameConfig.getInstance().getSoundOnOff() == 1) {
            		mode = "\u58f0\u97f3\uff1a\u5f00";
            	} else {
            		mode = "\u58f0\u97f3\uff1a\u5173";
            	}
            	g.drawString(mode, 5, 25, 0);
            	g.drawString("\u8fd4\u56de", 195, 290, 0);
            }else{
            	RgbDrawer.fillWithAlpha(g, 200, 0, 0, 0, 0, 0, getWidth(), getHeight());
                Font f = g.getFont();
                // The menu box is sized from the first item's width and four line heights, then
                // centred.
                int menuW = f.stringWidth(TextResources.menuItems[0]);
                int menuH = f.getHeight() << 2;
                int menuX = (getWidth() - menuW) / 2;
                int menuY = (getHeight() - menuH) / 2;
                // 背景填充（圆角）
                g.setColor(189, 231, 63); // 菜单的背景色
                g.fillRoundRect(menuX - 20, menuY - 20, menuW + 40, menuH + 40, 10, 10);
                g.setColor(255, 255, 255);
                g.fillRoundRect(menuX - 10, menuY - 5, menuW + 20, menuH + 10, 10, 10);
                // The selected row gets a gold fill and the others brown; drawOutlinedText always
                // draws the outline in the same dark colour.
                for (int i = 0; i < TextResources.menuItems.length; i++) {
                    if (menuIndex == i) {
                        drawOutlinedText(g, TextResources.menuItems[i], menuX, menuY + i * f.getHeight(), 1, 0xFF, 0xD2, 0x00, 0x66, 0x21, 0X03);
                    } else {
                        drawOutlinedText(g, TextResources.menuItems[i], menuX, menuY + i * f.getHeight(), 1, 0x9C, 0x71, 0x58, 0x66, 0x21, 0x03);
                    }
                }
                // 按钮提示
                drawOutlinedText(g, TextResources.confirmButtons[0], 5, getHeight() - f.getHeight() - 5, 1, 0xFF, 0xD2, 0x00, 0x66, 0x21, 0x03);
            }
        }
        //--------初始提示------------
        introTimer--;
        // 初始目标提示 - 状态控制
        if (introTimer > 0) {
            // Intro message drawn over every scene while introTimer is positive; the box is as
            // wide as its second line.
            String[] lines = {"\u5b66\u4e60 7 \u79cd\u5934\u50cf", "\u5fc5\u987b\u540c\u65f6\u8fbe\u523099\u4e2a"};
            Font f = g.getFont();
            int boxW = f.stringWidth(lines[1]);
            int boxH = f.getHeight() << 1;//文字块
            int boxX = (getWidth() - boxW) / 2;
            int boxY = (getHeight() - boxH) / 2;
            g.setColor(0x32344C); // 深色底框
            g.fillRoundRect(boxX - 10, boxY - 10, boxW + 20, boxH + 20, 10, 10);
            g.setColor(0xF4F448);
            g.drawRoundRect(boxX - 10, boxY - 10, boxW + 20, boxH + 20, 10, 10);
            g.drawRoundRect(boxX - 9, boxY - 9, boxW + 18, boxH + 18, 10, 10); // 画粗边框
            g.drawString(lines[0], (getWidth() - f.stringWidth(lines[0])) / 2, boxY, 0);
            g.drawString(lines[1], boxX, boxY + f.getHeight(), 0);
        } else {
            // Holds the timer at 0 so the intro check in keyPressed stays open.
            introTimer = 0;
        }
    }

    // 绘制坠落的方块
    private void drawFallingTiles(Graphics g) {
        // Drops every tile off the screen, advancing one frame per paint, then shows the retry or
        // game-over prompt. i counts the tiles already below the screen, so the prompt branch runs
        // from the frame on which all 64 are counted.
        g.setClip(0, 0, width, height);
        int i = 0;
        for (int col = 0; col < tiles.length; col++) {
            for (int row = 0; row < tiles[col].length; row++) {
                if (fallY[col][row] <= height) {
                    // Wild tiles fall as a random ordinary type, since only values 1 to 7 index
                    // numberImages here.
                    if (tiles[col][row] == wildTile) { // 重新随机化
                        tiles[col][row] = Math.abs(random.nextInt() % 7) + 1;
                    }
                    // Once set, fallX is at least boardX + 1, so 0 marks a tile still at its
                    // start. The tile starts at its board cell and falls at its own speed from the
                    // next frame.
                    if (fallX[col][row] == 0) {
                        fallX[col][row] = boardX + col * 23 + 1;
                        fallY[col][row] = boardY + row * 23 + 1;
                    } else {
                        fallY[col][row] += fallSpeeds[col][row];//下落
                    }
                    if (tiles[col][row] != 0) {
                        g.drawImage(ImageBank.getInstance().numberImages[tiles[col][row] - 1], fallX[col][row], fallY[col][row], Graphics.LEFT | Graphics.TOP);
                    }
                } else {
                    if (++i == 64) {
                        // lifeLost lets this branch take a life only once per loss, though the
                        // prompt is redrawn every frame.
                        if (!lifeLost) {
                            lives--;
                            pendingAction = -1;
                            lifeLost = true;
                        }
                        // 游戏结束提示
                        RgbDrawer.fillWithAlpha(g, 150, 0, 0, 0, 0, 0, getWidth(), getHeight());
                        // With no lives left, the game-over image stays up for 50 more paints
                        // before MainMIDP.nextState is set.
                        if (lives <= 0) {
                            // 绘制游戏结束图片
                            g.drawImage(ImageBank.getInstance().gameOver, (getWidth() - ImageBank.getInstance().gameOver.getWidth()) / 2, (getHeight() - ImageBank.getInstance().gameOver.getHeight()) / 2, 0);
                            // 一段时间后返回“结束画面”
                            roundEndFrames++;
                            if (roundEndFrames > 50) {
                                MainMIDP.nextState = 1;
                            }
                        } else {
                            // 绘制游戏继续图片
                            g.drawImage(ImageBank.getInstance().gameContinue, (getWidth() - ImageBank.getInstance().gameContinue.getWidth()) / 2, (getHeight() - ImageBank.getInstance().gameContinue.getHeight()) / 2, 0);
                            // 倒计时
                            drawNumber(g, ImageBank.getInstance().gameContinueNum, secondsLeft, (getWidth() - ImageBank.getInstance().gameContinue.getWidth()) / 2 + 98, (getHeight() - ImageBank.getInstance().gameContinue.getHeight()) / 2 + 78, 11, 15, 0);
                            // gameTick counts secondsLeft down while gameOver is set; reaching 0
                            // without a choice ends the same way as the exit key.
                            if (secondsLeft == 0) {
                                MainMIDP.nextState = 1;
                            }
                            // 处理返回或再来一次
                            if (pendingAction == 1) {
                                // A retry keeps the lives left and moves the background on from
                                // the last one.
                                int livesKept = lives, backgroundKept = backgroundIndex;
                                // resetGame puts lives back to 3, changes the background and turns
                                // the wild-tile timer off, so the kept values are restored, the
                                // background is then advanced, and the timer is rearmed.
                                resetGame();
                                lives = livesKept;
                                backgroundIndex = backgroundKept;
                                resetBonusTimer();
                                backgroundIndex++;
                                if (ImageBank.getInstance().logoImages.length == backgroundIndex) {
                                    backgroundIndex = 0;
                                }
                                pendingAction = -1;
                            } else if (pendingAction == 0) {
                                MainMIDP.nextState = 1;
                                pendingAction = -1;
                            }
                        }
                    }
                }
            }
        }
    }

    // 刷新方块
    private boolean refillBoard() {
        // 先更新上面方块
        boolean filled = false;
        // For each column, scans upward for the lowest empty cell, shifts every cell above it down
        // one, puts a random tile 1 to 7 in row 0, and gives the moved cells slide code 2. Only
        // one gap per column closes per call, so gameTick calls it every four ticks until it
        // returns false. Example: a column empty at rows 3 and 5 closes row 5 first; the old row-3
        // gap, now at row 4, needs a second call.
        for (int c = 0; c < tiles.length; c++) {
            for (int r = tiles[c].length - 1; r >= 0; r--) {
                fallMarks[c][r] = 0;
                if (tiles[c][r] != 0) {
                    continue;
                }
                filled = true;
                for (int t = r; t >= 0; t--) {
                    fallMarks[c][t] = 2;
                    if (t == 0) {
                        tiles[c][t] = Math.abs(random.nextInt() % 7) + 1;
                    } else {
                        tiles[c][t] = tiles[c][t - 1];
                    }
                }
                break;
            }
        }
        return filled;
    }

    // 更新动画标记并交换方块
    private void swapTiles() {
        // Sets slide codes from the cursor's offset to the previous cell, then exchanges the two
        // tiles; each cell gets the code for the side its new tile came from. Example: previous
        // cell (3,4) and cursor (4,4) give the cursor cell 4, from the left, and the previous cell
        // 6. A second call with the same cells swaps them back.
        if (cursorCol - prevCol == -1) {
            if (cursorRow - prevRow == -1) {
                // 左上
                fallMarks[cursorCol][cursorRow] = 9;
                fallMarks[prevCol][prevRow] = 1;
            } else if (cursorRow - prevRow == 0) {
                fallMarks[cursorCol][cursorRow] = 6;//当前
                fallMarks[prevCol][prevRow] = 4;//旧的
            } else if (cursorRow - prevRow == 1) {
                // 左下
                fallMarks[cursorCol][cursorRow] = 3;
                fallMarks[prevCol][prevRow] = 7;
            }
        } else if (cursorCol - prevCol == 0) {
            if (cursorRow - prevRow == -1) {
                // 上
                fallMarks[cursorCol][cursorRow] = 8;
                fallMarks[prevCol][prevRow] = 2;
            } else if (cursorRow - prevRow == 1) {
                // 下
                fallMarks[cursorCol][cursorRow] = 2;
                fallMarks[prevCol][prevRow] = 8;
            }
        } else if (cursorCol - prevCol == 1) {
            if (cursorRow - prevRow == -1) {
                // 右上
                fallMarks[cursorCol][cursorRow] = 7;
                fallMarks[prevCol][prevRow] = 3;
            } else if (cursorRow - prevRow == 0) {
                //右
                fallMarks[cursorCol][cursorRow] = 4;
                fallMarks[prevCol][prevRow] = 6;
            } else if (cursorRow - prevRow == 1) {
                // 右下
                fallMarks[cursorCol][cursorRow] = 1;
                fallMarks[prevCol][prevRow] = 9;
            }
        }
        int temp = tiles[prevCol][prevRow];
        tiles[prevCol][prevRow] = tiles[cursorCol][cursorRow];
        tiles[cursorCol][cursorRow] = temp;
    }

    /**
     * Tests each cell as the middle of a vertical and a horizontal triple and marks all three
     * cells, so longer runs are covered by overlapping triples. Any equal values count, empty
     * cells included, so after resetGrid the whole empty board is marked. Marks are only set here;
     * clearing them is left to the callers.
     */
    private boolean markMatches() {
        boolean found = false;
        for (int c = 0; c < tiles.length; c++) {
            for (int r = 0; r < tiles[c].length; r++) {
                if (r > 0 && r < tiles[c].length - 1) {
                    if (tiles[c][r] == tiles[c][r - 1] && tiles[c][r] == tiles[c][r + 1]) {
                        matchMarks[c][r - 1] = matchMarks[c][r] = matchMarks[c][r + 1] = 1;
                        found = true;
                    }
                }
                if (c > 0 && c < tiles.length - 1) {
                    if (tiles[c][r] == tiles[c - 1][r] && tiles[c][r] == tiles[c + 1][r]) {
                        matchMarks[c - 1][r] = matchMarks[c][r] = matchMarks[c + 1][r] = 1;
                        found = true;
                    }
                }
            }
        }
        return found;
    }

    /**
     * Moves the menu selection with wrap-around; on the settings page, any direction flips sound
     * on or off instead. With help open, it changes nothing.
     */
    private void moveMenuCursor(int delta) {
        if (!settingsOpen && !helpOpen) {
            menuIndex += delta;
            if (menuIndex < 0) menuIndex = TextResources.menuItems.length - 1;
            if (menuIndex >= TextResources.menuItems.length) menuIndex = 0;
        }
        if(settingsOpen){
        	int s=GameConfig.getInstance().getSoundOnOff();
    		if(s==0){
    			setSoundEnabled(true);
    		}else{
    			setSoundEnabled(false);
    		}
        }
    }
    
    /**
     * Ignores all keys until the intro box is gone. FIRE or 5 toggles selection of the cursor cell
     * unless a fill, swap or clear is running; the swap itself happens in commitSwap when a
     * direction key then moves the cursor.
     */
    protected final void keyPressed(int keyCode) {
    	if (introTimer == 0) {
    		if (!needsFill && (getGameAction(keyCode) == Canvas.FIRE || keyCode == Canvas.KEY_NUM5)) {
    			if (needsFill || fillPending || refillPending || matchPending) {
    				return;
    			}
    			// A second FIRE deselects; the previous cell is re-recorded either way.
    			swapped = !swapped;
    			prevCol = cursorCol;
    			prevRow = cursorRow;
    			// 检查特殊方块：万能图标
    			if (tiles[prevCol][prevRow] == wildTile) {
    				// A wild tile takes the type it was last drawn as and empties every tile of
    				// that type at once, itself included. Each emptied tile adds one stamina,
    				// capped, and 10 to targetScore, but it is not counted toward the goals.
    				// matchPending makes gameTick run a clear pass that finds no marks and starts
    				// the refill, and swapped ends false, so no swap is left pending.
    				tiles[prevCol][prevRow] = wildColor + 1; // 变为普通方块
    				int target = tiles[prevCol][prevRow];
    				// 消除该类型的全部方块
    				int comboCount = 0;
    				for (int x = 0; x < tiles.length; x++) {
    					for (int y = 0; y < tiles[x].length; y++) {
    						if (target == tiles[x][y]) {
    							tiles[x][y] = 0;
    							matchMarks[x][y] = 0;
    							comboCount++;
    						}
    					}
    				}
    				swapped = true;
    				matchPending = true;
    				// 奖励体力
    				if (stamina + comboCount > maxStamina) {
    					stamina = maxStamina;
    				} else {
    					stamina += comboCount;
    				}
    				targetScore += comboCount * 10;
    				swapped = false;
    				return;
    			}
    		}else if (keyCode == -6) {
    			// 左软键 - 标记为再来一次
    			if (pendingAction == -1 && lifeLost) {
    				pendingAction = 1;
    			} else if(inMenu){
    				// Menu rows: 0 resumes, 1 opens help, 2 opens settings, and 3 leaves through
    				// MainMIDP.nextState.
    				switch (menuIndex) {
    				case 0: 
    					inMenu = false;//恢复游戏
    					break;
    				case 1: 
    					helpOpen = true;//帮助显示
    					break;
    				case 2: 
    					settingsOpen = true; //设置显示
    					break;
    				case 3: 
    					MainMIDP.nextState = 1;//退出
    					break;
    				default: break;
    				}
    			}
    		}else if (keyCode == -7) {
    			// 右软键 - 标记为退出
    			if(pendingAction == -1 && lifeLost){
    				pendingAction = 0;
    				return;
    			}else if (!inMenu) {
    				// Otherwise the right soft key opens the menu during play, and it returns from
    				// help or settings to the menu; with only the menu up, it changes nothing.
    				inMenu = true;
    			}
    			if(helpOpen){
    				helpOpen = false;
    			}
    			if(settingsOpen){
    				settingsOpen = false;
    				return;
    			}
    		}else {
    			// Direction and item keys wait while a swap slide or its undo is running.
    			if (fillPending || refillPending) {
    				return;
    			}
    			if (getGameAction(keyCode) == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
    				if(!inMenu){
    					// Crossing an edge cancels the selection, so a move that wraps to the far
    					// side never swaps. Example: at row 0, up goes to (0 - 1 + 8) % 8 = 7 with
    					// swapped cleared.
    					if (cursorRow == 0) {
    						swapped = false;
    					}
    					cursorRow = (--cursorRow + 8) % 8;//循环上移
    					commitSwap();
    				}else{
    					moveMenuCursor(-1);
    				}
    			}else if (getGameAction(keyCode) == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
    				if(!inMenu){
    					if (cursorRow == 7) {
    						swapped = false;
    					}
    					cursorRow = ++cursorRow % 8;//循环下移
    					commitSwap();
    				}else{
    					moveMenuCursor(1);
    				}
    			}else if (getGameAction(keyCode) == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
    				if(!inMenu){
    					if (cursorCol == 0) {
    						swapped = false;
    					}
    					cursorCol = (--cursorCol + 8) % 8;//循环左移
    					commitSwap();
    				}else{
    					moveMenuCursor(-1);
    				}
    			}else if (getGameAction(keyCode) == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
    				if(!inMenu){
    					if (cursorCol == 7) {
    						swapped = false;
    					}
    					cursorCol = ++cursorCol % 8;//循环右移
    					commitSwap();
    				}else{
    					moveMenuCursor(1);
    				}
    			}else if (keyCode == Canvas.KEY_NUM1) {
    				if(!inMenu){
    					// Spends a hint charge, then tries swapping each cell with each in-bounds
    					// neighbour on the live board, tests the whole board with containsMatch
    					// and swaps back, marking the cell if any swap makes a line. This is up to
    					// four full-board scans per cell, 256 in all.
    					if (hintCharges > 0) {
    						hintCharges--;
    						// 计算提示：试交换相邻方块，能消除的标记出来
    						for (int c = 0; c < tiles.length; c++) {
    							for (int r = 0; r < tiles[c].length; r++) {
    								hintMarks[c][r] = 0;
    								if (c - 1 >= 0) {
    									int temp = tiles[c - 1][r];
    									tiles[c - 1][r] = tiles[c][r];
    									tiles[c][r] = temp;
    									if (containsMatch(tiles)) {
    										hintMarks[c][r] = 1;
    									}
    									temp = tiles[c - 1][r];
    									tiles[c - 1][r] = tiles[c][r];
    									tiles[c][r] = temp;
    								}
    								if (r - 1 >= 0) {
    									int temp = tiles[c][r - 1];
    									tiles[c][r - 1] = tiles[c][r];
    									tiles[c][r] = temp;
    									if (containsMatch(tiles)) {
    										hintMarks[c][r] = 1;
    									}
    									temp = tiles[c][r - 1];
    									tiles[c][r - 1] = tiles[c][r];
    									tiles[c][r] = temp;
    								}
    								if (c + 1 < 8) {
    									int temp = tiles[c + 1][r];
    									tiles[c + 1][r] = tiles[c][r];
    									tiles[c][r] = temp;
    									if (containsMatch(tiles)) {
    										hintMarks[c][r] = 1;
    									}
    									temp = tiles[c + 1][r];
    									tiles[c + 1][r] = tiles[c][r];
    									tiles[c][r] = temp;
    								}
    								if (r + 1 < 8) {
    									int temp = tiles[c][r + 1];
    									tiles[c][r + 1] = tiles[c][r];
    									tiles[c][r] = temp;
    									if (containsMatch(tiles)) {
    										hintMarks[c][r] = 1;
    									}
    									temp = tiles[c][r + 1];
    									tiles[c][r + 1] = tiles[c][r];
    									tiles[c][r] = temp;
    								}
    							}
    						}
    						showHints = true;
    						// 检查是否有可消除方块
    						boardDeadlocked = true;
    						// If no cell was marked, the board has no move, and it is rebuilt
    						// through resetGrid; the hint charge is still spent.
    						for (int y = 0; y < 8; y++) {
    							for (int x = 0; x < 8; x++) {
    								if (hintMarks[x][y] == 1) {
    									boardDeadlocked = false;
    								}
    							}
    						}
    						//没有可消除时刷新
    						if (boardDeadlocked) {
    							resetGrid();
    						}
    					}
    				}
    			}else if (keyCode == Canvas.KEY_NUM3) {
    				if(!inMenu ){
    					if(refreshCharges > 0) {
    						refreshCharges--;
    						// Refresh empties and refills the board without scoring.
    						resetGrid();
    					}
    				}
    			}else if (keyCode == Canvas.KEY_NUM9) {
    				if( !inMenu){
    					if (bonusTimeCharges > 0) {
    						bonusTimeCharges--;
    						// Extra time adds 15 stamina, capped at maxStamina.
    						stamina += 15;
    						if (stamina > maxStamina) {
    							stamina = maxStamina;
    						}
    					}
    				}
    			}
    		}
    	}
    }

    /**
     * Arms the wild-tile timer for 30 to 59 seconds, since Math.abs of nextInt() % 30 gives 0 to
     * 29.
     */
    private void resetBonusTimer() {
        bonusInterval = 30 + Math.abs(random.nextInt() % 30);
        bonusTimerTicks = 0;
        bonusTimerActive = true;
    }

    /**
     * Runs the same triple test as markMatches on the given board without marking, and reports
     * whether any line of three equal values exists, empty cells included.
     */
    private static boolean containsMatch(int[][] board) {
        boolean found = false;
        for (int c = 0; c < board.length; c++) {
            for (int r = 0; r < board[c].length; r++) {
                if (r > 0 && r < board[c].length - 1) {
                    if (board[c][r] == board[c][r - 1] && board[c][r] == board[c][r + 1]) {
                        found = true;
                    }
                }
                if (c > 0 && c < board.length - 1) {
                    if (board[c][r] == board[c - 1][r] && board[c][r] == board[c + 1][r]) {
                        found = true;
                    }
                }
            }
        }
        return found;
    }

    /**
     * Empties the board and starts a refill that awards nothing. commitSwap, with swapped set,
     * starts a swap slide on the cursor and previous cells, both now empty. When the slide ends,
     * markMatches marks the whole empty board, the clear pass skips scoring for cells whose
     * clearingMarks is -1, and refillBoard then refills every column.
     */
    private void resetGrid() {
        for (int c = 0; c < tiles.length; c++) {
            for (int r = 0; r < tiles[c].length; r++) {
                tiles[c][r] = matchMarks[c][r] = 0;
                clearingMarks[c][r] = -1; // 状态重置清空
            }
        }
        swapped = true;
        commitSwap();
    }

    /**
     * Returns the game fields to their starting values for a new round: empty board, full stamina,
     * three lives, fresh fall speeds and a new target type. matchPending with an empty match grid
     * makes the next clear pass find nothing and start refilling. The wild-tile timer is left off,
     * and backgroundIndex ends at 1, or 0 when logoImages holds one image.
     */
    public final void resetGame() {
        stamina = maxStamina;
        for (int i = 0; i < tiles.length; i++) {
            for (int j = 0; j < tiles[i].length; j++) {
                tiles[i][j] = matchMarks[i][j] = 0;
            }
        }
        swapped = true;
        matchPending = true;
        introTimer = 100; // 初始目标提示计时器
        this.inMenu = false;
        this.score = 0;
        this.countdown = 10;
        this.levelComplete = false;
        this.frameCounter = 0;
        this.pulseFrame = 1;
        this.gameOver = false;
        this.allGoalsReached = false;
        this.roundEndFrames = 0;
        this.maxStamina = 90;
        this.stamina = maxStamina;
        this.lowStaminaThreshold = 10;
        this.lastStamina = 0;
        this.showHints = false;
        this.blinkOn = false;
        this.flashColorIndex = 0;
        this.boardDeadlocked = false;
        this.targetScore = 0;
        this.elapsedMinutes = 0;
        this.elapsedSeconds = 0;
        this.hintCharges = 2;
        this.refreshCharges = 2;
        this.bonusTimeCharges = 2;
        this.highlightIndex = -1;
        this.goalReached1 = false;
        this.goalReached2 = false;
        this.goalReached3 = false;
        this.goalReached4 = false;
        this.goalReached5 = false;
        this.goalReached6 = false;
        this.goalReached7 = false;
        this.goalsReachedCount = 0;
        this.lastGoalsCount = goalsReachedCount;
        this.targetTile = Math.abs(random.nextInt() % 7); // 初始目标消除图标
        this.wildTile = 8;
        this.wildColor = 0;
        this.bonusTimerTicks = 0;
        this.bonusInterval = 60;
        this.bonusTimerActive = false;
        this.goalPerType = 99;
        this.backgroundIndex = 0;
        this.lives = 3;
        this.lifeLost = false;
        this.pendingAction = -1;
        this.secondsLeft = 9;
        this.clearedType1 = 0;
        this.clearedType2 = 0;
        this.clearedType3 = 0;
        this.clearedType4 = 0;
        this.clearedType5 = 0;
        this.clearedType6 = 0;
        this.clearedType7 = 0;
        this.shownType1 = 0;
        this.shownType2 = 0;
        this.shownType3 = 0;
        this.shownType4 = 0;
        this.shownType5 = 0;
        this.shownType6 = 0;
        this.shownType7 = 0;
        this.goalReached1 = false;
        this.goalReached2 = false;
        this.goalReached3 = false;
        this.goalReached4 = false;
        this.goalReached5 = false;
        this.goalReached6 = false;
        this.goalReached7 = false;
        this.gameOver = false;
        this.allGoalsReached = false;
        this.swapped = false;
        this.backgroundIndex = 0;
        this.lives = 3;
        this.lifeLost = false;
        this.secondsLeft = 9;
        this.roundEndFrames = 0;
        this.goalsReachedCount = 0;
        this.highlightIndex = -1;
        for (int i = 0; i < clearingMarks.length; i++) {
            for (int j = 0; j < clearingMarks[i].length; j++) {
                clearingMarks[i][j] = 0;
            }
        }
        for (int c = 0; c < fallSpeeds.length; c++) {
            for (int r = 0; r < fallSpeeds[c].length; r++) {
                fallSpeeds[c][r] = 10 + 1 + Math.abs(random.nextInt() % 5);
                fallX[c][r] = 0;
                fallY[c][r] = 0;
            }
        }
        this.backgroundIndex++;
        if (ImageBank.getInstance().logoImages.length == backgroundIndex) {
            this.backgroundIndex = 0;
        }
        score = 0;
        targetScore = 0;
        elapsedMinutes = 0;
        elapsedSeconds = 0;
        hintCharges = 2;
        refreshCharges = 2;
        bonusTimeCharges = 2;
        goalsReachedCount = 0;
        lastGoalsCount = goalsReachedCount;
    }

    /**
     * Runs a pending swap after the cursor moves: clears the selection, starts the swap slide and
     * exchanges the tiles through swapTiles. gameTick checks for a line when the slide ends and
     * swaps back if none formed.
     */
    private void commitSwap() {
        if (swapped) {
            fillPending = true;
            swapped = false;
            swapTiles();
        }
    }

    /**
     * Draws the absolute value digit by digit from a strip of w-px glyphs ordered 0 to 9. Each
     * digit gets a w-wide clip, and the strip is shifted left by digit * w so that digit's glyph
     * lands in the clip. Example: digit 3 at position 0 with w 14 draws the strip at x - 42.
     */
    private void drawNumber(Graphics g, Image numImage, int number, int x, int y, int w, int h, int anchor) {
        String numStr = Math.abs(number) + ""; // 转换为字符串
        int len = numStr.length(); // 字符串长度
        // 遍历每个字符，绘制对应的图片
        for (int i = 0; i < len; i++) {
            g.setClip(x + i * w, y, w, h);
            g.drawImage(numImage, (x + ((i - Integer.parseInt(numStr.charAt(i) + ""))) * w), y, Graphics.LEFT | Graphics.TOP);
        }
        g.setClip(0, 0, width, height);
    }

    /**
     * Like drawNumber but always two digits: 7 is drawn as 07, anything over 99 as 99, and spacing
     * adds extra pixels between digits.
     */
    private void drawTwoDigits(Graphics g, Image img, int num, int x, int y, int w, int h, int anchor, int spacing) {
        int dx = 0;
        final int DIGITS = 2;              // 固定两位
        String s = Math.abs(num) + "";
        String pre = "";
        if (DIGITS < s.length()) {        // 位数过多
            s = "";
            for (int i = 0; i < DIGITS; i++) s += "9";
        } else if (DIGITS > s.length()) { // 位数不足
            for (int i = 0; i < DIGITS - s.length(); i++) pre = "0" + pre;
            s = pre + s;
        }
        // Glyphs are placed as in drawNumber, with dx adding spacing px for each digit already
        // drawn. Example: with spacing 1 and w 5, the second digit's clip starts at x + 6.
        for (int i = 0; i < s.length(); i++) {
            g.setClip(x + i * w + dx, y, w, h);
            g.drawImage(img, (x + ((i - Integer.parseInt(s.charAt(i) + ""))) * w) + dx, y, Graphics.LEFT | Graphics.TOP);
            dx += spacing;   // 字间距
        }
        g.setClip(0, 0, width, height);        // 恢复裁剪
    }

    /**
     * One frame. Game state is left alone while the menu is open or MainMIDP.stage is not 1, but
     * the method always repaints, waits for the paint and sleeps out the rest of frameDelayMs.
     */
    public final void gameTick() {
        long startTime = System.currentTimeMillis();
        if (!inMenu && MainMIDP.stage == 1) {
            // 0.5 秒累加
            blinkAccumulator += frameDelayMs;
            // Half-second blink for hint tiles and the missing-goal highlight.
            if (blinkAccumulator >= 500) {
                blinkAccumulator = 0;
                blinkOn = !blinkOn;
            }
            //一秒累加
            secondAccumulator += frameDelayMs;
            // Once per second: loss and level-complete countdowns, play clock, wild-tile timer,
            // end check and stamina drain.
            if (secondAccumulator >= 1000) {
                if (gameOver) secondsLeft--;//游戏根据死亡倒计时
                else secondsLeft = 9;//恢复默认
                if (levelComplete) countdown--;//游戏根据满级倒计时
                else countdown = 10;
                secondAccumulator = 0;
                elapsedSeconds++;
                // 时间累积
                if (elapsedSeconds == 60) {
                    elapsedMinutes++;
                    elapsedSeconds = 0;
                }

                // 奖励定时器处理
                if (bonusTimerActive) {
                    bonusTimerTicks++;
                    if (bonusTimerTicks == bonusInterval) {
                        // Places a wild tile at a random cell, overwriting what was there; % 7
                        // keeps both indices at 0 to 6, so row 7 and column 7 never get one.
                        tiles[Math.abs(random.nextInt() % 7)][Math.abs(random.nextInt() % 7)] = wildTile; // 随机生成一个特殊方块
                        bonusTimerTicks = 0;
                        bonusTimerActive = false;
                    }
                }

                // 游戏结束检查
                if (allGoalsReached || stamina <= 0) {
                    if (!gameOver) gameOver = true;
                } else {
                    gameOver = false;
                    // Stamina drains only while the round is live and the intro box has gone; at
                    // 90 stamina, that is 90 seconds without clearing.
                    if (introTimer == 0) {
                        stamina--;
                    }
                }
            }
            // gameOver is set when stamina runs out, or one second after all goals are reached.
            // 更新动画帧
            if (!gameOver) {
                // 更新动画帧
                animFrame = swapped ? 2 : (++animFrame + 5) % 5;
                // 分数增加
                if (score < targetScore) score += 10;
                // 平滑增加各类型图标计数
                if (shownType1 < clearedType1) shownType1++;
                if (shownType2 < clearedType2) shownType2++;
                if (shownType3 < clearedType3) shownType3++;
                if (shownType4 < clearedType4) shownType4++;
                if (shownType5 < clearedType5) shownType5++;
                if (shownType6 < clearedType6) shownType6++;
                if (shownType7 < clearedType7) shownType7++;
                // 处理消除动画和逻辑
                if (matchPending) {
                    shakePhase++;
                    //--------1 消除--------
                    if (shakePhase > 6) {

                        shakePhase = 0;
                        for (int x = 0; x < tiles.length; x++) {//-8遍历
                            for (int y = 0; y < tiles[x].length; y++) {//二维
                                if (matchMarks[x][y] != 1) {
                                    continue;
                                }
                                // Cells flagged by resetGrid are emptied without score.
                                if (clearingMarks[x][y] == 0) {
                                    // The target type scores 20 and others score 10; every cleared
                                    // tile also gives one stamina, capped.
                                    if (tiles[x][y] == targetTile + 1) {//消除目标增加
                                        targetScore += 20;
                                    } else {
                                        targetScore += 10;//正常增加
                                    }
                                    int t = tiles[x][y];
                                    stamina++;//加1体力
                                    showHints = false;
                                    if (stamina > maxStamina) {//稳存上限
                                        stamina = maxStamina;
                                    }
                                    // 按类型累加
                                    switch (t) {
                                        case 1:
                                            clearedType1++;
                                            break;
                                        case 2:
                                            clearedType2++;
                                            break;
                                        case 3:
                                            clearedType3++;
                                            break;
                                        case 4:
                                            clearedType4++;
                                            break;
                                        case 5:
                                            clearedType5++;
                                            break;
                                        case 6:
                                            clearedType6++;
                                            break;
                                        case 7:
                                            clearedType7++;
                                            break;
                                    }
                                } else {
                                    clearingMarks[x][y] = 0;
                                }
                                tiles[x][y] = matchMarks[x][y] = 0;//消除变为空
                            }
                        }
                        // 检查新增目标达成（仅标记，不立即结束）
                        if (!goalReached1 && clearedType1 >= goalPerType) {
                            goalReached1 = true;
                            goalsReachedCount++;
                        }
                        if (!goalReached2 && clearedType2 >= goalPerType) {
                            goalReached2 = true;
                            goalsReachedCount++;
                        }
                        if (!goalReached3 && clearedType3 >= goalPerType) {
                            goalReached3 = true;
                            goalsReachedCount++;
                        }
                        if (!goalReached4 && clearedType4 >= goalPerType) {
                            goalReached4 = true;
                            goalsReachedCount++;
                        }
                        if (!goalReached5 && clearedType5 >= goalPerType) {
                            goalReached5 = true;
                            goalsReachedCount++;
                        }
                        if (!goalReached6 && clearedType6 >= goalPerType) {
                            goalReached6 = true;
                            goalsReachedCount++;
                        }
                        if (!goalReached7 && clearedType7 >= goalPerType) {
                            goalReached7 = true;
                            goalsReachedCount++;
                        }
                        // 检查七个目标
                        if (goalReached1 && goalReached2 && goalReached3 && goalReached4 && goalReached5 && goalReached6 && goalReached7) {
                            // All seven met: levelComplete switches paint to the success screen,
                            // and allGoalsReached makes the next second set gameOver.
                            allGoalsReached = true;
                            levelComplete = true;
                        } else if (goalsReachedCount == 6) {
                            // With six met, highlightIndex names the missing type so that drawTile
                            // blinks it.
                            if (!goalReached1) {
                                highlightIndex = 0;
                            } else if (!goalReached2) {
                                highlightIndex = 1;
                            } else if (!goalReached3) {
                                highlightIndex = 2;
                            } else if (!goalReached4) {
                                highlightIndex = 3;
                            } else if (!goalReached5) {
                                highlightIndex = 4;
                            } else if (!goalReached6) {
                                highlightIndex = 5;
                            } else if (!goalReached7) {
                                highlightIndex = 6;
                            }
                        } else {
                            highlightIndex = -1;
                            // A newly met goal, with fewer than six in all, rebuilds the board,
                            // picks a new target type, rearms the wild-tile timer, grants one
                            // random item charge and moves to the next background.
                            if (lastGoalsCount != goalsReachedCount) {
                                resetGrid();
                                targetTile = Math.abs(random.nextInt() % 7);
                                resetBonusTimer();
                                switch (Math.abs(random.nextInt() % 3)) {
                                    case 0:
                                        hintCharges++;
                                        break;
                                    case 1:
                                        refreshCharges++;
                                        break;
                                    case 2:
                                        bonusTimeCharges++;
                                        break;
                                }
                                lastGoalsCount = goalsReachedCount;
                                // 切换到下一个背景
                                backgroundIndex++;
                                if (ImageBank.getInstance().logoImages.length == backgroundIndex) {
                                    backgroundIndex = 0;
                                }
                            }
                        }
                        matchPending = false;    // 取消消除标志
                        // Starts dropping tiles into the emptied cells; returns false if no cell
                        // is empty.
                        needsFill = refillBoard();
                    }
                }
                // animTick drives all three slides; each step below runs when it reaches 4 and
                // resets it, so a slide lasts four frames.
                if (needsFill ||
                        fillPending ||
                        refillPending) {
                    animTick++;
                }
                if (needsFill && animTick >= 4) {
                    //--------2 刷新--------
                    animTick = 0;//默认0
                    // The refill continues, one tile per column per step; once the board is full,
                    // a new check catches cascades and may start another clear.
                    needsFill = refillBoard();
                    if (!needsFill) {
                        matchPending = markMatches();
                    }
                }
                // Swap slide done: the swap is kept if it made a line; otherwise swapTiles swaps
                // back and the undo slide plays.
                if (fillPending && animTick >= 4) {
                    animTick = 0;
                    fillPending = false;
                    // Fresh arrays drop the slide codes, so tiles are drawn in place.
                    fallMarks = new int[8][8];
                    matchPending = markMatches();
                    if (!matchPending) {
                        refillPending = true;
                        swapTiles();
                    }
                }
                if (refillPending && animTick >= 4) {
                    fallMarks = new int[8][8];
                    animTick = 0;//恢复默认
                    refillPending = false;
                }
            }
        }
        // serviceRepaints blocks until paint has run, so the time measured below includes
        // painting.
        repaint();
        serviceRepaints();
        long endTime = System.currentTimeMillis();
        long timeDiff = endTime - startTime;
        try {
            // Sleeps only for the remainder; a frame that took longer than frameDelayMs lets the
            // next start at once.
            if (timeDiff < frameDelayMs) {
                Thread.sleep(frameDelayMs - timeDiff);
            }
        } catch (InterruptedException ex) {
        }
    }

    /**
     * Draws a tile at a board-relative offset. The type index is tileType - 1, so empty cells (0)
     * draw nothing. The clip starts at the board's top-left corner, which hides tiles sliding in
     * from above row 0.
     */
    private void drawTile(Graphics g, int tileType, int x, int y) {
        int type = tileType - 1;
        int imageX = boardX + x;
        int imageY = boardY + y;

        if (type >= 0 && type < ImageBank.getInstance().numberImages.length) {
            // 启用裁剪区域限制绘制范围
            if (stamina <= lowStaminaThreshold) {
                // At low stamina, each tile shifts by 0 or 1 px at random on every paint and is
                // clipped to its own 24 px cell.
                imageX += Math.abs(random.nextInt() % 2);
                imageY += Math.abs(random.nextInt() % 2);
                g.setClip(imageX, imageY, 24, 24);
                g.drawImage(ImageBank.getInstance().numberImages[type], imageX + 1, imageY + 1, Graphics.LEFT | Graphics.TOP);
                if (lastStamina != stamina) {
                    lastStamina = stamina;
                }
            } else if (highlightIndex != -1) {
                // 根据 blinkOn 决定是否绘制封面
                if (blinkOn && type == highlightIndex) {
                    // Blinks the large image of the missing goal type.
                    g.setClip(boardX, boardY, width, height);
                    g.drawImage(ImageBank.getInstance().bigImages[type], (imageX + 1), (imageY + 1), Graphics.LEFT | Graphics.TOP);
                } else {
                    g.setClip(boardX, boardY, width, height);
                    g.drawImage(ImageBank.getInstance().numberImages[type], imageX + 1, imageY + 1, Graphics.LEFT | Graphics.TOP);
                }
            } else {
                g.setClip(boardX, boardY, width, height);
                g.drawImage(ImageBank.getInstance().numberImages[type], imageX + 1, imageY + 1, Graphics.LEFT | Graphics.TOP);
            }
        }
        // 设置万能图标随机颜色
        if (type == 7) {
            // The wild tile (tileType 8) shows a random ordinary type, rerolled on every draw;
            // keyPressed converts it to whichever type was drawn last.
            g.setClip(boardX, boardY, width, height);
            wildColor = Math.abs(random.nextInt() % 7); // 随机0-6
            g.drawImage(ImageBank.getInstance().numberImages[wildColor], imageX + 1, imageY + 1, Graphics.LEFT | Graphics.TOP);
        }
    }

    // 绘制提示方块：闪烁时切换为提示图
    private void drawHintTile(Graphics g, int tileType, int x, int y) {
        // A wild tile uses its current wildColor. Hint cells alternate at the blink rate between
        // the large image, drawn without the 1 px inset, and the normal image.
        int type = tileType == wildTile ? wildColor : tileType - 1;
        if (type >= 0 && type < ImageBank.getInstance().numberImages.length) {
            int imageX = boardX + x;
            int imageY = boardY + y;
            g.setClip(boardX, boardY, width, height);
            if (blinkOn) {
                g.drawImage(ImageBank.getInstance().bigImages[type], imageX, imageY, Graphics.LEFT | Graphics.TOP);
            } else {
                g.drawImage(ImageBank.getInstance().numberImages[type], imageX + 1, imageY + 1, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    /**
     * 绘制带文字描边的文本
     * @param g       Graphics
     * @param text    文本内容
     * @param x       文本x坐标
     * @param y       文本y坐标
     * @param anchor  锚点（未使用）
     * @param textR   文本颜色R
     * @param textG   文本颜色G
     * @param textB   文本颜色B
     * @param strokeR 描边颜色R（未使用，描边色固定）
     * @param strokeG 描边颜色G（未使用，描边色固定）
     * @param strokeB 描边颜色B（未使用，描边色固定）
     */
    private static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int textR, int textG, int textB, int strokeR, int strokeG, int strokeB) {
        // 描边
        g.setColor(102, 33, 3);
        // 上下左右偏移1像素
        g.drawString(text, x - 1, y - 1, 0); // 左上
        g.drawString(text, x, y - 1, 0);     // 上
        g.drawString(text, x + 1, y - 1, 0); // 右上
        g.drawString(text, x + 1, y, 0);     // 右
        g.drawString(text, x + 1, y + 1, 0); // 右下
        g.drawString(text, x, y + 1, 0);     // 下
        g.drawString(text, x - 1, y + 1, 0); // 左下
        g.drawString(text, x - 1, y, 0);     // 左
        // 绘制文本
        g.setColor(textR, textG, textB);
        // Drawn last, so the text colour covers the centre of the eight outline copies.
        g.drawString(text, x, y, 0);
    }

    /**
     * Stores the sound setting in GameConfig and starts or stops the shared player to match;
     * moveMenuCursor passes the opposite of the stored value.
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
