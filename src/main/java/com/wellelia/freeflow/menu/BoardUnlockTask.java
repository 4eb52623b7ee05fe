/*
 * Callback that un-pauses touch input; PuzzleScreen.fadeInSprites attaches it to its last fade
 * tween after pausing touch.
 */
package com.wellelia.freeflow.menu;

import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.input.TouchHandler;

class BoardUnlockTask extends VoidCallback 
{
	final PuzzleScreen	owner;

	BoardUnlockTask(PuzzleScreen	owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void invoke() 
	{
		TouchHandler.setPaused(false);
	}
}
