package com.wellelia.pixelengine.scroll;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.wellelia.pixelengine.GameBootstrap;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Graphics.ImageResource;
import com.wellelia.pixelengine.Graphics.StaticAnimationFactory;
import com.wellelia.pixelengine.Graphics.Graphic;
import com.wellelia.pixelengine.Graphics.SpriteBatch;
import com.wellelia.pixelengine.Graphics.Viewport;
import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.input.TouchHandler;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.scene.FollowCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ButtonTest
{
	private int clicks;

	@Before
	public void screen()
	{
		ObjectRegistry.context = RuntimeEnvironment.getApplication();
		ObjectRegistry.viewport = new Viewport();
		ObjectRegistry.camera = new FollowCamera();
		// A 480 × 800 screen; touch pixels map to the world around its centre.
		GameBootstrap.setScreenSize(480, 800);
		ObjectRegistry.renderScheduler = new SpriteBatch();
		ObjectRegistry.touchHandler = new TouchHandler();
	}

	/** The finger goes down and up at screen pixel (x, y); the button sees the frame's events. */
	private void tap(ToggleButton button, float x, float y)
	{
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
		{
			// The event is queued, dispatchPointers delivers it, and then update reads it. Update
			// must come last.
			ObjectRegistry.touchHandler.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
			ObjectRegistry.touchHandler.dispatchPointers();
			button.update();
		}
	}

	/** The finger goes down at (x, y) and leaves at (toX, toY) on the next frame. */
	private static void swipe(PagedScroller scroller, float x, float y, float toX, float toY)
	{
		ObjectRegistry.touchHandler.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		ObjectRegistry.touchHandler.dispatchPointers();
		scroller.update();
		// The move and the lift land in the same frame, which makes the swipe quick.
		ObjectRegistry.touchHandler.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
		ObjectRegistry.touchHandler.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
		ObjectRegistry.touchHandler.dispatchPointers();
		scroller.update();
	}

	private static BasicNode item(int width, int height)
	{
		BasicNode item = new BasicNode();
		item.setPixelWidth(width);
		item.setPixelHeight(height);
		return item;
	}

	@Test
	public void buttonUnderTouchDownAndUpCallsItsAction()
	{
		ImageResource art = new ImageResource();
		art.width = art.height = art.textureWidth = art.textureHeight = 100;
		Graphic look = new StaticAnimationFactory().create(art);
		ToggleButton button = new ToggleButton();
		button.setSprites(new Graphic[] { look, look, look });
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
		// (20, 20) lies far outside the 100-pixel button at the screen centre.
		tap(button, 20, 20);
		assertEquals(1, clicks);
	}

	/**
	 * A sideways list puts its items half-widths plus the gap apart, and a quick swipe turns the
	 * page the way it moves along the list, whatever it drifts across.
	 */
	@Test
	public void pagedScrollerLaysOutAndTurnsAlongItsAxis()
	{
		PagedScroller row = new PagedScroller();
		row.vertical = false;
		row.addChild(item(200, 50));
		BasicNode second = item(200, 50);
		row.addChild(second);
		// Half-widths 100 + 100 plus a gap of 20 give 220.
		assertEquals(220, second.position.x, 0);

		PagedScroller column = new PagedScroller();
		// Auto-snap is off; page turns are counted in clicks through pageListener.
		column.autoSnap = false;
		column.setPixelWidth(480);
		column.setPixelHeight(800);
		column.addChild(item(100, 100));
		column.addChild(item(100, 100));
		column.pageListener = new VoidCallback()
		{
			@Override
			public void invoke()
			{
				clicks++;
			}
		};
		// Down the screen and a little right: there is no page before the first.
		swipe(column, 240, 300, 270, 500);
		assertEquals(0, clicks);
		// Up the screen and a little left: the column turns to the next page once, and the
		// sideways drift is ignored.
		swipe(column, 240, 500, 210, 300);
		assertEquals(1, clicks);
	}
}
