package com.wellelia.freeflow.menu;

import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.input.TouchHandler;

/**
 * Callback that re-enables touch input once the timed-menu fade completes.
 */
class TimedUnlockTask extends VoidCallback 
{
	final TimedLevelsScreen	owner;

	TimedUnlockTask(TimedLevelsScreen	owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void invoke() 
	{
		TouchHandler.setPaused(false);
	}
}
