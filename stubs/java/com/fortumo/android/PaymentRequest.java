// Stand-in for the Fortumo mobile payments SDK, called members only:
// what is to be paid for.
package com.fortumo.android;

public class PaymentRequest {
	String productName;
}
