/*
 * Timed action that, on update, shows the promotion view held by PromotionManager and then stops
 * itself.
 */
package com.wellelia.freeflow.menu;

import com.wellelia.pixelengine.Promotion.PromotionManager;
import com.wellelia.pixelengine.timedaction.TimedAction;

class ShowPromotionAction extends TimedAction {
	final DelayedPromotionListener listener;
	ShowPromotionAction(DelayedPromotionListener dtListener) {
		super();
		listener = dtListener;
	}
	@Override
	public void update() {
		PromotionManager.promotionView.show();
		stop();
	}
}
