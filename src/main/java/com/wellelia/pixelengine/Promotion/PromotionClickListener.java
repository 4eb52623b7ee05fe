/*
 * Click action for one button in PromotionView's list: opens the store page for the item's
 * "marketID" value, which parsePromotions fills from the platform-specific market ID key.
 */
package com.wellelia.pixelengine.Promotion;

import com.wellelia.pixelengine.EngineUtils;
import com.wellelia.pixelengine.callback.VoidCallback;

import java.util.HashMap;

class PromotionClickListener extends VoidCallback {
    final PromotionView view;
    private final HashMap marketItem;

    PromotionClickListener(PromotionView view, HashMap marketItem) {
        this.view = view;
        this.marketItem = marketItem;
    }

    @Override
    public void invoke() {
        EngineUtils.openStorePage((String) marketItem.get("marketID"));
    }
}
