package com.wellelia.pixelengine.scroll;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.wellelia.pixelengine.GameBootstrap;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Graphics.ImageResource;
import com.wellelia.pixelengine.Graphics.ShaderManager;
import com.wellelia.pixelengine.Graphics.Sprite2;
import com.wellelia.pixelengine.Graphics.SpriteBatch;
import com.wellelia.pixelengine.Graphics.Viewport;
import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.input.TouchHandler;
import com.wellelia.pixelengine.scene.FollowCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ButtonTest
{
	private int clicks;

	/** The finger goes down and up at screen pixel (x, y); the button sees the frame's events. */
	private void tap(ToggleButton button, float x, float y)
	{
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
		{
			ObjectRegistry.gameLoop.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
			ObjectRegistry.gameLoop.dispatchPointers();
			button.update();
		}
	}

	@Test
	public void buttonUnderTouchDownAndUpCallsItsAction()
	{
		ObjectRegistry.context = RuntimeEnvironment.getApplication();
		ObjectRegistry.viewport = new Viewport();
		ObjectRegistry.fileManager = new FollowCamera();
		GameBootstrap.setScreenSize(480, 800);
		ObjectRegistry.renderScheduler = new SpriteBatch();
		ObjectRegistry.gameLoop = new TouchHandler();

		ImageResource art = new ImageResource();
		art.width = art.height = art.textureWidth = art.textureHeight = 100;
		Sprite2 look = new ShaderManager().create(art);
		ToggleButton button = new ToggleButton();
		button.setSprites(new Sprite2[] { look, look, look });
		button.setPosition(0, 0);
		button.setAction(new VoidCallback()
		{
			@Override
			public void invoke()
			{
				clicks++;
			}
		});

		// The world origin is the centre of the 480x800 screen.
		tap(button, 240, 400);
		assertEquals(1, clicks);
		tap(button, 20, 20);
		assertEquals(1, clicks);
	}
}
