package com.dorreno.rain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.GameConfig;

/** Menu canvas (GameState): moving, wrapping and every entry of the top menu and the three sub-menus. */
public class MenuTest {
	private GameState menu;

	@Test
	public void menusMoveWrapOpenEachEntryAndTheRightSoftKeyEndsTheMidlet() {
		Phone.start();
		// nextState 1 asks MainMIDP for the menu.
		MainMIDP.nextState = 1;
		menu = (GameState) Phone.untilShown(GameState.class);

		// Top menu: 8 and 6 move forward, 2 and 4 back, wrapping over its three entries.
		int[] moves = { 56, 54, 56, 50, 52 };
		// From entry 1: 8 goes to 2, 6 to 3, 8 wraps to 1, 2 wraps back to 3, 4 back to 2.
		int[] expected = { 2, 3, 1, 3, 2 };
		for (int i = 0; i < moves.length; i++) {
			Phone.press(moves[i]);
			assertEquals(expected[i], index());
		}

		// First game: back from entry 1 wraps to 10, skipping 8 and 2 on the way.
		choose(1, 0);
		Phone.press(50);
		assertEquals(10, index());
		Phone.press(50);
		assertEquals(9, index());
		Phone.press(50);
		assertEquals(7, index());
		playEntry(1, 0, JewelCanvas.class);
		playEntry(7, 1, RainGameCanvas2.class);
		playEntry(9, 3, GameCanvas2.class);
		// In the first game's sub-menu the score table is entry 10.
		overlays(new int[] { 3, 4, 5, 10 }, new String[] { "showHelp", "showSettings", "showAbout", "showScores" });
		// Entry 6 leaves for the top menu, sub-scene -1.
		choose(6, -1);

		// Second game, entered with the left soft key.
		Phone.press(56);
		// From entry 1, '8' moves to entry 2, the second game.
		Phone.press(-6);
		assertEquals(1, MainMIDP.subScene);
		playEntry(1, 0, GameCanvas.class);
		overlays(new int[] { 3, 4, 5, 7 }, new String[] { "showHelp", "showSettings", "showAbout", "showScores" });
		choose(6, -1);

		// Third game.
		choose(3, 2);
		playEntry(1, 0, RainGameCanvas.class);
		overlays(new int[] { 3, 4 }, new String[] { "showHelp", "showSettings" });
		choose(5, -1);
		Phone.assertNoGameErrors();

		// The right soft key on the top menu ends the MIDlet.
		Phone.send(-7);
		Phone.until("the MIDlet to end", 10, new Phone.Check() {
			public boolean holds() {
				return MIDletBridge.getMIDletContext(Phone.midlet) == null;
			}
		});
	}

	private int index() {
		return Phone.getInt(menu, "menuIndex");
	}

	/** Moves forward to the entry and selects it with 5; then checks the sub-menu it leads to. */
	private void choose(int entry, int subScene) {
		// Loops forever if the entry is not in the menu.
		while (index() != entry) {
			Phone.press(56);
		}
		Phone.press(53);
		assertEquals(subScene, MainMIDP.subScene);
		// Every sub-menu opens on entry 1.
		assertEquals(1, index());
	}

	/** Selects a game entry, which asks for state 2 with its stage; then returns to the menu. */
	private void playEntry(int entry, int stage, Class game) {
		while (index() != entry) {
			Phone.press(56);
		}
		Phone.press(53);
		assertEquals(2, MainMIDP.nextState);
		assertEquals(stage, MainMIDP.stage);
		Phone.untilShown(game);
		Phone.frames(5);
		// The return to the menu is asked for directly; no key is used.
		MainMIDP.nextState = 1;
		Phone.untilShown(GameState.class);
	}

	/** Opens each overlay entry, lets it draw, toggles sound in settings and closes it with -7. */
	private void overlays(int[] entries, String[] flags) {
		for (int i = 0; i < entries.length; i++) {
			while (index() != entries[i]) {
				Phone.press(56);
			}
			Phone.press(53);
			String flag = flags[i];
			// showScores is static, so it is read from the class; the other flags from the menu
			// instance.
			Object owner = flag.equals("showScores") ? (Object) GameState.class : menu;
			assertTrue(flag, Phone.getBool(owner, flag));
			Phone.frames(3);
			if (flag.equals("showSettings")) {
				int sound = GameConfig.getSoundOnOff();
				// In settings, 8 and 2 each flip sound without moving the menu index.
				Phone.press(56);
				assertEquals(1 - sound, GameConfig.getSoundOnOff());
				Phone.press(50);
				assertEquals(sound, GameConfig.getSoundOnOff());
				assertEquals(entries[i], index());
			}
			Phone.press(-7);
			assertTrue(!Phone.getBool(owner, flag));
		}
	}
}
