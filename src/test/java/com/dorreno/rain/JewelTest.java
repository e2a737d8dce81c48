package com.dorreno.rain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Match-three board (JewelCanvas): swaps and the bomb score, a lost life is retried, and unpaid play past level 2 opens the purchase screen. */
public class JewelTest {
	/**
	 * Names of the board's busy flags, passed to every Swap helper.
	 */
	private static final String[] BUSY = { "cascading", "matchPending", "swapPending", "unswapPending", "levelDone" };

	@Test
	public void matchingSwapScoresAndPassingLevelTwoUnpaidOpensThePurchaseScreen() {
		Phone.start();
		JewelCanvas jewel = (JewelCanvas) Phone.play(0, 0, JewelCanvas.class);
		// The start scene leads into level 1.
		Phone.untilInt(jewel, "level", 1, 20);
		Swap.playWild(jewel, "gemGrid", BUSY, "totalScore", "nextGem");

		// The time runs out with one cell empty: the gems fall, a life goes, and the retry
		// schedules the bomb afresh.
		Phone.set(jewel, "bombTimer", new Integer(59));
		Swap.runOutAndRetry(jewel, "gemGrid", BUSY, "timeLeft", "lifeLost");
		// One of three lives is gone.
		assertEquals(2, Phone.getInt(jewel, "lives"));
		assertTrue(Phone.getInt(jewel, "bombTimer") < Phone.getInt(jewel, "bombDelay"));

		// Levels 1 and 2 each need level + 2 gems of every colour: six colours are done, and the
		// swap brings the seventh to its goal.
		for (int level = 1; level <= 2; level++) {
			Phone.untilBool(jewel, "levelDone", false, 20);
			Swap.rest(jewel, BUSY);
			for (int gem = 1; gem <= 6; gem++) {
				Phone.set(jewel, "achieved" + gem, Boolean.TRUE);
			}
			// Level 1 needs 3 and starts at 0, level 2 needs 4 and starts at 1: a three-gem match
			// reaches each goal.
			Phone.set(jewel, "clearedType7", new Integer(level - 1));
			Swap.playMatch(jewel, "gemGrid", "swapping", BUSY, "totalScore", "targetGem");
			// The clear adds the score before it counts the goals, so levelDone may follow a moment later.
			Phone.untilBool(jewel, "levelDone", true, 10);
			Phone.untilInt(jewel, "level", level + 1, 20);
		}

		// Level 3 is past the trial: the game leaves for the menu, which shows the purchase screen.
		Phone.untilShown(GameState.class);
		assertTrue(JewelCanvas.gameOverFlag);
		Phone.frames(2);
		// Sub-scene 3 is the purchase screen.
		assertEquals(3, MainMIDP.subScene);
		Phone.assertNoGameErrors();
	}
}
