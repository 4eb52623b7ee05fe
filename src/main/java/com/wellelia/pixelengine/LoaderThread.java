/*
 * Runs a loading loop on its own thread that drives a GameState listener. While idle it checks
 * once a second; start() clears idle and enters Preload, which calls preload(), asks the render
 * thread to release and signals it. Allocate then waits for framesLoaded before calling
 * allocate(), and Ready ticks and renders the listener each 16 ms frame. pause() sets it back to
 * idle in Wait.
 */
package com.wellelia.pixelengine;

import com.wellelia.pixelengine.scene2.GameState;
import com.wellelia.pixelengine.util.FrameTimer;

public class LoaderThread implements Runnable {
    public volatile LoaderState state = LoaderState.Wait;
    public volatile boolean idle = true;
    public volatile boolean running = true;
    /**
     * start() publishes this timer as ObjectRegistry.loaderTimer.
     */
    public FrameTimer timer = new FrameTimer();
    private GameState listener;

    public LoaderThread() {
    }

    public void start() {
        ObjectRegistry.loaderTimer = timer;
        idle = false;
        state = LoaderState.Preload;
    }

    public void setListener(GameState listener) {
        this.listener = listener;
    }

    /**
     * Synchronized on this like the Ready block, so pausing waits for a tick and render in
     * progress to finish.
     */
    public synchronized void pause() {
        idle = true;
        state = LoaderState.Wait;
    }

    @Override
    public void run() {
        // The loop ends only when running is set false.
        while (running) {
            if (idle == false) {
                timer.update(false);

                // Ready ticks and renders the listener every frame.
                if (state == LoaderState.Ready) {
                    synchronized (this) {
                        if (listener != null) {
                            listener.tick();
                            listener.render();
                        }
                    }
                    ObjectRegistry.renderThread.requestTexture();
                    ObjectRegistry.renderScheduler.flush(ObjectRegistry.renderThread, ObjectRegistry.camera);
                    
                } else if (state == LoaderState.Preload) {
                    if (listener != null) {
                        listener.preload();
                    }
                    state = LoaderState.Allocate;
                    ObjectRegistry.renderThread.requestRelease();
                    ObjectRegistry.renderThread.setFrameTask(null);
                    ObjectRegistry.renderThread.signal();
                } else if (state == LoaderState.Allocate) {
                    // Waits for the render thread to allocate before leaving Allocate, calling
                    // allocate() exactly once on the way to Ready.
                    if (ObjectRegistry.renderThread.framesLoaded) {
                        if (listener != null) {
                            listener.allocate();
                        }
                        state = LoaderState.Ready;
                    }
                }
                
                long elapsedFrameTimeMillis = timer.getElapsed();
                // Same truncated 16 ms frame as GameThread: a pass taking 5 ms sleeps 11 ms.
                if (elapsedFrameTimeMillis < 16) {
                    try {
                        Thread.sleep(16 - elapsedFrameTimeMillis);
                    } catch (InterruptedException e) {
                    }
                }
                timer.fireTimers();
            } else {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
