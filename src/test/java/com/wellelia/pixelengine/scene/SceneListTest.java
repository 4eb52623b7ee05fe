/*
 * Probe counts calls to update and refreshBounds, so each SceneList pass can be counted per
 * member. The test checks a live list, then one destroyed member, then a disposed list.
 */
package com.wellelia.pixelengine.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SceneListTest {

	/** Counts the passes a scene list runs over it. */
	static class Probe extends BasicNode {
		int updates, draws;

		@Override
		public void update() {
			updates++;
		}

		@Override
		public void refreshBounds() {
			// begin's pass runs through refreshBounds, so each call here counts as one draw.
			draws++;
		}
	}

	private static void assertPasses(int updates, int draws, Probe... probes) {
		for (Probe p : probes) {
			assertEquals(updates, p.updates);
			assertEquals(draws, p.draws);
		}
	}

	/** finish() updates and begin() draws every member; destroyed and disposed members get neither pass. */
	@Test
	public void passesVisitMembersAndDropRemovedOnes() {
		SceneList list = new SceneList();
		Probe a = new Probe(), b = new Probe(), c = new Probe();
		list.add(a);
		list.add(b);
		list.add(c);
		list.finish();
		list.begin();
		assertPasses(1, 1, a, b, c);

		b.destroy();
		// destroy clears the group link, which takes b out of the list.
		assertNull(b.group);
		list.finish();
		list.begin();
		assertPasses(2, 2, a, c);
		// b stays at the one pass it got before it was destroyed.
		assertPasses(1, 1, b);

		list.dispose();
		list.finish();
		list.begin();
		// After dispose, no member gets either pass, so a and c keep their counts.
		assertPasses(2, 2, a, c);
	}
}
