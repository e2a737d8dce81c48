package com.dorreno.rain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Timed match-three board (GameCanvas2): a matching swap scores, and the game replays after a time-out. */
public class TimedMatchTest {

	@Test
	public void matchingSwapScoresAndTheGameStartsAgainAfterItsClockRanOut() {
		Phone.start();
		GameCanvas2 game = (GameCanvas2) Phone.play(0, 3, GameCanvas2.class);
		Phone.untilInt(game, "introFramesLeft", 0, 20);
		Swap.playMatch(game, "tiles", "swapPending", new String[] { "refilling", "checkMatches", "swapping", "reverting" }, "score", "bonusType");

		// One second before the end of the clock; then the ten-second countdown leads to the menu.
		Phone.set(game, "minutes", new Integer(0));
		Phone.set(game, "seconds", new Integer(1));
		Phone.untilBool(game, "timeUp", true, 10);
		Phone.set(game, "countdown", new Integer(1));
		Phone.untilShown(GameState.class);

		assertSame(game, Phone.play(0, 3, GameCanvas2.class));
		Phone.frames(10);
		assertEquals(2, MainMIDP.nextState);
		assertSame(game, Phone.shown());
		Phone.assertNoGameErrors();
	}
}
