/*
 * Loads every image under /icon/gd/ that this bank holds, once, on the first getInstance call, and
 * shares the same objects with every caller afterwards. The gman, sign, hook and go animations are
 * cut from horizontal sheets into equal frames, the first three with frame sizes written inline.
 * Any other image is its own file, and a file that fails to load leaves null in its field or slot.
 */
package com.dorreno.rain;

import javax.microedition.lcdui.Image;

public final class GdImageBank {
	private Image bg;

	private Image gdMenuBg;

	private Image[] gdMenuWordImages = new Image[6];

	private Image[] gmanImages = new Image[3];
	
	private Image[] itemImages = new Image[13];
	
	private Image[] hookImages = new Image[22];
	
	private Image[] numImages = new Image[9];
	
	private Image layerBg;
	
	private Image scratch;

	private Image[] goImages = new Image[12];
	/**
	 * 12 go frames of 115 by 69 need go.png to be at least 1380 pixels wide.
	 */
	private int goWidth = 115;
	private int goHeight = 69;
	
	private Image[] signImages = new Image[3];
	
	private Image scoreTaskBg;
	
	private Image gameAllOver;

	private static GdImageBank instance;

	public static GdImageBank getInstance() {
		if (instance == null) {
			instance = new GdImageBank();
		}
		return instance;
	}

	private GdImageBank() {
		loadImages();
	}

	private void loadImages() {
		bg = loadImage("bg.png");
		gdMenuBg = loadImage("gdmenubg.png");
		layerBg = loadImage("layerbg.png");
		scoreTaskBg = loadImage("scoretaskbg.png");
		loadImage("gameover.png");
		gameAllOver = loadImage("gameallover.png");
		for (int i = 0; i < gdMenuWordImages.length; i++) {
			gdMenuWordImages[i] = loadImage("gdmenuword_" + i + ".png");
		}
		scratch = loadImage("gman.png");
		for (int i = 0; i < gmanImages.length; i++) {
			// Each gman frame is 43 by 51 at x = i * 43, so the three frames cover x 0 to 128 of
			// the sheet.
			gmanImages[i] = Image.createImage(scratch, i * 43, 0, 43, 51, 0);
		}
		scratch = loadImage("sign.png");
		for (int i = 0; i < signImages.length; i++) {
			signImages[i] = Image.createImage(scratch, i * 10, 0, 10, 11, 0);
		}
		for (int i = 0; i < itemImages.length; i++) {
			itemImages[i] = loadImage("items_" + i + ".png");
		}
		scratch = loadImage("hook.png");
		for (int i = 0; i < hookImages.length; i++) {
			// 22 hook frames of 27 by 27 put frame 21 at x 567, so hook.png must be at least 594
			// pixels wide; a narrower sheet makes createImage throw IllegalArgumentException.
			hookImages[i] = Image.createImage(scratch, i * 27, 0, 27, 27, 0);
		}
		for (int i = 0; i < numImages.length; i++) {
			numImages[i] = loadImage("num_" + i + ".png");
		}
		scratch = loadImage("go.png");
		for (int i = 0; i < goImages.length; i++) {
			goImages[i] = Image.createImage(scratch, i * goWidth, 0, goWidth, goHeight, 0);
		}
		// Releases the last sheet held by scratch before System.gc; the sliced frames stay in
		// their arrays.
		scratch = null;
		System.gc();
	}

	/**
	 * Swallows any load exception and returns null, so a missing file leaves a null slot rather
	 * than stopping the load.
	 */
	private static Image loadImage(String fname) {
		try {
			return Image.createImage("/icon/gd/" + fname);
		} catch (Exception e) {
		}
		return null;
	}

	public final Image getBg() {
		return bg;
	}

	public final Image getGdMenuBg() {
		return gdMenuBg;
	}

	public final Image[] getGdMenuWordImages() {
		return gdMenuWordImages;
	}

	public final Image[] getGmanImages() {
		return gmanImages;
	}

	public final Image[] getItemImages() {
		return itemImages;
	}

	public final Image[] getHookImages() {
		return hookImages;
	}

	public final Image[] getNumImages() {
		return numImages;
	}

	public final Image[] getGoImages() {
		return goImages;
	}

	public final Image getLayerBg() {
		return layerBg;
	}

	public final Image[] getSignImages() {
		return signImages;
	}

	public final Image getScoreTaskBg() {
		return scoreTaskBg;
	}
	
	public final Image getGameAllOver() {
		return gameAllOver;
	}
}
