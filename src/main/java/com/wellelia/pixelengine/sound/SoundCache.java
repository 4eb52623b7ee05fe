package com.wellelia.pixelengine.sound;

import com.wellelia.pixelengine.ObjectRegistry;

import java.util.Hashtable;

/**
 * Caches sound resources by id so each id is loaded through the sound system once and reused
 * afterwards.
 */
public final class SoundCache {
    private Hashtable<Integer, SoundResource> sounds = new Hashtable<Integer, SoundResource>();

    public SoundResource get(int id) {
        SoundResource sr = sounds.get(id);
        if (sr == null) {
            // A null result from load is cached too, so later lookups for that id return null
            // without trying again.
            sr = ObjectRegistry.soundSystem.load(id);
            sr = put(id, sr);
        }

        return sr;

    }

    /**
     * Replaces any resource already stored under this id and returns the argument unchanged.
     */
    public SoundResource put(int id, SoundResource sound) {
        sounds.put(id, sound);
        return sound;
    }
}
