package com.wellelia.pixelengine.InAppPurchase;

import android.content.Intent;

import com.wellelia.pixelengine.callback.PurchaseCallback;
import com.wellelia.pixelengine.callback.PurchaseListCallback;
import com.wellelia.pixelengine.callback.VoidCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the store back ends. Holds the product ids the game sells and the inventory the store
 * reported last; the game reaches the active store through ObjectRegistry.pixelIAP.
 */
public abstract class BillingManagerLocator {
    /**
     * Product details and owned purchases; null until the store has answered.
     */
    protected static PurchaseManager purchaseManager;

    /**
     * Products consumed on purchase (bought again and again) and products owned once.
     */
    public final List<String> consumableSkus = new ArrayList<String>();
    /**
     * Final references, but the lists themselves can be changed by anyone.
     */
    public final List<String> entitlementSkus = new ArrayList<String>();

    public static PurchaseManager getPurchaseManager() {
        // Static, so every back end shares one inventory.
        return purchaseManager;
    }

    /**
     * Consumables first, then entitlements.
     */
    public List<String> getAllSkus() {
        // A new list each call; changing it leaves both source lists alone, and an id in both
        // appears twice.
        List<String> skus = new ArrayList<String>(consumableSkus);
        skus.addAll(entitlementSkus);
        return skus;
    }

    public abstract void setUpdateListener(VoidCallback listener);
    public abstract void setPurchasesListener(PurchaseListCallback listener);
    public abstract void setPurchaseListener(PurchaseCallback listener);
    public abstract void setEntitlementListener(PurchaseCallback listener);
    public abstract void purchase(String productId);
    public abstract boolean handleActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void start();
    public abstract void dispose();
}
