package com.wellelia.freeflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.wellelia.device.Device;
import com.wellelia.freeflow.level.LevelPack;
import com.wellelia.freeflow.level.PathNode;
import com.wellelia.freeflow.level.PathPair;
import com.wellelia.pixelengine.EngineState;
import com.wellelia.pixelengine.Graphics.NumberText;
import com.wellelia.pixelengine.Graphics.TextSprite;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.input.TouchHandler;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.scene.SceneList;
import com.wellelia.pixelengine.scene2.GameState;
import com.wellelia.pixelengine.scroll.ToggleButton;
import com.wellelia.pixelengine.util.PoolNode;
import com.wellelia.pixelengine.util.Vector3;

import java.lang.reflect.Field;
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
	private static final int HOLD = 3;
	private static final int REST = 10;
	private Device device;
	private GameBoard board;
	private LevelPack pack;

	/** Main menu, Play, the first pack: its level select opens on the 5x5 page. */
	@Before
	public void openFirstPack()
	{
		device = new Device();
		assertTrue("main menu", Device.waitFor(() -> ObjectRegistry.gameThread != null
				&& ObjectRegistry.gameThread.state == EngineState.ReadyRunning && FlowGame.levelStore.isPaused(), 60000));
		board = FlowGame.gameSettings;
		tap(buttons(FlowGame.levelStore).get(0));
		assertTrue("pack list", Device.waitFor(() -> FlowGame.boardStore.isPaused() && !FlowGame.levelStore.isPaused(), 5000));
		tap((SpriteObject) FlowGame.boardStore.rowList.objects.first().value);
		assertTrue("level select", Device.waitFor(() -> FlowGame.scoreStore.isPaused() && !FlowGame.boardStore.isPaused(), 5000));
		pack = FlowGame.classicPacks.getPack(0);
		assertSame(pack, FlowGame.classicLevels);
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
		tap((SpriteObject) field(FlowGame.scoreStore, "nextPageButton"));
		assertEquals(6, pageSize());
		tap((SpriteObject) field(FlowGame.scoreStore, "prevPageButton"));
		assertEquals(5, pageSize());
		assertEquals(pack.getBoard(5).getLevelCount(), levelButtons().size());

		tap(levelButtons().get(4));
		assertTrue("game", Device.waitFor(() -> FlowGame.gameData.isPaused() && FlowGame.hintManager.isPaused()
				&& !FlowGame.scoreStore.isPaused() && !TouchHandler.isPaused(), 5000));
		assertSame(pack.getBoard(5).getLevel(4), FlowGame.currentBoard);
		List<PathPair> pairs = FlowGame.currentBoard.paths;
		assertEquals(pairs.size(), board.pathCount);
		assertTrue(texts(FlowGame.hintManager).contains("LEVEL 5"));
		assertEquals(pairs.size(), number(FlowGame.hintManager.movesText));
		assertEquals(0, number(FlowGame.hintManager.targetMovesText));

		SoundPool sounds = (SoundPool) field(ObjectRegistry.soundSystem, "soundPool");
		drag(nodes(pairs.get(0).startNode));
		assertTrue("joined", board.isPathFull(0));
		assertEquals(1, number(FlowGame.hintManager.targetMovesText));
		int connectSounds = 0;
		for (int sound : ConnectSounds.soundIds)
		{
			connectSounds += shadowOf(sounds).getResourcePlaybacks(sound).size();
		}
		assertEquals("connect sound", 1, connectSounds);
		PathNode inner = pairs.get(0).startNode.sibling;
		BasicNode cell = ((BasicNode[][]) field(board, "pathCells"))[(int) inner.point.y][(int) inner.point.x];
		assertSame("lit path", field(board, "litLineTex"), cell.getGraphic());

		for (int i = 1; i < pairs.size(); i++)
		{
			drag(nodes(pairs.get(i).startNode));
		}
		assertTrue("end dialog", Device.waitFor(() -> FlowGame.ratingPrompt.isPaused() && !TouchHandler.isPaused(), 5000));
		assertTrue(texts(FlowGame.ratingPrompt).contains("PERFECT!\nYou completed the level\nin " + pairs.size() + " moves."));
		GameDatabase db = (GameDatabase) ObjectRegistry.gameDatabase;
		assertEquals(3, db.getScoreStatus(pack.packId, 5, 4));
		assertEquals(pairs.size(), (int) db.queryInt("ScoreTable", "best", "uniqueKey", pack.packId + "-5-4"));

		tap(label(FlowGame.ratingPrompt, "NEXT LEVEL"));
		assertTrue("next level", Device.waitFor(() -> FlowGame.currentBoardIndex == 5 && !FlowGame.ratingPrompt.isPaused()
				&& !TouchHandler.isPaused() && texts(FlowGame.hintManager).contains("LEVEL 6"), 5000));
		pairs = FlowGame.currentBoard.paths;
		assertSame(pack.getBoard(5).getLevel(5), FlowGame.currentBoard);
		assertFalse(board.isPathFull(0));
		assertEquals(0, number(FlowGame.hintManager.targetMovesText));

		// A first try at the first pair ends halfway: one move more than the pairs.
		drag(nodes(pairs.get(0).startNode).subList(0, 2));
		for (int i = pairs.size() - 1; i >= 0; i--)
		{
			drag(nodes(pairs.get(i).startNode));
		}
		assertTrue("end of size", Device.waitFor(() -> FlowGame.ratingPrompt.isPaused() && !TouchHandler.isPaused(), 5000));
		assertTrue(texts(FlowGame.ratingPrompt).contains("NEXT BOARD"));
		assertEquals(2, db.getScoreStatus(pack.packId, 5, 5));
		assertEquals(pairs.size() + 1, (int) db.queryInt("ScoreTable", "best", "uniqueKey", pack.packId + "-5-5"));

		tap(label(FlowGame.ratingPrompt, "NEXT BOARD"));
		assertTrue("next board", Device.waitFor(() -> FlowGame.currentLevel == 6 && !FlowGame.ratingPrompt.isPaused()
				&& !TouchHandler.isPaused() && texts(FlowGame.hintManager).contains("LEVEL 1"), 5000));
		assertSame(pack.getBoard(6).getLevel(0), FlowGame.currentBoard);

		tap(buttons(FlowGame.gameData).get(0));
		assertTrue("back to level select", Device.waitFor(() -> FlowGame.scoreStore.isPaused()
				&& !FlowGame.gameData.isPaused() && !FlowGame.hintManager.isPaused(), 5000));
		assertEquals(5, pageSize());
		// Each level's button, then its number, then its mark if it has one.
		List<String> marks = new ArrayList<String>();
		for (SpriteObject node : nodes(page()))
		{
			if (node instanceof ToggleButton)
			{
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
		assertEquals("[, , , , star, check]", marks.toString());

		tap((SpriteObject) field(FlowGame.scoreStore, "backButton"));
		assertTrue("pack list", Device.waitFor(() -> FlowGame.boardStore.isPaused() && !FlowGame.scoreStore.isPaused(), 5000));
		tap((SpriteObject) field(FlowGame.boardStore, "backButton"));
		assertTrue("main menu", Device.waitFor(() -> FlowGame.levelStore.isPaused() && !FlowGame.boardStore.isPaused(), 5000));
	}

	/**
	 * On 6x6 level 1: a joined pair is cut by another colour and Undo brings it back; Reset clears
	 * the board; Hint uses one hint and lays one pair. The back key returns to the main menu.
	 */
	@Test
	public void undoResetAndHint()
	{
		tap((SpriteObject) field(FlowGame.scoreStore, "nextPageButton"));
		tap(levelButtons().get(0));
		assertTrue("game", Device.waitFor(() -> FlowGame.gameData.isPaused() && !TouchHandler.isPaused(), 5000));
		assertSame(pack.getBoard(6).getLevel(0), FlowGame.currentBoard);
		List<PathPair> pairs = FlowGame.currentBoard.paths;
		List<ToggleButton> bar = buttons(FlowGame.gameData);

		drag(nodes(pairs.get(0).startNode));
		assertTrue("joined", board.isPathFull(0));
		List<PathNode> route = crossing(pairs.get(0), pairs);
		assertNotNull("no crossing on this level", route);
		drag(route);
		assertFalse("cut", board.isPathFull(0));
		tap(bar.get(2));
		assertTrue("undone", Device.waitFor(() -> board.isPathFull(0), 2000));

		tap(bar.get(1));
		assertTrue("reset", Device.waitFor(() -> !board.isPathFull(0) && board.moveCount == 0, 2000));
		assertEquals(0, number(FlowGame.hintManager.targetMovesText));

		GameDatabase db = (GameDatabase) ObjectRegistry.gameDatabase;
		int hints = db.queryInt("GameSetting", "value", "uniqueKey", "numHints");
		assertEquals(hints, number(FlowGame.gameData.hintSprite));
		tap(FlowGame.gameData.hintButton);
		assertTrue("hint laid", Device.waitFor(() -> board.isPathFull(0) && !board.autoSolving, 5000));
		assertEquals(hints - 1, (int) db.queryInt("GameSetting", "value", "uniqueKey", "numHints"));
		assertEquals(hints - 1, number(FlowGame.gameData.hintSprite));

		back();
		assertTrue("level select", Device.waitFor(() -> FlowGame.scoreStore.isPaused() && !FlowGame.gameData.isPaused(), 5000));
		back();
		assertTrue("pack list", Device.waitFor(() -> FlowGame.boardStore.isPaused() && !FlowGame.scoreStore.isPaused(), 5000));
		back();
		assertTrue("main menu", Device.waitFor(() -> FlowGame.levelStore.isPaused() && !FlowGame.boardStore.isPaused(), 5000));
	}

	/** A private field of the game's, read as the screen shows it. */
	private static Object field(Object owner, String name)
	{
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass())
		{
			try
			{
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			}
			catch (NoSuchFieldException e)
			{
				// look in the superclass
			}
			catch (IllegalAccessException e)
			{
				throw new AssertionError(e);
			}
		}
		throw new AssertionError(name);
	}

	/** The number a NumberText node or drawable shows. */
	private static int number(Object node)
	{
		Object text = node instanceof BasicNode ? ((BasicNode) node).getGraphic() : node;
		return (int) (float) (Float) field((NumberText) text, "lastValue");
	}

	/** The level select's shown page. */
	@SuppressWarnings("unchecked")
	private static SceneList page()
	{
		return ((List<SceneList>) field(FlowGame.scoreStore, "pageGroups")).get((Integer) field(FlowGame.scoreStore, "currentPage"));
	}

	/** The grid size in the shown page's header. */
	private static int pageSize()
	{
		for (SpriteObject node : nodes(page()))
		{
			if (node.getGraphic() instanceof NumberText && ((NumberText) node.getGraphic()).showSuffix)
			{
				return number(node);
			}
		}
		return -1;
	}

	private static List<ToggleButton> levelButtons()
	{
		List<ToggleButton> buttons = new ArrayList<ToggleButton>();
		for (SpriteObject node : nodes(page()))
		{
			if (node instanceof ToggleButton)
			{
				buttons.add((ToggleButton) node);
			}
		}
		return buttons;
	}

	private static List<SpriteObject> nodes(SceneList list)
	{
		List<SpriteObject> nodes = new ArrayList<SpriteObject>();
		for (PoolNode n = list.objects.first(); n != null; n = n.next)
		{
			nodes.add((SpriteObject) n.value);
		}
		return nodes;
	}

	private static List<ToggleButton> buttons(GameState screen)
	{
		List<ToggleButton> buttons = new ArrayList<ToggleButton>();
		for (SpriteObject node : nodes(screen.tracker))
		{
			if (node instanceof ToggleButton)
			{
				buttons.add((ToggleButton) node);
			}
		}
		return buttons;
	}

	/** The texts the screen's labels show. */
	private static List<String> texts(GameState screen)
	{
		List<String> texts = new ArrayList<String>();
		for (SpriteObject node : nodes(screen.tracker))
		{
			if (node.getGraphic() != null && node.getGraphic().frame instanceof TextSprite)
			{
				texts.add(((TextSprite) node.getGraphic().frame).getText());
			}
		}
		return texts;
	}

	private static SpriteObject label(GameState screen, String text)
	{
		for (SpriteObject node : nodes(screen.tracker))
		{
			if (node.getGraphic() != null && node.getGraphic().frame instanceof TextSprite
					&& text.equals(((TextSprite) node.getGraphic().frame).getText()))
			{
				return node;
			}
		}
		throw new AssertionError(text);
	}

	/** A finger taps the node where the screen shows it, once touch is free. */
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
		// The game samples the finger once a frame: it rests a while, so a slow frame still sees it.
		float[] xy = new float[2 * REST];
		for (int i = 0; i < xy.length; i += 2)
		{
			xy[i] = x;
			xy[i + 1] = ObjectRegistry.viewport.pixelHeight - y;
		}
		device.touch(xy);
		Device.waitFor(() -> false, 100);
	}

	/** The back key, once touch is free (the game ignores it while a screen fades in). */
	private void back()
	{
		assertTrue("touch free", Device.waitFor(() -> !TouchHandler.isPaused(), 5000));
		device.back();
	}

	/** The solution nodes from the given one to the pair's other dot. */
	private static List<PathNode> nodes(PathNode from)
	{
		List<PathNode> list = new ArrayList<PathNode>();
		for (PathNode node = from; node != null; node = node.sibling)
		{
			list.add(node);
		}
		return list;
	}

	/**
	 * The route of another pair from its start dot to the first of its cells that lies next to a
	 * cell of the first pair that is not a dot, ending on that cell.
	 */
	private static List<PathNode> crossing(PathPair first, List<PathPair> pairs)
	{
		for (PathPair other : pairs.subList(1, pairs.size()))
		{
			List<PathNode> route = new ArrayList<PathNode>();
			for (PathNode node = other.startNode; node.sibling != null; node = node.sibling)
			{
				route.add(node);
				for (PathNode inner = first.startNode.sibling; inner.sibling != null; inner = inner.sibling)
				{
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

	/** A finger goes down on the first cell, moves through the others and lifts on the last. */
	private void drag(List<PathNode> route)
	{
		assertTrue("touch free", Device.waitFor(() -> !TouchHandler.isPaused(), 5000));
		// The finger rests on each cell for a few moves, so the game sees every cell it passes,
		// and longer on the first and the last.
		List<PathNode> cells = new ArrayList<PathNode>();
		for (int i = 0; i < route.size(); i++)
		{
			for (int n = i == 0 || i == route.size() - 1 ? REST : HOLD; n > 0; n--)
			{
				cells.add(route.get(i));
			}
		}
		float[] xy = new float[cells.size() * 2];
		Vector3 p = new Vector3();
		for (int i = 0; i < cells.size(); i++)
		{
			board.setCellCenter(p, (int) cells.get(i).point.x, (int) cells.get(i).point.y);
			xy[2 * i] = (p.x + ObjectRegistry.viewport.halfWidth) * ObjectRegistry.viewport.pixelWidth / ObjectRegistry.viewport.width;
			xy[2 * i + 1] = ObjectRegistry.viewport.pixelHeight
					- (p.y + ObjectRegistry.viewport.halfHeight) * ObjectRegistry.viewport.pixelHeight / ObjectRegistry.viewport.height;
		}
		device.touch(xy);
		Device.waitFor(() -> false, 100);
	}
}
