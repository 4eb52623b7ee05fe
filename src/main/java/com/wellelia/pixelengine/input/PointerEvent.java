/*
 * Records one pointer event with start, last and current points; a new record starts as a
 * touch-type up event.
 */
package com.wellelia.pixelengine.input;

import com.wellelia.pixelengine.util.Vector2;

public class PointerEvent extends PointerBase 
{
	public Vector2 startPoint;
	public Vector2 lastPoint;
	public Vector2 currentPoint;
	public PointerAction action;
	
	public PointerEvent()
	{
		startPoint = new Vector2();
		lastPoint = new Vector2();
		currentPoint = new Vector2();
		action = PointerAction.UpEvent;
		this.type = PointerType.TouchPointer;
	}
}
