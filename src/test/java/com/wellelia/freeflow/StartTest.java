/*
 * Boots the game through a Device and follows its start-up by polling static state in
 * ObjectRegistry and FlowGame, treating a screen whose isPaused() is true as shown. The loader
 * thread has to be caught while busy and Ready, which is the splash, before the game thread
 * reaches ReadyRunning and the loader goes idle. Once the menus are up, the settings rows the
 * first launch wrote are read back from the game database.
 */
package com.wellelia.freeflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellelia.device.Device;
import com.wellelia.pixelengine.EngineState;
import com.wellelia.pixelengine.LoaderState;
import com.wellelia.pixelengine.ObjectRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	/**
	 * Created by the test and closed in close() after it.
	 */
	private Device device;

	/**
	 * The game starts as Android starts it: the splash shows, then hands over to the main menu over
	 * the background, and the database holds the settings, the first launch already marked done.
	 */
	@Test
	public void startShowsSplashThenMainMenuAndKeepsSettings()
	{
		device = new Device();
		// Both conditions must hold at once, so this sees the splash while the loader is busy, not
		// merely after it has finished; it waits up to 60 s.
		assertTrue("splash", Device.waitFor(() -> !ObjectRegistry.loaderThread.idle && ObjectRegistry.loaderThread.state == LoaderState.Ready, 60000));
		assertTrue("game running", Device.waitFor(() -> ObjectRegistry.gameThread.state == EngineState.ReadyRunning, 60000));
		// Checked only after the game thread runs: by then the loader must have gone idle.
		assertTrue("splash handed over", ObjectRegistry.loaderThread.idle);
		assertTrue("main menu shown", FlowGame.mainMenuScreen.isPaused());
		assertTrue("background shown", FlowGame.backgroundScreen.isPaused());
		assertFalse("pack list shown", FlowGame.levelPackScreen.isPaused());

		GameDatabase db = (GameDatabase) ObjectRegistry.gameDatabase;
		// Settings are stored as strings in GameSetting rows keyed by uniqueKey; only numHints is
		// read as an int.
		assertEquals("0", db.queryString("GameSetting", "value", "uniqueKey", "firstLaunch"));
		assertEquals("1", db.queryString("GameSetting", "value", "uniqueKey", "sound"));
		assertEquals("1", db.queryString("GameSetting", "value", "uniqueKey", "particle"));
		assertEquals(3, (int) db.queryInt("GameSetting", "value", "uniqueKey", "numHints"));
		assertEquals("0", db.queryString("GameSetting", "value", "uniqueKey", "promoPublic"));
		assertTrue(FlowGame.particlesEnabled);
	}

	@After
	public void close()
	{
		device.close();
	}
}
