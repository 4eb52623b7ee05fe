/*
 * Flickers an owner's alpha with a random period. Each time the period passes, the direction flips
 * and alpha snaps to 1 or 0. Each fast-timer tick then moves it by step toward the opposite value.
 */
package com.wellelia.freeflow.behavior;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.tween.Tween;
import com.wellelia.pixelengine.util.FrameTimer;
import com.wellelia.pixelengine.util.RandomUtil;

public class PulseAlpha extends Tween {

	
	private int direction;
	private int elapsed;
	
	private int duration2;
	private float step;
	
	@Override
	public void start() {
		direction = -1;
		elapsed = 0;
		duration2	= RandomUtil.randomInt(50, 200);
		// Example: a duration2 of 100 gives a step of 0.25 per tick.
		step = 25.0f / duration2;
	}

	@Override
	public void update() {
		elapsed += FrameTimer.frameDelta;
		if (elapsed > duration2)
		{
			elapsed = 0;
			direction *= -1;
			if (direction > 0)
			{
				owner2.color.rgba[3] = 1.0f;
			}
			else
			{
				owner2.color.rgba[3] = 0.0f;
			}
		}
		
		if (ObjectRegistry.loaderTimer.fastTimer.isFinished())
		{	
			if (direction > 0)
			{
				owner2.color.rgba[3] -= step;
			}
			else
			{
				owner2.color.rgba[3] += step;
			}
		}		
	}

}
