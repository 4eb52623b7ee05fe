/*
 * Passes a finished Google consume to the owning store's purchase listener after logging the
 * result; the purchase is forwarded whatever the result is.
 */
package com.wellelia.pixelengine.InAppPurchase;

import com.wellelia.pixelengine.util.Logger;

class ConsumeListener implements ConsumeCallback {

    final GoogleStore owner;

    ConsumeListener(GoogleStore owner) {
        this.owner = owner;
    }

    @Override
    public void onConsumeFinished(PurchaseItem purchase, BillingResult result) {
        Logger.debug("PixelEngine", "On Consume:" + result);
        if (null != owner.purchaseListener) {
            owner.purchaseListener.onPurchase(purchase);
        }
    }
}
