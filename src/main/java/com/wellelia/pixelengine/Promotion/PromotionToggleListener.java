/*
 * Action of the promotion bar's toggle button: an expanded bar slides out of view, a collapsed one
 * slides in.
 */
package com.wellelia.pixelengine.Promotion;

import com.wellelia.pixelengine.callback.VoidCallback;

class PromotionToggleListener extends VoidCallback {
    final PromotionView view;

    PromotionToggleListener(PromotionView view) {
        this.view = view;
    }

    @Override
    public void invoke() {
        if (view.expanded) {
            view.hide();
        } else {
            view.show();
        }
    }
}
