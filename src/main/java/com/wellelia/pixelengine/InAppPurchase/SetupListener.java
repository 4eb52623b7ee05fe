/*
 * Finishes GoogleStore startup. A successful helper setup triggers the first inventory refresh. On
 * failure the result is logged, no inventory is queried and no store listener fires.
 */
package com.wellelia.pixelengine.InAppPurchase;

import com.wellelia.pixelengine.util.Logger;

class SetupListener implements SetupCallback {

    final GoogleStore owner;

    SetupListener(GoogleStore store) {
        this.owner = store;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        if (!result.isSuccess()) {
            Logger.error("PixelEngine", "Problem setting up in-app billing: " + result);
            return;
        }

        Logger.debug("PixelEngine", "Setup successful.");

        owner.refreshInventory();
    }
}
