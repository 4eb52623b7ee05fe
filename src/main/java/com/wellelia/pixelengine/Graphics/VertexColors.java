package com.wellelia.pixelengine.Graphics;

/**
 * Colours of a quad's corners, RGBA floats per corner in rgba.
 */
public abstract class VertexColors
{
	public float[] rgba;
	
	/**
	 * Gives every corner the same colour.
	 */
	public abstract void setColor(float r, float g, float b, float a);
	
	public void setFrom(VertexColors other)
	{
		// Copies rgba.length floats, so other.rgba must be at least as long; the arrays stay
		// separate.
		System.arraycopy(other.rgba, 0, rgba, 0, rgba.length);
	}
	
	/**
	 * Back to opaque white.
	 */
	public void onDestroy()
	{
		setColor(1, 1, 1, 1);
	}
}
