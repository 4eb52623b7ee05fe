// Stand-in for the Amazon in-app purchasing SDK (v1), called members only:
// the record of an owned product.
package com.amazon.inapp.purchasing;

public class Receipt {
	String sku, purchaseToken;
	Item.ItemType itemType;

	public String getSku() { return sku; }
	public String getPurchaseToken() { return purchaseToken; }
	public Item.ItemType getItemType() { return itemType; }
}
