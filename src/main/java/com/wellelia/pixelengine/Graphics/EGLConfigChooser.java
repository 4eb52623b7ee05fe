package com.wellelia.pixelengine.Graphics;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the EGL frame buffer config that EglHelper creates the context and surfaces with.
 */
interface EGLConfigChooser
{
	/**
	 * The returned config must belong to display, since the context and surfaces are made on both.
	 */
	EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
}
