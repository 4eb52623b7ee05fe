/*
 * Manages one EGL display, config, context and window surface for a GLSurfaceView, and delegates
 * config choice, context creation and surface creation to the view's chooser and factories. The
 * expected order is initialize, then createSurface (again whenever the window changes), then
 * swapBuffers each frame, and destroySurface before destroy on teardown. createSurface returns the
 * GL interface, optionally wrapped by the view's wrapper and by GLDebugHelper according to
 * debugFlags. Failures raise a RuntimeException carrying the EGL error code.
 */
package com.wellelia.pixelengine.Graphics;

import android.opengl.GLDebugHelper;
import android.view.SurfaceHolder;

import java.io.Writer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

class EglHelper 
{
	final GLSurfaceView view;
	EGL10 egl;
	EGLDisplay display;
	EGLSurface surface;
	EGLConfig config;
	EGLContext context;
	
	public EglHelper(GLSurfaceView v) 
	{
		view = v;
	}

	private void throwEglError(String function)
	{
		throw new RuntimeException(function + " failed: " + egl.eglGetError());
	}
	
	public GL createSurface(SurfaceHolder holder) 
	{
		// Unbinds and destroys any previous surface first, so a new holder can replace it without
		// leaving the old surface alive.
		if(surface != null && surface != EGL10.EGL_NO_SURFACE)
		{
			egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			view.eglWindowSurfaceFactory.destroySurface(egl, display, surface);
		}
		
		surface = view.eglWindowSurfaceFactory.createWindowSurface(egl, display, config, holder);
		
		if(surface == null || surface == EGL10.EGL_NO_SURFACE)
		{
			throwEglError("createWindowSurface");
		}
		
		// Binds the context to the new surface for both drawing and reading; context.getGL below
		// relies on this binding.
		if(!egl.eglMakeCurrent(display, surface, surface, context))
		{
			throwEglError("eglMakeCurrent");
		}
		
		GL gl = context.getGL();
		
		if(view.glWrapper != null)
		{
			gl = view.glWrapper.wrap(gl);
		}
		
		// debug flag bit 1: check GL errors, bit 2: log GL calls
		if ((view.debugFlags & 3) != 0) 
		{
			// For example, debugFlags 3 enables both the GL error check and a LogWriter for call
			// logging, while 1 enables only the error check.
			int configFlags = 0;
			Writer log = null;
			
			if ((view.debugFlags & 1) != 0)
			{
				configFlags |= GLDebugHelper.CONFIG_CHECK_GL_ERROR;
			}
			if ((view.debugFlags & 2) != 0) 
			{
				log = new LogWriter();
			}
			
			gl = GLDebugHelper.wrap(gl, configFlags, log);
		}
		
		return gl;
	}
	
	public void initialize()
	{
		egl = (EGL10) EGLContext.getEGL();
		
		display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		
		if(display == EGL10.EGL_NO_DISPLAY)
		{
			throw new RuntimeException("eglGetDisplay failed");
		}
		
		int[] version = new int[2];
		if(!egl.eglInitialize(display, version))
		{
			throw new RuntimeException("eglInitialize failed");
		}
		
		// Config choice throws IllegalArgumentException when nothing matches, in which case
		// context creation is never reached.
		config = view.eglConfigChooser.chooseConfig(egl, display);
		
		context = view.eglContextFactory.createContext(egl, display, config);
		
		if(context == null || context == EGL10.EGL_NO_CONTEXT)
		{
			throwEglError("createContext");
		}
		
		// Force the creation of a surface later.
		surface = null;
	}
	
	public boolean swapBuffers() 
	{
		egl.eglSwapBuffers(display, surface);
		// Returns false only when EGL reports a lost context; any other error still counts as
		// success.
		return egl.eglGetError() != EGL11.EGL_CONTEXT_LOST;
	}

	public void destroySurface() 
	{
		if (surface != null && surface != EGL10.EGL_NO_SURFACE) 
		{
			// The surface is unbound from the current thread before it is destroyed.
			egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);     
			view.eglWindowSurfaceFactory.destroySurface(egl, display, surface);
			surface = null;
		}
	}

	public void destroy() 
	{
		// Only the context and the display are released here; the surface is released through
		// destroySurface.
		if (context != null) 
		{
			view.eglContextFactory.destroyContext(egl, display, context);
			context = null;
		}
		if (display != null) 
		{
			egl.eglTerminate(display);
			display = null;
		}
	}

	public boolean hasContext()
	{
		// The check short-circuits, so eglGetError is read only when a context is current, and
		// reading it clears the pending error.
		return egl.eglGetCurrentContext() != EGL10.EGL_NO_CONTEXT && egl.eglGetError() != EGL11.EGL_CONTEXT_LOST;
	}
}
