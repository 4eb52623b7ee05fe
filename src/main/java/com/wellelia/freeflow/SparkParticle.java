/*
 * A particle that carries a second node, its emitter, along with it. Each update copies the
 * particle's position, scale and alpha onto the emitter, and bounds refresh and destroy reach the
 * emitter too.
 */
package com.wellelia.freeflow;

import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.scene.PlainSceneObject;

public class SparkParticle extends PlainSceneObject
{
	public BasicNode emitter;
	
	@Override
	public void update()
	{
		super.update();
		syncEmitter();
	}
	
	public void setEmitter(BasicNode emitter)
	{
		this.emitter = emitter;
	}
	
	// copies position, scale and alpha onto the attached emitter
	public void syncEmitter()
	{
		if (emitter != null)
		{
			emitter.position.copyFrom(position);
			emitter.scale.setTargetValue(scale.getValue());
			emitter.scale.setSmoothStep(scale.getSmoothedValue());
			emitter.color.rgba[3] = color.rgba[3];
		}
	}
	
	@Override
	public void refreshBounds()
	{
		if (emitter != null)
		{
			emitter.refreshBounds();
		}
		super.refreshBounds();
	}
	
	@Override
	public void destroy()
	{
		super.destroy();
		if (emitter != null)
		{
			emitter.destroy();
		}
		// Clearing the field after destroy makes later syncEmitter, refreshBounds or destroy calls
		// on this object skip the old emitter.
		emitter = null;
	}
}
