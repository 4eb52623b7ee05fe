/*
 * Callback that un-pauses the global TouchHandler when invoked, holding the LevelEndDialog passed
 * to its constructor.
 */
package com.wellelia.freeflow.menu;

import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.input.TouchHandler;

class ButtonUnlockTask extends VoidCallback 
{
	final LevelEndDialog	owner;

	ButtonUnlockTask(LevelEndDialog	owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void invoke() 
	{
		TouchHandler.setPaused(false);
	}
}
