/*
 * Covers three parts of promotion loading. PromotionLoader fetches the list from a PromotionServer
 * that serves files from stubs/promotions. FormPostTask is fed a reply cut short by a raw socket.
 * DiskBitmapCache is tried first with an unusable folder and then with long multi-byte text. The
 * two network waits alternate main-looper idling with 10 ms sleeps, so work posted from other
 * threads gets run. Each wait ends after 500 rounds at most, about 5 seconds plus idle time.
 */
package com.wellelia.pixelengine.Promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Store;
import com.wellelia.pixelengine.callback.StringCallback;
import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.net.FormPostTask;
import com.wellelia.pixelengine.util.DiskBitmapCache;
import com.wellelia.promotionserver.PromotionServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The promotion loader posts to the promotion server (the local stand-in) and keeps the list it serves.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionLoaderTest {
	/**
	 * Each of the loader's two callbacks sets its own slot; the wait ends on either one, but only
	 * slot 0 counts as loaded.
	 */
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
			// serverAddress is static, so the local server's address stays in place for later code
			// in the same run.
			PromotionManager.serverAddress = server.getAddress() + "/Promotion/";
			ObjectRegistry.context = RuntimeEnvironment.getApplication();
			PixelEngineSettings.platform = Store.android;
			PixelEngineSettings.gameName = "freeflow";
			ObjectRegistry.diskCache = new DiskBitmapCache();

			new PromotionLoader(mark(0), mark(1)).run();
			for (int i = 0; i < 500 && !done[0] && !done[1]; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertTrue("list loaded", done[0]);
			assertEquals(1, PromotionManager.currentVersion);
			assertEquals(2, PromotionManager.currentPromotions.size());
			assertEquals("com.example.colourblocks", PromotionManager.currentPromotions.get(0).get("marketID"));
			// The expected URL is built from the running server's address, which is not fixed from
			// run to run.
			assertEquals(server.getAddress() + "/media/promo2.png", PromotionManager.currentPromotions.get(1).get("mediaURL"));
		} finally {
			server.stop();
		}
	}

	/**
	 * A reply whose connection drops before its body ends is an error, also for a callback given
	 * straight to execute.
	 */
	@Test
	public void droppedReplyIsAnError() throws Exception {
		// Port 0 takes any free port; the backlog of 1 and the loopback address keep it to this
		// single local client.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket client = server.accept()) {
				BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
				// Reads the request's header lines until the blank line that ends them; the body
				// is never read.
				while (!request.readLine().isEmpty()) {
				}
				// Content-Length promises 100 bytes but far fewer follow, and try-with-resources
				// closes the socket, so the reply drops mid-body.
				client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"promotionList\"".getBytes());
			} catch (IOException e) {
			}
		}).start();
		final String[] reply = new String[1];
		new FormPostTask("http://127.0.0.1:" + server.getLocalPort() + "/Promotion/promotionWidget.json").execute(new StringCallback() {
			public void onMessage(String message) { reply[0] = message; }
			// Both overloads store into the same slot; the array form keeps its first element.
			public void onMessage(String[] messages) { reply[0] = messages[0]; }
		});
		for (int i = 0; i < 500 && reply[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		server.close();
		assertEquals("Error connecting to server.", reply[0]);
	}

	/**
	 * A cache whose folder cannot be made takes puts and finds nothing; cached text over 1 KB keeps
	 * the characters that straddle its read chunks.
	 */
	@Test
	public void cacheKeepsTextWhole() throws Exception {
		ObjectRegistry.context = RuntimeEnvironment.getApplication();
		File folder = ObjectRegistry.context.getCacheDir();
		// Replacing the cache folder with a plain file means no folder can be made at that path.
		folder.delete();
		assertTrue(folder.createNewFile());
		DiskBitmapCache cache = new DiskBitmapCache();
		cache.putString("promotionjson", "{}");
		// The put was dropped without an exception, so the lookup finds nothing.
		assertNull(cache.getString("promotionjson"));

		// Restores a real folder for the second half.
		assertTrue(folder.delete() && folder.mkdir());
		cache = new DiskBitmapCache();
		// 1 + 1500 characters; in UTF-8 each é takes two bytes after the one-byte a, so any chunk
		// boundary at an even byte count splits an é.
		String text = "a" + "\u00e9".repeat(1500);
		cache.putString("promotionjson", text);
		// as the platform charset stores it
		assertEquals(new String(text.getBytes()), cache.getString("promotionjson"));
	}
}
