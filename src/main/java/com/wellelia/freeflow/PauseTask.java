package com.wellelia.freeflow;

import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.input.TouchHandler;

/**
 * Fade-in callback of the board; resumes touch input paused by fadeOutAll.
 */
class PauseTask extends VoidCallback
{
	final GameBoard board;

	PauseTask(GameBoard owner)
	{
		this.board = owner;
	}

	@Override
	public void invoke()
	{
		TouchHandler.setPaused(false);
	}
}
