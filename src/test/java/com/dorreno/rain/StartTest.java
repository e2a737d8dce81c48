package com.dorreno.rain;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.GameConfig;

/** Splash screen (SplashCanvas): fire after the countdown, then the sound choice. */
public class StartTest {

	@Test
	public void splashTakesFireAfterItsCountdownThenASoftKeySavesTheSoundChoice() {
		Phone.start();
		SplashCanvas splash = (SplashCanvas) Phone.untilShown(SplashCanvas.class);
		Phone.untilInt(splash, "waitCount", 0, 20);
		// A soft key does nothing until fire has been pressed.
		Phone.press(-7);
		assertEquals(0, MainMIDP.nextState);
		// Fire (53) arms the soft keys; the right soft key (-7) then turns the sound off and sets
		// the next state to 1.
		Phone.press(new int[] { 53, -7 });
		assertEquals(0, GameConfig.getSoundOnOff());
		assertEquals(1, MainMIDP.nextState);
		Phone.press(-6);
		assertEquals(1, GameConfig.getSoundOnOff());
		Phone.untilShown(GameState.class);
		// The choice went through to the record store.
		Phone.set(GameConfig.class, "soundOnOff", new Integer(0));
		Phone.reload(GameConfig.class);
		GameConfig.getInstance();
		assertEquals(1, GameConfig.getSoundOnOff());
		Phone.assertNoGameErrors();
	}
}
