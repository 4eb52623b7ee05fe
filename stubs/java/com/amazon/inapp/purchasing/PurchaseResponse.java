// Stand-in for the Amazon in-app purchasing SDK (v1), called members only:
// the answer to a purchase request.
package com.amazon.inapp.purchasing;

public class PurchaseResponse {
	public enum PurchaseRequestStatus { SUCCESSFUL, ALREADY_ENTITLED, FAILED }

	final PurchaseRequestStatus status;
	final String requestId;
	final Receipt receipt;

	PurchaseResponse(PurchaseRequestStatus status, String requestId, Receipt receipt) {
		this.status = status;
		this.requestId = requestId;
		this.receipt = receipt;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus() { return status; }
	public String getRequestId() { return requestId; }
	public Receipt getReceipt() { return receipt; }
}
