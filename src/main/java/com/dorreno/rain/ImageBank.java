/*
 * Loads every image under /icon/ once, on the first getInstance call, into package-private fields
 * that other classes in this package read directly, as there are no getters. Each image is its own
 * file and nothing is sliced from a sheet. Arrays are filled from numbered file names, and the
 * remaining fields one file at a time.
 */
package com.dorreno.rain;

import javax.microedition.lcdui.Image;

public final class ImageBank {
	/**
	 * Filled from 0.png to 6.png, the file name being just the index.
	 */
	Image[] numberImages = new Image[7];
	Image[] bigImages = new Image[7];
	Image maya;
	Image cursor;
	Image bombing;
	Image ten;
	Image ten2;
	Image timepoint;
	Image grade;
	Image gameContinue;
	Image gameOver;
	Image[] onlyOneImages = new Image[7];
	Image nameNumBg;
	Image nameNumMBg;
	Image nameNum;
	Image numOne;
	Image numThree;
	Image numFour;
	Image numFive;
	Image numSix;
	Image numSeven;
	Image imgNumEight;
	Image imgNumNine;
	Image gameContinueNum;
	Image nameNumNum;
	Image[] logoImages = new Image[6];
	Image[] menuImages = new Image[11];
	Image[] luckImages = new Image[7];
	Image[] fireworksImages = new Image[9];
	Image[] sucFinishVidioImages = new Image[2];

	private static ImageBank instance;

	/**
	 * The first call performs the whole load on the calling thread; every later call returns the
	 * same instance.
	 */
	public static ImageBank getInstance() {
		if (instance == null) {
			instance = new ImageBank();
		}
		return instance;
	}

	private ImageBank() {
		loadImages();
	}

	/**
	 * Arrays load first, then the single images; a file that fails leaves null and the rest still
	 * load.
	 */
	private void loadImages() {
		for (int i = 0; i < numberImages.length; i++) {
			numberImages[i] = loadImage(i + ".png");
		}
		for (int i = 0; i < bigImages.length; i++) {
			bigImages[i] = loadImage("big_" + i + ".png");
		}
		for (int i = 0; i < onlyOneImages.length; i++) {
			onlyOneImages[i] = loadImage("onlyone_" + i + ".png");
		}
		for (int i = 0; i < logoImages.length; i++) {
			logoImages[i] = loadImage("logo_" + i + ".png");
		}
		for (int i = 0; i < menuImages.length; i++) {
			// The menu/ prefix reads from the subfolder, giving /icon/menu/menu_0.png to
			// /icon/menu/menu_10.png.
			menuImages[i] = loadImage("menu/menu_" + i + ".png");
		}
		for (int i = 0; i < luckImages.length; i++) {
			luckImages[i] = loadImage("luck_" + i + ".png");
		}
		for (int i = 0; i < fireworksImages.length; i++) {
			fireworksImages[i] = loadImage("fireworks_" + i + ".png");
		}
		for (int i = 0; i < sucFinishVidioImages.length; i++) {
			sucFinishVidioImages[i] = loadImage("sucFinishVidio_" + i + ".png");
		}
		timepoint = loadImage("timepoint.png");
		grade = loadImage("grade.png");
		maya = loadImage("maya.png");
		cursor = loadImage("cursor.png");
		bombing = loadImage("bombing.png");
		ten = loadImage("ten.png");
		ten2 = loadImage("ten2.png");
		numOne = loadImage("num_one.png");
		loadImage("num_two.png");
		numThree = loadImage("num_three.png");
		numFour = loadImage("num_four.png");
		numFive = loadImage("num_five.png");
		numSix = loadImage("num_six.png");
		numSeven = loadImage("num_seven.png");
		imgNumEight = loadImage("imgNum_eight.png");
		imgNumNine = loadImage("imgNum_nine.png");
		gameContinueNum = loadImage("gameContinueNum.png");
		nameNumNum = loadImage("nameNumNum.png");
		gameContinue = loadImage("gameContinue.png");
		gameOver = loadImage("gameover.png");
		nameNumBg = loadImage("nameNumbg.png");
		nameNum = loadImage("nameNum.png");
		nameNumMBg = loadImage("nameNumMbg.png");
		System.gc();
	}

	/**
	 * Any exception during loading is swallowed and null returned, so a missing file leaves its
	 * field null and loading carries on.
	 */
	private static Image loadImage(String fname) {
		try {
			return Image.createImage("/icon/" + fname);
		} catch (Exception e) {
		}
		return null;
	}
}
