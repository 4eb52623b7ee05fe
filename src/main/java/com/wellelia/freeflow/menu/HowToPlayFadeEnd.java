/*
 * Callback attached by HowToPlayScreen.fadeInScene to the last node's fade tween; when that tween
 * runs it, invoke lifts the global touch pause.
 */
package com.wellelia.freeflow.menu;

import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.input.TouchHandler;

class HowToPlayFadeEnd extends VoidCallback
{
	final HowToPlayScreen howToPlayScreen;
	
	 HowToPlayFadeEnd(HowToPlayScreen howToPlayScreen)
	{
		this.howToPlayScreen = howToPlayScreen;
	}
	
	@Override
	public void invoke() 
	{
		// Undoes the touch pause set in HowToPlayScreen.fadeInScene.
		TouchHandler.setPaused(false);
	}	
	
}
