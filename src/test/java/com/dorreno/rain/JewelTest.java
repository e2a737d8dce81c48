package com.dorreno.rain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Match-three board (JewelCanvas): a matching swap scores, and unpaid play past level 2 opens the purchase screen. */
public class JewelTest {
	private static final String[] BUSY = { "cascading", "matchPending", "swapPending", "unswapPending", "levelDone" };

	@Test
	public void matchingSwapScoresAndPassingLevelTwoUnpaidOpensThePurchaseScreen() {
		Phone.start();
		JewelCanvas jewel = (JewelCanvas) Phone.play(0, 0, JewelCanvas.class);
		// The start scene leads into level 1.
		Phone.untilInt(jewel, "level", 1, 20);

		// Levels 1 and 2 each need level + 2 gems of every colour: six colours are done, and the
		// swap brings the seventh to its goal.
		for (int level = 1; level <= 2; level++) {
			Phone.untilBool(jewel, "levelDone", false, 20);
			Swap.rest(jewel, BUSY);
			for (int gem = 1; gem <= 6; gem++) {
				Phone.set(jewel, "achieved" + gem, Boolean.TRUE);
			}
			Phone.set(jewel, "clearedType7", new Integer(level - 1));
			Swap.playMatch(jewel, "gemGrid", "swapping", BUSY, "totalScore", "targetGem");
			assertTrue(Phone.getBool(jewel, "levelDone"));
			Phone.untilInt(jewel, "level", level + 1, 20);
		}

		// Level 3 is past the trial: the game leaves for the menu, which shows the purchase screen.
		Phone.untilShown(GameState.class);
		assertTrue(JewelCanvas.gameOverFlag);
		Phone.frames(2);
		assertEquals(3, MainMIDP.subScene);
		Phone.assertNoGameErrors();
	}
}
