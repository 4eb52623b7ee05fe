/*
 * When invoked, starts PromotionManager's image download with a BuildViewStep carrying the same
 * update callback, so building and delivering the view follow the download.
 */
package com.wellelia.pixelengine.Promotion;

import com.wellelia.pixelengine.callback.PromotionListCallback;
import com.wellelia.pixelengine.callback.VoidCallback;

/**
 * Used to chain together a series of loader steps.
 */
class LoadChainStep extends VoidCallback {
    private final PromotionListCallback update;

    LoadChainStep(PromotionListCallback update) {
        this.update = update;
    }

    @Override
    public void invoke() {
        PromotionManager.downloadImages(new BuildViewStep(this, update));
    }
}
