/*
 * A TimedAction that, once its timer passes an interval of 300, updates its child actions on every
 * update. Each added child gets a SequenceCallback that decrements activeCount, and stop takes
 * effect only when that count is zero.
 */
package com.wellelia.pixelengine.timedaction;

public class ActionSequence extends TimedAction {

	private TimedActionManager children;
	int activeCount;

	public ActionSequence() {
		super.stop();
		children = new TimedActionManager();
		setDuration(300);
		activeCount = 0;
	}

	@Override
	public void update() {		
		timer.accumulate();
		if (timer.isFinished()) {
			children.updateAll();
		}
	}
	
	
	public void addAction(TimedAction action){
		activeCount++;
		children.start(action);
		action.setCallback(new SequenceCallback(this));
	}

	@Override
	public void stop() {
		if (activeCount == 0) {
			super.stop();
		}
	}
	
	@Override
	public void start() {
		running = true;
		timer.reset();
	}
}
