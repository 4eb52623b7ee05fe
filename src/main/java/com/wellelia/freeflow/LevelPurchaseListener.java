/*
 * Handles a new level purchase. The all-levels product grants every pending pack and schedules the
 * premium unlock without checking whether anything changed, then leaves the store screen if that
 * screen is paused. Any other id is turned into a pack label the same way BatchPurchaseListener
 * does it. A found pack gets the thank-you dialog, an unlock and the premium unlock, while an
 * unknown label does nothing at all.
 */
package com.wellelia.freeflow;

import com.wellelia.pixelengine.InAppPurchase.PurchaseItem;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Store;
import com.wellelia.pixelengine.EngineUtils;
import com.wellelia.pixelengine.callback.PurchaseCallback;

class LevelPurchaseListener extends PurchaseCallback
{
	final InAppSetup setup;
	LevelPurchaseListener(final InAppSetup owner) { setup = owner; }
	@Override
	public void onPurchase(PurchaseItem item)
	{
		if (item.getProductId().equals(FlowGame.allLevelsId))
		{
			FlowGame.grantAllPendingPacks();
			FlowGame.schedulePremiumUnlock();
			if(FlowGame.storePackScreen!=null)
			{
				if(FlowGame.storePackScreen.isPaused())
				{
					FlowGame.storePackScreen.exitStore();
				}
			}
		}
		else
		{
			String alias = item.getProductId();
			if (PixelEngineSettings.platform == Store.android)
			{
				if (alias.contains("1"))
				{
					alias = "flowLevelPack1";
				}
				else if (alias.contains("2"))
				{
					alias = "flowLevelPack2";
				}
				else if (alias.contains("3"))
				{
					alias = "flowLevelPack3";
				}
				else if (alias.contains("4"))
				{
					alias = "flowLevelPack4";
				}
			}
			FlowGame.pendingPack = FlowGame.bonusPacks.findByLabel(alias);
			
			if (FlowGame.pendingPack != null)
			{
				//show success alert
				EngineUtils.showAlertDialog("Thank you for your purchase!");
				FlowGame.unlockPendingPack();
				FlowGame.schedulePremiumUnlock();
			}
		}
	}
}
