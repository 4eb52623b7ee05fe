package com.wellelia.pixelengine.input;

/**
 * <code>PointerType</code> used when processing pointer events
 * to determine the type of pointer, such as touch or key.
 */
public enum PointerType {
	TouchPointer,
	KeyDown,
		   
}
