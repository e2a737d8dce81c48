package com.dorreno.rain;

import static org.junit.Assert.assertEquals;

/**
 * Test helper for the three match-three canvases, whose boards are random: it waits until the
 * board is at rest, lays out one with no three in a row, and plays the one swap that makes three.
 */
final class Swap {

	/** Waits until none of the canvas's busy flags is set: nothing falls, clears or swaps. */
	static void rest(final Object canvas, final String[] busy) {
		// This only builds the text of the failure message.
		String state = "";
		for (int i = 0; i < busy.length; i++) {
			state += " " + busy[i];
		}
		Phone.until("the board at rest (none of" + state + ")", 30, new Phone.Check() {
			public boolean holds() {
				for (int i = 0; i < busy.length; i++) {
					if (Phone.getBool(canvas, busy[i])) {
						return false;
					}
				}
				return true;
			}
		});
	}

	/**
	 * Column 0 holds 7, 7 at rows 0 and 1 and cell (1, 2) holds a third 7; every other cell follows
	 * a pattern of 1 to 6 with no three alike. Fire on (0, 2) then right swaps in the third 7, and
	 * the clear adds 10 a gem, or 20 when 7 is the level's bonus gem (bonus index 6).
	 */
	static void playMatch(final Object canvas, String grid, String selected, String[] busy, String total, String bonus) {
		rest(canvas, busy);
		int[][] cells = (int[][]) Phone.get(canvas, grid);
		for (int col = 0; col < 8; col++) {
			for (int row = 0; row < 8; row++) {
				// Down a column the value steps by 2 mod 6 (1, 3, 5, ...), and along a row by 1 (1
				// to 6), so no three neighbours match. For example, (1, 2) gives (1 + 4) % 6 + 1 =
				// 6 before it is overwritten.
				cells[col][row] = (col + 2 * row) % 6 + 1;
			}
		}
		// Cell (0, 2) keeps 5, so only the swap with (1, 2) completes the column of 7s.
		cells[0][0] = cells[0][1] = cells[1][2] = 7;
		Phone.set(canvas, "cursorCol", new Integer(0));
		Phone.set(canvas, "cursorRow", new Integer(2));
		// With no pending selection, the fire selects (0, 2) and the right key (54) swaps.
		Phone.set(canvas, selected, Boolean.FALSE);
		final String points = total;
		final int before = Phone.getInt(canvas, total);
		// The bonus is read before the press, while the board still holds this level's value.
		int gem = Phone.getInt(canvas, bonus) == 6 ? 20 : 10;
		Phone.press(new int[] { 53, 54 });
		Phone.until("the clear to score", 20, new Phone.Check() {
			public boolean holds() {
				return Phone.getInt(canvas, points) != before;
			}
		});
		assertEquals(3 * gem, Phone.getInt(canvas, total) - before);
	}

	/**
	 * The wild tile (value 8) sits on (0, 0) of a board with no three in a row, where colours that
	 * follow each other fill different numbers of cells. Fire on it clears itself and every cell
	 * of the colour it shows (the image index in the shown field, 0 to 6), at 10 points a cell.
	 */
	static void playWild(Object canvas, String grid, String[] busy, String total, String shown) {
		rest(canvas, busy);
		int[][] cells = (int[][]) Phone.get(canvas, grid);
		// Cell values run from 0 to 8, so nine counters cover every index.
		int[] counts = new int[9];
		for (int col = 0; col < 8; col++) {
			for (int row = 0; row < 8; row++) {
				// Scattered 7s on odd columns at rows 2 and 5 make the count of 7 differ from the
				// counts of the pattern colours.
				cells[col][row] = col + row == 0 ? 8 : row % 3 == 2 && col % 2 == 1 ? 7 : (col + 2 * row) % 6 + 1;
				counts[cells[col][row]]++;
			}
		}
		Phone.set(canvas, "cursorCol", new Integer(0));
		Phone.set(canvas, "cursorRow", new Integer(0));
		int before = Phone.getInt(canvas, total);
		Phone.press(53);
		// The image index is 0 to 6 and the cell values are 1 to 7, hence the + 1.
		int colourShown = Phone.getInt(canvas, shown) + 1;
		// The 1 counts the wild tile, which clears along with its colour.
		assertEquals(10 * (1 + counts[colourShown]), Phone.getInt(canvas, total) - before);
	}

	/**
	 * Empties cell (3, 3) of a board at rest and runs the clock (time, energy or stamina) out: the
	 * tiles fall and the life is lost. Then the left soft key takes the retry.
	 */
	static void runOutAndRetry(Object canvas, String grid, String[] busy, String clock, String lost) {
		rest(canvas, busy);
		((int[][]) Phone.get(canvas, grid))[3][3] = 0;
		Phone.set(canvas, clock, new Integer(0));
		Phone.untilBool(canvas, lost, true, 20);
		Phone.press(-6);
		Phone.untilBool(canvas, lost, false, 10);
		// The retry clears the flag part way through the paint that takes it; let that paint end.
		Phone.settle();
	}
}
