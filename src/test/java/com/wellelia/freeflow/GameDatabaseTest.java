/*
 * Runs GameDatabase under Robolectric. The first test shows that a new version-1 store seeds every
 * settings key, records level scores and timed bests, and adjusts the hint count. The second test
 * reopens the store at versions 2 and then 3, and expects the rows saved earlier to survive each
 * upgrade.
 */
package com.wellelia.freeflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's SQLite store: settings rows, stars per level and timed bests, kept across a version upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDatabaseTest {
	/**
	 * Keys that every opened store must hold as rows of GameSetting, whichever version created it.
	 */
	static final String[] SETTINGS = { "firstLaunch", "sound", "particle", "numHints", "numRateAsked", "levelsWonOnRate", "rateTimeStamp" };

	@Test
	public void newDatabaseHasSettingsAndKeepsResults() {
		GameDatabase db = new GameDatabase(RuntimeEnvironment.getApplication(), 1);
		for (String key : SETTINGS) {
			assertNotNull(key, db.queryString("GameSetting", "value", "uniqueKey", key));
		}
		// An unplayed level reads -1; each pair of saves below hits the same key, and the asserts
		// expect the second value (status 2, best 7).
		assertEquals(-1, db.getScoreStatus("classic", 5, 1));
		db.saveScore("classic", 5, 1, 3, 14);
		db.saveScore("classic", 5, 1, 2, 12);
		db.saveTimedBest(6, 30, 4);
		db.saveTimedBest(6, 30, 7);
		assertEquals(2, db.getScoreStatus("classic", 5, 1));
		assertEquals(1, db.countWonInPack("classic"));
		assertEquals(7, db.getTimedBest(6, 30));
		// Read before adding, so the check holds whatever hint count the store was seeded with.
		int hints = db.queryInt("GameSetting", "value", "uniqueKey", "numHints");
		db.addHints(5);
		assertEquals(hints + 5, (int) db.queryInt("GameSetting", "value", "uniqueKey", "numHints"));
		// At least five hints are present here, so one can be consumed.
		assertTrue(db.consumeHint());
		db.close();
	}

	@Test
	public void upgradeKeepsScoresTimedBestsAndSettings() {
		GameDatabase db = new GameDatabase(RuntimeEnvironment.getApplication(), 1);
		db.saveScore("classic", 7, 4, 3, 20);
		db.saveTimedBest(8, 60, 5);
		db.saveSetting("sound", "0");
		db.close();

		// Version 2 must keep rows written under version 1, and the saved sound "0" must not be
		// reset to a default.
		GameDatabase upgraded = new GameDatabase(RuntimeEnvironment.getApplication(), 2);
		assertEquals(3, upgraded.getScoreStatus("classic", 7, 4));
		assertEquals(5, upgraded.getTimedBest(8, 60));
		assertEquals("0", upgraded.queryString("GameSetting", "value", "uniqueKey", "sound"));
		for (String key : SETTINGS) {
			assertNotNull(key, upgraded.queryString("GameSetting", "value", "uniqueKey", key));
		}
		upgraded.close();

		// An old schema without the settings table: the scores stay and the settings take their defaults.
		SQLiteDatabase old = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("GameData").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		old.execSQL("DROP TABLE GameSetting");
		old.close();
		// Version 3 must rebuild the dropped table, so sound reads its default "1", not the
		// earlier "0".
		GameDatabase again = new GameDatabase(RuntimeEnvironment.getApplication(), 3);
		assertEquals(3, again.getScoreStatus("classic", 7, 4));
		assertEquals("1", again.queryString("GameSetting", "value", "uniqueKey", "sound"));
		again.close();
	}
}
