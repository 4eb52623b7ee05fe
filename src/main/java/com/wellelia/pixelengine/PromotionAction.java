/*
 * Timed action that shows the promotion view on its first update, then stops so it runs once.
 */
package com.wellelia.pixelengine;

import com.wellelia.pixelengine.Promotion.PromotionManager;
import com.wellelia.pixelengine.timedaction.TimedAction;

class PromotionAction extends TimedAction {
	@Override
	public void update() {
		PromotionManager.promotionView.show();
		stop();
	}
}
