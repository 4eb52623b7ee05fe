package com.wellelia.pixelengine.InAppPurchase;

import org.json.JSONObject;

/**
 * One purchase as the store reports it: the item type and the order data (orderId, productId,
 * purchaseTime, purchaseState, developerPayload, token); the store's signature is not kept.
 */
public class PurchaseItem {
    String itemType;
    String productId;
    String json;

    public PurchaseItem(String itemType, JSONObject data, String signature) {
        this.itemType = itemType;
        // optString gives an empty string, not null, when productId is absent.
        this.productId = data.optString("productId");
        // A snapshot: later changes to data do not show here.
        this.json = data.toString();
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + json;
    }
}
