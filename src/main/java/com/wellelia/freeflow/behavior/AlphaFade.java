/*
 * Fades an owner's alpha from its current value to a target and back, then sets it to the start
 * value and destroys the owner if notifyOnFinish is set. start() fixes the start alpha and step,
 * and update() moves one step only when the registry's fast timer and timer2 have both elapsed.
 * The phase field counts 0 while heading out, 1 once the target is reached and 2 while returning.
 */
package com.wellelia.freeflow.behavior;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.updater.TweenMode;
import com.wellelia.pixelengine.tween.Tween;
import com.wellelia.pixelengine.util.IntervalTimer;

public class AlphaFade extends Tween {

	private float startAlpha;
	private float targetAlpha;
	private float step;
	private int direction;
	private int phase = 0;
	
	private IntervalTimer timer2;
	public boolean notifyOnFinish;
	
	public AlphaFade()
	{
		onDestroy();
		timer2 =new IntervalTimer();
		
		mode = TweenMode.PING_PONG;
		direction = 1;
		notifyOnFinish = false;
	}
	
	@Override
	public void start()
	{
		started = true;
		startAlpha = owner2.color.rgba[3];
		// Example: duration 500, start 0, target 1 gives 250/25 = 10 steps of 0.1.
		step = (targetAlpha - startAlpha) / ((duration / 2.0f) / 25.0f);
		direction = (int)Math.signum(step);
		timer2.reset();
	}
	
	public void setTargetAlpha(float targetAlpha)
	{
		this.targetAlpha = targetAlpha;
	}
	
	public void advance(long delta)
	{
		timer2.setInterval(delta);
		timer2.reset();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		startAlpha = 0.0f;
		targetAlpha = 0.0f;
		duration = 500;
		phase = 0;
		notifyOnFinish = false;
		
		if (timer2 != null)
		{
			timer2.setInterval(0);
			timer2.reset();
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
	
		timer2.accumulate();

		if (ObjectRegistry.loaderTimer.fastTimer.isFinished() && owner2 != null && timer2.isFinished()) {

		float diff;
		// after reaching the target once, fade back to the start alpha
		if (phase == 1) {
			phase++;
			direction = -direction;
			step = -step;
			targetAlpha = startAlpha;
		}	
		float alpha = (float)owner2.color.rgba[3];
		
		// Scaling by direction makes diff fall toward zero from either side, so one test serves
		// fades both up and down.
		diff = direction * (targetAlpha - alpha);
				
		if (phase == 2 && diff < 0.01) {
			finish();
		} else {
			if (diff < 0.01) {
				phase++;
			}
			
			alpha += step;
			owner2.color.rgba[3] =  alpha;
		}	
		}
	}

	@Override
	public void finish() {
		owner2.color.rgba[3] =  targetAlpha;
		if (notifyOnFinish)
			owner2.destroy();
		super.finish();
	}
}
