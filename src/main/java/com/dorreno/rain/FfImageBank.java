/*
 * Loads every image under /icon/ff/ that this bank holds, once, when getInstance is first called,
 * and hands the same objects to every caller afterwards. Single files fill plain fields and
 * arrays. The cursor, big and small qq and go animations are each cut from one horizontal sprite
 * sheet into equal frames. The getters return the bank's own arrays, so a change one caller makes
 * to an element is seen by all others.
 */
package com.dorreno.rain;

import javax.microedition.lcdui.Image;

public final class FfImageBank {
	
	private Image bg;
	private Image sv;
	private Image passLayer;
	private Image gameOver;
	private Image gameError;
	/**
	 * Holds 8 rows of 11 columns, filled from image_<row>_<column>.png, so 88 separate files.
	 */
	private Image[][] imageGrid = new Image[8][11];
	
	/**
	 * Frames of go.png, each goWidth by goHeight; 12 frames of 205 pixels need a sheet at least
	 * 2460 pixels wide.
	 */
	private Image[] goImages = new Image[12];
	private int goWidth = 205;
	private int goHeight = 109;
	
	private Image[] cursorImages = new Image[3];
	private int cursorWidth = 29;
	private int cursorHeight = 27;
	
	private Image[] bigQqImages = new Image[3];
	private int bigQqWidth = 40;
	private int bigQqHeight = 40;
	
	private Image[] smallQqImages = new Image[3];
	private int smallQqWidth = 24;
	private int smallQqHeight = 24;
	
	private Image[] boomImages = new Image[5];
	
	private Image[] catImages = new Image[3];
	
	private Image[] menuImages = new Image[8];
	
	private Image[] nameNumBgImages = new Image[3];
	
	private Image[] numImages = new Image[6];
	
	private Image scratch;//草稿纸。
	
	private static FfImageBank instance;
	
	/**
	 * The first call runs the full load on the calling thread before returning; later calls return
	 * the same instance with no further loading.
	 */
	public static FfImageBank getInstance() {
		if (instance == null) {
			instance = new FfImageBank();
		}
		return instance;
	}

	private FfImageBank() {
		loadImages();
	}
	
	private void loadImages() {
		bg = loadImage("bg.png");
		sv = loadImage("sv.png");
		passLayer = loadImage("passlayer.png");
		gameOver = loadImage("gameover.png");
		gameError = loadImage("gameerror.png");
		loadImage("sucGameOver.png");
		loadImage("sucGameOverBg.png");
		for (int i = 0; i < nameNumBgImages.length; i++) {
			nameNumBgImages[i] = loadImage("nameNumBg_" + i +".png");
		}
		for (int i = 0; i < menuImages.length; i++) {
			menuImages[i] = loadImage("menu_" + i + ".png");
		}
		for (int i = 0; i < boomImages.length; i++) {
			boomImages[i] = loadImage("boom_" + i + ".png");
		}
		for (int i = 0; i < catImages.length; i++) {
			catImages[i] = loadImage("cat_"+ i +".png");
		}
		scratch = loadImage("smlqq.png");
		for (int i = 0; i < smallQqImages.length; i++) {
			// Frame i is the 24 by 24 square starting at x = i * 24, so frame 2 spans x 48 to 71.
			// If the sheet failed to load, scratch is null and createImage throws
			// NullPointerException, which nothing here catches, so it escapes getInstance.
			smallQqImages[i] = Image.createImage(scratch, i * smallQqWidth, 0, smallQqWidth, smallQqHeight, 0);
		}
		scratch = loadImage("bigqq.png");
		for (int i = 0; i < bigQqImages.length; i++) {
			bigQqImages[i] = Image.createImage(scratch, i * bigQqWidth, 0, bigQqWidth, bigQqHeight, 0);
		}
		scratch = loadImage("cursor.png");
		for (int i = 0; i < cursorImages.length; i++) {
			cursorImages[i] = Image.createImage(scratch, i * cursorWidth, 0, cursorWidth, cursorHeight, 0);
		}
		scratch = loadImage("go.png");
		for (int i = 0; i < goImages.length; i++) {
			goImages[i] = Image.createImage(scratch, i * goWidth, 0, goWidth, goHeight, 0);
		}
		for (int i = 0; i < numImages.length; i++) {
			numImages[i] = loadImage("num_"+ i+".png");
		}
		for (int i = 0; i < imageGrid.length; i++) {
			for (int j = 0; j < imageGrid[0].length; j++) {
				imageGrid[i][j] = loadImage("image_" + i + "_" + j + ".png");
			}
		}
		// Scratch only ever holds the sheet being sliced; dropping it removes the bank's last
		// reference to a whole sheet before System.gc asks for a collection.
		scratch = null;
		System.gc();
	}
	
	/**
	 * Any exception while reading the resource, such as a missing file, is swallowed and null is
	 * returned, so the field or slot stays null instead of the load stopping.
	 */
	private static Image loadImage(String fileName) {
		try {
			return Image.createImage("/icon/ff/" + fileName);
		} catch (Exception e) {
		}
		return null;
	}

	public final Image getBg() {
		return bg;
	}

	/**
	 * Returns the grid itself, indexed [row][column] as loaded above.
	 */
	public final Image[][] getImageGrid() {
		return imageGrid;
	}

	public final Image[] getNumImages() {
		return numImages;
	}

	public final Image[] getGoImages() {
		return goImages;
	}

	public final Image[] getCursorImages() {
		return cursorImages;
	}

	public final Image[] getBigQqImages() {
		return bigQqImages;
	}

	public final Image[] getSmallQqImages() {
		return smallQqImages;
	}

	public final Image getSv() {
		return sv;
	}

	public final Image getPassLayer() {
		return passLayer;
	}

	public final Image getGameOver() {
		return gameOver;
	}

	public final Image getGameError() {
		return gameError;
	}

	public final Image[] getBoomImages() {
		return boomImages;
	}

	public final Image[] getCatImages() {
		return catImages;
	}

	public final Image[] getMenuImages() {
		return menuImages;
	}
	
	public final Image[] getNameNumBgImages() {
		return nameNumBgImages;
	}
}
