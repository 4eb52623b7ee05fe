package com.wellelia.pixelengine;

/**
 * Android layout resource ids as constants; pinned in res/values/public.xml so they match the
 * generated resources of the app build.
 */
public final class LayoutIds {
    /**
     * Must equal the id that public.xml pins for this layout.
     */
    public static final int promotions = 2130903041;
}
