/*
 * Declares an empty final class with no fields or methods.
 */
package com.wellelia.pixelengine;

public final class EngineConstants {
}
