/*
 * Moves a sprite in a straight line to a target point at constant speed over duration
 * milliseconds, 300 by default, then sets it exactly on the target.
 */
package com.wellelia.pixelengine.tween;

import com.wellelia.pixelengine.updater.TweenMode;
import com.wellelia.pixelengine.util.FrameTimer;

public class PositionTween extends Tween
{
	private float targetX;
	private float targetY;
	private float velocityX;
	private float velocityY;
	private long elapsed = 0;
	private long lastTime = 0;

	public PositionTween()
	{
		super.finish();
		mode = TweenMode.REPLACE;
		duration = 300;
	}

	@Override
	public void start()
	{
		started = true;
		elapsed = 0;
		// Velocity is distance per millisecond; for example, x from 0 to 300 over 300 ms moves 1
		// unit per ms.
		velocityX = (targetX - owner2.position.x) / duration;
		velocityY = (targetY - owner2.position.y) / duration;
		lastTime = FrameTimer.getUptimeMillis();
	}
	
	public void setTarget(float targetX, float targetY)
	{
		this.targetX = targetX;
		this.targetY = targetY;
	}

	@Override
	public void update()
	{
		if (elapsed >= duration)
		{
			finish();
		}
		else
		{
			long now = FrameTimer.getUptimeMillis();
			long delta = now - lastTime;
			long total = duration - elapsed;
			lastTime = now;
			if (delta > total)
			{
				if (total < 0)
				{
					total = 0;
				}
				else
				{
					delta = total;
				}
			}
			// Each update advances by the time since the last one, so the motion follows wall time
			// rather than frame count.
			owner2.setPosition(owner2.position.x + (velocityX * delta), owner2.position.y + (velocityY * delta));
			elapsed += delta;
		}
	}
	
	@Override
	public void finish()
	{
		owner2.setPosition(targetX, targetY);
		super.finish();
	}
}
