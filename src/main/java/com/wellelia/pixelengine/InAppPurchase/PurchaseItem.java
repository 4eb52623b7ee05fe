package com.wellelia.pixelengine.InAppPurchase;

import org.json.JSONObject;

/**
 * One purchase as the store reports it: the item type, the order data (orderId, productId,
 * purchaseTime, purchaseState, developerPayload, token) and the store's signature of that data.
 */
public class PurchaseItem {
	String itemType;
	String productId;
	String json;
	String signature;

	public PurchaseItem(String itemType, JSONObject data, String signature) {
		this.itemType = itemType;
		this.productId = data.optString("productId");
		this.json = data.toString();
		this.signature = signature;
	}

	public String getProductId() {
		return productId;
	}

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + itemType + "):" + json;
	}
}
