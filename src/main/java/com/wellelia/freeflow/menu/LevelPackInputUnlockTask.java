/*
 * Callback set on the level pack list's fade-in tween; invoke resumes the touch input that
 * animateRowsIn paused.
 */
package com.wellelia.freeflow.menu;

import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.input.TouchHandler;

class LevelPackInputUnlockTask extends VoidCallback {
	final LevelPackScreen screen;
	LevelPackInputUnlockTask(LevelPackScreen screen2) {
		super();
		screen = screen2;
	}
	@Override
	public void invoke() {
		TouchHandler.setPaused(false);
	}
}
