/*
 * Restores owned purchases when the store's purchase list loads. The all-levels product grants
 * every pending pack unless its preference flag is already set. Any other product id becomes a
 * pack label, is looked up among the bonus packs and is unlocked through the shared
 * FlowGame.pendingPack field. The premium unlock is scheduled once at the end, and only if some
 * grant or unlock reported a change.
 */
package com.wellelia.freeflow;

import com.wellelia.pixelengine.InAppPurchase.PurchaseItem;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Store;
import com.wellelia.pixelengine.EngineUtils;
import com.wellelia.pixelengine.callback.PurchaseListCallback;

import java.util.ArrayList;

class BatchPurchaseListener extends PurchaseListCallback
{
	final InAppSetup setup;
	BatchPurchaseListener(final InAppSetup owner) { setup = owner; }
	@Override
	public void onLoaded(ArrayList<PurchaseItem> items)
	{
		boolean dataChanged = false;
		for (PurchaseItem item : items)
		{
			if (item.getProductId().equals(FlowGame.allLevelsId))
			{
				if (!EngineUtils.getBooleanPreference(FlowGame.allLevelsId))
				{
					if (FlowGame.grantAllPendingPacks())
					{
						dataChanged = true;
					}
				}
			}
			else
			{
				String alias = item.getProductId();
				// On Android a store id is reduced to a pack label by the first digit found,
				// checked in order 1 to 4: an id holding both 1 and 3 becomes flowLevelPack1, and
				// an id with none of them keeps its raw value.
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
					if (FlowGame.unlockPendingPack())
					{
						dataChanged = true;
					}
				}
			}
		}
		if (dataChanged)
		{
			FlowGame.schedulePremiumUnlock();
		}
	}
}
