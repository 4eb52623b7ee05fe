/*
 * Drives a DualSmoothedValue to a target at a constant rate over duration milliseconds of wall
 * time, as read from FrameTimer. Its ALWAYS_ADD mode lets TweenManager run it beside other tweens
 * of the same class.
 */
package com.wellelia.pixelengine.tween;

import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.updater.TweenMode;
import com.wellelia.pixelengine.util.DualSmoothedValue;
import com.wellelia.pixelengine.util.FrameTimer;

public class FloatPropertyTween extends Tween
{
	private float targetValue;
	private float rate;
	private long elapsed = 0;
	private long lastTime = 0;
	private DualSmoothedValue property;

	public FloatPropertyTween()
	{
		onDestroy();
		mode = TweenMode.ALWAYS_ADD;
	}

	@Override
	public void start()
	{
		started = true;
		// The rate is per millisecond from the current lag value; for example, 0 to 10 over 500 ms
		// gives 0.02 per ms.
		rate = (targetValue - property.getLagValue()) / duration;
		elapsed = 0;
		lastTime = FrameTimer.getUptimeMillis();
	}

	@Override
	public void setOwner(SpriteObject owner)
	{
		this.owner2 = owner;
	}
	
	public void setTarget(float target, DualSmoothedValue property)
	{
		this.targetValue = target;
		this.property = property;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();		
		targetValue = 0;
		duration = 500;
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
			// Clamping the last step keeps elapsed from passing duration, so the value reaches the
			// target before finish() sets it exactly.
			if (delta > total)
			{
				delta = total;
			}
			lastTime = now;
			property.setValue(property.getLagValue() + (rate * delta));
			elapsed += delta;
		}
	}

	@Override
	public void finish()
	{
		property.setValue(targetValue);
		super.finish();
	}
}
