/*
 * Callback for a cancelled friend invite; it only logs an analytics event.
 */
package com.wellelia.freeflow;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.callback.VoidCallback;

class InviteCancelCallback extends VoidCallback
{
	@Override
	public void invoke()
	{
		ObjectRegistry.analytics.logEvent("Facebook friends invite cancelled.");
	}
}
