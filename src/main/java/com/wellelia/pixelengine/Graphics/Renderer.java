package com.wellelia.pixelengine.Graphics;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Called on the GL thread: onSurfaceSetup after each new EGL surface, onViewport when the size is
 * known or changes, then drawFrame once per frame.
 */
public interface Renderer
{
	void onSurfaceSetup(GL10 gl, EGLConfig config);
	void onViewport(GL10 gl, int width, int height);
	/**
	 * May block; GLThread calls it outside the gate.
	 */
	void drawFrame(GL10 gl);
}
