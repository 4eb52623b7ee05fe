/*
 * Mutable slot record shared by both sound managers; reset marks it free with ids -1, volume and
 * rate 1, no looping and no player.
 */
package com.wellelia.pixelengine.sound;

import android.media.MediaPlayer;

public class SoundInstance {
    public int group;
    public int streamId;
    public int soundId;
    public float volume;
    public float rate;
    public int loop;
    public MediaPlayer player;

    public SoundInstance()
    {
        reset();
    }

    public void reset()
    {
        group = -1;
        soundId = -1;
        streamId = -1;
        volume = 1.0f;
        rate = 1.0f;
        loop = 0;
        player = null;
    }
}
