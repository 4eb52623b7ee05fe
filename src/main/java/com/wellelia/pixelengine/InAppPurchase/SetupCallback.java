package com.wellelia.pixelengine.InAppPurchase;

/**
 * Told when the connection to the store is set up, or why it could not be.
 */
public interface SetupCallback {
    /**
     * Called when setup ends, successful or not; result tells which.
     */
    void onSetupFinished(BillingResult result);
}
