/*
 * Callback handed an ArrayList of PurchaseItem objects through onLoaded.
 */
package com.wellelia.pixelengine.callback;

import com.wellelia.pixelengine.InAppPurchase.PurchaseItem;

import java.util.ArrayList;

public abstract class PurchaseListCallback {
	public abstract void onLoaded(final ArrayList<PurchaseItem> purchases);
}
