/*
 * Plays sounds through Android MediaPlayer in two pools of twenty. One-shot sounds go into a ring
 * of players, where each new sound stops and releases whatever held its slot. Looping sounds claim
 * a SoundInstance slot keyed by resource id and keep their player, so pause can pause them and
 * resume can restart them. releaseResources drops players but keeps slot data, letting resume,
 * reached through setEnabled(true), recreate them; stopAll and stopGroup also free the slots.
 */
package com.wellelia.pixelengine.sound;

import android.content.Context;
import android.media.MediaPlayer;

public final class MediaPlayerSoundManager extends SoundManager {
    /**
     * Ring of one-shot players; nextIndex is the next slot to overwrite.
     */
    private MediaPlayer[] players;
    private int nextIndex = 0;
    /**
     * Looping slots; soundId holds the resource id here, and -1 marks a free slot.
     */
    private SoundInstance[] instances;
    public MediaPlayerSoundManager(Context context) {
        super(context);
        players = new MediaPlayer[20];
        instances = new SoundInstance[20];
        for (int i = 0; i < instances.length; ++i) {
            instances[i] = new SoundInstance();
        }
    }
    
    /**
     * Creates the player on first use and applies looping and volume; after a pause it only
     * restarts the same player. A resource MediaPlayer cannot prepare leaves the slot without one.
     */
    private synchronized void playInstance(SoundInstance instance) {
     
        // Only claimed slots may be played; a free slot throws.
        if (instance.soundId < 0) {
            throw new NullPointerException ("Invalid soundID to play");
        }
        
        if (instance.player == null) {
            instance.player = MediaPlayer.create(context, instance.soundId);
            if (instance.player == null) {
                return;
            }
            // A loop value of -1 means endless looping, matching what play stores.
            instance.player.setLooping(instance.loop == -1);
            instance.player.setVolume(instance.volume, instance.volume);
            instance.player.start();
         
        }
        else {
            instance.player.start();
        }
    }
    
    
    @Override
    public final synchronized int play(SoundResource sound, boolean shouldLoop, float volume, float playRate) {

        // Inactivity is the absence of any sound resource id on the slot.
        SoundInstance inactiveInstance = null;
        
        //check if the soundid already exists
        SoundInstance existingInstance = null;
        
        if (shouldLoop)
        {
            // The scan stops at the first slot already holding this resource, so a looping sound
            // occupies at most one slot; a free slot seen earlier is recorded but goes unused.
            for (int i = 0; i < instances.length; ++i)

            {
                if (inactiveInstance == null && instances[i].soundId < 0) {
                    inactiveInstance = instances[i];
                }
                if (existingInstance == null && instances[i].soundId == sound.resourceId) {
                    existingInstance = instances[i];
                    break;
                }
            }
        }
        
        
          if (enabled)
          {
        if (shouldLoop)
        {
            
            if (existingInstance != null)
            {
                // A slot whose player was released gets a new one; otherwise the same player is
                // started again.
                playInstance(existingInstance);
               
            }
            else if (inactiveInstance != null) {
                // When all 20 slots hold other sounds, the request is dropped.
                inactiveInstance.soundId = sound.resourceId;
                inactiveInstance.volume = volume;
                inactiveInstance.loop = -1;
                inactiveInstance.rate = playRate;
                playInstance(inactiveInstance);
             
            }
        }
       
        else
        {
            // The slot's previous player is stopped and released before reuse, so at most twenty
            // one-shot players exist at once.
            if (players[nextIndex] != null) {
                players[nextIndex].stop();
                players[nextIndex].release();
                players[nextIndex] = null;
            }
            players[nextIndex] = MediaPlayer.create(context, sound.resourceId);
            if (players[nextIndex] != null) {
                players[nextIndex].start();
                players[nextIndex].setVolume(volume, volume);
                // The index only advances when creation succeeded: 19 wraps to 0, and a failed
                // create leaves the same slot to be tried next time.
                nextIndex = (nextIndex + 1) % 20;
            }
          }
        }
        else if (!enabled)
        {
            // While disabled, looping requests are recorded without a player so resume can start
            // them later; one-shots are dropped.
            if (shouldLoop) {
                //make sure it isnt already created
                if (existingInstance == null && inactiveInstance != null) {
                  inactiveInstance.reset();
                  inactiveInstance.soundId = sound.resourceId;
                  inactiveInstance.volume = volume;
                  inactiveInstance.loop = -1;
                  inactiveInstance.rate = playRate;
                }
            }
        }
        // No stream ids exist for MediaPlayer, so -1 is returned for every request.
        return -1;
    }

    @Override
    public SoundResource load(int id) {
        SoundResource soundResource = null;
        if (context != null) {
            soundResource = new SoundResource();
            soundResource.resourceId = id;
            // Set to -1 because playback here goes through resourceId rather than a loaded handle.
            soundResource.soundId = -1;
        }
        return soundResource;
    }

    @Override
    public final synchronized void pause() {
        // One-shots are released outright and cannot be resumed; looping players are only paused
        // and keep their position.
        for (int i = 0; i < players.length; ++i) {
            if (players[i] != null) {
                players[i].stop();
                players[i].release();
                players[i] = null;
            }
        }
        for (int i = 0; i < instances.length; ++i) {
            if (instances[i] != null && instances[i].player != null) {
                instances[i].player.pause();
            }
        }
    }

    @Override
    public final synchronized void resume() {
        // Starts every claimed slot; playInstance creates the player for slots recorded while
        // disabled or released.
        if (enabled)
        {
            for (int i = 0; i < instances.length; ++i) {
                if (instances[i] != null && instances[i].soundId >= 0) {
                    playInstance(instances[i]);
                }
            }
        }
    }

    @Override
    public final synchronized void stopGroup(int groupID) {
        // Matches each slot's group field; the player is released and reset clears the reference
        // and frees the slot.
        for (int i = 0; i < instances.length; ++i) {
            if (instances[i] != null && instances[i].group == groupID) {
                if (instances[i].player != null) {
                    instances[i].player.stop();
                    instances[i].player.release();
                }
                instances[i].reset();
            }
        }
    }

    @Override
    public final synchronized void stopAll() {
        // Every slot is reset, freeing all looping claims, and the one-shot ring is emptied.
        for (int i = 0; i < instances.length; ++i) {
            if (instances[i] != null && instances[i].player != null) {
                instances[i].player.stop();
                instances[i].player.release();
                instances[i].player = null;
            }
            instances[i].reset();
        }
        for (int i = 0; i < players.length; ++i) {
            if (players[i] != null) {
                players[i].stop();
                players[i].release();
                players[i] = null;
            }
        }
    }

    @Override
    protected final synchronized void releaseResources() {
        // Players go, but soundId, volume and loop stay in each slot, which is what lets a later
        // resume rebuild them.
        for (int i = 0; i < instances.length; ++i) {
            if (instances[i] != null && instances[i].player != null) {
                instances[i].player.stop();
                instances[i].player.release();
                instances[i].player = null;
            }
        }
        for (int i = 0; i < players.length; ++i) {
            if (players[i] != null) {
                players[i].stop();
                players[i].release();
                players[i] = null;
            }
        }
    }

}
