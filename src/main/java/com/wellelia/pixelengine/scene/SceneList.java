/*
 * Holds sprite objects in an EntityList. begin refreshes bounds from first to last, and finish
 * updates from last to first. Each loop reads the next link before handling a node, so it still
 * continues if that node gets unlinked. add and handleEntity set and clear each object's group.
 */
package com.wellelia.pixelengine.scene;

import com.wellelia.pixelengine.EngineObject;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.util.EntityGroup;
import com.wellelia.pixelengine.util.EntityList;
import com.wellelia.pixelengine.util.PoolNode;

public class SceneList extends EntityGroup
{
	public EntityList objects;

	public SceneList()
	{
		objects = new EntityList(100);
	}
	
	public SceneList(int capacity) {
		objects = new EntityList(capacity);
	}

	@Override
	public synchronized void begin()
	{
		SpriteObject node;
		PoolNode pitem;
		pitem = objects.first();
		while (pitem != null) {
			// The cast means only SpriteObjects may be added, although add accepts any
			// EngineObject.
			node = (SpriteObject) pitem.value;
			pitem = pitem.next;
			if (node != null) {
				node.refreshBounds();
			}
		}
	}

	/** Adds an entity to this group. */
	public synchronized boolean add(EngineObject entity)
	{
		if (objects.pushBack(entity))
		{
			entity.group = this;
			return true;
		}
		return false;
	}
	
	@Override
	public synchronized void finish() 
	{
		SpriteObject node;
		PoolNode pitem;
		pitem = objects.last();
		while (pitem != null) {
			node = (SpriteObject) pitem.value;
			pitem = pitem.previous;
			if (node != null)
				node.update();
		}
	}

	@Override
	public synchronized boolean handleEntity(EngineObject entity)
	{
		if (objects.removeValue(entity))
		{
			entity.group = null;
			return true;
		}
		return false;
	}
	
	public void clear()
	{
		objects.recycleAll();
	}
	
	public void dispose() 
	{
		objects.clear();
	}
}
