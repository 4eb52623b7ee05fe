/*
 * SceneObject that adds nothing, so the abstract base can be instantiated.
 */
package com.wellelia.pixelengine.scene;

public class PlainSceneObject extends SceneObject
{
	
	public PlainSceneObject() 
	{
	}
}
