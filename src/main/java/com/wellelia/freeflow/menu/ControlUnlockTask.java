/*
 * Callback that un-pauses the global TouchHandler when invoked, holding the StorePackScreen passed
 * to its constructor.
 */
package com.wellelia.freeflow.menu;

import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.input.TouchHandler;

class ControlUnlockTask extends VoidCallback 
{
	final StorePackScreen	owner;

	ControlUnlockTask(StorePackScreen	owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void invoke() 
	{
		TouchHandler.setPaused(false);
	}
}
