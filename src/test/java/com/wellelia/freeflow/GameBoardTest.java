package com.wellelia.freeflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.wellelia.device.Device;
import com.wellelia.freeflow.level.PathNode;
import com.wellelia.freeflow.level.PathPair;
import com.wellelia.pixelengine.EngineState;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.input.TouchHandler;
import com.wellelia.pixelengine.util.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameBoardTest
{
	private static final int HOLD = 3;
	private Device device;
	private GameBoard board;

	/**
	 * On level 1 of the first pack's 5x5 board: a drag along a pair's solution joins it, another
	 * colour dragged across it cuts it, undo brings it back, and drawing every solution fills the
	 * grid, ends the level and saves its score under pack, size and level.
	 */
	@Test
	public void dragsJoinCutUndoAndWinTheLevel()
	{
		device = new Device();
		assertTrue("main menu", Device.waitFor(() -> ObjectRegistry.gameThread != null
				&& ObjectRegistry.gameThread.state == EngineState.ReadyRunning && FlowGame.levelStore.isPaused(), 60000));
		// Play, the first pack, then level 1 of the 5x5 board: the ids those buttons send.
		betweenFrames(() -> {
			FlowGame.levelStore.onInput(0);
			FlowGame.boardStore.onInput(0);
			FlowGame.scoreStore.onInput(5001);
		});
		board = FlowGame.gameSettings;
		assertTrue("level shown", Device.waitFor(() -> FlowGame.gameData.isPaused() && !TouchHandler.isPaused(), 5000));
		List<PathPair> pairs = FlowGame.currentBoard.paths;
		PathPair first = pairs.get(0);

		drag(nodes(first.startNode));
		assertTrue("joined", board.isPathFull(0));

		// Another pair's start, along its solution to a cell next to an inner cell of the first
		// pair, then onto that cell.
		List<PathNode> route = crossing(first, pairs);
		assertNotNull("no crossing on this level", route);
		drag(route);
		assertFalse("cut", board.isPathFull(0));

		betweenFrames(() -> FlowGame.gameData.onInput(2));
		assertTrue("undone", board.isPathFull(0));

		for (int i = 1; i < pairs.size(); i++)
		{
			drag(nodes(pairs.get(i).startNode));
		}
		GameDatabase db = (GameDatabase) ObjectRegistry.gameDatabase;
		String pack = FlowGame.classicPacks.getPack(0).packId;
		assertTrue("score saved", Device.waitFor(() -> db.getScoreStatus(pack, 5, 0) != -1, 5000));
		assertTrue("won", db.getScoreStatus(pack, 5, 0) >= 2);
		assertEquals(board.moveCount, (int) db.queryInt("ScoreTable", "best", "uniqueKey", pack + "-5-0"));
		assertTrue("result shown", FlowGame.ratingPrompt.isPaused());
		device.close();
	}

	/** Runs the given steps while the game loop idles, as the game thread would between frames. */
	private static void betweenFrames(Runnable steps)
	{
		ObjectRegistry.gameThread.state = EngineState.ReadyWait;
		Device.waitFor(() -> false, 100);
		steps.run();
		ObjectRegistry.gameThread.state = EngineState.ReadyRunning;
		Device.waitFor(() -> false, 100);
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
		// The finger rests on each cell for a few moves, so the game sees every cell it passes.
		float[] xy = new float[route.size() * 2 * HOLD];
		Vector3 p = new Vector3();
		for (int i = 0; i < route.size() * HOLD; i++)
		{
			board.setCellCenter(p, (int) route.get(i / HOLD).point.x, (int) route.get(i / HOLD).point.y);
			xy[2 * i] = (p.x + ObjectRegistry.viewport.halfWidth) * ObjectRegistry.viewport.pixelWidth / ObjectRegistry.viewport.width;
			xy[2 * i + 1] = ObjectRegistry.viewport.pixelHeight
					- (p.y + ObjectRegistry.viewport.halfHeight) * ObjectRegistry.viewport.pixelHeight / ObjectRegistry.viewport.height;
		}
		device.touch(xy);
		Device.waitFor(() -> false, 100);
	}
}
