/*
 * Checked exception that carries a BillingResult. Every constructor chains into the last one,
 * which uses the result's message as the exception message and keeps the result for getResult. The
 * constructors that take a code and a message build the BillingResult themselves.
 */
package com.wellelia.pixelengine.InAppPurchase;

public class StoreException extends Exception {
    BillingResult result;

    public StoreException(int response, String message) {
        this(new BillingResult(response, message));
    }

    public StoreException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }

    public StoreException(BillingResult r) {
        this(r, null);
    }

    public StoreException(BillingResult r, Exception cause) {
        super(r.getMessage(), cause);
        result = r;
    }

    public BillingResult getResult() {
        return result;
    }
}
