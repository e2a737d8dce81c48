/*
 * The loop reads three static ints that other screens write: nextState picks splash (0), menu (1)
 * or play (2), subScene picks the play canvas, and for subScene 0 stage picks a board. A play
 * canvas is reset, shown and given music only on the pass where nextState first differs from
 * currentState, so subScene and stage must already be set when nextState becomes 2.
 */
package com.dorreno.rain;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AudioHub;
import unnamed.GameConfig;

/**
 * A single thread started by the constructor drives every screen. It switches the displayed canvas
 * when nextState changes and ticks the current canvas each pass, with no sleep between passes.
 * destroyApp ends it.
 */
public class MainMIDP extends MIDlet implements Runnable {
	private Display display = Display.getDisplay(this);
	/** 子场景 */
	public static int subScene = -1;
	/** 下一状态：0 启动画面，1 菜单，2 游戏 */
	public static int nextState = 0;
	/** 当前状态 */
	private static int currentState = -1;
	/**
	 * Only 0, 1 and 3 select a board; any other value shows and ticks nothing in subScene 0.
	 */
	public static int stage = -1;

	/** 启动画面画布 */
	private SplashCanvas splashCanvas;
	/** 游戏菜单画布 */
	private GameState menuCanvas;
	private JewelCanvas jewelCanvas;
	private RainGameCanvas2 secondBoardCanvas;
	private GameCanvas2 timedBoardCanvas;
	private GameCanvas spotCanvas;
	private RainGameCanvas hookCanvas;
	/** 为 false 时循环线程结束 */
	private volatile boolean running = true;

	/**
	 * Builds every canvas before the loop thread starts, and the thread starts here in the
	 * constructor, so the loop can run before startApp is called.
	 */
	public MainMIDP() {
		System.out.println("MainMIDP()");
		this.splashCanvas = new SplashCanvas(this);
		this.menuCanvas = new GameState(this);
		this.jewelCanvas = new JewelCanvas(this);
		this.secondBoardCanvas = new RainGameCanvas2(this);
		this.timedBoardCanvas = new GameCanvas2(this);
		this.spotCanvas = new GameCanvas(this);
		this.hookCanvas = new RainGameCanvas(this);
		new Thread(this).start();
	}

	protected void startApp() {
		System.out.println("startApp()");
	}

	protected void pauseApp() {
		System.out.println("pauseApp()");
	}

	public void destroyApp(boolean unconditional) {
		running = false;
		display.setCurrent(null);
		notifyDestroyed();
	}

	public void run() {
		while (running) {
			// A canvas is set only when nextState changes; changing subScene or stage while
			// nextState stays 2 changes what is ticked below but neither resets nor shows the new
			// canvas.
			if (currentState != nextState) {
				currentState = nextState;
				switch (currentState) {
				case 0:
					display.setCurrent(splashCanvas);
					break;
				case 1:
					display.setCurrent(menuCanvas);
					break;
				case 2:
					switch (subScene) {
					case 0:
						switch (stage) {
						case 0:
							jewelCanvas.resetGame();
							display.setCurrent(jewelCanvas);
							break;
						case 1:
							secondBoardCanvas.resetGame();
							display.setCurrent(secondBoardCanvas);
							break;
						case 3:
							timedBoardCanvas.startLevel(1);
							display.setCurrent(timedBoardCanvas);
							break;
						}
						// Music plays only when the stored sound flag is 1; subScene 0 uses track
						// 0 for every stage, while subScene 1 and 2 use tracks 1 and 2.
						if (GameConfig.getInstance().getSoundOnOff() == 1) {
							AudioHub.getInstance().getPlayer().play(0);
						}
						break;
					case 1:
						spotCanvas.startRound(true);
						display.setCurrent(spotCanvas);
						if (GameConfig.getInstance().getSoundOnOff() == 1) {
							AudioHub.getInstance().getPlayer().play(1);
						}
						break;
					case 2:
						hookCanvas.startStage(true);
						display.setCurrent(hookCanvas);
						if (GameConfig.getInstance().getSoundOnOff() == 1) {
							AudioHub.getInstance().getPlayer().play(2);
						}
						break;
					}
				}
			}
			switch (currentState) {
			case 0:
				splashCanvas.repaint();
				splashCanvas.serviceRepaints();
				break;
			case 1:
				menuCanvas.runFrame();
				break;
			case 2:
				switch (subScene) {
				case 0:
					switch (stage) {
					case 0:
						jewelCanvas.runFrame();
						break;
					case 1:
						secondBoardCanvas.gameTick();
						break;
					case 3:
						timedBoardCanvas.update();
						break;
					}
					break;
				case 1:
					spotCanvas.tick();
					break;
				case 2:
					hookCanvas.runFrame();
					break;
				}
				break;
			}
		}
	}
}
