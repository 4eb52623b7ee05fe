/*
 * Holds the screen whose fadeInSprites created it; that method sets it on the last tracked node's
 * tween, so input returns when that tween ends.
 */
package com.wellelia.freeflow.menu;

import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.input.TouchHandler;

/**
 * Fade-in callback; resumes touch input paused by fadeInSprites.
 */
class SpriteFadeDone extends VoidCallback {
    final GameScreen screen;

    SpriteFadeDone(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void invoke() {
        TouchHandler.setPaused(false);
    }
}
