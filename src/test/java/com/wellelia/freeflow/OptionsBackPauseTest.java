package com.wellelia.freeflow;

import static com.wellelia.freeflow.Screens.buttons;
import static com.wellelia.freeflow.Screens.field;
import static com.wellelia.freeflow.Screens.nodes;
import static com.wellelia.freeflow.Screens.route;
import static com.wellelia.freeflow.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Process;

import com.wellelia.device.Device;
import com.wellelia.pixelengine.EngineState;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.input.TouchHandler;
import com.wellelia.pixelengine.scene.SceneList;
import com.wellelia.pixelengine.scene2.GameState;
import com.wellelia.pixelengine.scroll.ToggleButton;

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
	/**
	 * Closed after each test, so every test starts on a fresh device.
	 */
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
	 * force again, the packs are read once and the game screen and timed list are built afresh.
	 */
	@Test
	public void helpAndOptionsKeptOnANewStart()
	{
		boot();
		int packs = FlowGame.classicPacks.size();
		// Menu buttons by index: 0 is Play, 2 is help, 3 is options, as these taps show.
		device.tap(buttons(FlowGame.mainMenuScreen).get(2));
		// Here isPaused() is true for a screen on show. Help replaces the menu, while options show
		// over it.
		await("help", () -> FlowGame.howToPlayScreen.isPaused() && !FlowGame.mainMenuScreen.isPaused());
		assertTrue(texts(FlowGame.howToPlayScreen).containsAll(Arrays.asList("HOW TO PLAY", "Tap a dot and\ndrag to draw\na line.",
				"Connect the dots\nwith the same\ncolor using lines\nand fill up the\nentire board.")));
		List<Object> pictures = shows(FlowGame.howToPlayScreen);
		assertTrue(pictures.contains(ObjectRegistry.graphicsManager.getTexture("help1")));
		assertTrue(pictures.contains(ObjectRegistry.graphicsManager.getTexture("help2")));
		device.tap(buttons(FlowGame.howToPlayScreen).get(0));
		await("menu", () -> FlowGame.mainMenuScreen.isPaused() && !FlowGame.howToPlayScreen.isPaused());

		device.tap(buttons(FlowGame.mainMenuScreen).get(3));
		await("options", () -> FlowGame.optionsScreen.isPaused() && FlowGame.mainMenuScreen.isPaused());
		assertTrue(texts(FlowGame.optionsScreen).containsAll(Arrays.asList("SOUND: ON", "PARTICLE: ON", "BACK")));
		// Sparks must appear first, so the later zero count shows the toggle removed them.
		await("sparks", () -> sparks() > 0);
		List<ToggleButton> options = buttons(FlowGame.optionsScreen);
		device.tap(options.get(0));
		await("sound off", () -> !PixelEngineSettings.soundEnabled);
		device.tap(options.get(1));
		await("particles off", () -> !FlowGame.particlesEnabled);
		assertTrue(texts(FlowGame.optionsScreen).containsAll(Arrays.asList("SOUND: OFF", "PARTICLE: OFF")));
		assertEquals("0", ObjectRegistry.gameDatabase.queryString("GameSetting", "value", "uniqueKey", "sound"));
		assertEquals("0", ObjectRegistry.gameDatabase.queryString("GameSetting", "value", "uniqueKey", "particle"));
		await("no sparks", () -> sparks() == 0);
		// Earlier plays are cleared so the check below sees only the BACK tap.
		shadowOf(soundPool()).clearPlayed();
		device.tap(options.get(2));
		await("options closed", () -> !FlowGame.optionsScreen.isPaused() && FlowGame.mainMenuScreen.isPaused());
		// With sound off, BACK must play no click.
		assertFalse("silent click", shadowOf(soundPool()).wasResourcePlayed(R.raw.back));

		// The process is kept across the new start, so statics such as classicPacks carry over.
		device.close();
		boot();
		assertFalse(PixelEngineSettings.soundEnabled || FlowGame.particlesEnabled);
		// The same size shows the packs were not read and added a second time.
		assertEquals(packs, FlowGame.classicPacks.size());
		// The game screen's bar and the timed list are built afresh: their groups hold this start's nodes alone.
		assertEquals(11, nodes((SceneList) field(FlowGame.gameScreen, "buttonGroup")).size());
		assertEquals(5, nodes((SceneList) field(FlowGame.gameScreen, "hintGroup")).size());
		assertEquals(7, nodes((SceneList) field(FlowGame.timedLevelsScreen, "levelRows")).size());
		device.tap(buttons(FlowGame.mainMenuScreen).get(3));
		await("options", () -> FlowGame.optionsScreen.isPaused());
		assertEquals(Arrays.asList("SOUND: OFF", "PARTICLE: OFF", "BACK"), texts(FlowGame.optionsScreen));
		device.tap(buttons(FlowGame.optionsScreen).get(0));
		await("sound on", () -> PixelEngineSettings.soundEnabled);
		assertTrue(texts(FlowGame.optionsScreen).contains("SOUND: ON"));
		device.tap(buttons(FlowGame.optionsScreen).get(1));
		// Sound is on again, so the particle toggle's click is heard.
		await("click", () -> shadowOf(soundPool()).wasResourcePlayed(R.raw.back));
		device.back();
		await("options closed by the back key", () -> !FlowGame.optionsScreen.isPaused() && FlowGame.mainMenuScreen.isPaused());
	}

	/**
	 * The player leaves while the logo shows and comes back: the logo still hands over to the menu.
	 * In a level with a line drawn, the player leaves and comes back: the frames stop and come
	 * back, the level and its line stay, and the buttons sound and work; the engine's own pause
	 * holds the game and its resume runs it again. Then the back key goes to the level list, the
	 * pack list, the menu, and on the menu ends the game.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void leaveAndComeBackInAGameThenBackToTheMenuAndOut() throws Exception
	{
		device = new Device();
		// The pause must land while the logo holds the game thread and the loader is still busy.
		await("logo held", () -> ObjectRegistry.gameThread.state == EngineState.ReadyWait && !ObjectRegistry.loaderThread.idle);
		device.controller.pause();
		// Losing and getting back the surface, as happens when the app leaves the screen.
		Device.surface(ObjectRegistry.surfaceView, false);
		Device.surface(ObjectRegistry.surfaceView, true);
		device.controller.resume();
		await("logo gone", () -> ObjectRegistry.loaderThread.idle);
		menu();
		device.tap(buttons(FlowGame.mainMenuScreen).get(0));
		await("packs", () -> FlowGame.levelPackScreen.isPaused());
		device.tap((SpriteObject) FlowGame.levelPackScreen.rowList.objects.first().value);
		await("levels", () -> FlowGame.packSelectScreen.isPaused());
		device.tap(buttons(((List<SceneList>) field(FlowGame.packSelectScreen, "pageGroups")).get(0)).get(0));
		await("level", () -> FlowGame.gameScreen.isPaused() && FlowGame.levelScreen.isPaused() && !TouchHandler.isPaused());
		GameBoard board = FlowGame.gameBoard;
		device.drag(route(FlowGame.currentBoard.paths.get(0).startNode));
		await("joined", () -> board.isPathFull(0));

		device.controller.pause();
		Device.surface(ObjectRegistry.surfaceView, false);
		// Gives drawing time to stop before the frame count is taken.
		Device.waitFor(() -> false, 300);
		int shown = frames();
		// Half a second with no new frame shows drawing stopped while away.
		Device.waitFor(() -> false, 500);
		assertEquals("no frames while away", shown, frames());
		Device.surface(ObjectRegistry.surfaceView, true);
		device.controller.resume();
		// More than ten new frames shows drawing resumed, not a single stray frame.
		await("frames back", () -> frames() > shown + 10);
		assertTrue(FlowGame.gameScreen.isPaused() && FlowGame.levelScreen.isPaused());
		assertSame(board, FlowGame.gameBoard);
		assertTrue(board.isPathFull(0));
		// The engine's own pause, apart from the activity's, puts the game thread in ReadyWait.
		ObjectRegistry.gameManager.pause();
		assertEquals(EngineState.ReadyWait, ObjectRegistry.gameThread.state);
		ObjectRegistry.gameManager.resume();
		// Game bar button 2 is Undo, which takes back the drawn line.
		device.tap(buttons(FlowGame.gameScreen).get(2));
		await("undone", () -> !board.isPathFull(0));
		assertTrue("click", shadowOf(soundPool()).wasResourcePlayed(R.raw.undo));

		device.back();
		await("levels", () -> FlowGame.packSelectScreen.isPaused() && !FlowGame.gameScreen.isPaused() && !FlowGame.levelScreen.isPaused());
		device.back();
		await("packs", () -> FlowGame.levelPackScreen.isPaused() && !FlowGame.packSelectScreen.isPaused());
		device.back();
		await("menu", () -> FlowGame.mainMenuScreen.isPaused() && !FlowGame.levelPackScreen.isPaused());
		// Three back keys leave the process alive; the fourth, on the menu, ends it.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		device.back();
		assertTrue("ended", ShadowProcess.wasKilled(Process.myPid()));
	}

	/** Starts the game and waits until the main menu takes touches. */
	private void boot()
	{
		device = new Device();
		menu();
	}

	private static void menu()
	{
		await("main menu", () -> ObjectRegistry.gameThread.state == EngineState.ReadyRunning && FlowGame.mainMenuScreen.isPaused()
				&& !TouchHandler.isPaused());
		// The player looks at the menu a moment before the first tap.
		Device.waitFor(() -> false, 1000);
	}

	private static void await(String what, BooleanSupplier done)
	{
		// Each wait allows up to 60 s; a failure names the state that never came.
		assertTrue(what, Device.waitFor(done, 60000));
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

	/** Sparks flying from the menu's title (those shrunk to nothing stay in the list at times). */
	private static int sparks()
	{
		Object spark = ObjectRegistry.graphicsManager.getTexture("spark");
		int sparks = 0;
		for (SpriteObject node : nodes(FlowGame.backgroundScreen.tracker))
		{
			// Only spark nodes whose scale is still above 0.01 count, so shrunk sparks are left
			// out.
			sparks += node.getGraphic() != null && node.getGraphic().frame == spark && node.scale.getValue() > 0.01f ? 1 : 0;
		}
		return sparks;
	}

	/** Frames put on the screen, as the EGL stand-in (loaded outside the sandbox, like EGL) counts them. */
	private static int frames()
	{
		try
		{
			// Loaded through EGLContext's class loader, outside the sandbox. A sandbox copy of the
			// class would hold its own, separate counter.
			Class<?> egl = EGLContext.class.getClassLoader().loadClass("com.google.android.gles_jni.EGLImpl");
			return ((AtomicInteger) egl.getField("frames").get(null)).get();
		}
		catch (ReflectiveOperationException e)
		{
			// A reflection failure fails the test instead of reading as zero frames.
			throw new AssertionError(e);
		}
	}

	private static SoundPool soundPool()
	{
		// The private soundPool field is read so plays can be checked through Robolectric's
		// shadow.
		return (SoundPool) field(ObjectRegistry.soundSystem, "soundPool");
	}
}
