/*
 * Tween callback, set by PackSelectScreen.animatePageTransition, that resumes touch input paused
 * for the page fade-in once it is invoked.
 */
package com.wellelia.freeflow.menu;

import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.input.TouchHandler;

class UnlockInputAction
extends VoidCallback
{

	final PackSelectScreen screen;
	
	UnlockInputAction(PackSelectScreen packselectscreen)
	{
		super();
		this.screen = packselectscreen;
	}


	@Override
	public void invoke()
	{
		TouchHandler.setPaused(false);
	}



}
