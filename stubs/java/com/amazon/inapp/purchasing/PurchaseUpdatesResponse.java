// Stand-in for the Amazon in-app purchasing SDK (v1), called members only:
// the answer to a purchase history request.
package com.amazon.inapp.purchasing;

import java.util.Set;

public class PurchaseUpdatesResponse {
	public enum PurchaseUpdatesRequestStatus { SUCCESSFUL, FAILED }

	final PurchaseUpdatesRequestStatus status;
	final Set<Receipt> receipts;

	PurchaseUpdatesResponse(PurchaseUpdatesRequestStatus status, Set<Receipt> receipts) {
		this.status = status;
		this.receipts = receipts;
	}

	public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() { return status; }
	public Set<Receipt> getReceipts() { return receipts; }
}
