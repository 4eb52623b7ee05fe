package com.wellelia.freeflow;

import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.input.TouchHandler;

/**
 * Fade-in callback of the board; resumes touch input paused by fadeInAll.
 */
class PauseTask extends VoidCallback
{
	/**
	 * The owner is not kept; resuming goes through the static TouchHandler.
	 */
	PauseTask(GameBoard owner)
	{
	}

	@Override
	public void invoke()
	{
		TouchHandler.setPaused(false);
	}
}
