/*
 * Handles the result of a Google inventory query for GoogleStore. On success it replaces the
 * store's purchase manager with the returned inventory and consumes every verified owned
 * consumable. It then reports verified owned entitlements as one list and fires the update
 * listener. A failed query changes nothing and fires no listener.
 */
package com.wellelia.pixelengine.InAppPurchase;

import com.wellelia.pixelengine.util.Logger;

import java.util.ArrayList;
import java.util.List;

class InventoryQueryListener implements InventoryCallback {

    final GoogleStore owner;

    InventoryQueryListener(GoogleStore owner) {
        this.owner = owner;
    }

    @Override
    public void onInventoryResult(BillingResult result, PurchaseManager inventory) {
        Logger.debug("PixelEngine", "Query inventory finished.");
        if (result.isFailure()) {
            return;
        }

        Logger.debug("PixelEngine", "Query inventory was successful.");


        // The store's previous manager, including anything added to it earlier, is replaced by the
        // queried inventory.
        owner.purchaseManager = inventory;
        for (String skuName : owner.consumableSkus) {
            PurchaseItem purchase = inventory.getPurchase(skuName);
            if (purchase != null && BillingHelper.verifyPurchase(purchase)) {
                // Consumption is asynchronous; each consumed item reaches the purchase listener
                // later through ConsumeListener.
                owner.helper.consume(purchase, owner.consumeCallback);
            }
        }

        ArrayList<PurchaseItem> list = new ArrayList<PurchaseItem>();
        for (String skuName : owner.entitlementSkus) {
            PurchaseItem purchase = inventory.getPurchase(skuName);
            if (purchase != null && BillingHelper.verifyPurchase(purchase)) {
                // Without a purchases listener the list stays empty, yet the update listener below
                // still runs.
                if(owner.purchasesListener!=null)
                {
                	  Logger.debug("PixelEngine","Purchased: "+purchase);
                	  list.add(purchase);
                }
            }
        }
        // Delivered once per successful query, with an empty list when no verified entitlements
        // are owned.
        if (owner.purchasesListener != null) {
            owner.purchasesListener.onLoaded(list);
        }
        if (null != owner.updateListener) {
            owner.updateListener.invoke();
        }
    }

}
