package com.wellelia.pixelengine.callback;

/**
 * A general callback without arguments.
 */
public abstract class VoidCallback {
	
	/**
	 * Runs the callback.
	 */
	public abstract void invoke();
}
