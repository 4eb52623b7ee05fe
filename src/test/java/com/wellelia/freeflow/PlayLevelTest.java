package com.wellelia.freeflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static com.wellelia.freeflow.Screens.buttons;
import static com.wellelia.freeflow.Screens.field;
import static com.wellelia.freeflow.Screens.label;
import static com.wellelia.freeflow.Screens.nodes;
import static com.wellelia.freeflow.Screens.number;
import static com.wellelia.freeflow.Screens.route;
import static com.wellelia.freeflow.Screens.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.wellelia.device.Device;
import com.wellelia.freeflow.level.LevelPack;
import com.wellelia.freeflow.level.PathNode;
import com.wellelia.freeflow.level.PathPair;
import com.wellelia.pixelengine.EngineState;
import com.wellelia.pixelengine.Graphics.NumberText;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.input.TouchHandler;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.scene.SceneList;
import com.wellelia.pixelengine.scroll.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A player's way through a classic level, by touches on the device only: the menus down to a
 * level, the board, the end dialog, what is kept, and the way back to the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayLevelTest
{
	private Device device;
	/**
	 * Taken at the menu; the tests assume this same GameBoard serves every level.
	 */
	private GameBoard board;
	private LevelPack pack;

	/** Main menu, Play, the first pack: its level select opens on the 5x5 page. */
	@Before
	public void openFirstPack()
	{
		device = new Device();
		assertTrue("main menu", Device.waitFor(() -> ObjectRegistry.gameThread != null
				&& ObjectRegistry.gameThread.state == EngineState.ReadyRunning && FlowGame.mainMenuScreen.isPaused(), 60000));
		board = FlowGame.gameBoard;
		device.tap(buttons(FlowGame.mainMenuScreen).get(0));
		assertTrue("pack list", Device.waitFor(() -> FlowGame.levelPackScreen.isPaused() && !FlowGame.mainMenuScreen.isPaused(), 5000));
		device.tap((SpriteObject) FlowGame.levelPackScreen.rowList.objects.first().value);
		assertTrue("level select", Device.waitFor(() -> FlowGame.packSelectScreen.isPaused() && !FlowGame.levelPackScreen.isPaused(), 5000));
		pack = FlowGame.classicPacks.getPack(0);
		// The first row opens pack 0, which is also FlowGame.classicLevels.
		assertSame(pack, FlowGame.classicLevels);
		// The select opens on the 5x5 page.
		assertEquals(5, pageSize());
	}

	@After
	public void close()
	{
		device.close();
	}

	/**
	 * Level 5 of 5x5 solved in the least moves: PERFECT, a star kept; NEXT LEVEL opens level 6,
	 * the last of its size, solved in one move more: the dialog offers the next board, which
	 * opens 6x6 level 1. The back buttons lead to the level select, which shows the marks, and
	 * on to the main menu.
	 */
	@Test
	public void playsALevelFromTheMenuToTheNextLevel()
	{
		// The pages hold sizes 5 to 9; the arrows turn them.
		device.tap((SpriteObject) field(FlowGame.packSelectScreen, "nextPageButton"));
		assertEquals(6, pageSize());
		device.tap((SpriteObject) field(FlowGame.packSelectScreen, "prevPageButton"));
		assertEquals(5, pageSize());
		assertEquals(pack.getBoard(5).getLevelCount(), buttons(page()).size());

		// Index 4 is level 5, because buttons count from 0.
		device.tap(buttons(page()).get(4));
		assertTrue("game", Device.waitFor(() -> FlowGame.gameScreen.isPaused() && FlowGame.levelScreen.isPaused()
				&& !FlowGame.packSelectScreen.isPaused() && !TouchHandler.isPaused(), 5000));
		assertSame(pack.getBoard(5).getLevel(4), FlowGame.currentBoard);
		List<PathPair> pairs = FlowGame.currentBoard.paths;
		assertEquals(pairs.size(), board.pathCount);
		assertTrue(texts(FlowGame.levelScreen).contains("LEVEL 5"));
		// movesText starts at the pair count. targetMovesText counts moves made: 0 now, 1 after
		// one drag.
		assertEquals(pairs.size(), number(FlowGame.levelScreen.movesText));
		assertEquals(0, number(FlowGame.levelScreen.targetMovesText));

		SoundPool sounds = (SoundPool) field(ObjectRegistry.soundSystem, "soundPool");
		device.drag(route(pairs.get(0).startNode));
		assertTrue("joined", board.isPathFull(0));
		assertEquals(1, number(FlowGame.levelScreen.targetMovesText));
		int connectSounds = 0;
		// Any of the connect sounds counts; one joined pair must play exactly one.
		for (int sound : ConnectSounds.soundIds)
		{
			connectSounds += shadowOf(sounds).getResourcePlaybacks(sound).size();
		}
		assertEquals("connect sound", 1, connectSounds);
		PathNode inner = pairs.get(0).startNode.sibling;
		// pathCells is indexed [y][x], row first.
		BasicNode cell = ((BasicNode[][]) field(board, "pathCells"))[(int) inner.point.y][(int) inner.point.x];
		// A cell inside the joined line, not a dot, shows the lit texture.
		assertSame("lit path", field(board, "litLineTex"), cell.getGraphic());

		for (int i = 1; i < pairs.size(); i++)
		{
			device.drag(route(pairs.get(i).startNode));
		}
		assertTrue("end dialog", Device.waitFor(() -> FlowGame.levelEndDialog.isPaused() && !TouchHandler.isPaused(), 5000));
		assertTrue(texts(FlowGame.levelEndDialog).contains("PERFECT!\nYou completed the level\nin " + pairs.size() + " moves."));
		GameDatabase db = (GameDatabase) ObjectRegistry.gameDatabase;
		// Status 3 is a star: a solve in as many moves as there are pairs.
		assertEquals(3, db.getScoreStatus(pack.packId, 5, 4));
		// The best is keyed "packId-size-index", here size 5 and level index 4.
		assertEquals(pairs.size(), (int) db.queryInt("ScoreTable", "best", "uniqueKey", pack.packId + "-5-4"));

		device.tap(label(FlowGame.levelEndDialog, "NEXT LEVEL"));
		// Index 5 is level 6, the last 5x5 level, so its dialog will offer NEXT BOARD.
		assertTrue("next level", Device.waitFor(() -> FlowGame.currentBoardIndex == 5 && !FlowGame.levelEndDialog.isPaused()
				&& !TouchHandler.isPaused() && texts(FlowGame.levelScreen).contains("LEVEL 6"), 5000));
		pairs = FlowGame.currentBoard.paths;
		assertSame(pack.getBoard(5).getLevel(5), FlowGame.currentBoard);
		assertFalse(board.isPathFull(0));
		assertEquals(0, number(FlowGame.levelScreen.targetMovesText));

		// A first try at the first pair ends halfway: one move more than the pairs.
		device.drag(route(pairs.get(0).startNode).subList(0, 2));
		for (int i = pairs.size() - 1; i >= 0; i--)
		{
			device.drag(route(pairs.get(i).startNode));
		}
		assertTrue("end of size", Device.waitFor(() -> FlowGame.levelEndDialog.isPaused() && !TouchHandler.isPaused(), 5000));
		assertTrue(texts(FlowGame.levelEndDialog).contains("NEXT BOARD"));
		assertEquals(2, db.getScoreStatus(pack.packId, 5, 5));
		// pairs.size() + 1 moves, because the half line counted as one move; status 2 is a check.
		assertEquals(pairs.size() + 1, (int) db.queryInt("ScoreTable", "best", "uniqueKey", pack.packId + "-5-5"));

		device.tap(label(FlowGame.levelEndDialog, "NEXT BOARD"));
		assertTrue("next board", Device.waitFor(() -> FlowGame.currentSize == 6 && !FlowGame.levelEndDialog.isPaused()
				&& !TouchHandler.isPaused() && texts(FlowGame.levelScreen).contains("LEVEL 1"), 5000));
		assertSame(pack.getBoard(6).getLevel(0), FlowGame.currentBoard);

		device.tap(buttons(FlowGame.gameScreen).get(0));
		assertTrue("back to level select", Device.waitFor(() -> FlowGame.packSelectScreen.isPaused()
				&& !FlowGame.gameScreen.isPaused() && !FlowGame.levelScreen.isPaused(), 5000));
		// The select comes back on the 5x5 page, although the game had moved on to 6x6.
		assertEquals(5, pageSize());
		// Each level's button, then its number, then its mark if it has one.
		List<String> marks = new ArrayList<String>();
		for (SpriteObject node : nodes(page()))
		{
			if (node instanceof ToggleButton)
			{
				// A mark node placed before any button would index -1 and throw.
				marks.add("");
			}
			for (String icon : new String[] { "check", "star" })
			{
				if (node.getGraphic().frame == ObjectRegistry.graphicsManager.getTexture(icon))
				{
					marks.set(marks.size() - 1, icon);
				}
			}
		}
		// Level 5 has a star (perfect), level 6 a check (one move over), and levels 1 to 4 are
		// unplayed.
		assertEquals("[, , , , star, check]", marks.toString());

		device.tap((SpriteObject) field(FlowGame.packSelectScreen, "backButton"));
		assertTrue("pack list", Device.waitFor(() -> FlowGame.levelPackScreen.isPaused() && !FlowGame.packSelectScreen.isPaused(), 5000));
		device.tap((SpriteObject) field(FlowGame.levelPackScreen, "backButton"));
		assertTrue("main menu", Device.waitFor(() -> FlowGame.mainMenuScreen.isPaused() && !FlowGame.levelPackScreen.isPaused(), 5000));
	}

	/**
	 * On 6x6 level 1: a joined pair is cut by another colour and Undo brings it back; Reset clears
	 * the board; Hint uses one hint and lays one pair.
	 */
	@Test
	public void undoResetAndHint()
	{
		device.tap((SpriteObject) field(FlowGame.packSelectScreen, "nextPageButton"));
		device.tap(buttons(page()).get(0));
		assertTrue("game", Device.waitFor(() -> FlowGame.gameScreen.isPaused() && !TouchHandler.isPaused(), 5000));
		assertSame(pack.getBoard(6).getLevel(0), FlowGame.currentBoard);
		List<PathPair> pairs = FlowGame.currentBoard.paths;
		List<ToggleButton> bar = buttons(FlowGame.gameScreen);

		device.drag(route(pairs.get(0).startNode));
		assertTrue("joined", board.isPathFull(0));
		// Another colour drawn into a cell next to pair 0's line cuts that line.
		List<PathNode> route = crossing(pairs.get(0), pairs);
		assertNotNull("no crossing on this level", route);
		device.drag(route);
		assertFalse("cut", board.isPathFull(0));
		device.tap(bar.get(2));
		// Bar button 2 is Undo and button 1 is Reset.
		assertTrue("undone", Device.waitFor(() -> board.isPathFull(0), 2000));

		device.tap(bar.get(1));
		assertTrue("reset", Device.waitFor(() -> !board.isPathFull(0) && board.moveCount == 0, 2000));
		assertEquals(0, number(FlowGame.levelScreen.targetMovesText));

		GameDatabase db = (GameDatabase) ObjectRegistry.gameDatabase;
		int hints = db.queryInt("GameSetting", "value", "uniqueKey", "numHints");
		assertEquals(hints, number(FlowGame.gameScreen.hintSprite));
		device.tap(FlowGame.gameScreen.hintButton);
		// Waits for autoSolving to end, so the hint's pair is fully laid before the count is
		// checked.
		assertTrue("hint laid", Device.waitFor(() -> board.isPathFull(0) && !board.autoSolving, 5000));
		assertEquals(hints - 1, (int) db.queryInt("GameSetting", "value", "uniqueKey", "numHints"));
		assertEquals(hints - 1, number(FlowGame.gameScreen.hintSprite));
	}

	/** The level select's shown page. */
	@SuppressWarnings("unchecked")
	private static SceneList page()
	{
		// currentPage is read by reflection and unboxed from Integer.
		return ((List<SceneList>) field(FlowGame.packSelectScreen, "pageGroups")).get((Integer) field(FlowGame.packSelectScreen, "currentPage"));
	}

	/** The grid size in the shown page's header. */
	private static int pageSize()
	{
		for (SpriteObject node : nodes(page()))
		{
			// The first NumberText with showSuffix set is taken as the header's grid size.
			if (node.getGraphic() instanceof NumberText && ((NumberText) node.getGraphic()).showSuffix)
			{
				return number(node);
			}
		}
		// -1 when no header is found, which fails any size assertion.
		return -1;
	}

	/**
	 * The route of another pair from its start dot to the first of its cells that lies next to a
	 * cell of the first pair that is not a dot, ending on that cell.
	 */
	private static List<PathNode> crossing(PathPair first, List<PathPair> pairs)
	{
		// Skips the first pair itself; returns null when no other pair passes next to its line.
		for (PathPair other : pairs.subList(1, pairs.size()))
		{
			List<PathNode> route = new ArrayList<PathNode>();
			// Stops before the last node, so the end dot is never part of the route.
			for (PathNode node = other.startNode; node.sibling != null; node = node.sibling)
			{
				route.add(node);
				// Starts after the start dot and stops before the end dot, so only the line's
				// inner cells are targets.
				for (PathNode inner = first.startNode.sibling; inner.sibling != null; inner = inner.sibling)
				{
					// Manhattan distance 1 means side-by-side neighbours only, no diagonals.
					if (Math.abs(node.point.x - inner.point.x) + Math.abs(node.point.y - inner.point.y) == 1)
					{
						route.add(inner);
						return route;
					}
				}
			}
		}
		return null;
	}
}
