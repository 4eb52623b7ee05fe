/*
 * Style identifiers; PromotionText is assigned in the static block, so unlike the other two it is
 * not a compile-time constant.
 */
package com.wellelia.pixelengine;

public final class StyleIds {
    public static final int PromotionText;
    public static final int com_facebook_loginview_default_style = 2131296256;
    public static final int com_facebook_loginview_silver_style = 2131296257;

    static {
        PromotionText = 2131296258;
    }
}
