/*
 * Last step of the load chain: once the image download started by LoadChainStep invokes it, it
 * builds a PromotionView from PromotionManager.promotionItems, stores it in
 * PromotionManager.promotionView and hands it to the update callback.
 */
package com.wellelia.pixelengine.Promotion;

import com.wellelia.pixelengine.callback.PromotionListCallback;
import com.wellelia.pixelengine.callback.VoidCallback;

/**
 * Used to chain together a series of loader steps.
 */
class BuildViewStep extends VoidCallback {
    final LoadChainStep chain;
    private final PromotionListCallback update;

    BuildViewStep(LoadChainStep chain, PromotionListCallback update) {
        this.chain = chain;
        this.update = update;
    }

    @Override
    public void invoke() {
        PromotionManager.promotionView = new PromotionView(PromotionManager.promotionItems);
        update.onPromotion(PromotionManager.promotionView);
    }
}
