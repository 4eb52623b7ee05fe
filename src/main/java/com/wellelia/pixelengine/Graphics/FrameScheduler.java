/*
 * Abstract contract for turning sprites into DrawParams, merging them with defaults, queuing them
 * with add, and flushing the queue to a RenderThread together with a camera.
 */
package com.wellelia.pixelengine.Graphics;

import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.scene.FollowCamera;

public abstract class FrameScheduler 
{
	public abstract DrawParams createFromSprite(SpriteObject eo);
	public abstract DrawParams mergeSprite(DrawParams defaultParams, DrawParams newParams);
	public abstract void flush(RenderThread renderThread, FollowCamera cam);
	public abstract boolean add(DrawParams drawParams);
}
