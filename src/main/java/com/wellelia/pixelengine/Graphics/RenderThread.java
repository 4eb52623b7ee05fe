package com.wellelia.pixelengine.Graphics;

import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.util.ObjectStack;

/**
 * Renderer bracketed by beginFrame and endFrame, with three callback slots. Only the primary slot
 * has a concrete setter here.
 */
public abstract class RenderThread implements Renderer
{
	public boolean running;
	
	protected VoidCallback primary;
	protected VoidCallback secondary;
	protected VoidCallback tertiary;
	
	public abstract boolean isReady();
	public abstract void start();
	public abstract void stop();
	public abstract void pause();
	public abstract void resume();
	public abstract void beginFrame();
	public abstract void endFrame();
	public abstract void flush();
	
	public abstract void setSecondary(VoidCallback callback);
	public abstract void queueCallback(VoidCallback callback);
	public abstract void setTertiary(VoidCallback callback);
	
	public abstract void submit(ObjectStack<DrawParams> drawQueue);
	
	public void setPrimary(VoidCallback p) 
	{
		primary = p;
	}
}
