/*
 * Stores level scores, timed-mode bests, pack unlocks and settings such as the hint count and
 * rate-prompt data in SQLite through DatabaseHelper's query and save helpers. Rows are found by a
 * uniqueKey string built by joining fields with hyphens. On upgrade, preUpgrade copies three
 * tables into memory and upgradeTables inserts those copies again, so preUpgrade must have run
 * before upgradeTables. Won levels are counted as score rows with a status above 1.
 */
package com.wellelia.freeflow;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellelia.pixelengine.database.DatabaseHelper;
import com.wellelia.pixelengine.util.Logger;

public class GameDatabase extends DatabaseHelper {

	/**
	 * These arrays hold rows only between preUpgrade and upgradeTables, and stay null until
	 * preUpgrade runs.
	 */
	private ContentValues[] scoreBackup;
	private ContentValues[] timedBackup;
	private ContentValues[] packBackup;

	public GameDatabase(Context context, int version) {
		super(context, version);
	}

	@Override
	protected void createTables(SQLiteDatabase db) {
		runSqlResource(R.string.InitializeSettingData, db);
	}

	@Override
	protected void dropTables(SQLiteDatabase db) {
		runSqlResource(R.string.DeleteGameDatabase, db);
	}

	@Override
	protected void populateDefaults(SQLiteDatabase db) {
		runSqlResource(R.string.CreateGameDatabase, db);
	}

	@Override
	protected void preUpgrade(SQLiteDatabase db, int oldVersion) {
		// Only the listed columns are copied, so any other column of these tables is not carried
		// across the upgrade.
		this.scoreBackup = readTable(db, "ScoreTable",  " uniqueKey, pack, size, level, status, best");
		this.timedBackup = readTable(db, "TimedScoreTable", " uniqueKey, size, time, best");
		this.packBackup = readTable(db, "PackTable", "uniqueKey, isUnlocked");
		Logger.error("TossDatabase", "Saving Score");
	}

	@Override
	protected void upgradeTables(SQLiteDatabase db, int oldVersion) {
		insertRecordsInto(db, "ScoreTable", scoreBackup);
		insertRecordsInto(db, "TimedScoreTable",  timedBackup);
		insertRecordsInto(db, "PackTable", packBackup);
		Logger.error("TossDatabase", "Restoring Score");
	}

	public int getTimedBest(int worldSize, int time) {
		// The key joins size and time: worldSize 6 and time 30 give "6-30". A missing row gives 0.
		Integer best = this.queryInt("TimedScoreTable", "best", "uniqueKey", "" + worldSize + "-" + time);
		return best == null ? 0 : best;
	}

	public int getScoreStatus(String pack, int size, int level) {
		Integer status = this.queryInt("ScoreTable", "status", "uniqueKey", "" + pack + "-" + size + "-" + level);
		// The key has the form pack-size-level, for example "p-5-12". It returns -1 when no row
		// exists.
		return status == null ? -1 : status;
	}

	public void addHints(int numHints) {
		// queryInt's result is unboxed in the addition, so a missing numHints row throws instead
		// of counting as zero.
		Integer numberOfHints = this.queryInt("GameSetting", "value","uniqueKey", "numHints");
		this.saveSetting("numHints", "" + (numberOfHints + numHints));
	}

	/**
	 * Keeps the highest best for each key. The first save inserts a full row, and a later save
	 * writes only when the new best is strictly greater, so an equal value is ignored.
	 */
	public void saveTimedBest(int worldSize, int time, int best) {
		Integer oldBest = this.queryInt("TimedScoreTable", "best","uniqueKey", "" + worldSize + "-" + time);
		ContentValues values = new ContentValues();

		values.put("uniqueKey", "" + worldSize + "-" + time);
		values.put("best", best);
		if (oldBest == null) {
			values.put("size", worldSize);
			values.put("time", time);
			this.insertRecord("TimedScoreTable", values);
		} else {
			if (best > oldBest) {
				this.saveRecord("TimedScoreTable", values);
			}
		}
	}

	/**
	 * Keeps the lowest best. The status is written only on the first insert or when best drops:
	 * with an old best of 10, a new best of 12 leaves both status and best unchanged.
	 */
	public void saveScore(String pack, int size, int level, int status, int best) {
		Integer oldBest = this.queryInt("ScoreTable", "best","uniqueKey", "" + pack + "-" + size + "-" + level);
		ContentValues values = new ContentValues();

		values.put("uniqueKey", "" + pack + "-" + size + "-" + level);
		values.put("status", status);
		values.put("best", best);
		if (oldBest == null) {
			values.put("pack", pack);
			values.put("size", size);
			values.put("level", level);
			this.insertRecord("ScoreTable", values);
		} else {
			if (best < oldBest) {
				this.saveRecord("ScoreTable", values);
			}
		}
	}

	public boolean consumeHint() {
		// Assigning to int unboxes the result, so a missing numHints row throws. With zero hints,
		// nothing is written and the method returns false.
		int numberOfHints = this.queryInt("GameSetting", "value", "uniqueKey", "numHints");
		boolean hasHint = false;

		if (numberOfHints > 0) {
			numberOfHints--;
			hasHint = true;
			this.saveSetting("numHints", "" + numberOfHints);
		}

		return hasHint;
	}

	public boolean isPackUnlocked(String pack) {
		Integer n = this.queryInt("PackTable", "isUnlocked", "uniqueKey", pack);
		
		// A missing row or a value of 0 both count as locked.
		return n != null && n > 0;
	}

	public int countWonLevels() {
		int n = 0;
		// Counts score rows with a status above 1 as won levels, and closes the cursor once it has
		// read the count.
		Cursor cursor = this.readableDatabase.rawQuery("SELECT COUNT(*) FROM ScoreTable WHERE status > 1", null);
		if (cursor.moveToFirst()) {
			n = cursor.getInt(0);
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}

		return n;
	}

	public int countWonInPack(String pack) {
		int n = 0;
		// String.valueOf turns a null pack into the text "null", which then matches no real pack.
		Cursor cursor = this.readableDatabase.rawQuery("SELECT COUNT(*) FROM ScoreTable WHERE pack = ? AND status > 1", new String[] { String.valueOf(pack) });
		if (cursor.moveToFirst()) {
			n = cursor.getInt(0);
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}

		return n;
	}

	public void recordRateAsk() {
		String value = this.queryString("GameSetting", "value", "uniqueKey", "numRateAsked");
		// Integer.valueOf throws if numRateAsked is missing or not a number. The timestamp below
		// is stored in whole minutes, that is milliseconds divided by 60000.
		this.saveSetting("numRateAsked", "" + (Integer.valueOf(value) + 1));
		this.saveSetting("levelsWonOnRate", "" + this.countWonLevels());
		this.saveSetting("rateTimeStamp", "" + System.currentTimeMillis() / (1000L * 60));
	}

	
}
