/*
 * Button states; each ordinal indexes the button's sprite array.
 */
package com.wellelia.pixelengine.scroll;

public enum ButtonState {
    UP, Down, Inactive
}
