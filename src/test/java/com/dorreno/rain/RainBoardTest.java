package com.dorreno.rain;

import org.junit.Test;

/** Second match-three board (RainGameCanvas2): a matching swap clears and scores. */
public class RainBoardTest {

	@Test
	public void matchingSwapClearsAndScores() {
		Phone.start();
		RainGameCanvas2 board = (RainGameCanvas2) Phone.play(0, 1, RainGameCanvas2.class);
		Phone.untilInt(board, "introTimer", 0, 20);
		Swap.playMatch(board, "tiles", "swapped", new String[] { "needsFill", "matchPending", "fillPending", "refillPending" }, "targetScore", "targetTile");
		Phone.assertNoGameErrors();
	}
}
