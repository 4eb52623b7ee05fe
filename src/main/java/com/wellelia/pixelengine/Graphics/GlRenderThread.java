/*
 * Runs the per-frame GL work for the renderer. drawFrame first services requests that other
 * threads flag: resource loading, text setup, texture readiness and a one-shot task. It then
 * blocks on lock until ready is set, and draws each active DrawParams in drawList. setQueue,
 * signal and stop set ready and notify lock to end that wait. stop also sets stopped, so later
 * frames skip all work until setQueue or onResume clears it. requestFrame and setFrameTask count
 * load requests under the instance monitor, and drawFrame works them off one per frame.
 */
package com.wellelia.pixelengine.Graphics;

import android.content.Context;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.util.Logger;
import com.wellelia.pixelengine.util.ObjectStack;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlRenderThread extends RenderThread {
    private int frameCount = 0;
    private boolean stopped = false;
    private boolean paused = false;

    /**
     * Monitor for the ready handshake between producer calls and drawFrame; it is separate from
     * the instance monitor that guards drawList, the task and the load counters.
     */
    public Object lock = new Object();

    public Object drawLock = new Object();
    private ObjectStack<DrawParams> drawList;

    private boolean taskPending = false;
    private boolean pending = false;
    private boolean releasePending = false;
    private boolean needsReset = false;
    private boolean glCleanupPending = false;
    private boolean texturePending = false;
    /**
     * Starts true, so the first drawFrame draws without waiting for a queue.
     */
    public boolean ready = true;
    public boolean drawing = false;
    /**
     * pendingCount counts load requests and doneCount counts the frames that have served them;
     * both return to 0 once they meet.
     */
    private short pendingCount = 0;
    private short doneCount = 0;

    private boolean highQuality = false;

    private VoidCallback callbackTask;

    public GlRenderThread(Context context, boolean isHighQuality) {
        super();

        // highQuality only picks the GL hints, shading and dithering applied in onSurfaceSetup.
        highQuality = isHighQuality;
    }

    /**
     * Wakes drawFrame without handing over a new list, so that frame draws the current drawList
     * again.
     */
    @Override
    public void signal() {
        synchronized (lock) {
            ready = true;
            lock.notify();
        }
    }

    @Override
    public synchronized void setTask(VoidCallback task) {
        this.pendingTask = task;
        this.taskPending = true;
    }

    @Override
    public void setQueue(ObjectStack<DrawParams> queue) {
        synchronized (this) {
            synchronized (lock) {
                this.drawList = queue;
                ready = true;
                stopped = false;

                lock.notify();
            }
        }
    }

    @Override
    public void drawFrame(GL10 gl) {

        Viewport viewport = ObjectRegistry.viewport;

        if (!stopped) {
            if (pending) {
                ObjectRegistry.graphicsManager.onCreate(ObjectRegistry.context, gl);
                // Under the monitor that requestFrame() and setFrameTask() take, so no request
                // made meanwhile is erased.
                synchronized (this) {
                    // Each frame serves one request. Two requestFrame calls make pendingCount 2:
                    // the first frame raises doneCount to 1 and the second to 2, which matches,
                    // resets both counters and fires frameCallback once.
                    doneCount++;
                    if (doneCount == pendingCount) {
                        pending = false;
                        framesLoaded = true;
                        pendingCount = 0;
                        doneCount = 0;
                        if (frameCallback != null) {
                            frameCallback.invoke();
                            // Cleared after running, so a frame callback fires only once.
                            frameCallback = null;
                        }
                    }
                }
            }
            if (releasePending) {
                // callbackTask is not cleared, so it runs again on every later requestRelease.
                ObjectRegistry.textManager.onCreate(ObjectRegistry.context, gl);
                releasePending = false;

                if(callbackTask != null) {
                    callbackTask.invoke();
                }
            }
            if (needsReset) {
                ObjectRegistry.graphicsManager.onDestroy(ObjectRegistry.context, gl);
                needsReset = false;
            }
            if (glCleanupPending) {
                ObjectRegistry.graphicsManager.onGlLost(gl);
                glCleanupPending = false;
            }
            if (texturePending) {
                // Set by requestTexture; both managers are told that GL is ready in the same
                // frame.
                ObjectRegistry.graphicsManager.onGlReady(gl);
                ObjectRegistry.textManager.onGlReady(gl);
                texturePending = false;
            }
            if (taskPending) {
                // The task is taken before it runs, so one set meanwhile runs on the next frame.
                VoidCallback task;
                synchronized (this) {
                    task = pendingTask;
                    pendingTask = null;
                    taskPending = false;
                }
                if (task != null) {
                    task.invoke();
                }
            }
            // Wait until a new draw list has been handed over
            synchronized (lock) {
                if (!ready) {
                    // Loops until ready is true, so a spurious wakeup or a swallowed interrupt
                    // never ends the wait early.
                    while (!ready) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
            synchronized (this) {
                if (ready) {
                    // Clearing ready under the monitor makes the next frame wait for another
                    // setQueue, signal or stop.
                    ready = false;

                    GLState.setGL(gl);

                    // The overlay is set up for the viewport's pixel size on every frame, even
                    // when the list is empty.
                    ImageResource.beginOverlay(gl, viewport.pixelWidth, viewport.pixelHeight);

                    if (drawList != null) {
                        if (drawList.getSize() > 0) {
                            drawing = true;

                            // The buffers are cleared only when there is something to draw.
                            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

                            int count = drawList.getSize();

                            Object[] allSprites = drawList.getItems();

                            for (int index = 0; index < count; index++) {
                                // Only signal and stop set ready without the instance monitor, so
                                // they are the only calls that can trigger this log; drawing still
                                // continues.
                                if (ready) {
                                    Logger.error("WelleLia", "Queue changed while drawing " + frameCount);
                                }

                                DrawParams drawParams = (DrawParams) allSprites[index];
                                // Null and inactive entries are skipped.
                                if (drawParams != null && drawParams.active) {
                                    drawParams.animation.setFlip(drawParams.flipX, drawParams.flipY);
                                    drawParams.animation.draw(drawParams);
                                }
                            }

                            drawing = false;
                        }
                    }

                    ImageResource.endOverlay(gl);
                    // Clears the GL handle in GLState so it is not used outside this frame's draw.
                    GLState.setGL((GL10) null);
                }
            }
        }
    }

    @Override
    public void onViewport(GL10 gl, int i, int i1) {
        // The viewport always starts at the origin and covers the whole surface size passed in.
        gl.glViewport(0, 0, i, i1);
    }

    @Override
    public void onSurfaceSetup(GL10 gl, EGLConfig config) {

        // Low quality favours speed: fastest perspective hint, flat shading and no dithering. High
        // quality uses the nicest hint, smooth shading and dithering.
        if (!highQuality) {
            gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
            gl.glShadeModel(GL10.GL_FLAT);
            gl.glDisable(GL10.GL_DITHER);
        } else {
            gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
            gl.glShadeModel(GL10.GL_SMOOTH);
            gl.glEnable(GL10.GL_DITHER);
        }

        gl.glClearColor(0, 0, 0, 1);
        // 2D sprites need no depth testing or lighting, but they do need texturing, which stays
        // enabled here.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_POINT_SMOOTH);
        gl.glDisable(GL10.GL_LIGHTING);

        // With GL_MODULATE, the texel colour is multiplied by the tint and alpha set in draw.
        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    }

    @Override
    public void setPaused(boolean p) {
        // pauseCallback is invoked on every call, whether pausing or resuming.
        paused = p;

        if (pauseCallback != null) {
            pauseCallback.invoke();
        }
    }

    @Override
    public synchronized void onPause() {
    }

    @Override
    public synchronized void requestFrame() {
        pendingCount++;
        pending = true;
    }

    @Override
    public void setCallbackTask(VoidCallback task) {
        this.callbackTask = task;
        this.releasePending = true;
    }

    @Override
    public void requestRelease() {
        releasePending = true;
    }

    @Override
    public synchronized void setFrameTask(VoidCallback task) {
        this.frameCallback = task;
        this.pendingCount++;
        this.pending = true;
    }

    @Override
    public void requestTexture() {
        texturePending = true;
    }

    @Override
    public void onResume() {
        // Does not set ready, so drawFrame still waits for the next setQueue or signal.
        stopped = false;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public synchronized void stop() {
        // Setting ready releases a blocked drawFrame, which still finishes drawing that frame;
        // later frames skip all work while stopped stays true.
        synchronized (lock) {
            ready = true;
            stopped = true;
            lock.notify();
        }
    }
}
