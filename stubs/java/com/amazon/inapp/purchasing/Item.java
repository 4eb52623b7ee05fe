// Stand-in for the Amazon in-app purchasing SDK (v1), called members only:
// a product's store data.
package com.amazon.inapp.purchasing;

public class Item {
	public enum ItemType { CONSUMABLE, ENTITLED }

	String sku, price, title, description;
	ItemType itemType;

	public String getSku() { return sku; }
	public String getPrice() { return price; }
	public String getTitle() { return title; }
	public String getDescription() { return description; }
	public ItemType getItemType() { return itemType; }
}
