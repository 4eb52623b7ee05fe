/*
 * Read-only description of a store product, read from JSON with the keys productId, type, price,
 * title and description; optString turns a missing key into an empty string. One constructor takes
 * raw JSON text and keeps it for toString. The other takes a parsed object and also reads a
 * service id and an in-app secret.
 */
package com.wellelia.pixelengine.InAppPurchase;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfo {
    String productId, type, price, description, json,serviceId,inAppSecret;
    String title;
    String sourceKey;

    /**
     * Throws JSONException on malformed text; serviceId and inAppSecret are not read here and stay
     * null.
     */
    public ProductInfo(String key, String json) throws JSONException {
        this.sourceKey = key;
        this.json = json;
        JSONObject o = new JSONObject(this.json);
        this.productId = o.optString("productId");
        this.type = o.optString("type");
        this.price = o.optString("price");
        this.title = o.optString("title");
        this.description = o.optString("description");

    }

    public ProductInfo(JSONObject o) {

        this.productId = o.optString("productId");
        this.type = o.optString("type");
        this.price = o.optString("price");
        this.title = o.optString("title");
        this.description = o.optString("description");
        // The key is spelled serviceID with a capital D; a key written serviceId yields an empty
        // string.
        this.serviceId=o.optString("serviceID");
        this.inAppSecret=o.optString("inAppSecret");

    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getInAppSecret() {
        return inAppSecret;
    }

    /**
     * json is set only by the string constructor, so objects built from a JSONObject print
     * "SkuDetails:null".
     */
    @Override
    public String toString() {
        return ("SkuDetails:" + json);
    }
}
