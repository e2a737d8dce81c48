package com.dorreno.rain;

import javax.microedition.lcdui.Graphics;

public final class RgbDrawer {

	/**
	 * Builds a width*height pixel array of the colour (red, green, blue) with the low 8 bits of
	 * alpha as its alpha byte. Then it draws the array with alpha blending on.
	 */
	public static final void fillWithAlpha(Graphics g, int alpha, int red, int green, int blue, int x, int y, int width, int height) {
		int[] rgb_data = new int[width * height];
		for (int i = 0; i < rgb_data.length; i++) {
			rgb_data[i] = ((0xff & red) << 16) | ((0xff & green) << 8) | (0xff & blue);
			rgb_data[i] = ((0x000000ff & alpha) << 24) | rgb_data[i];
		}
		g.drawRGB(rgb_data, 0, 0, x, y, width, height, true);
	}

	/**
	 * Draws one 4-pixel-wide column pattern, repeated across the width. Each row's alpha equals
	 * its row index, capped at 255. For example, row 10 is drawn at alpha 10, and row 300 at 255.
	 */
	public static final void drawGradientBands(Graphics g, int color, int x, int y, int width, int height) {
		// 每行4个像素，透明度随行号递增，最大255
		int[] gradient_band = new int[4 * height];

		for (int i = 0; i < height; i++) {
			int alpha = i;
			if (i > 255)
				alpha = 255;
			// color must carry no alpha bits of its own, or they are ORed with the row alpha.
			int rgb_data = (alpha << 24) | color;

			gradient_band[(i * 4) + 0] = rgb_data;
			gradient_band[(i * 4) + 1] = rgb_data;
			gradient_band[(i * 4) + 2] = rgb_data;
			gradient_band[(i * 4) + 3] = rgb_data;
		}

		for (int i = 0; i < width; i += 4) {
			int segment_width = 4;
			int segment_height = height;
			int remaining_width = width - i;
			// Trims the last column to the remaining width. For example, a width of 10 draws
			// columns of 4, 4 and 2 pixels.
			if (remaining_width < segment_width)
				segment_width = remaining_width;
			g.drawRGB(gradient_band, 0, 4, x + i, y, segment_width, segment_height, true);
		}
	}
}
