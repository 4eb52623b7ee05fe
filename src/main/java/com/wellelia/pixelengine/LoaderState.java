/*
 * Phases of LoaderThread; start() enters Preload and pause() returns to Wait.
 */
package com.wellelia.pixelengine;

public enum LoaderState {
    Preload,
    Allocate,
    Wait,
    Paused,
    Ready
}
