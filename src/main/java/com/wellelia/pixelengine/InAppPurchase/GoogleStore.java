/*
 * Store implementation backed by BillingHelper. start runs helper setup, and a successful setup
 * refreshes the inventory. The inventory result consumes owned consumables, reports owned
 * entitlements and fires the update listener. purchase launches the purchase flow, whose result
 * reaches PurchaseListener, which either consumes the item or notifies the entitlement listener.
 * The callback objects and the listener fields are package-visible so that those listener classes
 * can read this store's state.
 */
package com.wellelia.pixelengine.InAppPurchase;

import android.content.Context;
import android.content.Intent;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.EngineUtils;
import com.wellelia.pixelengine.callback.PurchaseCallback;
import com.wellelia.pixelengine.callback.PurchaseListCallback;
import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.util.Logger;

public class GoogleStore extends BillingManagerLocator {

    /**
     * Each callback keeps a reference to this store and reads its fields only when invoked, so
     * listeners set after construction are still seen.
     */
    public InventoryCallback inventoryCallback = new InventoryQueryListener(this);
    public ConsumeCallback consumeCallback = new ConsumeListener(this);
    public PurchaseFinishedCallback purchaseCallback = new PurchaseListener(this);
    BillingHelper helper;
    PurchaseCallback purchaseListener,entitlementListener;
    PurchaseListCallback purchasesListener;
    VoidCallback updateListener;
    
	 public GoogleStore(Context context, String priceKey) {
        helper = new BillingHelper(context, priceKey);
    }

    public void refreshInventory() {

        if (helper == null) {
            return;
        }
        // An empty SKU configuration is only logged; the query still runs.
        if (consumableSkus.size() == 0 && entitlementSkus.size() == 0)
            Logger.error("PixelEngine", "Warning!! Empty SKUs.");
        Logger.debug("PixelEngine", "Querying inventory.");
        helper.queryInventory(true, getAllSkus(), inventoryCallback);
    }

    @Override
    public void setUpdateListener(VoidCallback listener) {
        this.updateListener = listener;
    }

    @Override
    public void setPurchasesListener(PurchaseListCallback listener) {
        this.purchasesListener = listener;
    }

    @Override
    public void setPurchaseListener(PurchaseCallback listener) {
        this.purchaseListener = listener;
    }

    @Override
    public void purchase(String productId) {
        if (helper != null) {
            try {
                // 1001 is the request code handed to the helper for this flow; the purchase
                // outcome comes back later through purchaseCallback.
                helper.launchPurchaseFlow(ObjectRegistry.gameActivity, productId, 1001,
                        purchaseCallback, "");
            } catch (Exception ex) {
                Logger.error("GoogleIAP", ex.toString());
                EngineUtils
                                .showAlertDialog("Sorry, the market is not avavilable.");
            }
        }
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode,
                                        Intent data) {
        return helper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void start() {
        // Missing listeners are only logged and setup goes ahead; events for an unset listener are
        // then skipped by the null checks in the callback classes.
        if (updateListener == null || purchasesListener == null
                || entitlementListener == null || purchaseListener == null) {
            Logger
                    .error("PixelEngine",
                            "Error: Set callbacks...");
        }
        // Setup is asynchronous; SetupListener starts the first inventory refresh when it
        // succeeds.
        helper.startSetup(new SetupListener(this));

    }

    @Override
    public void setEntitlementListener(PurchaseCallback listener) {
        this.entitlementListener = listener;
    }

    @Override
    public void dispose() {
        if (helper != null)
            helper.dispose();
    }
}
