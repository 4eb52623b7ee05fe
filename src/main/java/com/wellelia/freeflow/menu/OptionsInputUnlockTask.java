/*
 * Callback put on the last fade-in tween of the options screen; invoke unpauses the touch input
 * that scheduleUpdate paused before the fade began.
 */
package com.wellelia.freeflow.menu;

import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.input.TouchHandler;

class OptionsInputUnlockTask extends VoidCallback {
	final SoundParticleOptionsScreen screen;
	OptionsInputUnlockTask(SoundParticleOptionsScreen modelscreen) {
		super();
		screen = modelscreen;
	}
	@Override
	public void invoke() {
		TouchHandler.setPaused(false);
	}
}
