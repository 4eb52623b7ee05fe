package com.wellelia.freeflow.menu;

import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.input.TouchHandler;

/**
 * Runs when the LevelScreen fade finishes and lets touch input through again.
 */
class LevelScreenFadeEnd extends VoidCallback
{
	final LevelScreen levelScreen;
	
	 LevelScreenFadeEnd(LevelScreen levelScreen)
	{
		this.levelScreen = levelScreen;
	}
	
	@Override
	public void invoke() 
	{
		// Undoes the touch pause set in LevelScreen.fadeInScene.
		TouchHandler.setPaused(false);
	}	
	
}
