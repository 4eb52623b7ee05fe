/*
 * Base for the sound managers, holding the Android context and an enabled flag that starts true.
 * The two-argument play forwards with volume and rate 1. Disabling releases playback resources;
 * enabling calls resume, which subclasses use to restart looping slots.
 */
package com.wellelia.pixelengine.sound;

import android.content.Context;

public abstract class SoundManager {
    protected Context context;

    protected boolean enabled;

    public SoundManager(Context context) {
        this.context = context;
        enabled = true;
    }

    public final synchronized int play(SoundResource sound, boolean shouldLoop) {
        return play(sound, shouldLoop, 1.0f, 1.0f);
    }
    public abstract int play(SoundResource sound, boolean shouldLoop, float volume, float rate);
    public abstract SoundResource load(int id);
    public abstract void pause();
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            releaseResources();
        }
        else {
            resume();
        }
    }
    public abstract void resume();

    public abstract void stopGroup(int groupID);
    public abstract void stopAll();

    protected abstract void releaseResources();

}
