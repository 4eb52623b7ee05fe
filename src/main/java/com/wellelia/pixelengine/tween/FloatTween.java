/*
 * Fades a sprite's alpha (rgba[3]) from its value at start() to endValue over duration
 * milliseconds, optionally after a delay, and can destroy the sprite when the fade ends.
 */
package com.wellelia.pixelengine.tween;

import com.wellelia.pixelengine.updater.TweenMode;
import com.wellelia.pixelengine.util.FrameTimer;
import com.wellelia.pixelengine.util.IntervalTimer;

public class FloatTween extends Tween
{
	private float startValue;
	private float endValue;
	private float rate;
	private long elapsed = 0;
	private long lastTime = 0;
	private IntervalTimer delayTimer;
	public boolean notifyOnFinish;

	public FloatTween()
	{
		// onDestroy runs before delayTimer is created, which is why onDestroy checks it for null.
		onDestroy();
		delayTimer = new IntervalTimer();
		mode = TweenMode.REPLACE;
		notifyOnFinish = false;
	}

	@Override
	public void start()
	{
		started = true;
		elapsed = 0;
		startValue = owner2.color.rgba[3];
		// The rate is alpha per millisecond; for example, 1.0 to 0.0 over 500 ms gives -0.002 per
		// ms.
		rate = (endValue - startValue)/ duration;
		delayTimer.reset();
		lastTime = FrameTimer.getUptimeMillis();
	}
	
	public void setEndValue(float endValue)
	{
		this.endValue = endValue;
	}

	/**
	 * Delays the fade: update does nothing until delayTimer has run for this long.
	 */
	public void setDelay(long delay)
	{
		delayTimer.setInterval(delay);
		delayTimer.reset();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();		
		startValue = 0;
		endValue = 0;
		duration = 500;
		notifyOnFinish = false;
		if (delayTimer != null)
		{
			delayTimer.setInterval(0);
			delayTimer.reset();
		}
	}
	
	@Override
	public void setDuration(long duration)
	{
		this.duration = duration;
	}
	
	@Override
	public void update()
	{
		delayTimer.accumulate();
		if (delayTimer.isFinished())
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
				owner2.color.rgba[3] += rate * delta;
				elapsed += delta;
			}
		}
		else
		{
			// While the delay runs, lastTime keeps moving, so the first fading update does not
			// count the delay as fade time.
			lastTime = FrameTimer.getUptimeMillis();
		}
	}

	@Override
	public void finish()
	{
		owner2.color.rgba[3] = endValue;
		// With notifyOnFinish set, a finished fade also destroys the owning sprite.
		if (notifyOnFinish)
		{
			owner2.destroy();
		}
		super.finish();
	}
}
