package com.wellelia.pixelengine.Promotion;

import com.wellelia.pixelengine.callback.VoidCallback;

/**
 * Wraps the caller's callback so it can be queued on the render thread.
 */
class PromotionCallback extends VoidCallback {
	private final VoidCallback callback;
	final PromotionLoader2 owner;

	PromotionCallback(final PromotionLoader2 owner, final VoidCallback callback)
	{
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void invoke()
	{
		// The wrapped callback is not null-checked; a null one throws here.
		callback.invoke();
	}
}
