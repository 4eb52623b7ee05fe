package com.wellelia.pixelengine.Promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Store;
import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.util.DiskBitmapCache;
import com.wellelia.promotionserver.PromotionServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The promotion loader posts to the promotion server (the local stand-in) and keeps the list it serves.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionLoaderTest {
	final boolean[] done = new boolean[2];

	VoidCallback mark(final int index) {
		return new VoidCallback() {
			public void invoke() { done[index] = true; }
		};
	}

	@Test
	public void loaderReadsTheServedList() throws Exception {
		PromotionServer server = new PromotionServer(new File("stubs/promotions"));
		try {
			PromotionManager.serverAddress = server.getAddress() + "/Promotion/";
			ObjectRegistry.context = RuntimeEnvironment.getApplication();
			PixelEngineSettings.platform = Store.android;
			PixelEngineSettings.gameName = "freeflow";
			ObjectRegistry.debugOverlay = new DiskBitmapCache();

			new PromotionLoader(mark(0), mark(1)).run();
			for (int i = 0; i < 500 && !done[0] && !done[1]; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertTrue("list loaded", done[0]);
			assertEquals(1, PromotionManager.currentVersion);
			assertEquals(2, PromotionManager.currentPromotions.size());
			assertEquals("com.example.colourblocks", PromotionManager.currentPromotions.get(0).get("marketID"));
			assertEquals(server.getAddress() + "/media/promo2.png", PromotionManager.currentPromotions.get(1).get("mediaURL"));
		} finally {
			server.stop();
		}
	}
}
