/*
 * Credits hints for a completed purchase, chosen by product id: the four hint products add 5, 10,
 * 20 or 40, and the test pack id adds 10. Any other id adds nothing, yet the thank-you dialog
 * still shows.
 */
package com.wellelia.freeflow;

import com.wellelia.pixelengine.InAppPurchase.PurchaseItem;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.EngineUtils;
import com.wellelia.pixelengine.callback.PurchaseCallback;

class HintPurchaseListener extends PurchaseCallback
{
	final InAppSetup setup;
	HintPurchaseListener(final InAppSetup owner) { setup = owner; }
	@Override
	public void onPurchase(PurchaseItem item)
	{
		if (item.getProductId().equals(FlowGame.hints5Id))
		{
			((GameDatabase) ObjectRegistry.gameDatabase).addHints(5);
		}
		else if (item.getProductId().equals(FlowGame.hints10Id))
		{
			((GameDatabase) ObjectRegistry.gameDatabase).addHints(10);
		}
		else if (item.getProductId().equals(FlowGame.hints20Id))
		{
			((GameDatabase) ObjectRegistry.gameDatabase).addHints(20);
		}
		else if (item.getProductId().equals(FlowGame.hints40Id))
		{
			((GameDatabase) ObjectRegistry.gameDatabase).addHints(40);
		}
		else
		{
			if (item.getProductId().equals(FlowGame.testPackId))
			{
				((GameDatabase) ObjectRegistry.gameDatabase).addHints(10);
			}
		}
		
		EngineUtils.showAlertDialog("Thank you for your purchase!");
		
		// The on-screen count is only refreshed when the game screen and its hint display exist, so
		// a purchase before the UI loads only updates the database.
		if (FlowGame.gameScreen != null)
		{
			if (FlowGame.gameScreen.hintSprite != null)
			{
				// The count is read back from the numHints setting rather than added to locally,
				// so the display shows whatever value addHints stored.
				FlowGame.hintCount = ObjectRegistry.gameDatabase.queryInt("GameSetting", "value", "uniqueKey", "numHints");
				
				FlowGame.gameScreen.positionHints(FlowGame.hintCount);
			}
		}
	}
}
