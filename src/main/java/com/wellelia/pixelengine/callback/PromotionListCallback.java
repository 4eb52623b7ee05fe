package com.wellelia.pixelengine.callback;

import com.wellelia.pixelengine.Promotion.PromotionView;

/**
 * Callback that receives a promotion.
 */
public abstract class PromotionListCallback {
	/**
	 * Called with a single PromotionView.
	 */
	public abstract void onPromotion(PromotionView promotion);
}
