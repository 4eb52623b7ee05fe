/*
 * Adapts callbacks from the Amazon in-app purchasing library into the engine's store model. Item
 * data responses become ProductInfo records in the shared PurchaseManager returned by
 * BillingManagerLocator. Purchase responses and purchase-update replays become PurchaseItem
 * objects built from a JSON record with a fixed set of keys. Each event reaches the game only
 * through a listener set beforehand, and a null listener means the event is dropped. AmazonStore
 * owns one instance, registers it with PurchasingManager and forwards its setters to it, so
 * listeners must be set before the library starts delivering responses.
 */
package com.wellelia.pixelengine.InAppPurchase;

import android.app.Activity;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.Item.ItemType;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.ItemDataResponse.ItemDataRequestStatus;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus;
import com.amazon.inapp.purchasing.Receipt;
import com.wellelia.pixelengine.callback.PurchaseCallback;
import com.wellelia.pixelengine.callback.PurchaseListCallback;
import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.util.Logger;
import com.wellelia.pixelengine.util.RandomUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazonPurchaseObserver extends BasePurchasingObserver {
    /**
     * Receives successful purchases of consumable items; AmazonStore fills it through
     * setPurchaseListener.
     */
    private PurchaseCallback consumableListener;
    /**
     * Receives lists of owned items, both for already-entitled purchase attempts and for the
     * purchase-update replay.
     */
    private PurchaseListCallback purchasesListener;
    /**
     * Receives successful purchases of entitled, non-consumable items.
     */
    private PurchaseCallback entitlementListener;
    /**
     * Invoked after every item data response, whether or not the request succeeded, so the game
     * can refresh its store view.
     */
    private VoidCallback updateListener;

    public AmazonPurchaseObserver(Activity activity) {
        super(activity);
    }

    public void setUpdateListener(VoidCallback listener) {
        this.updateListener = listener;
    }

    public void setPurchasesListener(PurchaseListCallback listener) {
        this.purchasesListener = listener;
    }

    public void setConsumableListener(PurchaseCallback listener) {
        this.consumableListener = listener;
    }

    public void setEntitlementListener(PurchaseCallback listener) {
        this.entitlementListener = listener;
    }

    @Override
    public void onItemDataResponse(ItemDataResponse itemDataResponse) {
        // A partial success still carries data for the available SKUs, so both statuses are
        // handled alike; any other status skips straight to the update listener.
        if (itemDataResponse.getItemDataRequestStatus() == ItemDataRequestStatus.SUCCESSFUL
                || itemDataResponse.getItemDataRequestStatus() == ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS) {

            final Map<String, Item> itemData = itemDataResponse.getItemData();
            PurchaseManager manager = BillingManagerLocator.getPurchaseManager();
            for (String sku : itemData.keySet()) {
                final Item item = itemData.get(sku);
                // Uses the keys that ProductInfo(JSONObject) reads; serviceID and inAppSecret are
                // not put, so they end up as empty strings there.
                JSONObject o  =new JSONObject();
                try {
                    o.put("productId",item.getSku());
                    o.put("type",item.getItemType());
                    // Whatever price text the library returns is stored with a dollar sign in
                    // front of it.
                    o.put("price","$"+item.getPrice());
                    o.put("title",item.getTitle());
                    o.put("description",item.getDescription());
                } catch (JSONException e) {

                }

                // Adds one ProductInfo per returned SKU to the shared manager, where other code
                // such as FortumoIAPHelper looks products up by id.
                manager.addProductInfo(new ProductInfo(o));
                Logger.warn("Amazon-IAP",
                        String.format(
                                "Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n",
                                item.getTitle(), item.getItemType(),
                                item.getSku(), item.getPrice(),
                                item.getDescription()));
            }
        }
        // Runs after the loop, so the listener sees every product from this response already
        // stored.
        if (updateListener != null) {
            updateListener.invoke();
        }

    }

    @Override
    public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
        // Only a successful purchase carries a receipt; the other handled statuses build their
        // records without one.
        if (purchaseResponse.getPurchaseRequestStatus() == PurchaseRequestStatus.SUCCESSFUL) {
            final Receipt receipt = purchaseResponse.getReceipt();

            JSONObject data  =new JSONObject();
            try {
                // Fields the library does not supply get fixed values: a fresh random hex order id
                // on each call, an empty package name and payload, time 0 and state 0. Only
                // productId and token come from the receipt.
                data.put("orderId", RandomUtil.randomHexString());
                data.put("packageName", "");
                data.put("productId",receipt.getSku());
                data.put("purchaseTime",0L);
                data.put("purchaseState",0);
                data.put("developerPayload","");
                data.put("token",receipt.getPurchaseToken());
            } catch (JSONException e) {

            }
            // Every purchase is tagged ITEM_TYPE_INAPP whatever its Amazon item type; the routing
            // below uses the receipt's type instead.
            final PurchaseItem purchase = new PurchaseItem("ITEM_TYPE_INAPP", data,"");

            // Consumables and entitlements go to separate listeners; any other item type, such as
            // a subscription, reaches no listener.
            if (receipt.getItemType() == ItemType.CONSUMABLE) {
                if (consumableListener != null)
                    consumableListener.onPurchase(purchase);
            } else if (receipt.getItemType() == ItemType.ENTITLED) {
                if (entitlementListener != null)
                    entitlementListener.onPurchase(purchase);
            }
        } else if (purchaseResponse.getPurchaseRequestStatus() == PurchaseRequestStatus.ALREADY_ENTITLED) {
            // An already-entitled attempt is reported as a one-item list of owned items rather
            // than as a new purchase, with an empty token because there is no receipt.
            JSONObject data  =new JSONObject();
            try {
                data.put("orderId", RandomUtil.randomHexString());
                data.put("packageName", "");
                data.put("productId",purchaseResponse.getRequestId());
                data.put("purchaseTime",0L);
                data.put("purchaseState",0);
                data.put("developerPayload","");
                data.put("token","");
            } catch (JSONException e) {

            }
            ArrayList<PurchaseItem> list = new ArrayList<PurchaseItem>();
            list.add(new PurchaseItem("ITEM_TYPE_INAPP", data,""));
            // Without a purchases listener this record is discarded; a FAILED status reaches no
            // listener at all.
            if(purchasesListener!=null)
            purchasesListener.onLoaded(list);
        } else if (purchaseResponse.getPurchaseRequestStatus() == PurchaseRequestStatus.FAILED) {

        }
    }

    @Override
    public void onPurchaseUpdatesResponse(
            PurchaseUpdatesResponse purchaseUpdatesResponse) {
        // A response with any other status triggers no onLoaded call.
        if (purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus() == PurchaseUpdatesRequestStatus.SUCCESSFUL) {

            // Collects only entitled receipts; consumables in the replay are skipped.
            ArrayList<PurchaseItem> list = new ArrayList<PurchaseItem>();

            PurchaseManager manager = BillingManagerLocator.getPurchaseManager();
            for (final Receipt receipt : purchaseUpdatesResponse.getReceipts()) {

                final String sku = receipt.getSku();
                PurchaseItem item;
                if (receipt.getItemType() == ItemType.ENTITLED) {

                    // Same placeholder record as in a purchase response, but with an empty token,
                    // since only the SKU is copied from the receipt.
                    JSONObject data  =new JSONObject();
                    try {
                        data.put("orderId", RandomUtil.randomHexString());
                        data.put("packageName", "");
                        data.put("productId",sku);
                        data.put("purchaseTime",0L);
                        data.put("purchaseState",0);
                        data.put("developerPayload","");
                        data.put("token","");
                    } catch (JSONException e) {

                    }
                    item = new PurchaseItem("ITEM_TYPE_INAPP", data,"");
                    // Entitlements are stored in the manager only while a purchases listener is
                    // set; without one the replay leaves the manager unchanged.
                    if (purchasesListener != null) {
                        manager.addPurchase(item); // save entitlements
                        list.add(item);
                    }
                }
            }
            // Called once per successful response, with an empty list when no entitlements were
            // returned.
            if (purchasesListener != null)
                purchasesListener.onLoaded(list);

        }
    }
};
