/*
 * Abstract bounded part whose extents updateBounds refreshes from a parent scene object;
 * BoundsTracker compares size before and after to decide whether to rebuild.
 */
package com.wellelia.pixelengine.physics;

import com.wellelia.pixelengine.EngineObject;
import com.wellelia.pixelengine.scene.SceneObject;

public abstract class BoundedObject extends EngineObject {
	protected float size;
	 public abstract float getMinX();
	public abstract float getMaxX();
	
	public abstract float getMinY();
	public abstract float getMaxY();
	
	public abstract void updateBounds (SceneObject parent);
}
