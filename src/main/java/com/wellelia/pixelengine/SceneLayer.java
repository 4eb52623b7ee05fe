/*
 * Sprite list used as a sprite's children: begin refreshes each child's bounds for drawing and
 * refreshChildren rebuilds each child's shape, and both recurse through the children's own layers.
 * Null entries are skipped.
 */
package com.wellelia.pixelengine;

import com.wellelia.pixelengine.scene.SceneList;
import com.wellelia.pixelengine.util.PoolNode;

public class SceneLayer extends SceneList
{		
	public SceneLayer()
	{

	}

	@Override
	public void begin()
	{
		PoolNode<?> node = objects.first();
		SpriteObject object;
		while (node != null)
		{
			object = (SpriteObject) node.value;
			node = node.next;
			
			if(object == null)
				continue;
			
			object.refreshBounds();
		}
	}

	public void refreshChildren()
	{
		PoolNode<?> node = objects.first();
		SpriteObject object;
		while (node != null)
		{
			object = (SpriteObject) node.value;
			node = node.next;
			
			if(object == null)
				continue;

			object.refreshShape();
		}
	}
}
