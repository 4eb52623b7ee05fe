/*
 * Routes log calls to android.util.Log only while the static enabled flag is set, returning 0
 * otherwise; RandomUtil also reads the flag to decide whether to throw on bad ranges.
 */
package com.wellelia.pixelengine.util;

/**
 * 
 * Used for squashing all logging statements.
 * 
 */
public final class Logger {
	/**
	 * Static, so one setEnabled call switches logging for every caller.
	 */
	private static boolean enabled = true;

	public static int verbose(String tag, String msg) {
		return enabled ? android.util.Log.v(tag, msg) : 0;
	}

	public static void setEnabled(boolean isEnabled) {
		enabled = isEnabled;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static int debug(String tag, String msg) {
		return enabled ? android.util.Log.d(tag, msg) : 0;
	}

	public static int info(String tag, String msg) {
		return enabled ? android.util.Log.i(tag, msg) : 0;
	}

	public static int warn(String tag, String msg) {
		return enabled ? android.util.Log.w(tag, msg) : 0;
	}

	public static int error(String tag, String msg) {
		return enabled ? android.util.Log.e(tag, msg) : 0;
	}
}
