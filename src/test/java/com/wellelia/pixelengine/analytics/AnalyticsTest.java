package com.wellelia.pixelengine.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.Tracker;
import com.wellelia.device.Device;
import com.wellelia.freeflow.FlowGame;
import com.wellelia.pixelengine.EngineState;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The events the game logs reach both analytics services (their stand-ins).
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest
{
	/**
	 * The start logs the session, device and version; the level-end dialog's rating refusal and
	 * friend invite log theirs.
	 */
	@Test
	public void startRatingAndInviteEventsReachTheServices()
	{
		Device device = new Device();
		try
		{
			// Waits up to 60 s for the game thread to run and the main menu to be up.
			assertTrue("main menu", Device.waitFor(() -> ObjectRegistry.gameThread != null
					&& ObjectRegistry.gameThread.state == EngineState.ReadyRunning && FlowGame.mainMenuScreen.isPaused(), 60000));
			String product = "Device: " + Build.PRODUCT;
			String version = "Version: " + PixelEngineSettings.versionName;
			// Order matters: Flurry logs the session start first, then the device and version.
			assertEquals(Arrays.asList("session start", product, version), FlurryAgent.received);
			// The tracker gets the same device and version events, without the session start.
			assertEquals(Arrays.asList(product, version), Tracker.actions);

			// The dialog's "no" to the rating question, then its invite button (nobody is signed in).
			show(7);
			// The dialog is driven through betweenFrames, like every dialog change in this test.
			Device.betweenFrames(() -> FlowGame.levelEndDialog.onInput(0));
			show(13);
			Device.betweenFrames(() -> FlowGame.levelEndDialog.onInput(2));
			// Indexes 3 and 4 follow the three start events.
			assertEquals(Arrays.asList("RateMe - No: 0", "Facebook friends invite cancelled."), FlurryAgent.received.subList(3, 5));
			// The tracker's list matches Flurry's from index 1 on, that is, everything except the
			// session start.
			assertEquals(FlurryAgent.received.subList(1, 5), Tracker.actions);
		}
		finally
		{
			device.close();
		}
	}

	/** Opens the level-end dialog in the given mode, as the game does. */
	private static void show(int mode)
	{
		// The state is set first and the update scheduled after it, so the update sees the new
		// mode.
		Device.betweenFrames(() -> {
			FlowGame.levelEndDialog.setState(mode);
			FlowGame.levelEndDialog.scheduleUpdate();
		});
	}
}
