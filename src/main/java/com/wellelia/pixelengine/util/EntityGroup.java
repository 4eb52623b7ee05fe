package com.wellelia.pixelengine.util;

import com.wellelia.pixelengine.EngineObject;

/**
 * Declares a begin and finish pair and a per-entity handler that reports a boolean, leaving all
 * behavior to subclasses.
 */
public abstract class EntityGroup {

	public abstract void begin();

	public abstract void finish();

	public abstract boolean handleEntity(EngineObject entity);

}
