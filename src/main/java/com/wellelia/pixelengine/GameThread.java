/*
 * Runs the game loop on its own thread as a state machine over EngineState, calling hooks a
 * subclass supplies. Preload asks the RenderThread to release and reallocate, Allocate waits for
 * its framesLoaded flag, and Initialize leads to ReadyWait; once ReadyRunning, each pass
 * dispatches input, updates and renders through the shared ObjectRegistry managers. pause() and
 * resume() move a running game to ReadyWait and back, and stop() ends the loop. Each pass sleeps
 * out the rest of a fixed frame time and then fires timers.
 */
package com.wellelia.pixelengine;

import com.wellelia.pixelengine.Graphics.RenderThread;
import com.wellelia.pixelengine.util.FrameTimer;
import com.wellelia.pixelengine.util.Logger;

public abstract class GameThread implements Runnable {
    private RenderThread renderer;

    /**
     * frameTimeMillis is computed from this by its field initializer at construction.
     */
    private int fps = 60;
    private Object lock = new Object();
    public FrameTimer frameTimer = new FrameTimer();
    private volatile boolean stopped = false;
    private volatile boolean loading = false;
    private boolean paused = false;
    private boolean needsInit;
    public boolean ready = false;
    /**
     * 1000f / 60 is 16.67, which the long cast truncates to 16 ms, so the loop aims at about 62.5
     * passes per second.
     */
    private long frameTimeMillis = (long) (1000f / fps);
    /**
     * Volatile so that writes from pause(), resume() or other threads are seen by run() on its
     * next pass.
     */
    public volatile EngineState state = EngineState.Preload;

    public void setRenderer(RenderThread renderer) {
        this.renderer = renderer;
    }

    public abstract void onPreload();

    public abstract void onAllocate();

    public abstract void onInitialize();

    public abstract void onUpdate();

    public abstract void onReload();

    public abstract void onStop();

    public void stop() {
        // run() sees stopped only at its next loop check, so the current pass finishes first;
        // onStop() runs while the lock is still held.
        synchronized (lock) {
            loading = false;
            stopped = true;
            lock.notifyAll();
            onStop();
        }
    }

     public void pause() {
         // Any other state ignores the call, leaving paused false, so a later resume() will not
         // switch the game to ReadyRunning.
         if (state == EngineState.ReadyRunning) {
             Logger.error("EngineThread", "Game Paused");
             state = EngineState.ReadyWait;
             paused = true;
         }
    }

    public void wakeUp() {
        synchronized (lock) {
            // Pointers are cleared only when the loop was held, not on the wake-ups that follow
            // every text upload, which would drop a touch in progress.
            boolean held = loading;
            loading = false;
            lock.notifyAll();
            if (held && ObjectRegistry.touchHandler != null) {
                ObjectRegistry.touchHandler.clearPointers();
            }
        }
    }

    /**
     * Drops graphics and marks textManager content unloaded before resetting the renderer, so
     * everything is rebuilt for the new surface before running again. Only a game that pause()
     * held runs again; one still loading or waiting for its hand-over keeps its state.
     */
    public void resume() {
        Logger.error("EngineThread", "resumeFromFocusChange");

        ObjectRegistry.graphicsManager.release();
        ObjectRegistry.textManager.markAllUnloaded();
        renderer.framesLoaded = false;
        renderer.requestRelease();
        renderer.setFrameTask(null);
        if (paused) {
            paused = false;
            state = EngineState.ReadyRunning;
        }
    }

    @Override
    public void run() {
        while (!stopped) {
            frameTimer.update(loading);

            if (needsInit) {
                onReload();
                state = EngineState.Initialize;
            }

            // Input is dispatched before the update hooks and all updates run before renderAll and
            // the flush, so what reaches the renderer reflects this pass's input and updates.
            if (state == EngineState.ReadyRunning) {
                ObjectRegistry.touchHandler.dispatchPointers();
                // While loading, camera, scene-finish and timed-action updates are skipped but
                // onUpdate and tweens still run.
                if (loading == false) {
                    ObjectRegistry.camera.update();
                    if (ObjectRegistry.currentScene != null) {
                        ObjectRegistry.currentScene.finish();
                    }
                    ObjectRegistry.actionManager.updateAll();
                }
                onUpdate();
                ObjectRegistry.sceneManager.tickAll();
                ObjectRegistry.updateManager.updateAll();
                if (ObjectRegistry.currentScene != null) {
                    ObjectRegistry.currentScene.begin();
                }
                ObjectRegistry.textManager.releaseIfEmpty();
                ObjectRegistry.graphicsManager.reset();
                ObjectRegistry.sceneManager.renderAll();
                ObjectRegistry.renderThread.requestTexture();
                ObjectRegistry.renderScheduler.flush(renderer, ObjectRegistry.camera);

            } else if (state == EngineState.Preload) {
                // loading stays true until wakeUp() clears it, and while true the ReadyRunning
                // branch skips camera and timed-action updates.
                loading = true;
                onPreload();
                state = EngineState.Allocate;

                // Clearing framesLoaded first makes the Allocate branch wait for the renderer to
                // set it again instead of acting on a stale true.
                renderer.framesLoaded = false;
                renderer.requestRelease();
                renderer.setFrameTask(null);
                ObjectRegistry.renderThread.signal();
            } else if (state == EngineState.Allocate) {
                // Polled each pass; until the flag is set the loop only sleeps and fires timers,
                // so onAllocate runs once per Preload.
                if (renderer.framesLoaded == true) {
                    onAllocate();
                    state = EngineState.AllocateDone;
                }
            } else if (state == EngineState.AllocateDone) {
                // A one-pass hop; onInitialize runs on the next iteration.
                state = EngineState.Initialize;
            } else if (state == EngineState.Initialize) {
                // Ends in ReadyWait, not ReadyRunning; the game only runs after finishLoading().
                onInitialize();
                state = EngineState.ReadyWait;
                ObjectRegistry.touchHandler.clearPointers();
            } else if (state == EngineState.Replay) {
                // Replay calls onReload and then onInitialize on the next pass, skipping Preload
                // and Allocate, so graphics are not reallocated.
                onReload();
                state = EngineState.Initialize;
            }

            long elapsedFrameTimeMillis = frameTimer.getElapsed();
            // Sleeps the rest of the frame: with 16 ms frames and 10 ms elapsed it sleeps 6 ms,
            // and a pass of 16 ms or more does not sleep; an interrupt only cuts the sleep short.
            if (elapsedFrameTimeMillis < frameTimeMillis) {
                try {
                    Thread.sleep(frameTimeMillis - elapsedFrameTimeMillis);
                } catch (InterruptedException e) {
                }
            }
            // Timers fire once per pass after the sleep, in every state.
            frameTimer.fireTimers();
        }
    }
}
