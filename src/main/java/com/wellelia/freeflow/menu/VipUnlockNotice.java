/*
 * Timed action that shows a "VIP Level Pack unlocked!" alert, then stops itself on its first
 * update.
 */
package com.wellelia.freeflow.menu;

import com.wellelia.pixelengine.EngineUtils;
import com.wellelia.pixelengine.timedaction.TimedAction;

class VipUnlockNotice extends TimedAction 
{

	final LevelEndDialog	owner;
	
	VipUnlockNotice(LevelEndDialog	owner)
	{
		this.owner = owner;
	}

	@Override
	public void update()
	{
		EngineUtils.showAlertDialog("VIP Level Pack unlocked!");
		stop();
	}
}
