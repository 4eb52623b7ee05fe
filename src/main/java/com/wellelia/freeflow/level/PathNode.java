/*
 * Node of a level path. append() walks the sibling chain to its end and attaches the new node
 * there, pointing its next back at the node it follows.
 */
package com.wellelia.freeflow.level;

import com.wellelia.pixelengine.util.Vector2;

public class PathNode {
	public boolean active;
	public boolean linked;
	public int index;
	public PathNode next;
	public PathNode sibling;
	public PathNode previous;
	public Vector2 point;
	public boolean start;
	
	public PathNode()
	{
		active = false;
		linked = false;
		start = false;
		next = null;
		previous = null;
		point = new Vector2();
	}
	
	public void append(PathNode n)
	{
		if (sibling == null || n == null) {
			if (n != null) {
				sibling = n;
				sibling.next = this;	
			}
		} else {
			sibling.append(n);
		}
	}

	/**
	 * Copies the point and flags only; links stay unset.
	 */
	public void copyFrom(PathNode pathNode) {
		point.copyFrom(pathNode.point);
		index = pathNode.index;
		active = pathNode.active;
		linked = pathNode.linked;
		start = pathNode.start;
	}
}
