/*
 * Rewards a completed friend invite: it logs the event, sets the invited flag, shows a thank-you
 * dialog and adds 5 hints. It then refreshes the hint display, but only when the game screen and
 * its hint sprite exist.
 */
package com.wellelia.freeflow;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.EngineUtils;
import com.wellelia.pixelengine.callback.VoidCallback;

class InviteSuccessCallback extends VoidCallback
{
	@Override
	public void invoke()
	{
		ObjectRegistry.analytics.logEvent("Facebook friends invited");
		EngineUtils.setBooleanPreference(FacebookShare.invitedFlagKey, true);
		EngineUtils.showAlertDialog("Thanks for sharing!\nYou've earned 5 hints.");
		
		//award hints
		((GameDatabase) ObjectRegistry.gameDatabase).addHints(5);
		
		if (FlowGame.gameScreen != null)
		{
			if (FlowGame.gameScreen.hintSprite != null)
			{
				FlowGame.hintCount = ObjectRegistry.gameDatabase.queryInt("GameSetting", "value", "uniqueKey", "numHints");
				
				FlowGame.gameScreen.positionHints(FlowGame.hintCount);
			}
		}
	}
}
