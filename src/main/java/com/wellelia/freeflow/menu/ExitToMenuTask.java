package com.wellelia.freeflow.menu;

import com.wellelia.freeflow.FacebookShare;
import com.wellelia.pixelengine.callback.VoidCallback;

/**
 * Callback that ignores the stored screen and only starts the Facebook integration when invoked.
 */
class ExitToMenuTask extends VoidCallback {
	final MainMenuScreen screen;
	ExitToMenuTask(MainMenuScreen menuscreen) {
		super();
		screen = menuscreen;
	}
	@Override
	public void invoke() {
		FacebookShare.initFacebook();
	}
}
