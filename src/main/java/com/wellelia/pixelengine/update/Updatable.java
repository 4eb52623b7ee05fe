/*
 * Engine object that UpdateManager updates once and then destroys.
 */
package com.wellelia.pixelengine.update;

import com.wellelia.pixelengine.EngineObject;

public abstract class Updatable extends EngineObject
{	
	public abstract void update();
}
