/*
 * Darkens a pressed promotion item by multiplying its background with dark gray on touch down, and
 * clears the filter when the touch ends, is cancelled or falls outside the window.
 */
package com.wellelia.pixelengine.Promotion;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import com.wellelia.pixelengine.util.Logger;

class PromotionTouchListener implements View.OnTouchListener {
    final PromotionItemView promotionItem;

    PromotionTouchListener(PromotionItemView promotionItem) {
        this.promotionItem = promotionItem;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                Logger.error("start", "up");
                v.getBackground().clearColorFilter();
                break;
            case MotionEvent.ACTION_DOWN:
                Logger.error("start", "down");
                v.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
