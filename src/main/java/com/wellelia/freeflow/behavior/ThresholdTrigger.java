/*
 * Destroys its host as soon as the host's scale value falls below the threshold, which is 0 until
 * setThreshold is called.
 */
package com.wellelia.freeflow.behavior;

import com.wellelia.pixelengine.action.BaseAction;

public class ThresholdTrigger extends BaseAction {

	private float threshold; 
	
	public ThresholdTrigger()
	{
		
	}
	
	@Override
	public void update() {
		if (host.scale.getValue() < threshold)
		{
			host.destroy();
		}
	}
	
	public void setThreshold(float threshold)
	{
		this.threshold = threshold;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
