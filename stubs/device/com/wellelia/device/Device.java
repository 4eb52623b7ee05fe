// Stand-in for the phone: its window system, screen (480x800), touch screen and back key. Test
// classpath only. Starts the real MainActivity under Robolectric, gives the engine's GLSurfaceView
// its surface, keeps the main looper and clock running while the engine's threads work, and
// delivers touches and the back key through the activity. Every boot uses the local promotion
// server stand-in (stubs/promotions), never the address the code names.
package com.wellelia.device;

import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.wellelia.freeflow.FlowGame;
import com.wellelia.freeflow.MainActivity;
import com.wellelia.freeflow.level.PathNode;
import com.wellelia.pixelengine.EngineState;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.Promotion.PromotionManager;
import com.wellelia.pixelengine.input.TouchHandler;
import com.wellelia.pixelengine.util.Vector3;
import com.wellelia.promotionserver.PromotionServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import static org.robolectric.Shadows.shadowOf;

public class Device
{
	public static final int WIDTH = 480;
	public static final int HEIGHT = 800;
	/** Real and Robolectric time move on together in steps of this many ms. */
	private static final long STEP = 10;
	/** How many moves a finger rests on a cell it passes, and on a tapped node or a drag's ends. */
	private static final int HOLD = 3;
	private static final int REST = 10;

	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	private static PromotionServer promotions;

	/** Launches the game, with its promotions from the local server, and shows its surface. */
	public Device()
	{
		servePromotions();
		RuntimeEnvironment.setQualifiers("w" + WIDTH + "dp-h" + HEIGHT + "dp-port-mdpi");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		surface(ObjectRegistry.surfaceView, true);
	}

	/** Starts the promotion server stand-in (once) and points the game's promotion address at it. */
	public static void servePromotions()
	{
		if (promotions == null)
		{
			try
			{
				promotions = new PromotionServer(new File("stubs/promotions"));
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
		PromotionManager.serverAddress = promotions.getAddress() + "/Promotion/";
	}

	/** Creates (with the screen size) or destroys the view's surface, as the window system does. */
	public static void surface(SurfaceView view, boolean created)
	{
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
		{
			if (created)
			{
				callback.surfaceCreated(holder);
				callback.surfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
			}
			else
			{
				callback.surfaceDestroyed(holder);
			}
		}
	}

	/** Runs the main looper until done holds or millis have passed; returns done's last value. */
	public static boolean waitFor(BooleanSupplier done, long millis)
	{
		for (long t = 0; t < millis && !done.getAsBoolean(); t += STEP)
		{
			ShadowLooper.idleMainLooper(STEP, TimeUnit.MILLISECONDS);
			try
			{
				Thread.sleep(STEP);
			}
			catch (InterruptedException e)
			{
				break;
			}
		}
		ShadowLooper.idleMainLooper();
		return done.getAsBoolean();
	}

	/** A finger goes down at the first x,y pair, moves through the others and lifts at the last. */
	public void touch(float... xy)
	{
		long downTime = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2)
		{
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			activity.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, xy[i], xy[i + 1], 0));
			// The activity drops moves that come less than 25 ms apart.
			waitFor(() -> false, 30);
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
		waitFor(() -> false, 30);
	}

	/**
	 * Where the screen shows the node's centre, as touch x,y: its position offset by its parents'.
	 * Nodes with a large hitbox are placed in pixels, others in world units.
	 */
	public static float[] pixel(SpriteObject node, SpriteObject... parents)
	{
		float x = node.position.x;
		float y = node.position.y;
		for (SpriteObject parent : parents)
		{
			x += parent.position.x;
			y += parent.position.y;
		}
		if (!node.largeHitbox)
		{
			x = (x - ObjectRegistry.camera.position.x) * ObjectRegistry.viewport.scale + ObjectRegistry.viewport.halfPixelWidth;
			y = (y - ObjectRegistry.camera.position.y) * ObjectRegistry.viewport.scale + ObjectRegistry.viewport.halfPixelHeight;
		}
		return new float[] { x, ObjectRegistry.viewport.pixelHeight - y };
	}

	/** Waits until the screen takes touches again (it locks them while a screen fades in). */
	private static void touchFree()
	{
		if (!waitFor(() -> !TouchHandler.isPaused(), 60000))
		{
			throw new AssertionError("touch stays locked");
		}
	}

	/**
	 * A finger down and up on the centre of a node of a screen (a button or row, or a part of the
	 * given parents), once the screen takes touches again.
	 */
	public void tap(SpriteObject node, SpriteObject... parents)
	{
		touchFree();
		float[] at = pixel(node, parents);
		// The game samples the finger once a frame: it rests a while, so a slow frame still sees it.
		float[] xy = new float[2 * REST];
		for (int i = 0; i < xy.length; i += 2)
		{
			xy[i] = at[0];
			xy[i + 1] = at[1];
		}
		touch(xy);
		waitFor(() -> false, 100);
	}

	/** A finger goes down on the first cell of the board, moves through the others and lifts on the last. */
	public void drag(List<PathNode> route)
	{
		touchFree();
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
			FlowGame.gameBoard.setCellCenter(p, (int) cells.get(i).point.x, (int) cells.get(i).point.y);
			xy[2 * i] = (p.x + ObjectRegistry.viewport.halfWidth) * ObjectRegistry.viewport.pixelWidth / ObjectRegistry.viewport.width;
			xy[2 * i + 1] = ObjectRegistry.viewport.pixelHeight
					- (p.y + ObjectRegistry.viewport.halfHeight) * ObjectRegistry.viewport.pixelHeight / ObjectRegistry.viewport.height;
		}
		touch(xy);
		waitFor(() -> false, 100);
	}

	/** Runs the steps on this thread while the game loop idles, as between two of its frames. */
	public static void betweenFrames(Runnable steps)
	{
		ObjectRegistry.gameThread.state = EngineState.ReadyWait;
		waitFor(() -> false, 100);
		steps.run();
		ObjectRegistry.gameThread.state = EngineState.ReadyRunning;
		waitFor(() -> false, 100);
	}

	/** The back key, once touch is free (the game ignores it while a screen fades in). */
	public void back()
	{
		touchFree();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitFor(() -> false, 30);
	}

	/** The player leaves the game: the activity pauses, its surface goes, and it ends. */
	public void close()
	{
		controller.pause();
		surface(ObjectRegistry.surfaceView, false);
		controller.stop().destroy();
	}
}
