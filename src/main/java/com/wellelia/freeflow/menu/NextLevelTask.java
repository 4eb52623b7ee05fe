/*
 * Callback that calls nextLevel on the shared FlowGame.puzzleScreen; PuzzleScreen sets it as the
 * next button's action each round.
 */
package com.wellelia.freeflow.menu;

import com.wellelia.freeflow.FlowGame;
import com.wellelia.pixelengine.callback.VoidCallback;

class NextLevelTask extends VoidCallback 
{
	final PuzzleScreen	owner;
	
	NextLevelTask(PuzzleScreen	owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void invoke() 
	{
		FlowGame.puzzleScreen.nextLevel();
	}

}
