package com.wellelia.pixelengine.input;

import com.wellelia.pixelengine.EngineObject;

/**
 * Base for queued input events.
 */
public abstract class PointerBase extends EngineObject 
{
	public PointerType type;
	/**
	 * The event is removed once this count reaches 2.
	 */
	public byte handled = 0;
	//incremented once per processed frame, the event is removed once it reaches 2
	
	public PointerBase()
	{
		
	}
	
	@Override
	public void onDestroy() {
		handled = 0;
	}
}
