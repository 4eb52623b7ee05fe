package com.wellelia.pixelengine.InAppPurchase;

import java.util.HashMap;
import java.util.Map;

/**
 * The store's inventory: product details and owned purchases, both keyed by product id.
 */
public class PurchaseManager {
    Map<String, ProductInfo> products = new HashMap<String, ProductInfo>();
    Map<String, PurchaseItem> purchases = new HashMap<String, PurchaseItem>();

    /**
     * Null when the store reported no details for the id.
     */
    public ProductInfo getProduct(String productId) {
        return products.get(productId);
    }

    /**
     * Null when the id is not owned.
     */
    public PurchaseItem getPurchase(String productId) {
        return purchases.get(productId);
    }

    public void addProductInfo(ProductInfo product) {
        // One entry per product id; a later entry replaces the earlier one.
        products.put(product.getProductId(), product);
    }

    public void addPurchase(PurchaseItem purchase) {
        // Keyed by product id, so a second purchase of the same id replaces the first.
        purchases.put(purchase.getProductId(), purchase);
    }
}
