/*
 * Holds a host's actions in an EntityList and runs them front to back on each update, so an action
 * that has started blocks the ones queued behind it. addAction binds each non-null action to the
 * host before queueing it and ignores null.
 */
package com.wellelia.pixelengine.action;

import com.wellelia.pixelengine.scene.SceneObject;
import com.wellelia.pixelengine.util.EntityList;
import com.wellelia.pixelengine.util.PoolNode;

public class ActionQueue {
	
	private SceneObject host;
	public EntityList actions;
	
	public ActionQueue(SceneObject host, int maxCount) {
		this.actions = new EntityList(maxCount);
		this.host = host;
	}
	
	// Updates actions in order up to and including the first one that reports it has started.
	public void updateAll() {
		for (PoolNode current = actions.first(); current != null; current = current.next) {
			BaseAction action = (BaseAction) current.value;
			action.update();
			if (action.isStarted()) {
				break;
			}
		}
	}

	public void addAction(BaseAction action) {
		if (action != null) {
			action.setHost(host);
			actions.pushBack(action);
		}
	}

	public void clear() {
		actions.recycleAll();
	}
}
