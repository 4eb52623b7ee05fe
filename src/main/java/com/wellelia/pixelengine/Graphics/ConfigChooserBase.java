/*
 * Base EGL config chooser. It stores an attribute list and adds an ES 2 renderable-type
 * requirement when the view asks for client version 2. chooseConfig queries EGL twice, first for
 * the match count and then for the configs, and hands the final pick to selectConfig. Every
 * failure, including a null pick, becomes an IllegalArgumentException.
 */
package com.wellelia.pixelengine.Graphics;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

abstract class ConfigChooserBase implements EGLConfigChooser
{
	final GLSurfaceView view;
	protected int[] configSpec;
	
	public ConfigChooserBase(GLSurfaceView v, int[] configSpecification)
	{
		view = v;
		configSpec = appendGlesVersion(configSpecification);
	}
	
	/**
	 * Expects a list that ends in EGL_NONE, because that slot is overwritten with
	 * EGL_RENDERABLE_TYPE and two entries are appended. A 13-entry list becomes 15 entries ending
	 * in EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL_NONE.
	 */
	private int[] appendGlesVersion(int[] configSpecification) 
	{
        if (view.eglContextClientVersion == 2) 
        {
			int len = configSpecification.length;
			int[] newConfigSpec = new int[len + 2];
			System.arraycopy(configSpecification, 0, newConfigSpec, 0, len - 1);
			newConfigSpec[len - 1] = EGL10.EGL_RENDERABLE_TYPE;
			newConfigSpec[len] = EGL14.EGL_OPENGL_ES2_BIT;
			newConfigSpec[len + 1] = EGL10.EGL_NONE;
			return newConfigSpec;
        } 
        else 		
        {
			return configSpecification;
        }
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
	{
        int[] num_config = new int[1];
        // With a null config array and a size of 0, this call only writes the number of matching
        // configs into num_config.
        if (!egl.eglChooseConfig(display, configSpec, null, 0,
				num_config))
        {
			throw new IllegalArgumentException("eglChooseConfig failed");
        }

        int numConfigs = num_config[0];
        
        if (numConfigs <= 0) 
        {
			throw new IllegalArgumentException("No configs match configSpec");
        }

		EGLConfig[] configs = new EGLConfig[numConfigs];
        if (!egl.eglChooseConfig(display, configSpec, configs, numConfigs,
				num_config))
        {
			throw new IllegalArgumentException("eglChooseConfig#2 failed");
        }
        // The subclass picks among the matches, and a null result is treated as failure.
        EGLConfig config = selectConfig(egl, display, configs);
        if (config == null) 
        {
        	throw new IllegalArgumentException("No config chosen");
        }
        return config;
	}
	
    abstract EGLConfig selectConfig(EGL10 egl, EGLDisplay display,
	        EGLConfig[] configs);
}
