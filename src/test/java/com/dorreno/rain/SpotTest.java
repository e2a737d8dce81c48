package com.dorreno.rain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.ScoreStore;
import unnamed.ShopData;

/** Spot-the-difference game (GameCanvas): finds, misses, rounds, the trial lock and a stored won run. */
public class SpotTest {
	private GameCanvas spot;

	@Test
	public void findsScoreMissesCostLivesRoundsAdvanceAndAWonRunIsStored() {
		Phone.start();
		spot = (GameCanvas) Phone.play(1, 0, GameCanvas.class);
		untilPlaying();
		// A miss, between the two panels, costs a life and finds nothing.
		aim(155 - 9, 100);
		Phone.press(53);
		// One miss leaves 4 of 5 lives.
		assertEquals(4, Phone.getInt(spot, "life"));
		assertEquals(0, Phone.getInt(spot, "foundSpotCount"));
		// The '3' power-up finds one spot wherever the cursor is.
		Phone.press(51);
		found(1);
		assertEquals(100, Phone.getInt(spot, "score"));
		assertEquals(2, Phone.getInt(spot, "powerupCount2"));
		// A second spot chosen while the first one's hit still plays is not taken; chosen again
		// later, it counts.
		int[][] spots = (int[][]) Phone.get(spot, "spotStates");
		int first = unfound(spots, 0);
		int second = unfound(spots, first + 1);
		aim(spots[first][0], spots[first][1]);
		Phone.press(53);
		aim(spots[second][0], spots[second][1]);
		Phone.press(53);
		found(2);
		// Field 5 is still 0: the second spot was not taken, and the press cost no life.
		assertEquals(0, spots[second][5]);
		assertEquals(4, Phone.getInt(spot, "life"));
		// The second spot is found here again, now counting as the third find.
		findRest(2);
		assertEquals(2, Phone.getInt(spot, "currentRound"));

		// Round 2 is still trial; round 3 is not, so unpaid the game goes back to the menu.
		untilPlaying();
		findRest(0);
		Phone.untilShown(GameState.class);
		assertTrue(GameCanvas.finishedGame);
		// Unpaid, the game leaves after round 2, with the counter already at 3.
		assertEquals(3, Phone.getInt(spot, "currentRound"));

		// Paid, a run through the last round is stored and opens the score table.
		ShopData.getInstance().setValue(1, 1);
		spot = (GameCanvas) Phone.play(1, 0, GameCanvas.class);
		untilPlaying();
		// Jumps to the last round, so findRest does not wait for a round 9.
		Phone.set(spot, "currentRound", new Integer(8));
		findRest(0);
		Phone.untilShown(GameState.class);
		assertTrue(GameState.showScores);
		// Five finds at 100 each give 500.
		assertEquals(500, Phone.getInt(spot, "score"));
		assertEquals("500", ScoreStore.getInstance().getScore1());
		Phone.assertNoGameErrors();
	}

	/** Waits for the round's intro and cover to end: the clock then starts and keys count. */
	private void untilPlaying() {
		Phone.until("play", 30, new Phone.Check() {
			public boolean holds() {
				// currentTimer drops below maxTimer once the clock runs.
				return Phone.getInt(spot, "currentTimer") < Phone.getInt(spot, "maxTimer");
			}
		});
	}

	/** Puts the cursor's probe (its lower left corner) on a point of the left panel. */
	private void aim(int x, int y) {
		Phone.set(spot, "cursorX", new Integer(x + 9));
		// With y 100, cursorY becomes 113.
		Phone.set(spot, "cursorY", new Integer(y + 35 + 5 - 27));
	}

	/** Waits until the hit animation has counted the given number of finds. */
	private void found(int count) {
		Phone.untilInt(spot, "foundSpotCount", count, 10);
	}

	/** The index of the first spot from the given one on that is not found yet. */
	private static int unfound(int[][] spots, int from) {
		// Expects an unfound spot at or after from; past the end it throws.
		while (spots[from][5] != 0) {
			from++;
		}
		return from;
	}

	/** Finds, with the fire key, every spot of the round not found yet; five finds end the round. */
	private void findRest(int foundSoFar) {
		int round = Phone.getInt(spot, "currentRound");
		int[][] spots = (int[][]) Phone.get(spot, "spotStates");
		for (int i = 0; i < spots.length; i++) {
			if (spots[i][5] == 0) {
				aim(spots[i][0], spots[i][1]);
				Phone.press(53);
				// The fifth find ends the round, so its count is not awaited; the round change
				// below is.
				if (++foundSoFar < 5) {
					found(foundSoFar);
				}
			}
		}
		if (round < 8) {
			Phone.untilInt(spot, "currentRound", round + 1, 10);
		}
	}
}
