/*
 * Short-lived payment activity that starts a Fortumo payment for the product named in its static
 * field. It reads that product's service id, secret, description and type from the shared
 * PurchaseManager, builds a payment request and calls makePayment, then finishes itself right
 * away. If the product is unknown, it finishes without starting a payment.
 */
package com.wellelia.pixelengine.InAppPurchase;

import android.os.Bundle;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.util.Logger;
import com.fortumo.android.Fortumo;
import com.fortumo.android.PaymentActivity;
import com.fortumo.android.PaymentRequestBuilder;

public class FortumoIAPHelper extends PaymentActivity {
    /**
     * Static, so the value is shared by every instance and must already name the wanted product
     * when the activity is created.
     */
    private static String productName;
    private static String serviceId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.error("Fortumo", "OnCreate!");

        Fortumo.enablePaymentBroadcast(ObjectRegistry.context, serviceId);

        ProductInfo details= BillingManagerLocator.getPurchaseManager().getProduct(productName);
        if(details!=null) {
            Logger.error("Fortumo", "Initiating buy hints");
            PaymentRequestBuilder builder=new PaymentRequestBuilder();
            builder.setService(details.getServiceId(), details.getInAppSecret());
            builder.setDisplayString(details.getDescription());
            builder.setProductName(productName);
            // Only the exact type string "consumable" marks the payment as consumable.
            builder.setConsumable(details.getType().equals("consumable"));
            makePayment(builder.build());
        }
        finish();
    }
}
