// Stand-in for the Fortumo mobile payments SDK, called members only:
// the activity that takes a payment. No payment service is reachable: nothing is billed, so no
// "billed" status is ever broadcast.
package com.fortumo.android;

import android.app.Activity;
import android.util.Log;

public class PaymentActivity extends Activity {
	public void makePayment(PaymentRequest request) {
		Log.i("Fortumo", "Payment for " + request.productName + " failed: no payment service available.");
	}
}
