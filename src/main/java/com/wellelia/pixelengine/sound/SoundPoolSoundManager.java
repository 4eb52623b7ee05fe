/*
 * Plays sounds through one Android SoundPool with up to twenty streams, identifying loaded samples
 * by the pool handle stored in SoundResource.soundId. Looping sounds claim SoundInstance slots
 * keyed by that handle and remember their stream id, so pause and resume act on the same stream.
 * One-shots are fired directly, with their stream ids kept in a ring of twenty so pause and
 * stopAll can stop them. releaseResources forgets stream ids but keeps slot data, so
 * setEnabled(true) starts fresh streams through resume.
 */
package com.wellelia.pixelengine.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPoolSoundManager extends SoundManager {
    private SoundPool soundPool;
    /**
     * Ring of one-shot stream ids; Java starts it filled with 0, and stopped entries become -1.
     */
    private int[] streams;
    private int nextStream = 0;
    private SoundInstance[] instances;
    
    public SoundPoolSoundManager(Context context) {
        super(context);
        soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
        instances = new SoundInstance[20];
        streams = new int[20];
        nextStream = 0;
        for (int i = 0; i < instances.length; ++i) {
            instances[i] = new SoundInstance();
        }
    }
    
    /**
     * Same volume on both channels and priority 0; loop -1 repeats forever and 0 plays once.
     */
    private synchronized int playPool(int soundID, float volume, int loop, float playRate) {
        return soundPool.play(soundID, volume, volume, 0, loop, playRate); 
    }
    
    private synchronized void playInstance(SoundInstance instance) {
        
        if (instance.soundId < 0) {
            throw new NullPointerException("Invalid soundID to play");
        }
        
        // A stream id of zero or below means nothing is playing yet (play gives 0 while the sample
        // is still loading), so a new stream is started; otherwise the paused stream is resumed.
        if (instance.streamId <= 0) {
            instance.streamId = playPool(instance.soundId, instance.volume, instance.loop, instance.rate);
        }
        else {
            soundPool.resume(instance.streamId);
        }
    }
    
    @Override
    public final synchronized int play(SoundResource sound, boolean shouldLoop, float volume, float playRate) {
        // Inactivity is the absence of any sound resource id on the slot.
        SoundInstance inactiveInstance = null;
        
        //check if the soundid already exists
        SoundInstance existingInstance = null;
        
        int streamId = -1;
        // The scan ends at the first slot holding this pool handle; without one, the first free
        // slot is claimed below.
        if (shouldLoop)
        {
            for (int i = 0; i < instances.length; ++i)
            {
                if (inactiveInstance == null && instances[i].soundId < 0) {
                    inactiveInstance = instances[i];
                }
                if (existingInstance == null && instances[i].soundId == sound.soundId) {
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
                playInstance(existingInstance);
                // A resumed stream returns its stored id; a new one returns whatever play gave,
                // which is 0 on failure.
                streamId = existingInstance.streamId;
            }
            else if (inactiveInstance != null) {
                
                // The group takes the resource id, so callers can group by the id they passed to
                // load.
                inactiveInstance.group = sound.resourceId;
                inactiveInstance.soundId = sound.soundId;
                
                inactiveInstance.volume = volume;
                inactiveInstance.loop = -1;
                
                inactiveInstance.rate = playRate;
                playInstance(inactiveInstance);
                streamId = inactiveInstance.streamId;
            }
        }
       
        else
        {
            streamId = playPool(sound.soundId, volume, 0, playRate);
            // The ring only remembers the id; an older id overwritten here is not stopped, so that
            // stream plays on.
            streams[nextStream] = streamId;
            nextStream = (nextStream + 1) % 20;
        }
        }
        else if (!enabled)
        {
            // Disabled requests record a looping slot for resume, return -1 and drop one-shots.
            if (shouldLoop) {
           
                //make sure it isnt already created
                if (existingInstance == null && inactiveInstance != null) {
                  inactiveInstance.reset();
                  
                  inactiveInstance.group = sound.resourceId;
                  inactiveInstance.soundId = sound.soundId;
                  
                  inactiveInstance.volume = volume;
                  inactiveInstance.loop = -1;
                  
                  inactiveInstance.rate = playRate;
                }
            }
        }
        return streamId;
    }

    @Override
    public SoundResource load(int id) {
        SoundResource soundResource = null;
        if (context != null) {
            soundResource = new SoundResource();
            soundResource.resourceId = id;
            // SoundPool loads asynchronously, so an immediate play may yield stream 0;
            // playInstance then starts a new stream on a later resume.
            soundResource.soundId = soundPool.load(context, id, 1);
        }
        return soundResource;
    }
    
    @Override
    public final synchronized void pause() {
        for (int i = 0; i < instances.length; ++i) {
            // Looping streams are paused so resume can continue them; one-shots below are stopped
            // and forgotten.
            if (instances[i].streamId != -1) {
                soundPool.pause(instances[i].streamId);
            }
        }
        for (int i = 0; i < streams.length; ++i) {
            if (streams[i] > 0) {
                soundPool.stop(streams[i]);
                streams[i] = -1;
            }
        }
    }

    @Override
    public final synchronized void resume() {
        if (enabled)
        {
            for (int i = 0; i < instances.length; ++i) {
                // Only slots with a handle above 0 are restarted; playInstance resumes a kept
                // stream or starts a new one when the id was cleared.
                if (instances[i].soundId > 0) {
                    playInstance(instances[i]);
                }
            }
        }
    }

    @Override
    public final synchronized void stopGroup(int groupID) {
        for (int i = 0; i < instances.length; ++i) {
            
            if (instances[i] != null && instances[i].soundId == groupID) {
                if (instances[i].streamId != -1) {
                    soundPool.stop(instances[i].streamId);
                }
                instances[i].reset();
            }
        }
    }

    @Override
    public final synchronized void stopAll() {
        for (int i = 0; i < instances.length; ++i) {
            // Every claimed slot is stopped and freed; ring entries of 0 or more are stopped, then
            // marked -1.
            if (instances[i] != null && instances[i].soundId > -1) {
                if (instances[i].streamId > -1) {
                    soundPool.stop(instances[i].streamId);
                }
                instances[i].reset();
            }
        }
        for (int i = 0; i < streams.length; ++i) {
            if (streams[i] > -1) {
                soundPool.stop(streams[i]);
                streams[i] = -1;
            }
        }
    }

    @Override
    protected final synchronized void releaseResources() {
        for (int i = 0; i < instances.length; ++i) {
            // Only stream ids are cleared; soundId, loop and volume stay, so resume starts new
            // streams for the same slots.
            if (instances[i].streamId != -1) {
                soundPool.stop(instances[i].streamId);
                instances[i].streamId = -1;
            }
        }
        for (int i = 0; i < streams.length; ++i) {
            if (streams[i] > 0) {
                soundPool.stop(streams[i]);
                streams[i] = -1;
            }
        }
    }
}
