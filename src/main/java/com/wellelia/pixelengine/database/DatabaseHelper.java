/*
 * Extends SQLiteOpenHelper for a database named "GameData", built from SQL string resources plus
 * hooks that subclasses implement. The constructor calls openDatabases(), so onCreate or onUpgrade
 * runs during construction when the file is new or its version has changed. Creating runs the
 * default script and populateDefaults, then createTables, then the settings script. Upgrading
 * saves the GameSetting rows, rebuilds everything through resetDatabase, writes the saved values
 * back by uniqueKey and then calls upgradeTables. The query and write methods share the two stored
 * handles, and each openDatabases() call must be matched by a close().
 */
package com.wellelia.pixelengine.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.wellelia.pixelengine.DatabaseScript;
import com.wellelia.pixelengine.util.Logger;

/**
 * Shared base for the "GameData" database; subclasses supply the table scripts, and each instance
 * counts its own opens.
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper
{
	private int version = 0;
	protected final Context context;

	protected SQLiteDatabase writableDatabase;
	protected SQLiteDatabase readableDatabase;

	/**
	 * close() only closes this helper's handles once every openDatabases() call on it has been
	 * matched.
	 */
	protected int referenceCount = 0;

	public DatabaseHelper(Context context, int version)
	{
		super(context, "GameData", null, version);

		this.version = version;
		this.context = context;

		openDatabases();
	}

	private void executeStatements(SQLiteDatabase database, String[] sqlStatements)
	{
		for (String statement : sqlStatements)
		{
			// Pieces that are only whitespace, such as the text after a script's final semicolon,
			// are skipped.
			if (statement.trim().length() > 0)
			{
				database.execSQL(statement);
			}
		}
	}

	/**
	 * Returns the first column of the first matching row as an int, or null when no row matches;
	 * only the compared value is bound as a parameter, so table and column names must be valid SQL
	 * identifiers.
	 */
	public Integer queryInt(String table, String columnName, String columnCondition, String condition)
	{
		Integer data = null;
		Cursor cursor = readableDatabase.rawQuery("SELECT " + columnName + " FROM " + table + " WHERE " + columnCondition + " = ?", new String[] { condition });
		if (cursor.moveToFirst())
		{
			data = cursor.getInt(0);
		}
		if (cursor.isClosed() == false)
		{
			cursor.close();
		}
		return data;
	}

	protected void runSqlResource(int resourceId, SQLiteDatabase database)
	{
		//database will not be null for onCreate and onUpgrade
		if (database == null)
		{
			database = writableDatabase;
		}
		// Every ';' splits the script, so a script may use semicolons only between statements.
		String[] statements = context.getString(resourceId).split(";");
		runInTransaction(database, statements);
	}

	protected abstract void createTables(SQLiteDatabase database);
	protected abstract void upgradeTables(SQLiteDatabase database, int oldVersion);	
	
	/**
	 * Updates the row whose uniqueKey matches the one in cv; when no row has that key nothing is
	 * written, because update never inserts. SQL errors are logged and dropped, and cv itself
	 * loses its "id" entry.
	 */
	protected void updateRecord(SQLiteDatabase database, String table, ContentValues cv)
	{
		String uniqueValue[] =new String[] { cv.getAsString("uniqueKey") };
		// Removing "id" keeps the stored row's id from being overwritten by the caller's value.
		cv.remove("id");
		
		try
		{
			database.update(table, cv, "uniqueKey=?", uniqueValue);
		}
		catch (SQLException e)
		{
			Log.e("Error writing new job", e.toString());
		}
	}	

	protected void updateRecords(SQLiteDatabase database, String table, ContentValues[] cv)
	{
		if (cv != null)
		{
			for (ContentValues values : cv)
			{
				updateRecord(database, table, values);
			}
		}
	}

	/**
	 * All statements commit together; on an SQLException the error is logged and rethrown, and
	 * endTransaction rolls back every statement already run.
	 */
	protected void runInTransaction(SQLiteDatabase database, String[] statements)
	{
		if (database != null)
		{
			// A non-null handle, such as the one passed to onCreate or onUpgrade, replaces the
			// stored writableDatabase for all later calls.
			writableDatabase = database;
		}
		writableDatabase.beginTransaction();

		try
		{
			executeStatements(writableDatabase, statements);
			writableDatabase.setTransactionSuccessful();				
		}
		catch (SQLException e)
		{
			Log.e("Error creating tables and debug data", e.toString());
			throw e;
		}
		finally
		{
			writableDatabase.endTransaction();
		}
	}

	public void insertRecord(String table, ContentValues cv)
	{
		try
		{
			writableDatabase.insert(table, null, cv);
		}
		catch (SQLException e)
		{
			Log.e("Error writing new " + table, e.toString());
		}
	}

	/**
	 * Goes through saveRecord, so it changes only an existing GameSetting row, such as one made by
	 * the settings script; an unknown key is not stored.
	 */
	public void saveSetting(String uniqueKey, String value)
	{
		ContentValues cv = new ContentValues();
		cv.put("value", value);
		cv.put("uniqueKey", uniqueKey);
		saveRecord("GameSetting", cv);
	}

	/**
	 * Any row in sqlite_master with this name means the table exists; each call logs the result at
	 * error level.
	 */
	protected boolean tableExists(SQLiteDatabase database, String table)
	{
		Cursor cursor = database.rawQuery("SELECT " + "name FROM sqlite_master WHERE type='table' AND name=?", new String[] { String.valueOf(table) });
		boolean result = cursor.getCount() > 0;
		cursor.close();
		Logger.error("GameDatabase", table + " isTableExists: " + result);
		return result;
	}	
	
	/**
	 * Returns null when the table is missing and a zero-length array when it is empty; otherwise
	 * there is one ContentValues per row, keyed by column name, with every value read as a string.
	 */
	protected ContentValues[] readTable(SQLiteDatabase database, String table, String keys)
	{
		ContentValues[] data = null;
		if (tableExists(database, table))
		{
			Cursor cursor = database.rawQuery("SELECT " + keys + " FROM " + table, null);
	
			data  = new ContentValues [cursor.getCount()];
			int cursorIndex = 0;
	
			if (cursor.moveToFirst())
			{
				do
				{
					ContentValues cv = new ContentValues();
	
					int maxColumns = cursor.getColumnCount();
					for (int i = 0; i < maxColumns; i ++)
					{
						cv.put(cursor.getColumnName(i), cursor.getString(i));
					}
					data[cursorIndex] = cv;
					cursorIndex++;
				}
				while (cursor.moveToNext());
			}
			cursor.close();
		}
		return data;
	}
	
	public String queryString(String table, String columnName, String columnCondition, String condition)
	{
		String data = null;
		Cursor cursor = readableDatabase.rawQuery("SELECT " + columnName + " FROM " + table + " WHERE " + columnCondition + " = ?", new String[] { condition });
		if (cursor.moveToFirst())
		{
			data = cursor.getString(0);
		}

		if (cursor.isClosed() == false)
		{
			cursor.close();
		}
		return data;
	}

	protected abstract void populateDefaults(SQLiteDatabase database);

	protected abstract void preUpgrade(SQLiteDatabase database, int oldVersion);
	
	/**
	 * Drops "id" from cv before inserting, so the new row does not take the source row's id;
	 * errors are logged and dropped.
	 */
	protected void insertRecordInto(SQLiteDatabase database, String table, ContentValues cv)
	{
		cv.remove("id");
		try
		{
			database.insert(table, null, cv);
		}
		catch (SQLException e)
		{
			Log.e("Error writing new job", e.toString());
		}
	}

	protected void insertRecordsInto(SQLiteDatabase database, String table, ContentValues[] cvs)
	{
		if (cvs != null)
		{
			for (ContentValues cv : cvs)
			{
				insertRecordInto(database, table, cv);
			}
		}
	}
	
	public void saveRecord(String table, ContentValues cv)
	{
		updateRecord(writableDatabase, table, cv);
	}	

	protected abstract void dropTables(SQLiteDatabase database);

	/**
	 * Settings are read before resetDatabase drops the tables, and written back only after the
	 * rebuild has recreated the default setting rows. updateRecord can only change rows that
	 * exist, so a saved key with no default row is not restored.
	 */
	public void upgradeDatabase(SQLiteDatabase database, int oldVersion)
	{
		//Save old settings
		ContentValues[] setting = readTable(database, "GameSetting", "uniqueKey, value");

		//Upgrade existing tables
		preUpgrade(database, oldVersion);
		resetDatabase(database);
		
		//Restore and initialize existing settings
		updateRecords(database, "GameSetting", setting);
		// Runs last, so subclass migration sees the rebuilt tables with the restored settings.
		upgradeTables(database, oldVersion);
	}

	@Override
	public void close()
	{
		// Every close() lowers this helper's count, but the handles are only closed once it reaches
		// zero or below.
		referenceCount --;
		if (referenceCount <= 0)
		{
			if (writableDatabase != null)
			{	
				if (writableDatabase.isOpen())
				{
					writableDatabase.close();
				}
			}
			if (readableDatabase != null)
			{
				if (readableDatabase.isOpen())
				{
					readableDatabase.close();
				}
			}
		}
	}

	/**
	 * Each call adds a reference that close() must later match. Only missing or closed handles are
	 * reopened, so calling this after close() brings the helper back into use.
	 */
	public void openDatabases()
	{
		referenceCount++;

		if (writableDatabase == null || !writableDatabase.isOpen())
		{	
			writableDatabase = getWritableDatabase();
		}
		if (readableDatabase == null || !readableDatabase.isOpen())
		{	
			readableDatabase = getReadableDatabase();
		}
	}	
	
	/**
	 * A null handle falls back to the stored writable one; the shared default script runs before
	 * the subclass's populateDefaults.
	 */
	protected void createDefaults(SQLiteDatabase database)
	{
		if (database == null)
		{
			database = writableDatabase;
		}
		runSqlResource(DatabaseScript.CreateGameDatabaseDefault, database);
		populateDefaults(database);
	}

	protected void deleteDefaults(SQLiteDatabase database)
	{
		if (database == null)
		{
			database = writableDatabase;
		}
		runSqlResource(DatabaseScript.DeleteGameDatabaseDefault, database);
		dropTables(database);
	}

	/**
	 * Clears first, then rebuilds in the same order as onCreate, so a reset database matches a
	 * freshly created one.
	 */
	public void resetDatabase(SQLiteDatabase database)
	{
		deleteDefaults(database);
		createDefaults(database);
		createTables(database);
		initializeSettings(database);
	}	
		
	public void initializeSettings(SQLiteDatabase database)
	{
		if (database == null)
		{
			database = writableDatabase;
		}
		runSqlResource(DatabaseScript.InitializeSettingDataDefault, database);

	}

	@Override
	public void onCreate(SQLiteDatabase database)
	{
		createDefaults(database);
		createTables(database);
		initializeSettings(database);
	}

	/**
	 * newVersion is not passed on; subclasses see only oldVersion.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
		upgradeDatabase(database, oldVersion);
	}
}
