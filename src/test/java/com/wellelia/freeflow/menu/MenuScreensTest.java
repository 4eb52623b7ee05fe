/*
 * Runs the game's start-up by hand on the test thread rather than through a Device: the activity
 * is built, the loader paused, the engine bootstrapped, then the start-up stages are called in
 * order. frames() then steps the game loop directly against Robolectric's shadow clock, so taps
 * and back keys take effect at set points. The screens are static, so hideScreens() clears their
 * shown state both before setup and after each test.
 */
package com.wellelia.freeflow.menu;

import static com.wellelia.freeflow.Screens.buttons;
import static com.wellelia.freeflow.Screens.field;
import static com.wellelia.freeflow.Screens.nodes;
import static com.wellelia.freeflow.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wellelia.device.Device;
import com.wellelia.freeflow.FlowGame;
import com.wellelia.freeflow.GameSetup;
import com.wellelia.freeflow.MainActivity;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.input.TouchHandler;
import com.wellelia.pixelengine.scene2.GameState;
import com.wellelia.pixelengine.scroll.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

/**
 * The screens as the game builds and joins them: each shown screen has its buttons and labels,
 * and buttons and the back key lead along the menu's navigation graph.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest
{
	/**
	 * Kept so back() can send the back key to it.
	 */
	private MainActivity activity;

	/** The activity starts the engine; the game thread's start-up stages then run here, in order. */
	@Before
	public void startGame()
	{
		Device.servePromotions();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With the loader paused, the start-up stages below are called here directly.
		ObjectRegistry.loaderThread.pause();
		// Clears any shown flags left over from an earlier test before the game builds its
		// screens.
		hideScreens();
		ObjectRegistry.gameManager.bootstrapEngine(ObjectRegistry.gameThread);
		GameSetup game = (GameSetup) ObjectRegistry.gameThread;
		game.onPreload();
		game.onAllocate();
		game.onInitialize();
		// Touch is unpaused so taps reach the screens; tap() still waits for each fade-in.
		TouchHandler.setPaused(false);
	}

	/** The screens are static: none stays marked shown for the next test. */
	@After
	public void hideScreens()
	{
		for (GameState screen : new GameState[] { FlowGame.gameScreen, FlowGame.mainMenuScreen, FlowGame.levelPackScreen, FlowGame.packSelectScreen,
				FlowGame.howToPlayScreen, FlowGame.timedLevelsScreen, FlowGame.levelScreen, FlowGame.puzzleScreen, FlowGame.storePackScreen,
				FlowGame.backgroundScreen, FlowGame.levelEndDialog, FlowGame.optionsScreen })
		{
			// setPaused(false) hides the screen, since isPaused() true is what marks a shown one
			// here.
			screen.setPaused(false);
		}
	}

	/** One game-thread frame of logic: input, timed actions, then every shown screen. */
	private static void frames(int count, long millis)
	{
		// The clock moves first in each pass so the timer update and timed actions of that frame
		// see the new time; 40 frames of 16 ms make 640 ms.
		for (int i = 0; i < count; i++)
		{
			ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
			ObjectRegistry.loaderTimer.update(false);
			ObjectRegistry.touchHandler.dispatchPointers();
			ObjectRegistry.actionManager.updateAll();
			ObjectRegistry.sceneManager.tickAll();
			ObjectRegistry.loaderTimer.fireTimers();
		}
	}

	/** A finger down and up on the node, once the screen's fade-in has unlocked touch. */
	private static void tap(SpriteObject node)
	{
		frames(40, 16);
		// Device.pixel turns the node's position into screen coordinates for the touch events.
		float[] at = Device.pixel(node);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
		{
			// Down and up are sent at the same point, each followed by one frame, so
			// dispatchPointers handles them as two separate frames' input.
			ObjectRegistry.touchHandler.onTouchEvent(MotionEvent.obtain(0, 0, action, at[0], at[1], 0));
			frames(1, 16);
		}
	}

	private void back()
	{
		// Waits out the fade-in as tap() does, then sends only the key-down of the back key.
		frames(40, 16);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static void assertShown(GameState... screens)
	{
		for (GameState screen : screens)
		{
			assertTrue(screen.getClass().getSimpleName(), screen.isPaused());
		}
	}

	@Test
	public void mainMenuButtonsOpenTheirScreensAndBackReturns()
	{
		assertShown(FlowGame.backgroundScreen, FlowGame.mainMenuScreen);
		List<ToggleButton> menu = buttons(FlowGame.mainMenuScreen);
		// This list is unsorted, so indexes follow scene-list order: 0 opens the pack list and 1
		// the timed levels.
		assertEquals(5, menu.size());

		tap(menu.get(0));
		assertShown(FlowGame.levelPackScreen);
		assertFalse(FlowGame.mainMenuScreen.isPaused());
		assertTrue(texts(FlowGame.levelPackScreen).contains("LEVEL PACKS"));
		assertEquals(FlowGame.classicPacks.size(), FlowGame.levelPackScreen.rowList.objects.size());

		tap((SpriteObject) FlowGame.levelPackScreen.rowList.objects.first().value);
		assertShown(FlowGame.packSelectScreen);
		assertFalse(FlowGame.levelPackScreen.isPaused());
		// Tapping the first row makes the first classic pack the current classicLevels, whose id
		// the pack screen shows.
		assertSame(FlowGame.classicPacks.getPack(0), FlowGame.classicLevels);
		assertTrue(texts(FlowGame.packSelectScreen).contains(FlowGame.classicLevels.packId));
		// The private pageNumberEntity must be one of the nodes the screen tracks.
		assertTrue("pack number shown", nodes(FlowGame.packSelectScreen.tracker).contains(field(FlowGame.packSelectScreen, "pageNumberEntity")));
		back();
		assertShown(FlowGame.levelPackScreen);
		back();
		assertShown(FlowGame.mainMenuScreen);

		tap(menu.get(1));
		assertShown(FlowGame.timedLevelsScreen);
		assertTrue(texts(FlowGame.timedLevelsScreen).contains("TIMED LEVELS"));
		back();
		assertShown(FlowGame.mainMenuScreen);
	}
}
