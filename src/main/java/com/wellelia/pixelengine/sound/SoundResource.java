package com.wellelia.pixelengine.sound;

import com.wellelia.pixelengine.EngineObject;

/**
 * resourceId is the id passed to load; soundId is the manager's own handle, or -1 when there
 * is none.
 */
public class SoundResource extends EngineObject {
    public int resourceId;
    public int soundId;

    public SoundResource() {
    }

    @Override
    public void onDestroy() {
    }
}
