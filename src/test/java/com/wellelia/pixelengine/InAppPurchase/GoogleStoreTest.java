/*
 * Runs GoogleStore with one consumable SKU and one entitlement SKU. startStore wires all four
 * listeners into this test's fields, starts the store and idles the main looper, so that posted
 * replies are delivered before any assert. The second test then calls the store's purchase and
 * consume callbacks directly, to check which results pass through to the grant list.
 */
package com.wellelia.pixelengine.InAppPurchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wellelia.pixelengine.callback.PurchaseCallback;
import com.wellelia.pixelengine.callback.PurchaseListCallback;
import com.wellelia.pixelengine.callback.VoidCallback;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Google Play store over the billing stand-in: prices come in, nothing is owned, and only a completed
 * purchase reaches the game's purchase listener.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleStoreTest {
	/**
	 * The purchase listener and the entitlement listener both add to this list, so one check
	 * covers both paths.
	 */
	final ArrayList<PurchaseItem> granted = new ArrayList<PurchaseItem>();
	ArrayList<PurchaseItem> owned;
	boolean updated;

	GoogleStore startStore() {
		GoogleStore store = new GoogleStore(RuntimeEnvironment.getApplication(), "public-key");
		store.consumableSkus.add("hints5");
		store.entitlementSkus.add("pack1");
		PurchaseCallback grant = new PurchaseCallback() {
			public void onPurchase(PurchaseItem purchase) { granted.add(purchase); }
		};
		store.setPurchaseListener(grant);
		store.setEntitlementListener(grant);
		store.setPurchasesListener(new PurchaseListCallback() {
			public void onLoaded(ArrayList<PurchaseItem> purchases) { owned = purchases; }
		});
		store.setUpdateListener(new VoidCallback() {
			public void invoke() { updated = true; }
		});
		// start must come after the listeners are set, or the replies it triggers would have
		// nowhere to go.
		store.start();
		// Runs the work queued on the main looper; without it, updated and owned would still be
		// unset.
		shadowOf(Looper.getMainLooper()).idle();
		return store;
	}

	@Test
	public void startReportsPricesAndAnEmptyInventory() {
		startStore();
		assertTrue(updated);
		assertTrue(owned.isEmpty());
		PurchaseManager inventory = BillingManagerLocator.getPurchaseManager();
		// Both SKUs report the same BillingHelper.PRICE, whether consumable or entitlement.
		assertEquals(BillingHelper.PRICE, inventory.getProduct("hints5").getPrice());
		assertEquals(BillingHelper.PRICE, inventory.getProduct("pack1").getPrice());
		// No purchase record for pack1 means it is not owned.
		assertNull(inventory.getPurchase("pack1"));
	}

	@Test
	public void onlyACompletedPurchaseReachesTheListener() throws Exception {
		GoogleStore store = startStore();
		store.purchase("hints5");
		store.purchase("pack1");
		shadowOf(Looper.getMainLooper()).idle();
		// Starting a purchase grants nothing; only a finished callback can grant.
		assertTrue(granted.isEmpty());

		// The third argument is an empty signature string.
		PurchaseItem pack = new PurchaseItem("inapp", new JSONObject().put("productId", "pack1"), "");
		store.purchaseCallback.onPurchaseFinished(new BillingResult(0, "OK"), pack);
		// A result code of 0 still does not grant pack1, because the purchase carries no
		// signature.
		assertTrue("an unsigned purchase is not granted", granted.isEmpty());

		PurchaseItem hints = new PurchaseItem("inapp", new JSONObject().put("productId", "hints5"), "");
		store.consumeCallback.onConsumeFinished(hints, new BillingResult(0, "OK"));
		// The consume-finished path grants hints5 even though its signature is empty as well.
		assertEquals("hints5", granted.get(0).getProductId());
	}
}
