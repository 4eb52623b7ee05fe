package com.wellelia.pixelengine.InAppPurchase;

/**
 * Outcome of a store request: response code 0 is success, anything else a failure.
 */
public class BillingResult {
    int response;
    String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        // Only 0 counts as success; every other code, negative included, is a failure.
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // A null message prints as "null".
        return "BillingResult: " + response + " " + message;
    }
}
