/*
 * Tests how a node's graphic sets its frame and size, and how bounds are computed over items. art
 * builds an ImageResource whose image and texture sizes match. LoopAnimation is stepped through
 * node.update with a fixed frame delta. Growing changes size on every bounds update, which shows
 * whether computeBounds reads fresh values each time.
 */
package com.wellelia.pixelengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.wellelia.pixelengine.Graphics.ImageResource;
import com.wellelia.pixelengine.Graphics.LoopAnimation;
import com.wellelia.pixelengine.Graphics.Sprite;
import com.wellelia.pixelengine.Graphics.SpriteBatch;
import com.wellelia.pixelengine.Graphics.StaticAnimation;
import com.wellelia.pixelengine.physics.BoundedObject;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.scene.PlainSceneObject;
import com.wellelia.pixelengine.scene.SceneObject;
import com.wellelia.pixelengine.util.FrameTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpriteObjectTest
{
	/**
	 * Image and texture sizes match, so no padding affects the measured size.
	 */
	private static ImageResource art(int width, int height)
	{
		ImageResource art = new ImageResource();
		art.width = art.textureWidth = width;
		art.height = art.textureHeight = height;
		return art;
	}

	/** An item whose half size grows by 5 on each bounds update. */
	static class Growing extends BoundedObject
	{
		@Override
		public void updateBounds(SceneObject parent)
		{
			// Size starts at 0, as the test's first bound of 5 shows: 0 + 10 = 10, and 10 / 2 = 5.
			size += 10;
		}

		@Override
		public float getMinX()
		{
			return -size / 2;
		}

		@Override
		public float getMaxX()
		{
			return size / 2;
		}

		@Override
		public float getMinY()
		{
			return -size / 2;
		}

		@Override
		public float getMaxY()
		{
			return size / 2;
		}

		@Override
		public void onDestroy()
		{
		}
	}

	/**
	 * A looping animation shows its frames in turn and starts again after the last; a graphic put
	 * in its place gives the sprite that graphic's size.
	 */
	@Test
	public void graphicPlaysItsFramesAndSizesTheSprite()
	{
		ObjectRegistry.renderScheduler = new SpriteBatch();
		Sprite[] frames = { art(100, 40), art(100, 40), art(100, 40) };
		LoopAnimation animation = new LoopAnimation();
		// With 100 per frame and a delta of 50, each frame lasts two updates.
		animation.setFrames(frames, 100);
		BasicNode node = new BasicNode();
		node.addComponent(animation);
		FrameTimer.frameDelta = 50;
		// The frame is checked before each update. After six updates (300), the animation wraps
		// from the last frame to frame 0.
		for (int i : new int[] { 0, 0, 1, 1, 2, 2, 0 })
		{
			assertSame(frames[i], animation.frame);
			node.update();
		}
		// The node's width comes from the 100-wide frames.
		assertEquals(100, node.getScaledWidth(), 0);

		StaticAnimation still = new StaticAnimation();
		still.setSprite(art(60, 30));
		// Adding the still graphic replaces the animation as the node's size source: 60 by 30.
		node.addComponent(still);
		assertEquals(60, node.getScaledWidth(), 0);
		assertEquals(30, node.getScaledHeight(), 0);
	}

	/** The box around a scene object's items grows with them. */
	@Test
	public void boundsFollowItemsThatChangeSize()
	{
		SceneObject body = new PlainSceneObject();
		body.viewport.elements.pushBack(new Growing());
		body.viewport.computeBounds();
		// First pass: size 0 becomes 10, so maxX is 10 / 2 = 5.
		assertEquals(5, body.viewport.maxX, 0);
		body.viewport.computeBounds();
		// Second pass: size 10 becomes 20, so minY is -20 / 2 = -10.
		assertEquals(-10, body.viewport.minY, 0);
	}
}
