package com.wellelia.pixelengine.callback;

/**
 * Callback that receives a message or a list of messages.
 */
public abstract class StringCallback {
	/**
	 * One method takes a single message and the other an array of messages.
	 */
	public abstract void onMessage(final String message);
	public abstract void onMessage(final String[] messages);
}
