/*
 * Checks SuperPool recycling. A node is obtained from a registered pool and given a changed angle,
 * hitbox flag, tint and tween. Destroying it returns it to the pool, and the next obtain hands
 * back the same instance in its reset state.
 */
package com.wellelia.pixelengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.tween.PositionTween;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuperPoolTest {

	/** A destroyed node goes back to its pool and is handed out again active, with its tint, angle, flags and tweens cleared. */
	@Test
	public void pooledObjectsComeBackReset() {
		SuperPool pool = new SuperPool();
		pool.registerPool("objectPool", BasicNode.class, 2);
		BasicNode node = (BasicNode) pool.obtain(BasicNode.class);
		node.angle = 90;
		node.largeHitbox = true;
		node.color.setColor(1, 0, 0, 0.5f);
		node.components.add(new PositionTween());
		// activeCount counts the objects currently handed out.
		assertEquals(1, pool.pools.get(BasicNode.class).objectPool.activeCount);

		// destroy alone returns the node to its pool; the test makes no pool call for it.
		node.destroy();
		assertFalse(node.active);
		assertEquals(0, pool.pools.get(BasicNode.class).objectPool.activeCount);

		BasicNode again = (BasicNode) pool.obtain(BasicNode.class);
		// The pool reuses the instance rather than allocating a new one.
		assertSame(node, again);
		assertTrue(again.active);
		assertEquals(0, again.angle, 0);
		assertFalse(again.largeHitbox);
		// All four channels at 1 is the cleared tint.
		for (float channel : again.color.rgba) {
			assertEquals(1, channel, 0);
		}
		assertEquals(0, again.components.tweens.size());
	}
}
