/*
 * Empty abstract base type; it declares no fields or methods of its own.
 */
package com.wellelia.pixelengine.core;

public abstract class CoreBase {

}
