/*
 * Texture quality levels; PixelEngineSettings.textureQuality defaults to Medium.
 */
package com.wellelia.pixelengine;

public enum Quality {
    Low,
    Medium,
    High,
    XtraHigh
}
