/*
 * Callback whose invoke starts Facebook sharing setup through FacebookShare.initFacebook, holding
 * the main menu screen it was built with.
 */
package com.wellelia.freeflow.menu;

import com.wellelia.freeflow.FacebookShare;
import com.wellelia.pixelengine.callback.VoidCallback;

class FacebookInitTask extends VoidCallback {
	final MainMenuScreen screen;
	FacebookInitTask(MainMenuScreen menuscreen) {
		super();
		screen = menuscreen;
	}
	@Override
	public void invoke() {
		FacebookShare.initFacebook();
	}
}
