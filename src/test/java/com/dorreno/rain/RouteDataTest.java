package com.dorreno.rain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** RouteData: the hook tracks' line drawing and the stage tables. */
public class RouteDataTest {

	@Test
	public void linesIncludeBothEndsInTheCallersOrderWhicheverWayTheyRun() {
		// x-major, drawn leftward and down.
		line(10, 0, 0, 3, 11);
		// y-major, drawn upward and right.
		line(0, 10, 3, 0, 11);
	}

	@Test
	public void itemsLieInTheFieldAndHeldItemsRiseTowardTheCentre() {
		int[][][] routes = { RouteData.routeOne, RouteData.routeTwo, RouteData.routeThree, RouteData.routeFour, RouteData.routeFive,
				RouteData.routeSix, RouteData.routeSeven, RouteData.routeEight, RouteData.routeNine, RouteData.routeTen,
				RouteData.routeEleven, RouteData.routeTwelve, RouteData.routeThirteen, RouteData.routeFourteen, RouteData.routeFifteen };
		for (int stage = 0; stage < routes.length; stage++) {
			for (int i = 0; i < routes[stage].length; i++) {
				// Field 1 of every item stays within 0 to 239.
				assertTrue("stage " + (stage + 1) + " item " + i, routes[stage][i][1] >= 0 && routes[stage][i][1] < 240);
			}
		}
		// Anchors 0 to 4 lie left of the centre, 5 below it and 6 to 10 right of it.
		for (int item = 0; item < RouteData.pathDeltas.length; item++) {
			for (int anchor = 0; anchor < 11; anchor++) {
				int[] delta = RouteData.pathDeltas[item][anchor];
				String where = "item " + item + " anchor " + anchor;
				// Negative y moves up the screen, since y grows downward in MIDP graphics.
				assertTrue(where, delta[1] < 0);
				// Anchor 2 gives +1, so x grows; anchor 5 gives 0; anchor 8 gives -1.
				assertEquals(where, Integer.signum(5 - anchor), Integer.signum(delta[0]));
			}
		}
	}

	/** Checks the ends, the length, and that each point is one step from the one before. */
	private static void line(int x1, int y1, int x2, int y2, int length) {
		// From (10, 0) to (0, 3) the longer axis spans 10, so 10 + 1 = 11 points.
		short[][] points = RouteData.rasterizeLine(x1, y1, x2, y2);
		assertEquals(length, points.length);
		assertEquals(x1, points[0][0]);
		assertEquals(y1, points[0][1]);
		assertEquals(x2, points[length - 1][0]);
		assertEquals(y2, points[length - 1][1]);
		for (int i = 1; i < length; i++) {
			int dx = Math.abs(points[i][0] - points[i - 1][0]);
			int dy = Math.abs(points[i][1] - points[i - 1][1]);
			// Each step moves one pixel in x, y or both, and never stands still.
			assertTrue("step " + i, dx <= 1 && dy <= 1 && dx + dy >= 1);
		}
	}
}
