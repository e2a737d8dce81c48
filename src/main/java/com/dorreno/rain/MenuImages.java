/*
 * Loads four menu images once from the /icon/ resource folder and hands them out through getters,
 * using a single lazily built instance; the first getInstance call does all the loading.
 */
package com.dorreno.rain;

import javax.microedition.lcdui.Image;

public final class MenuImages {

	/** 背景 */
	private Image menuBg;
	
	private Image menuBgMove;
	
	/** 主标志 */
	private Image mainLogo;

	private Image dlLogo;

	
	
	
	// //////////////////////////////////////////////////////////////////////////
	// Singleton
	// //////////////////////////////////////////////////////////////////////////

	private static MenuImages instance = null;

	private MenuImages() {
		
		// Each load that fails gives null instead of an exception, so every getter may return null
		// and callers must check.
		menuBg = loadImage("menuBg.png" );
		menuBgMove = loadImage("menuBgMove.png" );
		mainLogo = loadImage("mainLogo.png" );
		dlLogo = loadImage("dllogo.png" );
	   
        System.gc();
	}

	public static MenuImages getInstance() {

		if (instance == null) {
			instance = new MenuImages();
		}

		return instance;
	}
	
    private static Image loadImage(String imageName) {
        try {
            return Image.createImage("/icon/" + imageName);
        } catch (Exception e) {
            return null;
        }
    }

	public final Image getMenuBg() {
		return menuBg;
	}

	public final Image getMenuBgMove() {
		return menuBgMove;
	}

	public final Image getMainLogo() {
		return mainLogo;
	}

	public final Image getDlLogo() {
		return dlLogo;
	}



}
