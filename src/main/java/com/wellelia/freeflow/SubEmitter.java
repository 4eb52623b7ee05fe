/*
 * A BasicNode with a parent2 link, a count and a Point field; its onDestroy only calls the base
 * version.
 */
package com.wellelia.freeflow;

import android.graphics.Point;

import com.wellelia.pixelengine.scene.BasicNode;

public class SubEmitter extends BasicNode
{
	public SubEmitter parent2;
	public int count;
	public Point emitterList = new Point();
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
}
