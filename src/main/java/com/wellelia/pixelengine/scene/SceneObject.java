/*
 * Base scene entity that adds velocity, a physics accumulator, smoothed rotation, scaled sizes, an
 * action queue, an effects list and a bounds tracker to a sprite. Each update runs the sprite
 * update, then animations, effects and bounds, then physics integration. Bounds therefore reflect
 * the position from before integration. Each position setter also writes the accumulator so that
 * physics continues from the set position.
 */
package com.wellelia.pixelengine.scene;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.action.ActionQueue;
import com.wellelia.pixelengine.action.BaseAction;
import com.wellelia.pixelengine.updater.UpdateList;
import com.wellelia.pixelengine.physics.BoundsTracker;
import com.wellelia.pixelengine.util.DualSmoothedValue;
import com.wellelia.pixelengine.util.ScaledFloat;
import com.wellelia.pixelengine.util.Vector3;

public abstract class SceneObject extends SpriteObject
{
	public int layerIndex = -1;
	public Vector3 velocity, accumulator, position2;
	public DualSmoothedValue rotation;
	public boolean enabled;
	public BoundsTracker viewport;
	public ScaledFloat boundsA, boundsB;
	public ScaledFloat sizeA, sizeB;
	public ScaledFloat offset;
	public boolean visible, dirty;
	public int depth;
	
	public static int defaultLayer = 1;
	
	protected byte state = 0;
	protected UpdateList effects;
	
	public ActionQueue animations;

	public SceneObject()
	{
		visible = true;
		dirty = false;
		depth = 0;
		
		velocity = new Vector3();
		accumulator = new Vector3();
		position2 = new Vector3();
		
		rotation = new DualSmoothedValue();
		boundsA = new ScaledFloat();
		boundsB = new ScaledFloat();
		sizeA = new ScaledFloat();
		sizeB = new ScaledFloat();
		offset = new ScaledFloat();
		
		enabled = true;
		
		animations = new ActionQueue(this, 5);
		viewport = new BoundsTracker(this, 5);
		effects = new UpdateList(this, 5);
	}

	@Override
	public void update()
	{
		super.update();
		animations.updateAll();
		effects.updateAll();
		viewport.computeBounds();
		// Moves by physics on every update, so an object that is not updated does not move in
		// that frame.
		ObjectRegistry.physics.integrate(this);
	}
	
	@Override
	public void setPosition(float x, float y)
	{
		super.setPosition(x, y);
		// Only X and Y change, so the current Z is kept.
		accumulator.setPosition(x, y, position.z);
	}
	
	@Override
	public void setPositionZ(float x, float y, float z) 
	{
		super.setPositionZ(x, y, z);
		accumulator.setPosition(x, y, z);
	}
	
	public void addAnimation(BaseAction action)
	{
		animations.addAction(action);
	}
	
	@Override
	public void setPositionVector(Vector3 other) {
		super.setPositionVector(other);
		accumulator.copyFrom(other);
	}
	
	@Override
	public void onDestroy()
	{
		// Restores construction defaults, plus full alpha and a unit scale multiplier, so a
		// recycled object starts fresh before the base reset.
		visible = true;
		dirty = false;
		layerIndex = -1;
		depth = 0;
		position2.setPosition(0, 0, 0);
		velocity.setPosition(0, 0, 0);
		rotation.reset();
		rotation.setValue(0.0f);
		boundsA.resetScale();
		boundsB.resetScale();
		sizeA.resetScale();
		sizeB.resetScale();
		offset.resetScale();
		enabled = true;
		
		color.rgba[3] = 1.0f;
		
		scaleMultiplier = 1.0f;
		effects.clear();
		viewport.reset();
		animations.clear();
		super.onDestroy();
	}
	
	@Override
	public void destroy()
	{
		// Drops queued actions, effects and tracked bounds before the base destroy.
		animations.clear();
		effects.clear();
		viewport.reset();
		super.destroy();
	}
}
