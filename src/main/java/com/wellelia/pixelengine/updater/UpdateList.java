package com.wellelia.pixelengine.updater;

import com.wellelia.pixelengine.scene.SceneObject;
import com.wellelia.pixelengine.update.Updatable;
import com.wellelia.pixelengine.util.EntityList;
import com.wellelia.pixelengine.util.PoolNode;

/**
 * Holds a list of updaters.
 */
public class UpdateList {
	
	protected SceneObject host;
	public EntityList queue;

	public UpdateList(SceneObject host, int maxUpdaters) {
		queue = new EntityList(maxUpdaters);
		this.host = host;
	}

	/**
	 * Passes all updaters in queue to 'update()'.
	 */
	public void updateAll() {
		for (PoolNode current = queue.first(); current != null; current = current.next) {
			// Every queued entry must be an Updatable, or the cast throws.
			Updatable updater = (Updatable) current.value;
			updater.update();
		}
	}

	/**
	 * Removes all updaters.
	 */
	public void clear() {
		// Recycles the updaters rather than just dropping them.
		queue.recycleAll();
	}
}
