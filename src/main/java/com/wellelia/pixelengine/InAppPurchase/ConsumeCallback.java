package com.wellelia.pixelengine.InAppPurchase;

/**
 * Told when a consumable purchase has been used up at the store.
 */
public interface ConsumeCallback {
    /**
     * result tells whether the store consumed the purchase.
     */
    void onConsumeFinished(PurchaseItem purchase, BillingResult result);
}
