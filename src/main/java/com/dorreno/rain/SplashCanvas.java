/*
 * Draws a splash sequence one step per paint: while waitCount counts down from 80, a centred logo
 * sits on white, then at zero the main logo stays at the top-left until FIRE or 5 is pressed.
 * After that press the screen shows a gradient background and three outlined texts, and key codes
 * -6 and -7 set sound on or off and send the main loop to the menu. MainMIDP repaints this canvas
 * and waits for the paint on each pass while it is current, which drives the countdown.
 */
package com.dorreno.rain;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.AudioHub;
import unnamed.GameConfig;

/**
 * 启动画面画布，带背景颜色渐变和文字描边。
 */
public final class SplashCanvas extends Canvas {

	private boolean started = false;
	/**
	 * Paints left before the main logo; each paint takes one off, so 80 paints in all.
	 */
	private int waitCount = 80;

	public SplashCanvas(MainMIDP main) {
		setFullScreenMode(true);
	}

	protected final void paint(Graphics g) {
		if (!started) {
			if (waitCount == 0) { //display loading
				g.drawImage(MenuImages.getInstance().getMainLogo(), 0, 0, 0);
				return;
			} else {
				waitCount--;
			}
			g.setColor(0xffffff);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.drawImage(MenuImages.getInstance().getDlLogo(), getWidth() / 2, getHeight() / 2, Graphics.HCENTER
					| Graphics.VCENTER);
			return;
		} else {
			g.setColor(71, 76, 107);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(122, 128, 161);
			RgbDrawer.drawGradientBands(g, g.getColor(), 0, 0, getWidth(), getHeight());
			g.setColor(0xffffff);
			drawOutlinedText(g, TextResources.soundOptions[0], 5, getHeight() - g.getFont().getHeight() - 5,
					1, 255, 210, 0, 102, 33, 3);
			drawOutlinedText(g, TextResources.soundOptions[1], getWidth() - 5
					- g.getFont().stringWidth(TextResources.soundOptions[1]), getHeight() - g.getFont().getHeight() - 5,
					1, 255, 210, 0, 102, 33, 3);
			drawOutlinedText(g, TextResources.soundOptions[2], ((getWidth() - g.getFont().stringWidth(TextResources.soundOptions[2])) / 2),
					((getHeight() - g.getFont().getHeight()) / 2), 1, 255, 210, 0, 102, 33, 3);
		}
	}

	protected final void keyPressed(int keyCode) {
		// FIRE or 5 counts only once waitCount is 0, so presses during the countdown are ignored;
		// the soft keys do nothing until started is true.
		if ((getGameAction(keyCode) == FIRE || keyCode == KEY_NUM5) && waitCount == 0) {
			started = true;
		}
		if (keyCode == -6) {
			handleSoftKey(true);
		}
		if (keyCode == -7) {
			handleSoftKey(false);
		}
	}

	/**
	 * soundOn true turns sound on and plays track 0 immediately. Otherwise sound is turned off. Both
	 * choices move to the menu state.
	 */
	private void handleSoftKey(boolean soundOn) {
		if (started) {
			if (soundOn) {
				GameConfig.getInstance().setSoundOnOff(1);
				AudioHub.getInstance().getPlayer().play(0);
			} else {
				GameConfig.getInstance().setSoundOnOff(0);
			}
			MainMIDP.nextState = 1;
		}
	}

	/** 描边文字：先在四周画描边色，再在中间画文字色。 */
	private static void drawOutlinedText(Graphics g, String text, int x, int y, int offset, int textRed, int textGreen,
			int textBlue, int outlineRed, int outlineGreen, int outlineBlue) {
		g.setColor(outlineRed, outlineGreen, outlineBlue);
		g.drawString(text, x - offset, y - offset, 0);
		g.drawString(text, x, y - offset, 0);
		g.drawString(text, x + offset, y - offset, 0);
		g.drawString(text, x + offset, y, 0);
		g.drawString(text, x + offset, y + offset, 0);
		g.drawString(text, x, y + offset, 0);
		g.drawString(text, x - offset, y + offset, 0);
		g.drawString(text, x - offset, y, 0);
		g.setColor(textRed, textGreen, textBlue);
		g.drawString(text, x, y, 0);
	}
}
