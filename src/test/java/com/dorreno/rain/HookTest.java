package com.dorreno.rain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import unnamed.CompactScoreStore;
import unnamed.ShopData;

/** Hook-and-grab game (RainGameCanvas): a hooked item scores, and all 15 stages run on their own routes to the final-score panel. */
public class HookTest {
	private static final int[][][] ROUTES = { RouteData.routeOne, RouteData.routeTwo, RouteData.routeThree,
			RouteData.routeFour, RouteData.routeFive, RouteData.routeSix, RouteData.routeSeven, RouteData.routeEight,
			RouteData.routeNine, RouteData.routeTen, RouteData.routeEleven, RouteData.routeTwelve,
			RouteData.routeThirteen, RouteData.routeFourteen, RouteData.routeFifteen };

	@Test
	public void hookScoresAnItemAndEveryStageRunsItsOwnRouteToTheFinalScore() {
		Phone.start();
		// Setting value 1 to 1 marks the game paid, so all 15 stages play past the trial.
		ShopData.getInstance().setValue(1, 1);
		RainGameCanvas hook = (RainGameCanvas) Phone.play(2, 0, RainGameCanvas.class);

		// Straight down (aim 5) the hook meets item 8 of the first route, a type 4 worth 100.
		Phone.untilBool(hook, "roundActive", true, 20);
		Phone.set(hook, "aimSequenceIndex", new Integer(5));
		Phone.set(hook, "aimTick", new Integer(0));
		// 56 is the key code of '8'; here it sends the hook.
		Phone.press(56);
		Phone.untilBool(hook, "swinging", false, 20);
		// A grabbed item's first field turns -1.
		assertEquals(-1, RouteData.routeOne[8][0]);
		assertEquals(100, Phone.getInt(hook, "score"));

		int[] targets = (int[]) Phone.get(hook, "stageTargets");
		for (int stage = 1; stage <= 15; stage++) {
			assertEquals(stage, Phone.getInt(hook, "stage"));
			// The stage plays on the RouteData array itself, so the grab above shows in routeOne.
			assertSame(ROUTES[stage - 1], Phone.get(hook, "itemStates"));
			// From stage 2 on, every item's state is back at its start point; stage 1 is skipped
			// because item 8 was taken.
			for (int i = 0; stage > 1 && i < ROUTES[stage - 1].length; i++) {
				assertEquals(RouteData.routeStartPoints[stage - 1][i], ROUTES[stage - 1][i][0]);
			}
			// The target met, the stage ends when its energy runs out.
			Phone.set(hook, "score", new Integer(targets[stage - 1]));
			Phone.set(hook, "energy", new Integer(0));
			// After stage 15 the score is submitted instead of a next stage.
			if (stage < 15) {
				Phone.untilInt(hook, "stage", stage + 1, 20);
			}
		}
		Phone.untilBool(hook, "scoreSubmitted", true, 20);
		// The stored score is the value set for stage 15, its target.
		assertEquals(String.valueOf(targets[14]), CompactScoreStore.getInstance().getScore1());
		Phone.untilShown(GameState.class);

		// A new run starts from nothing, on screen too.
		hook = (RainGameCanvas) Phone.play(2, 0, RainGameCanvas.class);
		Phone.frames(2);
		assertEquals(0, Phone.getInt(hook, "score"));
		assertEquals(0, Phone.getInt(hook, "displayedScore"));
		Phone.assertNoGameErrors();
	}
}
