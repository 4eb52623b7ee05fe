/*
 * Sprite object with no behavior of its own beyond SpriteObject.
 */
package com.wellelia.pixelengine.scene;

import com.wellelia.pixelengine.SpriteObject;

public class BasicNode extends SpriteObject
{
	public BasicNode() 
	{
	}

	@Override
	public void update()
	{
		super.update();
	}
	
	@Override
	public void destroy()
	{
		super.destroy();
	}
}
