/*
 * Base for drawable items. Each holds a current Sprite and a four-int crop rectangle that
 * subclasses set and pass to the sprite when drawing, and update advances per-frame state.
 */
package com.wellelia.pixelengine.Graphics;

import com.wellelia.pixelengine.EngineObject;

abstract public class Graphic extends EngineObject
{
	public Sprite frame;
	protected boolean atEnd = false;
	/**
	 * The crop is stored as x, y, width, height; an unflipped 32x32 frame gives {0, 32, 32, -32}.
	 */
	protected int[] drawParams;
	
	public abstract void draw(DrawParams params);
	
	abstract public void update();
	
	public Graphic()
	{
		drawParams = new int[4];
	}
	
	// The crop height is stored negated.
	protected void setCrop(int cropX, int cropY, int cropWidth, int cropHeight)
	{
		drawParams[0] = cropX;
		drawParams[1] = cropY;
		drawParams[2] = cropWidth;
		drawParams[3] = -cropHeight;
	}
	
	public int getWidth()
	{
		// frame must be assigned first, because there is no null check.
		return frame.width;
	}
	
	public int getHeight()
	{
		return frame.height;
	}
	
	public abstract void setFlip(boolean flipX, boolean flipY);
}
