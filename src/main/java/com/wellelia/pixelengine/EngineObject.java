/*
 * Base for engine objects: each construction takes the next number from a shared counter as its
 * id, and destroy detaches the object from its owning pool and group before marking it inactive
 * and running the subclass's onDestroy.
 */
package com.wellelia.pixelengine;

import com.wellelia.pixelengine.core.CoreBase;
import com.wellelia.pixelengine.util.CountingObjectPool;
import com.wellelia.pixelengine.util.EntityGroup;

public abstract class EngineObject {
	
	private static int instanceCounter = 0;
	
	public int id = 0;
	public CountingObjectPool<?> owner = null;
	public CoreBase attachment = null;
	public EntityGroup group = null;
	public boolean active = true;
	
	public EngineObject() {
		super();
		// Assign ID based on counter
		id = instanceCounter;
		// Increment instance counter
		instanceCounter++;
	}
	
	public abstract void onDestroy();
	
	public void destroy() {
		
		if (owner != null) {
			
			// owner is cleared after recycling, so a second destroy does not recycle the object
			// again.
			owner.recycle(this);
			owner = null;
		}

		if (group != null) {
			
			group.handleEntity(this);
			group = null;
		}
		
		active = false;
		
		onDestroy();
	}
	
}
