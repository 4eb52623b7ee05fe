/*
 * When a child stops, this decrements the sequence's activeCount and calls its stop, which takes
 * effect once the count is zero.
 */
package com.wellelia.pixelengine.timedaction;

import com.wellelia.pixelengine.callback.VoidCallback;

class SequenceCallback extends VoidCallback {
	final ActionSequence owner;

	SequenceCallback(final ActionSequence owner)
	{
		this.owner = owner;
	}

	@Override
	public void invoke()
	{
		owner.activeCount--;
		owner.stop();
	}
}
