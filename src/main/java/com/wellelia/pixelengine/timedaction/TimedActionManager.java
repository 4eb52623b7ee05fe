package com.wellelia.pixelengine.timedaction;

import com.wellelia.pixelengine.EngineObject;
import com.wellelia.pixelengine.util.EntityList;
import com.wellelia.pixelengine.util.PoolNode;

/**
 * Accepts and maintains actions.
 */
public class TimedActionManager {

	public EntityList queue;

	public TimedActionManager() {
		// Holds the actions in the order they were started; updateAll visits them in that order.
		queue = new EntityList();
	}

	/**
	 * Passes all actions in queue to 'update()'.
	 */
	public void updateAll() {
		for (PoolNode current = queue.first(); current != null; current = current.next) {
			TimedAction action = (TimedAction) current.value;
			action.update();
		}
	}

	/**
	 * Adds and starts a new action.
	 */
	public EngineObject start(TimedAction action) {
		action.setManager(this);
		queue.pushBack(action);
		action.start();
		return action;
	}

	/**
	 * Removes a specific Action.
	 */
	public void remove(TimedAction action) {
		// stop calls back into remove while running; the running flag stops the recursion.
		action.stop();
		queue.removeValue(action);
	}
}
