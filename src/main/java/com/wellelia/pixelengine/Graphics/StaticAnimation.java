/*
 * Graphic that shows a single Sprite and has nothing to update. setSprite sets the crop to the
 * full texture, and setFlip mirrors it.
 */
package com.wellelia.pixelengine.Graphics;

public class StaticAnimation extends Graphic
{
	@Override
	public void update()
	{
		
	}

	@Override
	public void onDestroy()
	{
		
	}
	
	public void setSprite(Sprite frame)
	{
		// A null sprite is ignored, which keeps the previous sprite and its crop.
		if(frame != null)
		{
			this.frame = frame;
			setCrop(0, this.frame.textureHeight, this.frame.textureWidth, this.frame.textureHeight);
		}
	}
	
	@Override
	public void draw(DrawParams params)
	{
		if(frame != null)
			frame.draw(params, drawParams);
	}

	@Override
	public void setFlip(boolean flipX, boolean flipY)
	{
		// setFlip has no effect before a sprite is set.
		if(frame != null)
			setCrop(flipX ? (frame.textureWidth) : 0, flipY ? 0 : frame.textureHeight, flipX ? (-frame.textureWidth) : frame.textureWidth, flipY ? (-frame.textureHeight) : frame.textureHeight);	
	}
}
