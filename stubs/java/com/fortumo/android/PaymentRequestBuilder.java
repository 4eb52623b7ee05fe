// Stand-in for the Fortumo mobile payments SDK, called members only:
// builds a payment request.
package com.fortumo.android;

public class PaymentRequestBuilder {
	final PaymentRequest request = new PaymentRequest();

	public void setService(String serviceId, String appSecret) {
	}

	public void setDisplayString(String displayString) {
	}

	public void setProductName(String productName) {
		request.productName = productName;
	}

	public void setConsumable(boolean consumable) {
	}

	public PaymentRequest build() {
		return request;
	}
}
