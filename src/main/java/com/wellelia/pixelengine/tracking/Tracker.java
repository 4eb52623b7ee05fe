package com.wellelia.pixelengine.tracking;

import android.content.Context;

/**
 * Usage tracker, created at display bootstrap with the application context.
 */
public class Tracker
{
	/**
	 * Keeps no reference to the context and does nothing else.
	 */
	public Tracker(Context context)
	{
	}
}
