/*
 * Turns the FormPostTask result for PromotionLoader into PromotionManager state, then invokes one
 * of its two callbacks.
 */
package com.wellelia.pixelengine.Promotion;

import com.wellelia.pixelengine.callback.StringCallback;
import com.wellelia.pixelengine.callback.VoidCallback;

class PromotionResponseHandler extends StringCallback {
    final PromotionLoader loader;
    private final VoidCallback onDownloadDone;
    private final VoidCallback onError;

    PromotionResponseHandler(PromotionLoader loader, VoidCallback onDownloadDone, VoidCallback onError) {
        this.loader = loader;
        this.onDownloadDone = onDownloadDone;
        this.onError = onError;
    }

    @Override
    public void onMessage(String param) {
        // A single-string message counts as failure: the current list is cleared and onError runs.
        PromotionManager.clearAndNotify(onError);
    }

    @Override
    public void onMessage(String[] strings) {
        PromotionManager.responseJson = strings[0];
        PromotionManager.currentPromotions = PromotionManager
                .parsePromotions(PromotionManager.responseJson);
        PromotionManager.currentVersion = PromotionManager.parseImageVersion(PromotionManager.responseJson);
        // parsePromotions always returns a list, so only size is checked; an empty one, including
        // one from unreadable JSON, counts as failure.
        if (PromotionManager.currentPromotions.size() > 0) {
            onDownloadDone.invoke();
        } else {
            PromotionManager.clearAndNotify(onError);
        }
    }
}
