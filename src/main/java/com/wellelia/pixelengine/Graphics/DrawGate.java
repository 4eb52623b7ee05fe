/*
 * Tracks which GLThread owns the gate, and calls notifyAll whenever ownership or GL setup changes
 * so that threads waiting on this object re-check. A caller takes ownership through acquire and
 * gives it up through release or releaseIfOwner. initGL does its setup once per instance, guarded
 * by glInitialized.
 */
package com.wellelia.pixelengine.Graphics;

import javax.microedition.khronos.opengles.GL10;

// Coordinates which GL thread currently owns the rendering context
class DrawGate {
    private GLThread owner;
    private boolean glInitialized;
    private int bytesUsed;
    private boolean initialized;
    private boolean canAcquire;

    /**
     * Runs its body only once per instance, flagged by initialized; either initGL or acquire may
     * be the first caller.
     */
    private void resetBudget() {
        if (!initialized) {
            bytesUsed = 0;

            if(bytesUsed >= 128 * 1024) {
                canAcquire = true;
            }

            initialized = true;
        }
    }

    /**
     * Marks the thread as exited even if it never owned the gate, but clears ownership only when
     * it is the current owner.
     */
    public synchronized void release(GLThread glThread) {
        glThread.exited = true;
        if (owner == glThread) {
            owner = null;
        }
        notifyAll();
    }

    public synchronized void initGL(GL10 gl10) {
        if (!glInitialized) {
            resetBudget();
            if (bytesUsed < 128 * 1024) {
                gl10.glGetString(GL10.GL_RENDERER);
                canAcquire = false;

                notifyAll();
            }
            glInitialized = true;
        }
    }

    /**
     * When the gate is free or the caller already owns it, the caller becomes owner and true is
     * returned. When another thread owns it, ownership is left unchanged and the result follows
     * canAcquire.
     */
    public boolean acquire(GLThread glThread) {
        boolean returnValue = true;

        if (owner != glThread && owner != null) {
            resetBudget();

            if(!canAcquire) {
                returnValue = false;
            }
        } else {
            owner = glThread;
            notifyAll();
        }

        return returnValue;
    }

    public void releaseIfOwner(GLThread glThread) {
        if (owner == glThread) {
            owner = null;
        }

        try {
            notifyAll();
        } catch (Exception e) {    }
    }
}
