/*
 * A scene list that keeps PlainSceneObject entries in the inherited objects list and other
 * SceneObject entries in its own objectList. begin refreshes bounds across both lists, finish
 * updates every entry in both, and add and handleEntity set or clear each object's group as they
 * place or remove it. An object of neither type gets its group set but is stored in neither list.
 */
package com.wellelia.freeflow;

import com.wellelia.pixelengine.EngineObject;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.scene.PlainSceneObject;
import com.wellelia.pixelengine.scene.SceneList;
import com.wellelia.pixelengine.scene.SceneObject;
import com.wellelia.pixelengine.util.EntityList;
import com.wellelia.pixelengine.util.PoolNode;

public class ObjectManager extends SceneList
{
	public EntityList objectList;
	
	/**
	 * The no-argument form leaves the base list at its default size and gives objectList a
	 * capacity of 100.
	 */
	public ObjectManager()
	{
		objectList = new EntityList(100);
	}
	
	public ObjectManager(int capacity)
	{
		super(capacity);
		objectList = new EntityList(capacity);
	}
	
	@Override
	public void begin()
	{
		PoolNode currentNode = objects.first();
		while (currentNode != null)
		{
			SpriteObject object = (SpriteObject) currentNode.value;
			currentNode = currentNode.next;
			if (object != null)
			{
				object.refreshBounds();
			}
		}
		
		currentNode = objectList.first();
		while (currentNode != null)
		{
			SpriteObject object = (SpriteObject) currentNode.value;
			currentNode = currentNode.next;
			if (object != null)
			{
				object.refreshBounds();
			}
		}
	}
	
	@Override
	public synchronized boolean add(EngineObject object)
	{
		object.group = this;
		
		// plain objects go to the base list, other scene objects to objectList
		if (object instanceof PlainSceneObject)
		{
			objects.pushBack(object);
		}
		else if (object instanceof SceneObject)
		{
			objectList.pushBack(object);
		}
		
		return true;
	}
	
	@Override
	public void finish()
	{
		PoolNode currentNode = objects.first();
		while (currentNode != null)
		{
			SceneObject object = (SceneObject)currentNode.value;
			// The next node is saved before update runs, so the walk goes on from the saved node
			// even if the update removes the current one.
			currentNode = currentNode.next;
			object.update();
		}
		currentNode = objectList.first();
		while (currentNode != null)
		{
			SceneObject object = (SceneObject)currentNode.value;
			currentNode = currentNode.next;
			object.update();
		}
	}
	
	@Override
	public synchronized boolean handleEntity(EngineObject object)
	{
		object.group = null;
		if (object instanceof PlainSceneObject)
		{
			objects.removeValue(object);
		}
		else if (object instanceof SceneObject)
		{
			objectList.removeValue(object);
		}
		
		return true;
	}
	
	@Override
	public void clear()
	{
		// The base list is cleared through super, then recycleAll is called on objectList.
		super.clear();
		objectList.recycleAll();
	}
}
