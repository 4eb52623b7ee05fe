/*
 * Random number helpers whose ranges include start but exclude end, returning start for an empty
 * range.
 */
package com.wellelia.pixelengine.util;

import java.util.Random;

public final class RandomUtil {

	public static Random random = new Random();

	public static float randomFloat(float start, float end) {
		float result = start;

		// A reversed range throws only while logging is enabled; otherwise start is returned.
		if (start > end) {
			if (Logger.isEnabled()) {
				throw new IllegalArgumentException("Start cannot exceed End.");
			}
		} else {
			float distance = end - start;

			if (distance != 0) {
				// Uses Math.random rather than the shared random field.
				result = (float) ((Math.random() * distance) + start);
			}
		}

		return result;
	}

	public static int randomInt(int start, int end) {
		int result = start;

		if (start > end) {
			if (Logger.isEnabled()) {
				throw new IllegalArgumentException("Start cannot exceed End. Start: " + start + " End: " + end);
			}
		} else {
			int distance = end - start;

			if (distance != 0) {
				// randomInt(3, 7) returns 3 to 6; if end - start overflows int, distance is
				// negative and nextInt throws IllegalArgumentException.
				result = start + random.nextInt(distance);
			}
		}

		return result;
	}

	public static String randomHexString() {
		return Long.toHexString(random.nextLong());
	}

}
