package com.wellelia.pixelengine.Graphics;

import android.content.Context;
import android.opengl.GLSurfaceView.EGLContextFactory;
import android.opengl.GLSurfaceView.EGLWindowSurfaceFactory;
import android.opengl.GLSurfaceView.GLWrapper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * The engine's drawing surface, inflated from the layout. setRenderer starts a GLThread that
 * draws into the view's surface; the holder callbacks and onPause/onResume tell that thread when
 * it may draw.
 */
public class GLSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
	/** 0 or 1 makes a GL ES 1 context, which the renderer's fixed-function calls need. */
	int eglContextClientVersion;
	EGLConfigChooser eglConfigChooser;
	EGLContextFactory eglContextFactory;
	EGLWindowSurfaceFactory eglWindowSurfaceFactory;
	/** Wraps the GL object of each new surface when set. */
	GLWrapper glWrapper;
	/** bit 1: check GL errors, bit 2: log GL calls */
	int debugFlags;
	
	private GLThread glThread;
	
	public GLSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The surface events are forwarded to glThread, so setRenderer must run before the surface
		// is created.
		getHolder().addCallback(this);
	}
	
	/**
	 * Sets the config chooser (RGB 888, 16-bit depth) and the EGL factories, then starts the GL
	 * thread.
	 */
	public void setRenderer(Renderer renderer)
	{
		eglConfigChooser = new ComponentConfigChooser(this, 8, 8, 8, 0, 16, 0);
		// One object serves as both the context factory and the surface factory.
		DefaultFactory factory = new DefaultFactory();
		eglContextFactory = factory;
		eglWindowSurfaceFactory = factory;
		// The thread starts at once. setRenderMode, onPause, onResume and the holder callbacks all
		// need it, so call them only after setRenderer.
		glThread = new GLThread(this, renderer);
		glThread.start();
	}
	
	/** 1 draws continuously; 0 draws only when the surface is new or resized. */
	public void setRenderMode(int renderMode)
	{
		glThread.setRenderMode(renderMode);
	}
	
	/** Releases the EGL surface and context; the GL thread waits until onResume. */
	public void onPause()
	{
		glThread.setPaused(true);
	}
	
	public void onResume()
	{
		glThread.setPaused(false);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		glThread.setSurface(true);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		glThread.setSize(width, height);
	}
	
	/** Returns once the GL thread no longer draws into the surface. */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		glThread.setSurface(false);
	}
	
	/** Creates contexts of eglContextClientVersion and window surfaces on the view's holder. */
	private class DefaultFactory implements EGLContextFactory, EGLWindowSurfaceFactory
	{
		@Override
		public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config)
		{
			// EGL_CONTEXT_CLIENT_VERSION
			int[] attribs = {0x3098, eglContextClientVersion, EGL10.EGL_NONE};
			
			// A version of 0 passes no attribute list, leaving EGL's default, which is GL ES 1.
			return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, eglContextClientVersion != 0 ? attribs : null);
		}
		
		@Override
		public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
		{
			egl.eglDestroyContext(display, context);
		}
		
		@Override
		public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow)
		{
			// No attribute list is passed, so the window surface gets EGL's defaults.
			return egl.eglCreateWindowSurface(display, config, nativeWindow, null);
		}
		
		@Override
		public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface)
		{
			egl.eglDestroySurface(display, surface);
		}
	}
}
