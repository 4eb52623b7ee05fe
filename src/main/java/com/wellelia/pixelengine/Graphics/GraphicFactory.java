package com.wellelia.pixelengine.Graphics;

/**
 * Makes the graphics that nodes draw, wrapping texture frames.
 */
public abstract class GraphicFactory
{
}
