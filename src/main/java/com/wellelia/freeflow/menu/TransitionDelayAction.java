package com.wellelia.freeflow.menu;

import com.wellelia.pixelengine.Promotion.PromotionManager;
import com.wellelia.pixelengine.timedaction.TimedAction;

/**
 * One-shot timed action: shows the shared promotion view and stops itself.
 */
class TransitionDelayAction extends TimedAction {
	final DelayedTransitionListener listener;
	TransitionDelayAction(DelayedTransitionListener dtListener) {
		super();
		listener = dtListener;
	}
	@Override
	public void update() {
		PromotionManager.promotionView.show();
		// Stopping right after show() keeps the view from being shown again on every later update.
		stop();
	}
}
