package com.wellelia.pixelengine.InAppPurchase;

/**
 * Receives the product details and owned purchases the store reported.
 */
public interface InventoryCallback {
    /**
     * Check result before reading inventory; any non-zero response is a failure.
     */
    void onInventoryResult(BillingResult result, PurchaseManager inventory);
}
