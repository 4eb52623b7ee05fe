package com.wellelia.freeflow;

import com.wellelia.pixelengine.callback.VoidCallback;

/**
 * Callback of the win flash; completes the level once the overlay has faded.
 */
class OverlayFadeTask extends VoidCallback
{
	final GameBoard board;

	OverlayFadeTask(GameBoard owner)
	{
		this.board = owner;
	}

	@Override
	public void invoke()
	{
		// Runs only after the fade ends, so the level completes once the flash is over.
		this.board.completeLevel();
	}
}
