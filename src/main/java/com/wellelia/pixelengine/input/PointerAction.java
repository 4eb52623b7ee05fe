package com.wellelia.pixelengine.input;

/**
 * <code>PointerAction</code> used when processing pointer events
 * to determine the type of event: up, down or move.
 */
public enum PointerAction {
	UpEvent,
	DownEvent,
	MoveEvent,
}
