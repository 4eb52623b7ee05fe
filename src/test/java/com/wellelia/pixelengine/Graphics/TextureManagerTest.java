/*
 * Tests texture and text-sprite loading against a GL proxy that only records method names. Before
 * each test, setUp puts a fresh viewport, texture manager, text manager and render thread into
 * ObjectRegistry's static fields, so state from an earlier test is replaced. Each test asks for
 * sprites on the test thread, which plays the game thread. glPass then runs the render thread's
 * drawFrame once against the proxy, and the tests check sprite flags and the recorded call names.
 */
package com.wellelia.pixelengine.Graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.wellelia.freeflow.R;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Quality;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes Robolectric decode real bitmaps and measure real text, which the
 * width and height checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextureManagerTest
{
	/**
	 * Filled in call order by the proxy; the first test counts its glGenTextures entries.
	 */
	private final List<String> glCalls = new ArrayList<>();
	private GL10 gl;
	private GlRenderThread renderThread;

	@Before
	public void setUp()
	{
		ObjectRegistry.context = RuntimeEnvironment.getApplication();
		ObjectRegistry.resources = ObjectRegistry.context.getResources();
		ObjectRegistry.viewport = new Viewport();
		ObjectRegistry.graphicsManager = new TextureManager();
		ObjectRegistry.textManager = new TextTextureManager();
		// The thread is never started: drawFrame is called directly on the test thread, so no
		// surface or GL thread exists.
		renderThread = new GlRenderThread(ObjectRegistry.context, false);
		// The registry holds the same instance that glPass drives.
		ObjectRegistry.renderThread = renderThread;
		// A GL that records the names of the calls made on it.
		gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class, GL11.class, GL11Ext.class },
				(proxy, method, args) -> {
					glCalls.add(method.getName());
					// Null is a fine answer for void GL methods; one with a primitive return type
					// would throw on unboxing null, so the passes here rely on making no such
					// call.
					return null;
				});
	}

	/** One GL pass of the render thread after the game thread asked for one. */
	private void glPass()
	{
		// The signal comes before drawFrame, so the pass follows a request as it would in the
		// game.
		renderThread.signal();
		renderThread.drawFrame(gl);
	}

	@Test
	public void textureRequestedTwiceByNameIsOneTextureUploadedOnce()
	{
		// textureQuality is static and outlives the test, so each test sets the value it needs.
		PixelEngineSettings.textureQuality = Quality.Medium;
		Sprite preloaded = ObjectRegistry.graphicsManager.loadTextureWithSize("star", 64, 64);
		Sprite fetched = ObjectRegistry.graphicsManager.getTexture("star");
		// The same Sprite comes back by name, so a second request neither loads nor allocates
		// again.
		assertSame(preloaded, fetched);
		assertEquals(64, fetched.width);

		// The load the game thread waits for, then the request it makes every frame.
		renderThread.setFrameTask(null);
		// This pass serves the frame load asked for with a null callback; it marks the sprite
		// loaded and sets framesLoaded.
		glPass();
		assertTrue(fetched.loaded);
		assertTrue(renderThread.framesLoaded);
		renderThread.requestTexture();
		glPass();
		// After two passes only one glGenTextures is recorded, so the later requestTexture did not
		// upload the loaded sprite a second time.
		assertEquals(1, Collections.frequency(glCalls, "glGenTextures"));
	}

	@Test
	public void drawableMissingAtQualitySuffixFallsBackToBareName()
	{
		PixelEngineSettings.textureQuality = Quality.High;
		Sprite board = ObjectRegistry.graphicsManager.getTexture("boardbg");
		// At High quality the bare drawable is found, and its width comes from the decoded bitmap.
		assertEquals(R.drawable.boardbg, board.resId);
		assertTrue(board.width > 0);
		// An unknown name yields null rather than an exception.
		assertNull(ObjectRegistry.graphicsManager.getTexture("no_such_drawable"));
	}

	@Test
	public void textSpriteIsMeasuredWhenRegisteredAndUploadedOnTheGlPass()
	{
		TextSprite oneLine = new TextSprite();
		oneLine.textSize = 30;
		oneLine.setText("PLAY");
		TextSprite twoLines = new TextSprite();
		twoLines.textSize = 30;
		twoLines.setText("PLAY\nAGAIN");

		// A first render returns the sprite it was given and measures it then, before any GL pass.
		assertSame(oneLine, ObjectRegistry.textManager.render(oneLine));
		ObjectRegistry.textManager.render(twoLines);
		assertTrue(oneLine.width > 0);
		// The newline adds a second line at the same text size, so the height grows.
		assertTrue(twoLines.height > oneLine.height);
		TextSprite sameText = new TextSprite();
		sameText.setText("PLAY");
		// sameText never sets textSize, yet it maps to oneLine, so the match here went by the
		// text.
		assertSame(oneLine, ObjectRegistry.textManager.render(sameText));

		renderThread.requestRelease();
		glPass();
		// A single pass uploads both registered text sprites.
		assertTrue(oneLine.loaded && twoLines.loaded);
	}
}
