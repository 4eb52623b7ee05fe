// Starts the game on the device stand-in and prints what it shows: each screen as it comes up or
// goes (the splash, then the game's screens) until the main menu runs, then the database the game
// made, table by table. A runner, not a test (its name is outside surefire's test patterns):
//   mvn -B -ntp -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
package com.wellelia.device;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellelia.freeflow.FlowGame;
import com.wellelia.pixelengine.EngineState;
import com.wellelia.pixelengine.LoaderState;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.scene2.GameState;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start
{
	private final Set<String> shown = new HashSet<String>();
	private long startTime;

	@Test
	public void start()
	{
		startTime = System.currentTimeMillis();
		Device device = new Device();
		try
		{
			assertTrue("main menu shown", Device.waitFor(() -> {
				screens();
				return FlowGame.mainMenuScreen.isPaused() && ObjectRegistry.gameThread.state == EngineState.ReadyRunning;
			}, 60000));
			Device.waitFor(() -> {
				screens();
				return false;
			}, 1000);
			SQLiteDatabase db = ((SQLiteOpenHelper) ObjectRegistry.gameDatabase).getReadableDatabase();
			System.out.println("Database " + db.getPath());
			Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name", null);
			while (tables.moveToNext())
			{
				Cursor rows = db.rawQuery("SELECT * FROM \"" + tables.getString(0) + "\"", null);
				System.out.println("  table " + tables.getString(0) + " (" + String.join(", ", rows.getColumnNames()) + ")");
				while (rows.moveToNext())
				{
					StringBuilder row = new StringBuilder("    ");
					for (int i = 0; i < rows.getColumnCount(); i++)
					{
						row.append(i == 0 ? "" : " | ").append(rows.getString(i));
					}
					System.out.println(row);
				}
				rows.close();
			}
			tables.close();
		}
		finally
		{
			device.close();
		}
	}

	/** Prints each screen that has come up or gone since the last call. */
	private void screens()
	{
		show("SplashScreen", !ObjectRegistry.loaderThread.idle && ObjectRegistry.loaderThread.state == LoaderState.Ready);
		for (GameState screen : new GameState[] { FlowGame.backgroundScreen, FlowGame.mainMenuScreen, FlowGame.levelPackScreen,
				FlowGame.packSelectScreen, FlowGame.howToPlayScreen, FlowGame.timedLevelsScreen, FlowGame.levelScreen, FlowGame.puzzleScreen,
				FlowGame.storePackScreen, FlowGame.gameScreen, FlowGame.levelEndDialog, FlowGame.optionsScreen })
		{
			show(screen.getClass().getSimpleName(), screen.isPaused());
		}
	}

	private void show(String screen, boolean isShown)
	{
		if (isShown != shown.contains(screen))
		{
			System.out.printf("%6d ms  %s %s%n", System.currentTimeMillis() - startTime, isShown ? "shown: " : "hidden:", screen);
			if (isShown)
			{
				shown.add(screen);
			}
			else
			{
				shown.remove(screen);
			}
		}
	}
}
