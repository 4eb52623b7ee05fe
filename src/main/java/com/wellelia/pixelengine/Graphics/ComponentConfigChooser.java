/*
 * Chooses an EGL framebuffer config from requested channel sizes. The constructor turns the red,
 * green, blue, alpha, depth and stencil sizes into an EGL_NONE-terminated attribute list for the
 * base class, which asks EGL for the matching configs. selectConfig then ranks those configs:
 * depth and stencil are treated as minimums, and the four color sizes are matched by the smallest
 * total absolute difference.
 */
package com.wellelia.pixelengine.Graphics;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class ComponentConfigChooser extends ConfigChooserBase 
{
	final GLSurfaceView surfaceView;
	
	protected int redSize;
	protected int greenSize;
	protected int blueSize;
	protected int alphaSize;
	protected int depthSize;
	protected int stencilSize;
    
	/**
	 * One-slot output buffer that every attribute query on this instance reuses.
	 */
	private int[] tempValue = new int[1];

	public ComponentConfigChooser(GLSurfaceView v, int redSizeParam, int greenSizeParam, int blueSizeParam, int alphaSizeParam, int depthSizeParam, int stencilSizeParam) // Store the values
	{
		super(v, new int[]{EGL10.EGL_RED_SIZE, redSizeParam, EGL10.EGL_GREEN_SIZE, greenSizeParam, EGL10.EGL_BLUE_SIZE, blueSizeParam, EGL10.EGL_ALPHA_SIZE, alphaSizeParam, EGL10.EGL_DEPTH_SIZE, depthSizeParam, EGL10.EGL_STENCIL_SIZE, stencilSizeParam, EGL10.EGL_NONE});
		
		surfaceView = v;

		redSize = redSizeParam;
		greenSize = greenSizeParam;
		blueSize = blueSizeParam;
		alphaSize = alphaSizeParam;
		depthSize = depthSizeParam;
		stencilSize = stencilSizeParam;
	}

	private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) 
	{
		// Returns defaultValue when the query fails. Because the callers below pass 0, a failed
		// depth query rejects the config whenever depthSize is above 0.
		return (egl.eglGetConfigAttrib(display, config, attribute, tempValue)) ? tempValue[0] : defaultValue;
	}
	
	// Picks the config meeting the depth/stencil minimums whose color sizes are closest to the requested ones.
	@Override
	public EGLConfig selectConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) 
	{
		EGLConfig closestConfig = null;
		// A config wins only if its difference is under this starting bound. For a request of
		// 8/8/8/8 and a config of 5/6/5/0, the difference is 3+2+3+8 = 16.
		int closestDiff = 1000;
		
		for (EGLConfig config : configs)
		{
			int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
			int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
			
			if((d >= depthSize) && (s >= stencilSize))
			{
				int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
				int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
				int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
				int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
				
				int diff = Math.abs(r - redSize) + Math.abs(g - greenSize) + Math.abs(b - blueSize) + Math.abs(a - alphaSize);
				// The strict comparison keeps the earliest config on ties. If no config passes the
				// depth/stencil filter, null is returned.
				if(diff < closestDiff)
				{
	                closestDiff = diff;
	                closestConfig = config;
				}
			}
		}
		return closestConfig;
	}
}
