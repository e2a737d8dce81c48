package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

import com.dorreno.rain.Phone;

/** Record-store classes: the three score tables, GameConfig and ShopData. */
public class StoresTest {

	@Test
	public void scoreTablesSortTiesGoBelowTheLastFallsOffAndReloadReadsThemBack() throws Exception {
		// Each class keeps its own number of slots: 5, 6 and 5.
		table(HighScores.class, "addScore", 5);
		table(ScoreStore.class, "insertScore", 6);
		table(CompactScoreStore.class, "insertScore", 5);
	}

	@Test
	public void settingsAndPurchasePointsSurviveAReloadAndShopDataIgnoresOtherPositions() {
		Phone.freshStores(new Class[] { GameConfig.class, ShopData.class });
		GameConfig.getInstance();
		GameConfig.setSoundOnOff(0);
		ShopData.getInstance().setValue(0, 6);
		ShopData.getInstance().setValue(1, 1);
		ShopData.getInstance().setValue(2, 9);
		// Position -1 is outside the stored range and must be ignored like position 2.
		ShopData.getInstance().setValue(-1, 9);
		assertEquals(0, ShopData.getInstance().getValue(2));
		assertEquals(0, ShopData.getInstance().getValue(-1));

		// The cached field is overwritten so that the 0 read after the reload proves the stored
		// value.
		Phone.set(GameConfig.class, "soundOnOff", new Integer(1));
		Phone.reload(GameConfig.class);
		Phone.reload(ShopData.class);
		GameConfig.getInstance();
		assertEquals(0, GameConfig.getSoundOnOff());
		assertEquals(6, ShopData.getInstance().getValue(0));
		assertEquals(1, ShopData.getInstance().getValue(1));
	}

	/**
	 * Fills the table from the lowest score up, so each new score moves the others down; a tie
	 * then goes below its equal and pushes the last entry off, and a score below them all stays out.
	 * The entry of 30 has an empty name and is moved down like any other; the one of 20 holds the
	 * separator '|' in its name and reads back whole.
	 */
	private static void table(Class type, String add, int slots) throws Exception {
		Phone.freshStores(new Class[] { type });
		Object store = instance(type);
		Method insert = type.getMethod(add, new Class[] { String.class, int.class });
		for (int i = 1; i <= slots; i++) {
			// With 5 slots this inserts p1 10, p|2 20, "" 30, p4 40 and p5 50. The tie of 30 then
			// pushes p1 off, which leaves p5, p4, "", tie, p|2.
			insert.invoke(store, new Object[] { i == 2 ? "p|2" : i == 3 ? "" : "p" + i, new Integer(i * 10) });
		}
		insert.invoke(store, new Object[] { "tie", new Integer(30) });
		insert.invoke(store, new Object[] { "low", new Integer(5) });
		String[] names = new String[slots];
		String[] scores = new String[slots];
		// The top slots - 2 entries are the highest inserts in falling order. The one at slots - 3
		// is then renamed to "", the empty-named score of 30.
		for (int i = 0; i < slots - 2; i++) {
			names[i] = "p" + (slots - i);
			scores[i] = String.valueOf((slots - i) * 10);
		}
		names[slots - 3] = "";
		names[slots - 2] = "tie";
		scores[slots - 2] = "30";
		names[slots - 1] = "p|2";
		scores[slots - 1] = "20";
		assertTable(type, store, names, scores);

		Phone.reload(type);
		assertTable(type, instance(type), names, scores);
	}

	private static Object instance(Class type) throws Exception {
		// getInstance is static, so the call needs no target object.
		return type.getMethod("getInstance", new Class[0]).invoke(null, new Object[0]);
	}

	private static void assertTable(Class type, Object store, String[] names, String[] scores) throws Exception {
		for (int i = 0; i < names.length; i++) {
			// The getters are numbered from 1, so slot i is read through getName(i + 1) and
			// getScore(i + 1).
			assertEquals(type.getName(), names[i], type.getMethod("getName" + (i + 1), new Class[0]).invoke(store, new Object[0]));
			assertEquals(type.getName(), scores[i], type.getMethod("getScore" + (i + 1), new Class[0]).invoke(store, new Object[0]));
		}
	}
}
