package com.wellelia.freeflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.wellelia.device.Device;
import com.wellelia.freeflow.level.PathNode;
import com.wellelia.freeflow.level.PathPair;
import com.wellelia.freeflow.menu.LevelPackRow;
import com.wellelia.pixelengine.EngineState;
import com.wellelia.pixelengine.Graphics.NumberText;
import com.wellelia.pixelengine.Graphics.TextSprite;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.input.TouchHandler;
import com.wellelia.pixelengine.scene.SceneList;
import com.wellelia.pixelengine.scene2.GameState;
import com.wellelia.pixelengine.scroll.ToggleButton;
import com.wellelia.pixelengine.util.PoolNode;
import com.wellelia.pixelengine.util.Vector3;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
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
	private static final int HOLD = 3;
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
		assertTrue("main menu", Device.waitFor(() -> ObjectRegistry.gameThread != null
				&& ObjectRegistry.gameThread.state == EngineState.ReadyRunning && FlowGame.levelStore.isPaused(), 60000));
		tap(buttons(FlowGame.levelStore).get(1));
		assertTrue("timed list", Device.waitFor(() -> FlowGame.packStore.isPaused(), 5000));
		assertTrue(texts(FlowGame.packStore).contains("TIMED LEVELS"));
		LevelPackRow row = (LevelPackRow) rows().objects.first().value;
		assertEquals(0, shown(row.recordText));

		// The first row: a random 5x5 board of the packs, with the timed HUD.
		tap(row);
		assertTrue("run", Device.waitFor(() -> FlowGame.gameData.isPaused() && FlowGame.settingsStore.isPaused(), 5000));
		assertTrue(FlowGame.timeTrialMode);
		assertEquals(5, FlowGame.currentBoard.number);
		assertTrue(texts(FlowGame.settingsStore).contains("BEST: 0"));
		assertTrue(texts(FlowGame.settingsStore).contains("Solved: 0"));
		NumberText timeLeft = (NumberText) FlowGame.settingsStore.scoreText.getGraphic();
		assertTrue(shown(timeLeft) > 25 && shown(timeLeft) <= 30);

		// Solving the board slides the next one in and counts it.
		solve();
		nextBoardSlidesIn();
		assertEquals(1, FlowGame.settingsStore.solvedCount);
		assertTrue(texts(FlowGame.settingsStore).contains("Solved: 1"));
		assertEquals(5, FlowGame.currentBoard.number);
		assertTrue(shown(timeLeft) < 30);

		GameDatabase db = (GameDatabase) ObjectRegistry.gameDatabase;
		assertTrue("time up", fastForward(() -> FlowGame.ratingPrompt.isPaused()));
		assertTrue(texts(FlowGame.ratingPrompt).contains("NEW RECORD!\nYou solved 1 puzzles\nin 30 seconds."));
		assertEquals(1, db.getTimedBest(5, 30));

		// PLAY AGAIN: a new run from 0 on a new board, where one pair is joined but no board solved.
		tap(label("PLAY AGAIN"));
		nextBoardSlidesIn();
		assertFalse(FlowGame.ratingPrompt.isPaused());
		assertEquals(0, FlowGame.settingsStore.solvedCount);
		drag(route(FlowGame.currentBoard.paths.get(0)));
		assertTrue(FlowGame.gameSettings.isPathFull(0));
		assertTrue(texts(FlowGame.settingsStore).contains("BEST: 1"));
		assertTrue(shown(timeLeft) > 25);
		assertTrue("time up again", fastForward(() -> FlowGame.ratingPrompt.isPaused()));
		assertTrue(texts(FlowGame.ratingPrompt).contains("TIME'S UP!\nYou solved 0 puzzles\nin 30 seconds."));
		assertEquals(1, db.getTimedBest(5, 30));

		// MENU: back to the list, whose row shows the record.
		tap(label("MENU"));
		assertTrue("list again", Device.waitFor(() -> FlowGame.packStore.isPaused() && !FlowGame.gameData.isPaused()
				&& !FlowGame.settingsStore.isPaused() && !FlowGame.ratingPrompt.isPaused(), 5000));
		assertEquals(1, shown(row.recordText));
	}

	/** The rows of the timed list, as the screen keeps them. */
	private static SceneList rows() throws Exception
	{
		Field f = FlowGame.packStore.getClass().getDeclaredField("levelRows");
		f.setAccessible(true);
		return (SceneList) f.get(FlowGame.packStore);
	}

	/** The number a number sprite shows. */
	private static int shown(NumberText number) throws Exception
	{
		Field f = NumberText.class.getDeclaredField("lastValue");
		f.setAccessible(true);
		return (int) f.getFloat(number);
	}

	/**
	 * Runs the game until done holds or a minute of its time passed: the clock moves on by 50 ms
	 * (the longest step a frame takes) as soon as a frame has taken the last step, so the time
	 * the game counts runs as fast as its frames come.
	 */
	private static boolean fastForward(BooleanSupplier done) throws InterruptedException
	{
		for (int t = 0; t < 60000 && !done.getAsBoolean(); Thread.sleep(1))
		{
			if (ObjectRegistry.gameThread.frameTimer.lastUpdateTime == SystemClock.uptimeMillis())
			{
				ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
				t += 50;
			}
		}
		return Device.waitFor(done, 1000);
	}

	private static List<SpriteObject> nodes(GameState screen)
	{
		List<SpriteObject> nodes = new ArrayList<SpriteObject>();
		for (PoolNode n = screen.tracker.objects.first(); n != null; n = n.next)
		{
			nodes.add((SpriteObject) n.value);
		}
		return nodes;
	}

	private static List<ToggleButton> buttons(GameState screen)
	{
		List<ToggleButton> buttons = new ArrayList<ToggleButton>();
		for (SpriteObject node : nodes(screen))
		{
			if (node instanceof ToggleButton)
			{
				buttons.add((ToggleButton) node);
			}
		}
		return buttons;
	}

	private static String text(SpriteObject node)
	{
		return node.getGraphic() != null && node.getGraphic().frame instanceof TextSprite ? ((TextSprite) node.getGraphic().frame).getText() : null;
	}

	private static List<String> texts(GameState screen)
	{
		List<String> texts = new ArrayList<String>();
		for (SpriteObject node : nodes(screen))
		{
			texts.add(text(node));
		}
		return texts;
	}

	/** The dialog's label showing the given text. */
	private static SpriteObject label(String text)
	{
		for (SpriteObject node : nodes(FlowGame.ratingPrompt))
		{
			if (text.equals(text(node)))
			{
				return node;
			}
		}
		throw new AssertionError("no " + text);
	}

	/** A finger down and up on the node, once touch is free. */
	private void tap(SpriteObject node)
	{
		assertTrue("touch free", Device.waitFor(() -> !TouchHandler.isPaused(), 5000));
		float x = node.position.x;
		float y = node.position.y;
		if (!node.largeHitbox)
		{
			x = (x - ObjectRegistry.fileManager.position.x) * ObjectRegistry.viewport.scale + ObjectRegistry.viewport.halfPixelWidth;
			y = (y - ObjectRegistry.fileManager.position.y) * ObjectRegistry.viewport.scale + ObjectRegistry.viewport.halfPixelHeight;
		}
		device.touch(x, ObjectRegistry.viewport.pixelHeight - y);
		Device.waitFor(() -> false, 100);
	}

	/** The next board slides in over the one played and takes its place, none of its pairs joined. */
	private static void nextBoardSlidesIn()
	{
		assertTrue("slides", Device.waitFor(() -> ObjectRegistry.fileManager.position.x > 0, 5000));
		assertTrue("next board", Device.waitFor(() -> ObjectRegistry.fileManager.position.x == 0 && !TouchHandler.isPaused(), 5000));
		assertFalse(FlowGame.gameSettings.isPathFull(0));
	}

	/** Drags every pair of the current board along its solution. */
	private void solve()
	{
		for (PathPair pair : FlowGame.currentBoard.paths)
		{
			drag(route(pair));
		}
	}

	/** The pair's solution, dot to dot. */
	private static List<PathNode> route(PathPair pair)
	{
		List<PathNode> route = new ArrayList<PathNode>();
		for (PathNode node = pair.startNode; node != null; node = node.sibling)
		{
			route.add(node);
		}
		return route;
	}

	/** A finger goes down on the first cell, moves through the others and lifts on the last. */
	private void drag(List<PathNode> route)
	{
		assertTrue("touch free", Device.waitFor(() -> !TouchHandler.isPaused(), 5000));
		float[] xy = new float[route.size() * 2 * HOLD];
		Vector3 p = new Vector3();
		for (int i = 0; i < route.size() * HOLD; i++)
		{
			FlowGame.gameSettings.setCellCenter(p, (int) route.get(i / HOLD).point.x, (int) route.get(i / HOLD).point.y);
			xy[2 * i] = (p.x + ObjectRegistry.viewport.halfWidth) * ObjectRegistry.viewport.pixelWidth / ObjectRegistry.viewport.width;
			xy[2 * i + 1] = ObjectRegistry.viewport.pixelHeight
					- (p.y + ObjectRegistry.viewport.halfHeight) * ObjectRegistry.viewport.pixelHeight / ObjectRegistry.viewport.height;
		}
		device.touch(xy);
	}
}
