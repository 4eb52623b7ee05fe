/*
 * Base for tweens owned by a SpriteObject: TweenManager sets the owner and calls start(), update()
 * runs while the tween is active, and finish() ends the tween, then detaches, calls back and
 * destroys it.
 */
package com.wellelia.pixelengine.tween;

import com.wellelia.pixelengine.EngineObject;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.util.IntervalTimer;

public abstract class Tween extends EngineObject
{
	protected SpriteObject owner2;
	protected boolean started;
	protected byte mode;
	protected IntervalTimer timer = new IntervalTimer(0L);
	protected long duration = 5000;
	protected VoidCallback callback;
	
	public Tween () 
	{
		
	}
	
	public void start()
	{
		started = true;
	}
	
	public abstract void update();
	
	/**
	 * Guarded by started, so a second call does nothing and the callback runs at most once per
	 * start.
	 */
	public void finish()
	{
		if (started)
		{
			started = false;
			if (owner2 != null)
			{
				owner2.removeTween(this);
				owner2 = null;
			}
			if (callback != null)
			{
				callback.invoke();
				callback = null;
			}
			destroy();
		}
	}
	
	public void setOwner(SpriteObject owner)
	{
		this.owner2 = owner;
	}
	
	public void setCallback(VoidCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void onDestroy()
	{
		timer.setInterval(0);
		timer.reset();
		callback = null;
		owner2 = null;
	}
	
	/**
	 * Also sets the timer interval; subclasses that override this method skip that step.
	 */
	public void setDuration(long duration)
	{
		this.duration = duration;
		timer.setInterval(this.duration);
	}
	
}
