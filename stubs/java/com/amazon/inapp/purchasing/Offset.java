// Stand-in for the Amazon in-app purchasing SDK (v1), called members only:
// where in the purchase history to start reading.
package com.amazon.inapp.purchasing;

public class Offset {
	public static final Offset BEGINNING = new Offset();
}
