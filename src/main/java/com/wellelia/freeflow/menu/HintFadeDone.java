/*
 * Tween callback attached by fadeOutHints to the last hint node's tween; invoking it unpauses the
 * touch input paused there.
 */
package com.wellelia.freeflow.menu;

import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.input.TouchHandler;

class HintFadeDone extends VoidCallback {
    final GameScreen screen;

    HintFadeDone(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void invoke() {
        TouchHandler.setPaused(false);
    }
}
