package com.dorreno.rain;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Second match-three board (RainGameCanvas2): swaps and the wild tile clear and score; a lost life is retried. */
public class RainBoardTest {
	private static final String[] BUSY = { "needsFill", "matchPending", "fillPending", "refillPending" };

	@Test
	public void swapsAndTheWildTileScoreAndARetryKeepsTheLivesLeft() {
		Phone.start();
		// Sub-scene 0 with stage 1 is the second board, as menu entry 7 picks it.
		RainGameCanvas2 board = (RainGameCanvas2) Phone.play(0, 1, RainGameCanvas2.class);
		// Moves count only once the intro has ended.
		Phone.untilInt(board, "introTimer", 0, 20);
		Swap.playMatch(board, "tiles", "swapped", BUSY, "targetScore", "targetTile");
		Swap.playWild(board, "tiles", BUSY, "targetScore", "wildColor");

		// Stamina runs out with one cell empty: the tiles fall, a life goes, and the retry keeps
		// the two lives left.
		Swap.runOutAndRetry(board, "tiles", BUSY, "stamina", "lifeLost");
		// The game starts with three lives; after one lost, two are left.
		assertEquals(2, Phone.getInt(board, "lives"));
		Phone.assertNoGameErrors();
	}
}
