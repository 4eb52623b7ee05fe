// Stand-in for the Google Play in-app billing client (the app's billing helper over the Play
// billing service). No store is reachable here: setup succeeds, the inventory holds no purchases,
// every purchase flow ends cancelled and no purchase verifies.
package com.wellelia.pixelengine.InAppPurchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class BillingHelper {
	/** Response code of a purchase flow the user cancelled. */
	static final int RESULT_USER_CANCELED = 1;
	/** Price the stand-in store gives every product. */
	static final String PRICE = "$1.49";

	/** Answers arrive on the main thread, as the store service's do. */
	final Handler handler = new Handler(Looper.getMainLooper());

	public BillingHelper(Context context, String publicKey) {
	}

	public void startSetup(final SetupCallback callback) {
		handler.post(new Runnable() {
			public void run() {
				callback.onSetupFinished(new BillingResult(0, "Setup successful."));
			}
		});
	}

	/**
	 * The inventory lists product details for the asked ids (when querySkuDetails) and no purchases.
	 */
	public void queryInventory(boolean querySkuDetails, List<String> skus, final InventoryCallback callback) {
		final PurchaseManager inventory = new PurchaseManager();
		if (querySkuDetails) {
			for (String sku : skus) {
				try {
					JSONObject o = new JSONObject();
					o.put("productId", sku);
					o.put("type", "inapp");
					o.put("price", PRICE);
					o.put("title", sku);
					o.put("description", sku);
					inventory.addProductInfo(new ProductInfo(o));
				} catch (JSONException e) {
				}
			}
		}
		handler.post(new Runnable() {
			public void run() {
				callback.onInventoryResult(new BillingResult(0, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedCallback callback, String payload) {
		Log.i("BillingHelper", "Purchase of " + sku + " cancelled: no store available.");
		callback.onPurchaseFinished(new BillingResult(RESULT_USER_CANCELED, "User cancelled."), null);
	}

	/**
	 * No purchase flow is ever pending, so no result is handled here.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void consume(PurchaseItem purchase, ConsumeCallback callback) {
		callback.onConsumeFinished(purchase, new BillingResult(0, "Successful consume of sku " + purchase.getProductId()));
	}

	public void dispose() {
	}

	/**
	 * Without the store's key no signature checks out.
	 */
	public static boolean verifyPurchase(PurchaseItem purchase) {
		return false;
	}
}
