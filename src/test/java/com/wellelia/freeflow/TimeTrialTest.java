package com.wellelia.freeflow;

import static com.wellelia.freeflow.Screens.buttons;
import static com.wellelia.freeflow.Screens.field;
import static com.wellelia.freeflow.Screens.label;
import static com.wellelia.freeflow.Screens.number;
import static com.wellelia.freeflow.Screens.route;
import static com.wellelia.freeflow.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.wellelia.device.Device;
import com.wellelia.freeflow.level.PathPair;
import com.wellelia.freeflow.menu.TimedLevelRow;
import com.wellelia.pixelengine.EngineState;
import com.wellelia.pixelengine.Graphics.NumberText;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.input.TouchHandler;
import com.wellelia.pixelengine.scene.SceneList;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A time trial as a player plays it: Timed, a row of the list, boards solved by dragging while the
 * timed HUD counts down, the end dialog, PLAY AGAIN and MENU.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeTrialTest
{
	private Device device;

	@After
	public void close()
	{
		device.close();
	}

	/**
	 * A 5x5 run of 30 s with one board solved sets a new record, kept and shown on the list; the
	 * run PLAY AGAIN starts solves none: TIME'S UP, and the record stays.
	 */
	@Test
	public void aRunSetsTheRecordAndAWorseOneKeepsIt() throws Exception
	{
		device = new Device();
		// gameThread is null until the engine has created it, so it is checked first.
		assertTrue("main menu", Device.waitFor(() -> ObjectRegistry.gameThread != null
				&& ObjectRegistry.gameThread.state == EngineState.ReadyRunning && FlowGame.mainMenuScreen.isPaused(), 60000));
		// Second button from the top: Timed.
		device.tap(buttons(FlowGame.mainMenuScreen).get(1));
		assertTrue("timed list", Device.waitFor(() -> FlowGame.timedLevelsScreen.isPaused(), 5000));
		assertTrue(texts(FlowGame.timedLevelsScreen).contains("TIMED LEVELS"));
		TimedLevelRow row = (TimedLevelRow) ((SceneList) field(FlowGame.timedLevelsScreen, "levelRows")).objects.first().value;
		// A fresh database has no record, so the row shows 0.
		assertEquals(0, number(row.recordText));

		// The first row: a random 5x5 board of the packs, with the timed HUD.
		device.tap(row);
		assertTrue("run", Device.waitFor(() -> FlowGame.gameScreen.isPaused() && FlowGame.puzzleScreen.isPaused(), 5000));
		assertTrue(FlowGame.timeTrialMode);
		// The board number is its side, 5 for a 5x5 grid.
		assertEquals(5, FlowGame.currentBoard.number);
		assertTrue(texts(FlowGame.puzzleScreen).contains("BEST: 0"));
		assertTrue(texts(FlowGame.puzzleScreen).contains("Solved: 0"));
		NumberText timeLeft = (NumberText) FlowGame.puzzleScreen.scoreText.getGraphic();
		// Some frames have already run since the run began, so up to 5 s may be gone.
		assertTrue(number(timeLeft) > 25 && number(timeLeft) <= 30);

		// Solving the board slides the next one in and counts it.
		solve();
		nextBoardSlidesIn();
		assertEquals(1, FlowGame.puzzleScreen.solvedCount);
		assertTrue(texts(FlowGame.puzzleScreen).contains("Solved: 1"));
		assertEquals(5, FlowGame.currentBoard.number);
		assertTrue(number(timeLeft) < 30);

		GameDatabase db = (GameDatabase) ObjectRegistry.gameDatabase;
		// Runs the game clock past the 30 s of the run.
		assertTrue("time up", fastForward(() -> FlowGame.levelEndDialog.isPaused()));
		assertTrue(texts(FlowGame.levelEndDialog).contains("NEW RECORD!\nYou solved 1 puzzles\nin 30 seconds."));
		// The best is stored per board size and time: 5 and 30 give 1.
		assertEquals(1, db.getTimedBest(5, 30));

		// PLAY AGAIN: a new run from 0 on a new board, where one pair is joined but no board solved.
		device.tap(label(FlowGame.levelEndDialog, "PLAY AGAIN"));
		nextBoardSlidesIn();
		assertFalse(FlowGame.levelEndDialog.isPaused());
		assertEquals(0, FlowGame.puzzleScreen.solvedCount);
		// Only one pair is joined, so the board stays unsolved.
		device.drag(route(FlowGame.currentBoard.paths.get(0).startNode));
		assertTrue(FlowGame.gameBoard.isPathFull(0));
		assertTrue(texts(FlowGame.puzzleScreen).contains("BEST: 1"));
		// PLAY AGAIN restarts the clock at 30 s.
		assertTrue(number(timeLeft) > 25);
		assertTrue("time up again", fastForward(() -> FlowGame.levelEndDialog.isPaused()));
		assertTrue(texts(FlowGame.levelEndDialog).contains("TIME'S UP!\nYou solved 0 puzzles\nin 30 seconds."));
		// The worse run of 0 leaves the record at 1.
		assertEquals(1, db.getTimedBest(5, 30));

		// MENU: back to the list, whose row shows the record.
		device.tap(label(FlowGame.levelEndDialog, "MENU"));
		assertTrue("list again", Device.waitFor(() -> FlowGame.timedLevelsScreen.isPaused() && !FlowGame.gameScreen.isPaused()
				&& !FlowGame.puzzleScreen.isPaused() && !FlowGame.levelEndDialog.isPaused(), 5000));
		// The same row object as before, now showing the saved record.
		assertEquals(1, number(row.recordText));
	}

	/**
	 * Runs the game until done holds or a minute of its time passed: the clock moves on by 50 ms
	 * (the longest step a frame takes) as soon as a frame has taken the last step, so the time
	 * the game counts runs as fast as its frames come.
	 */
	private static boolean fastForward(BooleanSupplier done) throws InterruptedException
	{
		// t counts game time advanced, not wall time: at most 1200 steps of 50 ms; the 1 ms sleep
		// lets the game thread run.
		for (int t = 0; t < 60000 && !done.getAsBoolean(); Thread.sleep(1))
		{
			// A step is added only once a frame has taken the last one, so no 50 ms step is
			// skipped or taken twice.
			if (ObjectRegistry.gameThread.frameTimer.lastUpdateTime == SystemClock.uptimeMillis())
			{
				ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
				t += 50;
			}
		}
		// Gives the game a second of real time to react to the last step; false if done still
		// fails.
		return Device.waitFor(done, 1000);
	}

	/** The next board slides in over the one played and takes its place, none of its pairs joined. */
	private static void nextBoardSlidesIn()
	{
		// The camera moves right while the next board slides in, then rests at exactly 0 with
		// touch unpaused once it is in place.
		assertTrue("slides", Device.waitFor(() -> ObjectRegistry.camera.position.x > 0, 5000));
		assertTrue("next board", Device.waitFor(() -> ObjectRegistry.camera.position.x == 0 && !TouchHandler.isPaused(), 5000));
		// Pair 0 not full shows the board is a fresh one.
		assertFalse(FlowGame.gameBoard.isPathFull(0));
	}

	/** Drags every pair of the current board along its solution. */
	private void solve()
	{
		for (PathPair pair : FlowGame.currentBoard.paths)
		{
			device.drag(route(pair.startNode));
		}
	}
}
