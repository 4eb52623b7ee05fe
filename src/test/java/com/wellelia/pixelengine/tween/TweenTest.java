/*
 * Runs a PositionTween and a pooled FloatTween on one BasicNode, moving Robolectric's clock 16 ms
 * a frame, and checks their midway and final values, one callback each, their removal from the
 * node and the fade's return to the pool.
 */
package com.wellelia.pixelengine.tween;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.wellelia.pixelengine.Graphics.SpriteBatch;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.SuperPool;
import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.util.FrameTimer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class TweenTest {

	static class Calls extends VoidCallback {
		int count;

		@Override
		public void invoke() {
			count++;
		}
	}

	/** A move and a pooled fade reach their targets on the sprite's frames, call back once, leave the sprite and go back to the pool. */
	@Test
	public void tweensReachTheirTargetAndCallBack() {
		ObjectRegistry.renderScheduler = new SpriteBatch();
		ObjectRegistry.superPool = new SuperPool();
		ObjectRegistry.superPool.registerPool("objectPool", FloatTween.class, 2);
		FrameTimer clock = new FrameTimer();
		BasicNode node = new BasicNode();
		// Alpha starts at 0, so the fade runs from 0 up to its end value of 1.
		node.color.rgba[3] = 0;

		PositionTween move = new PositionTween();
		move.setTarget(100, -50);
		move.setDuration(300);
		Calls moved = new Calls();
		move.setCallback(moved);
		node.addTween(move);
		FloatTween fade = (FloatTween) ObjectRegistry.superPool.obtain(FloatTween.class);
		fade.setEndValue(1);
		fade.setDuration(200);
		Calls faded = new Calls();
		fade.setCallback(faded);
		node.addTween(fade);

		// Ten frames make 160 ms, so the move is about 160/300 done (53 if linear) and the fade
		// 160/200 (0.8), which the bands of 30 to 70 and 0.6 to 1 allow for.
		for (int t = 0; t < 160; t += 16) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			clock.update(false);
			node.update();
		}
		assertTrue(node.position.x > 30 && node.position.x < 70);
		assertTrue(node.color.rgba[3] > 0.6f && node.color.rgba[3] < 1);
		assertEquals(0, moved.count + faded.count);

		// Twenty-five more frames bring the total to 560 ms, past both durations, and the extra
		// frames would show any second callback.
		for (int t = 0; t < 400; t += 16) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			clock.update(false);
			node.update();
		}
		assertEquals(100, node.position.x, 0);
		assertEquals(-50, node.position.y, 0);
		assertEquals(1, node.color.rgba[3], 0);
		assertEquals(1, moved.count);
		assertEquals(1, faded.count);
		assertEquals(0, node.components.tweens.size());
		assertNull(fade.callback);
		// Getting the same object back shows that the finished fade was returned to the pool.
		assertSame(fade, ObjectRegistry.superPool.obtain(FloatTween.class));
	}
}
