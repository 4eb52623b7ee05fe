package com.wellelia.freeflow;

import com.wellelia.freeflow.level.LevelPack;
import com.wellelia.pixelengine.InAppPurchase.BillingManagerLocator;
import com.wellelia.pixelengine.InAppPurchase.ProductInfo;
import com.wellelia.pixelengine.InAppPurchase.PurchaseManager;
import com.wellelia.pixelengine.callback.VoidCallback;

/**
 * Copies store prices onto each bonus pack, keyed by the pack description, then rebuilds the store
 * screen's pack list.
 */
class PriceRefreshTask extends VoidCallback
{
	final InAppSetup setup;
	PriceRefreshTask(final InAppSetup owner) { setup = owner; }
	@Override
	public void invoke()
	{
		PurchaseManager manager = BillingManagerLocator.getPurchaseManager();
		
		// Locks the pack list so it cannot change while prices are written into it.
		synchronized (FlowGame.bonusPacks.packs)
		{
			for (LevelPack pack : FlowGame.bonusPacks.packs)
			{
				//get item data so we know the price
				ProductInfo data = manager.getProduct(pack.description);
				// Packs the store returns no info for keep their previous price.
				if (data != null)
				{
					pack.price = data.getPrice();
				}
			}
		}
		
		FlowGame.storePackScreen.buildPackList();
	}
}
