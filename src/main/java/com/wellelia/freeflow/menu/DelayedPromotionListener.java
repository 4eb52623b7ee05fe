/*
 * Main-menu promotion callback: onPromotion stores the received view in the screen's
 * promotionHandler, then starts an action sequence with a duration of 800 whose one
 * ShowPromotionAction shows PromotionManager's promotion view.
 */
package com.wellelia.freeflow.menu;

import com.wellelia.pixelengine.Promotion.PromotionView;
import com.wellelia.pixelengine.timedaction.ActionSequence;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.callback.PromotionListCallback;

class DelayedPromotionListener extends PromotionListCallback {
	final MainMenuScreen screen;
	DelayedPromotionListener(MainMenuScreen menuscreen) {
		super();
		screen = menuscreen;
	}
	@Override
	public void onPromotion(PromotionView promotion) {
		screen.promotionHandler = promotion;
		ActionSequence promoWait = new ActionSequence();
		promoWait.addAction(new ShowPromotionAction(this));
		promoWait.setDuration(800L);
		ObjectRegistry.actionManager.start(promoWait);
	}
}
