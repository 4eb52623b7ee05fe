package com.wellelia.pixelengine.Graphics;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a GLSurfaceView's frames. The state below is guarded by the one DrawGate shared by every
 * GL thread; the renderer is called outside that monitor, since its drawFrame may block until the
 * game thread hands over a draw list.
 */
class GLThread extends Thread
{
	/**
	 * Static, so every GLThread locks, waits and signals on one monitor; a setter wakes all of
	 * them, so each wait re-checks its condition in a loop.
	 */
	static final DrawGate gate = new DrawGate();
	
	/** Set by the gate once the thread has ended. */
	boolean exited;
	
	private final GLSurfaceView view;
	private final Renderer renderer;
	private final EglHelper eglHelper;
	
	private boolean paused;
	private boolean hasSurface;
	private boolean haveEglContext;
	private boolean haveEglSurface;
	private int width;
	private int height;
	private boolean sizeChanged;
	private int renderMode = 1;
	
	GLThread(GLSurfaceView v, Renderer r)
	{
		view = v;
		renderer = r;
		eglHelper = new EglHelper(v);
	}
	
	@Override
	public void run()
	{
		try
		{
			guardedRun();
		}
		catch (InterruptedException e)
		{
			// An interrupt ends the thread.
		}
		finally
		{
			synchronized (gate)
			{
				// Runs on every exit, including an interrupt or an exception from the renderer.
				stopEgl();
			}
			gate.release(this);
		}
	}
	
	private void guardedRun() throws InterruptedException
	{
		GL10 gl = null;
		boolean createSurface = false;
		boolean resize = false;
		int w = 0;
		int h = 0;
		
		while (true)
		{
			synchronized (gate)
			{
				// Waits until there is a surface to draw into and a frame is due.
				while (true)
				{
					if (paused || !hasSurface)
					{
						stopEgl();
					}
					else if (width > 0 && height > 0)
					{
						// A context is made only when the gate grants one to this thread;
						// otherwise the thread waits and tries again.
						if (!haveEglContext && gate.acquire(this))
						{
							eglHelper.initialize();
							haveEglContext = true;
						}
						if (haveEglContext && !haveEglSurface)
						{
							// A new surface forces sizeChanged, so onViewport runs before the
							// first drawFrame on it.
							haveEglSurface = true;
							createSurface = true;
							sizeChanged = true;
						}
						// 1 = continuous; otherwise only a new or resized surface is drawn.
						if (haveEglContext && (renderMode == 1 || sizeChanged))
						{
							resize = sizeChanged;
							sizeChanged = false;
							// Copied under the gate, so the drawing below uses one consistent size
							// even if setSize runs meanwhile.
							w = width;
							h = height;
							break;
						}
					}
					// Frees the gate while waiting; an interrupt here ends the thread through run.
					gate.wait();
				}
			}
			
			if (createSurface)
			{
				gl = (GL10) eglHelper.createSurface(view.getHolder());
				gate.initGL(gl);
				renderer.onSurfaceSetup(gl, eglHelper.config);
				createSurface = false;
			}
			if (resize)
			{
				renderer.onViewport(gl, w, h);
			}
			renderer.drawFrame(gl);
			
			if (!eglHelper.swapBuffers())
			{
				// The context is lost: the next pass builds a new one.
				synchronized (gate)
				{
					stopEgl();
				}
			}
		}
	}
	
	/** Releases the EGL surface and context and frees the gate; the caller holds the gate. */
	private void stopEgl()
	{
		if (haveEglSurface)
		{
			eglHelper.destroySurface();
			haveEglSurface = false;
		}
		if (haveEglContext)
		{
			eglHelper.destroy();
			haveEglContext = false;
			gate.releaseIfOwner(this);
		}
	}
	
	void setRenderMode(int mode)
	{
		synchronized (gate)
		{
			renderMode = mode;
			gate.notifyAll();
		}
	}
	
	void setPaused(boolean p)
	{
		synchronized (gate)
		{
			paused = p;
			gate.notifyAll();
		}
	}
	
	void setSize(int w, int h)
	{
		synchronized (gate)
		{
			width = w;
			height = h;
			sizeChanged = true;
			gate.notifyAll();
		}
	}
	
	/** Losing the surface waits until this thread has stopped drawing into it. */
	void setSurface(boolean created)
	{
		synchronized (gate)
		{
			hasSurface = created;
			gate.notifyAll();
			
			// Waits until the GL thread has dropped its EGL surface or ended; an interrupt stops
			// the wait early.
			while (!created && haveEglSurface && !exited)
			{
				try
				{
					gate.wait();
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		}
	}
}
