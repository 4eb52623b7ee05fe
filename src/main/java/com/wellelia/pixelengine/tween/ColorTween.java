/*
 * Moves a sprite's four vertex colors toward target colors in fixed steps and leaves every alpha
 * untouched. start() sizes one step per channel from the current colors and records the sign of
 * each step. update() adds one step per channel, but only on calls where the shared blink timer
 * has finished. Once all twelve color channels are within 0.01 of their targets or past them,
 * finish() sets them to the exact targets.
 */
package com.wellelia.pixelengine.tween;

import com.wellelia.pixelengine.Graphics.FourColors;
import com.wellelia.pixelengine.Graphics.VertexColors;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.updater.TweenMode;

public class ColorTween extends Tween
{
	/**
	 * Each holds 16 floats as four groups of four; the fourth entry in each group is alpha
	 * and is left alone.
	 */
	private VertexColors targetColors = new FourColors();
	private VertexColors deltaColors = new FourColors();
	private VertexColors directions = new FourColors();

	public ColorTween()
	{
		onDestroy();
		mode = TweenMode.REPLACE;
	}
	
	@Override
	public void start()
	{
		started = true;
		for (int i = 0; i < 4; i++)
		{
			int offset = i * 4;
			// duration / 50 is integer division, so the default 500 ms gives 10 steps, and red
			// going from 0.0 to 1.0 moves 0.1 per step.
			deltaColors.rgba[offset + 0] = (targetColors.rgba[offset + 0] - this.owner2.color.rgba[offset + 0]) / (duration / 50);
			deltaColors.rgba[offset + 1] = (targetColors.rgba[offset + 1] - this.owner2.color.rgba[offset + 1]) / (duration / 50);
			deltaColors.rgba[offset + 2] = (targetColors.rgba[offset + 2] - this.owner2.color.rgba[offset + 2]) / (duration / 50);
			// The sign lets update tell "still short" from "reached or overshot" in either
			// direction, and a channel that needs no change gets 0, so it counts as finished at
			// once.
			directions.rgba[offset + 0] = (int) Math.signum(deltaColors.rgba[offset + 0]);
			directions.rgba[offset + 1] = (int) Math.signum(deltaColors.rgba[offset + 1]);
			directions.rgba[offset + 2] = (int) Math.signum(deltaColors.rgba[offset + 2]);
		}
	}
	
	public void setTarget(VertexColors colors)
	{
		this.targetColors.setFrom(colors);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();		
		duration = 500;
	}
	
	@Override
	public void setDuration(long duration)
	{
		this.duration = duration;
	}

	@Override
	public void update()
	{
		if (ObjectRegistry.loaderTimer.blinkTimer.isFinished() && owner2 != null)
		{
			int finished = 0;
			// the alpha entries (3, 7, 11, 15) are not tweened
			for (int i = 0; i < 16; i++)
			{
				if (i == 3 || i == 7 || i == 11 || i == 15)
				{
					finished++;
				}
				else
				{
					// This is the remaining distance measured in the direction of travel; below
					// 0.01, which includes negative values after an overshoot, the channel is
					// done.
					if (directions.rgba[i] * (targetColors.rgba[i] - owner2.color.rgba[i]) < 0.01)
					{
						finished++;
					}
					else
					{
						owner2.color.rgba[i] += deltaColors.rgba[i]; 
					}
				}
			}
			if (finished == 16)
			{
				finish();
			}
		}
	}
	
	@Override
	public void finish()
	{
		for (int i = 0; i < 4; i++)
		{
			int offset = i * 4;
			owner2.color.rgba[offset + 0] = targetColors.rgba[offset + 0];
			owner2.color.rgba[offset + 1] = targetColors.rgba[offset + 1];
			owner2.color.rgba[offset + 2] = targetColors.rgba[offset + 2];
		}
		
		super.finish();
	}
}
