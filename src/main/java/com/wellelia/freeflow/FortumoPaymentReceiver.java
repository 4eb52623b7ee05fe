/*
 * Turns a billing broadcast into a recorded purchase. When billing_status is 2, it builds a JSON
 * purchase record with a random hex order id and the product_name extra. It then looks the product
 * up in the purchase manager and adds a PurchaseItem. Consumables are reported to the purchase
 * listener and nonconsumables to the restore listener, and a product name the manager does not
 * know is dropped without any record.
 */
package com.wellelia.freeflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.wellelia.pixelengine.InAppPurchase.BillingManagerLocator;
import com.wellelia.pixelengine.InAppPurchase.ProductInfo;
import com.wellelia.pixelengine.InAppPurchase.PurchaseItem;
import com.wellelia.pixelengine.InAppPurchase.PurchaseManager;
import com.wellelia.pixelengine.util.RandomUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FortumoPaymentReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		// Intent.getExtras returns null when the broadcast carries no extras, so the broadcast
		// must carry them or this line throws.
		Log.e("Fortumo", "Payment Receiver:" + extras.getString("product_name"));
		int status = extras.getInt("billing_status");
		
		// 2 = payment billed
		if (status == 2) {
			JSONObject purchase = new JSONObject();
			
			// The broadcast supplies only the product name, so the order id is generated here and
			// the other fields get fixed empty or zero values. A JSONException is swallowed, which
			// can leave the record partly filled.
			try {
				purchase.put("orderId", RandomUtil.randomHexString());
				purchase.put("packageName", "");
				purchase.put("productId", extras.getString("product_name"));
				purchase.put("purchaseTime", 0L);
				purchase.put("purchaseState", 0);
				purchase.put("developerPayload", "");
				purchase.put("token", "");
			}
			catch (JSONException ex) {}

			PurchaseManager purchaseManager;

			purchaseManager = BillingManagerLocator.getPurchaseManager();
			
			ProductInfo product = purchaseManager.getProduct(extras.getString("product_name"));
			
			// A null product means the name is unknown to the purchase manager, and then nothing
			// is recorded or reported.
			if (product != null) {			
				PurchaseItem purchaseEvent = new PurchaseItem(product.getType(), purchase, "");
				
				purchaseManager.addPurchase(purchaseEvent);
				
				// The purchase is already recorded at this point. A product type other than these
				// two strings, or a missing listener, only skips the notification.
				if (InAppSetup.purchaseListener != null && product.getType().equals("consumable")) {
					InAppSetup.purchaseListener.onPurchase(purchaseEvent);
				}
				else if (InAppSetup.restoreListener != null && product.getType().equals("nonconsumable")) {
					InAppSetup.restoreListener.onPurchase(purchaseEvent);
				}
			}
		}
	}
}
