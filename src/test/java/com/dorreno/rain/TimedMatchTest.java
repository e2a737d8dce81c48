package com.dorreno.rain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Timed match-three board (GameCanvas2): swaps and the wildcard score, a lost life is retried, and the game replays after a time-out. */
public class TimedMatchTest {

	@Test
	public void matchingSwapScoresALostLifeIsRetriedAndTheGameStartsAgainAfterItsClockRanOut() {
		Phone.start();
		GameCanvas2 game = (GameCanvas2) Phone.play(0, 3, GameCanvas2.class);
		Phone.untilInt(game, "introFramesLeft", 0, 20);
		String[] busy = { "refilling", "checkMatches", "swapping", "reverting", "levelWon" };
		Swap.playMatch(game, "tiles", "swapPending", busy, "score", "bonusType");
		Swap.playWild(game, "tiles", busy, "score", "wildcardReplacement");

		// The energy runs out with one cell empty: the tiles fall, a life goes, and the retry of
		// level 1 keeps the two lives left and schedules the wildcard afresh. (Should the clears
		// have met the level's goals, the next level's intro is waited out first.)
		Swap.rest(game, busy);
		// The intro has to end before the clock runs again.
		Phone.untilInt(game, "introFramesLeft", 0, 20);
		// The timer is pushed up first, so the check after the retry shows that it was reset, not
		// left as it was.
		Phone.set(game, "wildcardTimer", new Integer(59));
		Swap.runOutAndRetry(game, "tiles", busy, "energy", "livesLostThisRound");
		assertEquals(2, Phone.getInt(game, "livesLeft"));
		assertTrue(Phone.getInt(game, "wildcardTimer") < Phone.getInt(game, "wildcardSpawnDelay"));
		Phone.untilInt(game, "introFramesLeft", 0, 20);

		// One second before the end of the clock; then the ten-second countdown leads to the menu.
		Phone.set(game, "minutes", new Integer(0));
		Phone.set(game, "seconds", new Integer(1));
		Phone.untilBool(game, "timeUp", true, 10);
		// Jumping to 1 skips most of the ten-second countdown.
		Phone.set(game, "countdown", new Integer(1));
		Phone.untilShown(GameState.class);

		// The same canvas object comes back for the replay rather than a new one.
		assertSame(game, Phone.play(0, 3, GameCanvas2.class));
		Phone.frames(10);
		assertEquals(2, MainMIDP.nextState);
		assertSame(game, Phone.shown());
		Phone.assertNoGameErrors();
	}
}
