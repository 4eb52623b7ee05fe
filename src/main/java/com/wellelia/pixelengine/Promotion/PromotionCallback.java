/*
 * Wraps a VoidCallback together with the loader that created it; invoke only forwards to the
 * wrapped callback, and owner is not read by invoke.
 */
package com.wellelia.pixelengine.Promotion;

import com.wellelia.pixelengine.callback.VoidCallback;

class PromotionCallback extends VoidCallback {
	private final VoidCallback callback;
	final PromotionImageLoader owner;

	PromotionCallback(final PromotionImageLoader owner, final VoidCallback callback)
	{
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void invoke()
	{
		callback.invoke();
	}
}
