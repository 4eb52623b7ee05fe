/*
 * Base for queued actions: a subclass sets started to block later actions, and onDestroy puts the
 * object back in its unstarted state with no host.
 */
package com.wellelia.pixelengine.action;

import com.wellelia.pixelengine.EngineObject;
import com.wellelia.pixelengine.scene.SceneObject;

public abstract class BaseAction extends EngineObject {
	protected boolean started;
	protected SceneObject host;

	public abstract void update();

	public void setHost(SceneObject host) {
		this.host = host;
	}

	@Override
	public void onDestroy() {
		started = false;
		host = null;
	}

	public boolean isStarted() {
		return started;
	}	
}
