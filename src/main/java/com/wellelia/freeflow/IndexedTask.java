/*
 * Binds a GameState to a fixed index, so that invoking the callback later calls onInput with that
 * index; with a null target the call does nothing.
 */
package com.wellelia.freeflow;

import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.scene2.GameState;

public class IndexedTask extends VoidCallback
{
	private GameState target;
	private int index;
	
	public IndexedTask(GameState target, int index)
	{
		this.target = target;
		this.index = index;
	}
	
	@Override
	public void invoke()
	{
		if (target != null)
		{
			target.onInput(index);
		}
	}
}
