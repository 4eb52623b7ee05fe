package com.wellelia.pixelengine.updater;

/**
 * How TweenManager.add treats a new tween when one of the same class is already running.
 */
public final class TweenMode
{
	/**
	 * Plain byte constants, not an enum; a new mode needs an unused value.
	 */
	public static final byte ALWAYS_ADD = 0;
	public static final byte REPLACE = 1;
	public static final byte RESTART = 2;
	public static final byte IGNORE = 3;
	public static final byte PING_PONG = 4;
}
