package com.wellelia.freeflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Process;

import com.wellelia.device.Device;
import com.wellelia.freeflow.level.PathNode;
import com.wellelia.pixelengine.EngineState;
import com.wellelia.pixelengine.Graphics.TextSprite;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.input.TouchHandler;
import com.wellelia.pixelengine.scene.SceneList;
import com.wellelia.pixelengine.scene2.GameState;
import com.wellelia.pixelengine.scroll.ToggleButton;
import com.wellelia.pixelengine.sound.SoundPoolSoundManager;
import com.wellelia.pixelengine.util.PoolNode;
import com.wellelia.pixelengine.util.Vector3;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.egl.EGLContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/**
 * By touches and keys: the options and how to play from the main menu, the options kept on a new
 * start, leaving a game and coming back, and the back key from a game to the menu and out.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsBackPauseTest
{
	private Device device;

	@After
	public void close()
	{
		if (device != null)
		{
			device.close();
		}
	}

	/**
	 * Help shows how to play and Back returns. The options' toggles change their labels, the sound
	 * and the sparks and are saved; after a new start of the game (the process kept) they are in
	 * force again and the packs are read once.
	 */
	@Test
	public void helpAndOptionsKeptOnANewStart()
	{
		boot();
		int packs = FlowGame.classicPacks.size();
		tap(buttons(FlowGame.levelStore).get(2));
		await("help", () -> FlowGame.progressStore.isPaused() && !FlowGame.levelStore.isPaused());
		assertTrue(texts(FlowGame.progressStore).containsAll(Arrays.asList("HOW TO PLAY", "Tap a dot and\ndrag to draw\na line.",
				"Connect the dots\nwith the same\ncolor using lines\nand fill up the\nentire board.")));
		List<Object> pictures = shows(FlowGame.progressStore);
		assertTrue(pictures.contains(ObjectRegistry.graphicsManager.getTexture("help1")));
		assertTrue(pictures.contains(ObjectRegistry.graphicsManager.getTexture("help2")));
		tap(buttons(FlowGame.progressStore).get(0));
		await("menu", () -> FlowGame.levelStore.isPaused() && !FlowGame.progressStore.isPaused());

		tap(buttons(FlowGame.levelStore).get(3));
		await("options", () -> FlowGame.soundStore.isPaused() && FlowGame.levelStore.isPaused());
		assertTrue(texts(FlowGame.soundStore).containsAll(Arrays.asList("SOUND: ON", "PARTICLE: ON", "BACK")));
		await("sparks", () -> sparks() > 0);
		List<ToggleButton> options = buttons(FlowGame.soundStore);
		tap(options.get(0));
		await("sound off", () -> !PixelEngineSettings.verboseLogging);
		tap(options.get(1));
		await("particles off", () -> !FlowGame.particlesEnabled);
		assertTrue(texts(FlowGame.soundStore).containsAll(Arrays.asList("SOUND: OFF", "PARTICLE: OFF")));
		assertEquals("0", ObjectRegistry.gameDatabase.queryString("GameSetting", "value", "uniqueKey", "sound"));
		assertEquals("0", ObjectRegistry.gameDatabase.queryString("GameSetting", "value", "uniqueKey", "particle"));
		await("no sparks", () -> sparks() == 0);
		shadowOf(soundPool()).clearPlayed();
		tap(options.get(2));
		await("options closed", () -> !FlowGame.soundStore.isPaused() && FlowGame.levelStore.isPaused());
		assertFalse("silent click", shadowOf(soundPool()).wasResourcePlayed(R.raw.back));

		device.close();
		boot();
		assertFalse(PixelEngineSettings.verboseLogging || FlowGame.particlesEnabled);
		assertEquals(packs, FlowGame.classicPacks.size());
		tap(buttons(FlowGame.levelStore).get(3));
		await("options", () -> FlowGame.soundStore.isPaused());
		assertEquals(Arrays.asList("SOUND: OFF", "PARTICLE: OFF", "BACK"), texts(FlowGame.soundStore));
		tap(buttons(FlowGame.soundStore).get(0));
		await("sound on", () -> PixelEngineSettings.verboseLogging);
		assertTrue(texts(FlowGame.soundStore).contains("SOUND: ON"));
		tap(buttons(FlowGame.soundStore).get(1));
		await("click", () -> shadowOf(soundPool()).wasResourcePlayed(R.raw.back));
		back();
		await("options closed by the back key", () -> !FlowGame.soundStore.isPaused() && FlowGame.levelStore.isPaused());
	}

	/**
	 * In a level with a line drawn, the player leaves and comes back: the frames stop and come
	 * back, the level and its line stay, and the buttons sound and work. Then the back key goes to
	 * the level list, the pack list, the menu, and on the menu ends the game.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void leaveAndComeBackInAGameThenBackToTheMenuAndOut() throws Exception
	{
		boot();
		tap(buttons(FlowGame.levelStore).get(0));
		await("packs", () -> FlowGame.boardStore.isPaused());
		tap((SpriteObject) FlowGame.boardStore.rowList.objects.first().value);
		await("levels", () -> FlowGame.scoreStore.isPaused());
		Field pages = FlowGame.scoreStore.getClass().getDeclaredField("pageGroups");
		pages.setAccessible(true);
		tap(buttons(((List<SceneList>) pages.get(FlowGame.scoreStore)).get(0)).get(0));
		await("level", () -> FlowGame.gameData.isPaused() && FlowGame.hintManager.isPaused() && !TouchHandler.isPaused());
		GameBoard board = FlowGame.gameSettings;
		drag(FlowGame.currentBoard.paths.get(0).startNode);
		await("joined", () -> board.isPathFull(0));

		device.controller.pause();
		Device.surface(ObjectRegistry.surfaceView, false);
		Device.waitFor(() -> false, 300);
		int shown = frames();
		Device.waitFor(() -> false, 500);
		assertEquals("no frames while away", shown, frames());
		Device.surface(ObjectRegistry.surfaceView, true);
		device.controller.resume();
		await("frames back", () -> frames() > shown + 10);
		assertTrue(FlowGame.gameData.isPaused() && FlowGame.hintManager.isPaused());
		assertSame(board, FlowGame.gameSettings);
		assertTrue(board.isPathFull(0));
		tap(buttons(FlowGame.gameData).get(2));
		await("undone", () -> !board.isPathFull(0));
		assertTrue("click", shadowOf(soundPool()).wasResourcePlayed(R.raw.undo));

		back();
		await("levels", () -> FlowGame.scoreStore.isPaused() && !FlowGame.gameData.isPaused() && !FlowGame.hintManager.isPaused());
		back();
		await("packs", () -> FlowGame.boardStore.isPaused() && !FlowGame.scoreStore.isPaused());
		back();
		await("menu", () -> FlowGame.levelStore.isPaused() && !FlowGame.boardStore.isPaused());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		back();
		assertTrue("ended", ShadowProcess.wasKilled(Process.myPid()));
	}

	/** Starts the game and waits until the main menu takes touches. */
	private void boot()
	{
		device = new Device();
		await("main menu", () -> ObjectRegistry.gameThread.state == EngineState.ReadyRunning && FlowGame.levelStore.isPaused()
				&& !TouchHandler.isPaused());
		// The player looks at the menu a moment before the first tap.
		Device.waitFor(() -> false, 1000);
	}

	private static void await(String what, BooleanSupplier done)
	{
		assertTrue(what, Device.waitFor(done, 60000));
	}

	/** The back key, once the screen has come in (the code ignores it while touch is locked). */
	private void back()
	{
		await("touch free", () -> !TouchHandler.isPaused());
		device.back();
	}

	/**
	 * A finger rests a moment on the node's centre (in pixels from the bottom left if it has a
	 * large hitbox) once touch is free.
	 */
	private void tap(SpriteObject node)
	{
		await("touch free", () -> !TouchHandler.isPaused());
		float x = node.largeHitbox ? node.position.x : x(node.position);
		float y = node.largeHitbox ? ObjectRegistry.viewport.pixelHeight - node.position.y : y(node.position);
		device.touch(x, y, x, y, x, y);
	}

	/** A finger draws along the solution from the given dot, resting on each cell a moment. */
	private void drag(PathNode from)
	{
		List<Float> xy = new ArrayList<Float>();
		Vector3 p = new Vector3();
		for (PathNode node = from; node != null; node = node.sibling)
		{
			FlowGame.gameSettings.setCellCenter(p, (int) node.point.x, (int) node.point.y);
			for (int i = 0; i < 3; i++)
			{
				xy.add(x(p));
				xy.add(y(p));
			}
		}
		float[] points = new float[xy.size()];
		for (int i = 0; i < points.length; i++)
		{
			points[i] = xy.get(i);
		}
		device.touch(points);
	}

	private static float x(Vector3 world)
	{
		return (world.x - ObjectRegistry.fileManager.position.x) * ObjectRegistry.viewport.scale + ObjectRegistry.viewport.halfPixelWidth;
	}

	private static float y(Vector3 world)
	{
		return ObjectRegistry.viewport.halfPixelHeight - (world.y - ObjectRegistry.fileManager.position.y) * ObjectRegistry.viewport.scale;
	}

	private static List<SpriteObject> nodes(SceneList list)
	{
		List<SpriteObject> nodes = new ArrayList<SpriteObject>();
		for (PoolNode n = list.objects.first(); n != null; n = n.next)
		{
			nodes.add((SpriteObject) n.value);
		}
		return nodes;
	}

	private static List<ToggleButton> buttons(GameState screen)
	{
		return buttons(screen.tracker);
	}

	private static List<ToggleButton> buttons(SceneList list)
	{
		List<ToggleButton> buttons = new ArrayList<ToggleButton>();
		for (SpriteObject node : nodes(list))
		{
			if (node instanceof ToggleButton)
			{
				buttons.add((ToggleButton) node);
			}
		}
		return buttons;
	}

	/** What the screen's nodes show: textures and texts. */
	private static List<Object> shows(GameState screen)
	{
		List<Object> frames = new ArrayList<Object>();
		for (SpriteObject node : nodes(screen.tracker))
		{
			if (node.getGraphic() != null)
			{
				frames.add(node.getGraphic().frame);
			}
		}
		return frames;
	}

	private static List<String> texts(GameState screen)
	{
		List<String> texts = new ArrayList<String>();
		for (Object frame : shows(screen))
		{
			if (frame instanceof TextSprite)
			{
				texts.add(((TextSprite) frame).getText());
			}
		}
		return texts;
	}

	/** Sparks flying from the menu's title (those shrunk to nothing stay in the list at times). */
	private static int sparks()
	{
		Object spark = ObjectRegistry.graphicsManager.getTexture("spark");
		int sparks = 0;
		for (SpriteObject node : nodes(FlowGame.achievementStore.tracker))
		{
			sparks += node.getGraphic() != null && node.getGraphic().frame == spark && node.scale.getValue() > 0.01f ? 1 : 0;
		}
		return sparks;
	}

	/** Frames put on the screen, as the EGL stand-in (loaded outside the sandbox, like EGL) counts them. */
	private static int frames()
	{
		try
		{
			Class<?> egl = EGLContext.class.getClassLoader().loadClass("com.google.android.gles_jni.EGLImpl");
			return ((AtomicInteger) egl.getField("frames").get(null)).get();
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	private static SoundPool soundPool()
	{
		try
		{
			Field pool = SoundPoolSoundManager.class.getDeclaredField("soundPool");
			pool.setAccessible(true);
			return (SoundPool) pool.get(ObjectRegistry.soundSystem);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}
}
