/*
 * Receives the outcome of a Google purchase flow for GoogleStore and routes each verified purchase
 * by which SKU list contains it.
 */
package com.wellelia.pixelengine.InAppPurchase;

import com.wellelia.pixelengine.util.Logger;

/**
 * Callback for when a purchase is finished
 */
class PurchaseListener implements PurchaseFinishedCallback {

    final GoogleStore owner;

    PurchaseListener(GoogleStore owner) {
        this.owner = owner;
    }

    @Override
    public void onPurchaseFinished(BillingResult result,
                                   PurchaseItem purchase) {
        Logger.debug("PixelEngine", "Purchase finished: " + result + ", purchase: "
                + purchase);

        // Failed or unverified purchases are dropped without notifying any listener.
        if (!result.isFailure() && BillingHelper.verifyPurchase(purchase)) {

            // first try to consume, which happens when the purchase is a
            // consumable
            if (owner.consumableSkus.contains(purchase.getProductId())) {
                owner.helper.consume(purchase, owner.consumeCallback);
            } else if (owner.entitlementSkus.contains(purchase.getProductId())) {
                // Reached only for SKUs not in the consumable list, so a SKU in both lists counts
                // as consumable; a SKU in neither list is ignored.
                if (null != owner.entitlementListener) {
                    owner.entitlementListener.onPurchase(purchase);
                }
            }
        }
    }
}
