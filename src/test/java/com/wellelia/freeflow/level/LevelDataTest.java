/*
 * Parses every pack from the raw level resources through LevelPackParser and LevelPack.load, then
 * walks each level's pairs along their sibling chains over a boolean grid. A level passes only if
 * no cell is used twice, each step moves to an adjacent cell, each chain ends at its pair's
 * endNode, and together the paths cover every cell.
 */
package com.wellelia.freeflow.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.wellelia.pixelengine.ObjectRegistry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelDataTest {

	/** Every level of res/raw/freeflow keeps its label and parses into pairs whose paths fill its grid in orthogonal steps. */
	@Test
	public void everyLevelParsesIntoPathsThatFillItsGrid() {
		// parsePacks takes no context, so the static one is set to the Robolectric application
		// before it runs.
		ObjectRegistry.context = RuntimeEnvironment.getApplication();
		ArrayList<PackData> packs = new LevelPackParser().parsePacks();
		assertNotNull(packs);
		Set<Integer> sizes = new HashSet<Integer>();
		int levels = 0;
		for (PackData data : packs) {
			LevelPack pack = new LevelPack();
			pack.load(data);
			for (LevelGroup board : pack.boards) {
				// A board's index is used as the side of its square grid.
				int size = board.index;
				sizes.add(size);
				for (int i = 0; i < board.getLevelCount(); i++) {
					Level level = board.getLevel(i);
					String where = pack.packId + " board " + size + " level " + (i + 1);
					assertNotNull(where + ": no label", level.label);
					boolean[][] covered = new boolean[size][size];
					int cells = 0;
					for (PathPair pair : level.paths) {
						PathNode previous = null;
						for (PathNode node = pair.startNode; node != null; node = node.sibling) {
							int x = (int) node.point.x, y = (int) node.point.y;
							// A coordinate outside 0 to size-1 throws
							// ArrayIndexOutOfBoundsException here, which also fails the test.
							assertTrue(where + ": cell covered twice", !covered[x][y]);
							covered[x][y] = true;
							cells++;
							if (previous != null) {
								// The summed distance must be exactly 1: from (2,3) to (2,4) gives
								// 0+1=1, while a diagonal step gives 2.
								assertEquals(where + ": step not orthogonal", 1f,
										Math.abs(node.point.x - previous.point.x) + Math.abs(node.point.y - previous.point.y), 0f);
							}
							previous = node;
						}
						assertTrue(where + ": path does not end at its second dot", previous == pair.endNode);
					}
					// With no cell counted twice, only full cover gives size*size, for example 25
					// on a 5x5 board.
					assertEquals(where + ": grid not filled", size * size, cells);
					levels++;
				}
			}
		}
		assertTrue(levels > 0);
		// Each size from 5 to 9 must occur on at least one board.
		for (int size = 5; size <= 9; size++) {
			assertTrue("no board of size " + size, sizes.contains(size));
		}
	}
}
