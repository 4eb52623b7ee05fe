// Stand-in for the Amazon in-app purchasing SDK (v1), called members only:
// no store is reachable: item data fails, the purchase history is empty and every purchase fails.
package com.amazon.inapp.purchasing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class PurchasingManager {
	static BasePurchasingObserver observer;

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
	}

	/**
	 * Answers at once here and below, where the SDK answers later.
	 */
	public static void initiateItemDataRequest(Set<String> skus) {
		observer.onItemDataResponse(new ItemDataResponse(ItemDataResponse.ItemDataRequestStatus.FAILED, new HashMap<String, Item>()));
	}

	public static void initiatePurchaseUpdatesRequest(Offset offset) {
		observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, new HashSet<Receipt>()));
	}

	public static void initiatePurchaseRequest(String sku) {
		observer.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.FAILED, sku, null));
	}
}
