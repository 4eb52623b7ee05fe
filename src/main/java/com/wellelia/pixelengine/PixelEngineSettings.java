/*
 * Mutable static configuration shared by the engine; validateSetup() requires gameName, platform
 * and appTheme, and showAlertDialog uses appTheme.
 */
package com.wellelia.pixelengine;

public class PixelEngineSettings {
	public static boolean hasVibrator;
    public static boolean soundEnabled;

	public static boolean fullVersion = false;

	public static String supportEmail = "";

	public static String gameName = "";

	public static String versionName = "";

	public static String logTag = "PixelEngine";

	public static Store platform;
	public static boolean iapEnabled;
    public static int appTheme;

	public static Quality textureQuality = Quality.Medium;

	public static boolean landscape = false;

    /**
     * The defaults describe a portrait 480 by 800 screen, matching landscape false.
     */
    public static int screenWidth = 480;
    public static int screenHeight = 800;
    public static int minTextureSize = 128;
}
