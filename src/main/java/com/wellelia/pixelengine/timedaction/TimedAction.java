package com.wellelia.pixelengine.timedaction;

import com.wellelia.pixelengine.EngineObject;
import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.util.IntervalTimer;

/**
 * Base class for an action of limited, known duration that is run by a
 * TimedActionManager.
 */
public abstract class TimedAction extends EngineObject {

	protected TimedActionManager manager;

	protected VoidCallback callback;

	/**
	 * Starts with a zero interval; setDuration is what gives the timer its length.
	 */
	protected IntervalTimer timer;
	protected long duration;
	protected boolean running;
	
	public static byte STATE_STOPPED = 0;
	public static byte STATE_RUNNING = 1;
	
	public TimedAction() {
		timer = new IntervalTimer(0L);
		// The default duration is not applied to the timer unless setDuration is called.
		duration = 5000;
	}

	/**
	 * Used internally by the manager. Do not run the action from somewhere
	 * else.
	 */
	public abstract void update();

	public void setDuration(long duration) {
		this.duration = duration;
		timer.setInterval(this.duration);
	}

	public void setManager(TimedActionManager manager) {
		this.manager = manager;
	}
	
	public void setCallback(VoidCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onDestroy() {
		timer.setInterval(0L);
		timer.reset();
		callback = null;
		manager = null;
	}

	/**
	 * Runs only once per start: it leaves the manager, fires the callback once and then destroys
	 * itself.
	 */
	public void stop() {	
		if(running) {
			running = false;
			
			if (manager != null) {
				manager.remove(this);
				// Cleared before the callback runs, so a callback that calls stop again does
				// nothing.
				manager = null;
			}
			
			if (callback != null) {
				callback.invoke();
				callback = null;
			}
			
			destroy();
		}
	}

	public void start() {	
		running = true;
	}

	
}
