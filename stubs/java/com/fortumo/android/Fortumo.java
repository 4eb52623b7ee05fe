// Stand-in for the Fortumo mobile payments SDK, called members only:
// switches on the payment-status broadcast to the app's receiver.
package com.fortumo.android;

import android.content.Context;

public class Fortumo {
	public static void enablePaymentBroadcast(Context context, String permission) {
	}
}
