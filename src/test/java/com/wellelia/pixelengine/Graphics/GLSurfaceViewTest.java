package com.wellelia.pixelengine.Graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wellelia.device.Device;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.callback.VoidCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GLSurfaceViewTest
{
	/**
	 * Copy-on-write because the GL thread appends while the test thread counts.
	 */
	private final List<String> calls = new CopyOnWriteArrayList<>();

	private int count(String call)
	{
		return Collections.frequency(calls, call);
	}

	/** The GL thread sets up the surface, sizes the viewport and draws frames; pause stops them, resume brings them back. */
	@Test
	public void rendererDrawsUntilPausedAndAgainAfterResume()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ObjectRegistry.viewport = new Viewport();
		// Each override records its call; drawFrame records after super, so "frame" counts only
		// finished frames.
		GlRenderThread renderer = new GlRenderThread(activity, false)
		{
			@Override
			public void onSurfaceSetup(GL10 gl, EGLConfig config)
			{
				calls.add("setup");
				super.onSurfaceSetup(gl, config);
			}

			@Override
			public void onViewport(GL10 gl, int width, int height)
			{
				calls.add("viewport " + width + "x" + height);
				super.onViewport(gl, width, height);
			}

			@Override
			public void drawFrame(GL10 gl)
			{
				super.drawFrame(gl);
				calls.add("frame");
			}
		};
		GLSurfaceView view = new GLSurfaceView(activity, null);
		view.setRenderer(renderer);
		view.setRenderMode(1);
		Device.surface(view, true);

		// Each signal() stands for the game thread handing over a frame.
		assertTrue(Device.waitFor(() -> { renderer.signal(); return count("frame") >= 3; }, 5000));
		// Setup once, then the viewport, then frames; only the first four are checked because more
		// frames may follow.
		assertEquals(Arrays.asList("setup", "viewport 480x800", "frame", "frame"), calls.subList(0, 4));

		view.onPause();
		// The first 300 ms let a frame already under way finish; the second must add no frame.
		Device.waitFor(() -> { renderer.signal(); return false; }, 300);
		int paused = count("frame");
		Device.waitFor(() -> { renderer.signal(); return false; }, 300);
		assertEquals(paused, count("frame"));

		view.onResume();
		assertTrue(Device.waitFor(() -> { renderer.signal(); return count("frame") >= paused + 3; }, 5000));
		// Resume sets the surface up and sizes it again, so each shows twice in all.
		assertEquals(2, count("setup"));
		assertEquals(2, count("viewport 480x800"));

		// Hands the shared DrawGate back for the next test's GL thread.
		view.onPause();
		renderer.stop();
	}

	/**
	 * A frame load or a task asked for from another thread while the GL thread ends the last one
	 * (here: runs its callback) is still served, on a later frame.
	 */
	@Test
	public void requestsMadeWhileTheLastOneEndsAreServed()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ObjectRegistry.context = activity;
		ObjectRegistry.viewport = new Viewport();
		ObjectRegistry.graphicsManager = new TextureManager();
		GlRenderThread renderer = new GlRenderThread(activity, false);
		GLSurfaceView view = new GLSurfaceView(activity, null);
		view.setRenderer(renderer);
		view.setRenderMode(1);
		Device.surface(view, true);

		try
		{
			// The first load's callback has another thread ask for a second load while the GL
			// thread is still ending the first.
			renderer.setFrameTask(fromAnotherThread(() -> renderer.setFrameTask(call("second load"))));
			// Exactly 1: the second request is served once, not dropped and not repeated.
			assertTrue(Device.waitFor(() -> { renderer.signal(); return count("second load") == 1; }, 5000));
			renderer.setTask(fromAnotherThread(() -> renderer.setTask(call("second task"))));
			assertTrue(Device.waitFor(() -> { renderer.signal(); return count("second task") == 1; }, 5000));
		}
		finally
		{
			// In finally so the GL thread stops even when a wait fails, as in the first test.
			view.onPause();
			renderer.stop();
		}
	}

	private VoidCallback call(String name)
	{
		return new VoidCallback()
		{
			@Override
			public void invoke()
			{
				calls.add(name);
			}
		};
	}

	/** A callback that has another thread do the steps and waits up to 100 ms for it. */
	private static VoidCallback fromAnotherThread(Runnable steps)
	{
		return new VoidCallback()
		{
			@Override
			public void invoke()
			{
				Thread other = new Thread(steps);
				other.start();
				try
				{
					// Bounded, so the callback returns within 100 ms even if the other thread has
					// not finished.
					other.join(100);
				}
				catch (InterruptedException e)
				{
				}
			}
		};
	}
}
