package com.wellelia.freeflow;

import android.app.Activity;

import com.wellelia.pixelengine.GameBootstrap;
import com.wellelia.pixelengine.InAppPurchase.AmazonStore;
import com.wellelia.pixelengine.InAppPurchase.BillingManagerLocator;
import com.wellelia.pixelengine.InAppPurchase.GoogleStore;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Store;
import com.wellelia.pixelengine.callback.PurchaseCallback;

/**
 * The game's engine start: opens the game database and, when purchases are on, the store of the
 * platform with the game's products and purchase listeners.
 */
public class InAppSetup extends GameBootstrap
{
	/** Hint purchases; the Fortumo receiver hands its consumables here too. */
	public static PurchaseCallback purchaseListener;
	/** Pack purchases; the Fortumo receiver hands its non-consumables here too. */
	public static PurchaseCallback restoreListener;

	public InAppSetup(Activity activity)
	{
		super(activity);
	}

	@Override
	public void onSetup()
	{
		// The database opens even when purchases are off, since preloadResources casts and reads
		// it.
		ObjectRegistry.gameDatabase = new GameDatabase(ObjectRegistry.context, 1);

		if (PixelEngineSettings.iapEnabled)
		{
			BillingManagerLocator store;
			// The Amazon platform gets the Amazon store; every other platform gets the Google
			// store.
			if (PixelEngineSettings.platform.equals(Store.amazon))
			{
				store = new AmazonStore();
			}
			else
			{
				store = new GoogleStore(ObjectRegistry.context, "BILLING_PUBLIC_KEY");
			}
			// Consumables can be bought again and again: the hint bundles and the test pack.
			store.consumableSkus.add(FlowGame.hints5Id);
			store.consumableSkus.add(FlowGame.hints10Id);
			store.consumableSkus.add(FlowGame.hints20Id);
			store.consumableSkus.add(FlowGame.hints40Id);
			store.consumableSkus.add(FlowGame.testPackId);
			// Entitlements are bought once: "all levels" and the four single packs.
			store.entitlementSkus.add(FlowGame.allLevelsId);
			store.entitlementSkus.add(FlowGame.pack1Id);
			store.entitlementSkus.add(FlowGame.pack2Id);
			store.entitlementSkus.add(FlowGame.pack3Id);
			store.entitlementSkus.add(FlowGame.pack4Id);

			purchaseListener = new HintPurchaseListener(this);
			restoreListener = new LevelPurchaseListener(this);
			// The listeners are set before start, so results the store delivers while starting
			// already have a handler.
			store.setPurchaseListener(purchaseListener);
			store.setEntitlementListener(restoreListener);
			store.setPurchasesListener(new BatchPurchaseListener(this));
			store.setUpdateListener(new PriceRefreshTask(this));

			ObjectRegistry.pixelIAP = store;
			store.start();
		}
	}
}
