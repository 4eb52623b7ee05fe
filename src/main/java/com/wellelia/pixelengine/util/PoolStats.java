/*
 * Holds a count and a maximum count, plus two private time fields.
 */
package com.wellelia.pixelengine.util;

public class PoolStats
{
    public int count = 0;
    public int maxCount = 0;
	private long firstSeenTime = 0;
	private long lastSeenTime = 0;
}
