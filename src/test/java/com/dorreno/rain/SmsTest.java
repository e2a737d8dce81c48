package com.dorreno.rain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import unnamed.ShopData;

/** SMS purchase screen: an unpaid send unlocks nothing, and the right soft key clears the trial flags. */
public class SmsTest {

	@Test
	public void unpaidSendLeavesTheGameLockedAndBackClearsTheTrialFlags() {
		Phone.start();
		// The hook game's trial has run out: the menu shows the purchase screen.
		RainGameCanvas.limitReached = true;
		MainMIDP.nextState = 1;
		final GameState menu = (GameState) Phone.untilShown(GameState.class);
		Phone.frames(2);
		assertEquals(3, MainMIDP.subScene);

		// The left soft key sends the purchase message.
		Phone.press(-6);
		// sending turns false once the send has finished, paid or not.
		Phone.untilBool(menu, "sending", false, 20);
		Phone.frames(2);
		// The host's messaging answers with no connection: nothing is paid and nothing unlocks.
		assertEquals(0, ShopData.getInstance().getValue(0));
		assertEquals(0, ShopData.getInstance().getValue(1));
		assertFalse(Phone.getBool(menu, "smsDone"));
		assertEquals(3, MainMIDP.subScene);

		// The right soft key clears all three trial flags and goes to the top menu, sub-scene -1.
		Phone.press(-7);
		assertFalse(RainGameCanvas.limitReached);
		assertFalse(JewelCanvas.gameOverFlag);
		assertFalse(GameCanvas.finishedGame);
		Phone.frames(2);
		assertEquals(-1, MainMIDP.subScene);
		Phone.assertNoGameErrors();
	}
}
