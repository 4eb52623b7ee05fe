package com.wellelia.pixelengine.Graphics;

import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.util.ObjectStack;

/**
 * Renderer fed by the game thread with draw lists and load requests, with three callback slots.
 * Only the pause slot has a concrete setter here.
 */
public abstract class RenderThread implements Renderer
{
	public boolean framesLoaded;
	
	protected VoidCallback pauseCallback;
	protected VoidCallback frameCallback;
	protected VoidCallback pendingTask;
	
	public abstract boolean isPaused();
	public abstract void signal();
	public abstract void stop();
	public abstract void onPause();
	public abstract void onResume();
	public abstract void setPaused(boolean p);
	public abstract void requestFrame();
	public abstract void requestRelease();
	public abstract void requestTexture();
	
	public abstract void setFrameTask(VoidCallback callback);
	public abstract void setTask(VoidCallback callback);
	public abstract void setCallbackTask(VoidCallback callback);
	
	public abstract void setQueue(ObjectStack<DrawParams> drawQueue);
	
	public void setPrimary(VoidCallback p) 
	{
		pauseCallback = p;
	}
}
