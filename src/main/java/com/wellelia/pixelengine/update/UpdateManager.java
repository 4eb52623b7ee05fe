/*
 * Queue of one-shot Updatable objects held in an EntityList of 1024 entries and drained by
 * updateAll.
 */
package com.wellelia.pixelengine.update;

import com.wellelia.pixelengine.util.EntityList;
import com.wellelia.pixelengine.util.PoolNode;

public class UpdateManager {
	
	public EntityList updatables;
	
	public UpdateManager() {
		updatables = new EntityList(1024);
	}
	
	// Pops every queued updatable, updates it once and destroys it
	public void updateAll() {
		PoolNode pitem;
		Updatable node;
		
		pitem = this.updatables.first();
		while (pitem != null) {
			node = (Updatable) this.updatables.pop();
			if (node != null)
			{
                node.update();
                node.destroy();
			}
			// First is re-read after each pop, so objects queued during an update are drained in
			// the same call.
			pitem = this.updatables.first();
		}
	}
	
}
