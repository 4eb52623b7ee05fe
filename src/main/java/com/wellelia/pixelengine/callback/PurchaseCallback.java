package com.wellelia.pixelengine.callback;

import com.wellelia.pixelengine.InAppPurchase.PurchaseItem;

/**
 * Callback that receives a purchase item.
 */
public abstract class PurchaseCallback {
	/**
	 * Called with a single purchase item.
	 */
	public abstract void onPurchase(PurchaseItem purchase);
}
