package com.wellelia.pixelengine;

/**
 * Android string resource ids copied as constants; public.xml pins them to these values.
 */
public final class StringIds {
    /**
     * Must equal the id that public.xml pins for app_name.
     */
    public static final int app_name = 2131165184;
}
