package com.wellelia.pixelengine.Graphics;

/**
 * One GL texture region: the logical size it is drawn at, the size of its texture and the GL id
 * once uploaded.
 */
public abstract class Sprite
{
	public String name;
	public int resId;
	public int width;
	public int height;
	public int textureWidth;
	public int textureHeight;
	public int textureId;
	public boolean loaded;
	public boolean dirty;
	/**
	 * TextureManager.reset moves disposed textures out of the known names for freeing.
	 */
	public boolean disposed;
	public float scaleFactor;
	
	/**
	 * Only disposed and scaleFactor are reset; sizes, ids and flags keep their values.
	 */
	public void reset()
	{
		disposed = false;
		scaleFactor = 1;
	}
	
	/**
	 * Draws the region cropped by crop ({x, y, width, -height}) with the given params.
	 */
	public abstract void draw(DrawParams params, int[] crop);
}
