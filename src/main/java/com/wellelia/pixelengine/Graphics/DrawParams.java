/*
 * Mutable per-sprite draw state: position, color, scale, flips, alpha, rotation, visibility and
 * the Graphic to draw. It starts with unit scale and full alpha.
 */
package com.wellelia.pixelengine.Graphics;

import com.wellelia.pixelengine.EngineObject;
import com.wellelia.pixelengine.util.Vector3;

public class DrawParams extends EngineObject 
{
	public VertexColors color;
	public Vector3 position;
	public boolean flipX;
	public boolean flipY;
	public float posX, posY;
	public float scaleX;
	public float scaleY;
	public float alpha;
	public float rotation;
	public boolean dirty;
	public Graphic animation;
	public boolean hidden;
	
	public DrawParams() 
	{
		position = new Vector3();
		color = new FourColors();
		scaleX = scaleY = 1.f;
		alpha = 1;
		flipX = flipY = hidden = false;
		rotation = 0;
		dirty = false;
	}

	@Override
	public void onDestroy() 
	{
		// Drops the Graphic reference and marks the object inactive, while the other fields keep
		// their values.
		this.animation = null;
		this.active = false;
	}
}
