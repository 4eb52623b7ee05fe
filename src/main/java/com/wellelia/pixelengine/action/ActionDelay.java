package com.wellelia.pixelengine.action;

import com.wellelia.pixelengine.util.IntervalTimer;

public class ActionDelay extends BaseAction {
	
	private IntervalTimer timer;
	
	public ActionDelay(){
		timer = new IntervalTimer();
	}

	@Override
	public void update() {
		// Started from its first update, so the queue holds the actions behind it back.
		started = true;
		// The check comes before accumulate, so the host is destroyed on the update after the
		// timer finishes.
		if(timer.isFinished()){
			host.destroy();
		}
		timer.accumulate();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		timer.reset();
	}
}
