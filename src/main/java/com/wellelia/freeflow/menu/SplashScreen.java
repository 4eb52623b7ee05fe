/*
 * Shows a black backdrop with a centered logo while the engine loads. tick waits for the loader
 * thread to report Ready, then bootstraps the engine exactly once. After that it accumulates both
 * timers and calls finishLoading once the hold timer has finished and the game thread is in
 * ReadyWait. Input, back presses and scheduling do nothing here.
 */
package com.wellelia.freeflow.menu;

import com.wellelia.pixelengine.EngineState;
import com.wellelia.pixelengine.LoaderState;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Graphics.LinkedSprite;
import com.wellelia.pixelengine.Graphics.Graphic;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.scene2.GameState;
import com.wellelia.pixelengine.util.IntervalTimer;

public class SplashScreen extends GameState {
	private BasicNode logoSprite;
	/**
	 * True until bootstrapEngine has been called; after that, tick switches to timer handling.
	 */
	private boolean pendingStart = true;
    /**
     * Hold length that must elapse in tick before finishLoading is called.
     */
    private IntervalTimer holdTimer = new IntervalTimer(3000);
    private IntervalTimer fadeTimer = new IntervalTimer(1500);

	@Override
	public void onDestroy() {
		
	}

	@Override
	public void tick() {
        // Start is deferred until the loader reports Ready, so tick may run many times before
        // it happens.
        if (pendingStart && ObjectRegistry.loaderThread.state == LoaderState.Ready) {
            pendingStart = false;
			ObjectRegistry.gameManager.bootstrapEngine(ObjectRegistry.gameThread);
        }
        else if (!pendingStart) {
            holdTimer.accumulate();
            fadeTimer.accumulate();

            // Hand over only after the hold elapses and the game thread is waiting; the timer reset
            // restarts the hold for the next check.
            if (holdTimer.isFinished() && ObjectRegistry.gameThread.state == EngineState.ReadyWait) {
                ObjectRegistry.gameManager.finishLoading();
                holdTimer.reset();
            }
        }
	}

	@Override
	public void render() {
        tracker.begin();
	}

    @Override
    public void scheduleUpdate() {

    }

    @Override
    public void scheduleDraw() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onInput(int action) {

    }

	@Override
	public void preload() {
		ObjectRegistry.graphicsManager.getTexture("wellelia_logo");
	}

	@Override
	public void allocate() {
        tracker.clear();
		// The backdrop is a linked sprite with no source, colored opaque black and scaled by
		// viewport-to-graphic width and height ratios.
		BasicNode back = new BasicNode();
        Graphic entityGraphic = ObjectRegistry.graphicFactory.create(
                new LinkedSprite(null));
		back.addComponent(entityGraphic);
		back.color.setColor(0.0f, 0.0f, 0.0f, 1.0f);
		back.scale.setTargetValue((float) ObjectRegistry.viewport.pixelWidth / entityGraphic.getWidth());
		back.scale.setSmoothStep((float) ObjectRegistry.viewport.pixelHeight / entityGraphic.getHeight());
        tracker.add(back);
		logoSprite = new BasicNode();
        logoSprite.addComponent(ObjectRegistry.graphicFactory.createNamed("wellelia_logo"));
		// The logo is centered on the viewport at 1.4 times its size.
		logoSprite.setPosition(ObjectRegistry.viewport.halfPixelWidth, ObjectRegistry.viewport.halfPixelHeight);
		logoSprite.largeHitbox = true;
		logoSprite.scale.setValue(1.4f);

        tracker.add(logoSprite);
	}
}
