package com.wellelia.pixelengine.InAppPurchase;

/**
 * Told when a purchase flow ends; the purchase is null unless it succeeded.
 */
public interface PurchaseFinishedCallback {
    /**
     * result.isFailure() is true for every non-zero response code.
     */
    void onPurchaseFinished(BillingResult result, PurchaseItem purchase);
}
