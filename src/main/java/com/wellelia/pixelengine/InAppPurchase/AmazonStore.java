/*
 * Store implementation backed by the Amazon purchasing library. start registers one shared
 * observer with PurchasingManager, then requests item data for every configured SKU and a full
 * purchase-update replay from the beginning. All results arrive asynchronously through that
 * observer, and each listener setter forwards to it.
 */
package com.wellelia.pixelengine.InAppPurchase;

import android.content.Intent;

import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.wellelia.pixelengine.EngineUtils;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.callback.PurchaseCallback;
import com.wellelia.pixelengine.callback.PurchaseListCallback;
import com.wellelia.pixelengine.callback.VoidCallback;

import java.util.HashSet;

public class AmazonStore extends BillingManagerLocator {
    /**
     * Created when the store is constructed, so ObjectRegistry.gameActivity must already be set at
     * that point.
     */
    private AmazonPurchaseObserver observer = new AmazonPurchaseObserver(
            ObjectRegistry.gameActivity);

    public AmazonStore() {
        purchaseManager = new PurchaseManager();
    }

    public void requestStoreData() {
        // Copying into a HashSet means a SKU listed more than once is requested only once.
        PurchasingManager.initiateItemDataRequest(new HashSet<String>(
                super.getAllSkus()));
        PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
    }

    @Override
    public void setUpdateListener(VoidCallback listener) {
        observer.setUpdateListener(listener);
    }

    @Override
    public void setPurchasesListener(PurchaseListCallback listener) {
        observer.setPurchasesListener(listener);
    }

    /**
     * The generic purchase listener receives consumable purchases only; entitlements go through
     * setEntitlementListener.
     */
    @Override
    public void setPurchaseListener(PurchaseCallback listener) {
        observer.setConsumableListener(listener);
    }

    @Override
    public void purchase(String productId) {
        try {
            // The request is asynchronous and its result arrives in the observer's
            // onPurchaseResponse; only a thrown exception shows the alert here.
            PurchasingManager.initiatePurchaseRequest(productId);
        } catch (Exception ex) {
            EngineUtils
                    .showAlertDialog("Sorry, the market is not avavilable.");
        }
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode,
            Intent data) {
        // This store does not use activity results, so it always reports them as not handled.
        return false;
    }

    @Override
    public void start() {
        // Registration comes before the requests so their responses have an observer to reach.
        PurchasingManager.registerObserver(observer);
        requestStoreData();

    }

    @Override
    public void setEntitlementListener(PurchaseCallback listener) {
        observer.setEntitlementListener(listener);
    }

    @Override
    public void dispose() {

    }
}
