/*
 * Start and end node of one path, linked to each other through previous. copy() duplicates only
 * the two nodes' data, not any chain between them.
 */
package com.wellelia.freeflow.level;

public class PathPair {
	public PathNode startNode;
	public PathNode endNode;
	
	public PathPair() {
		startNode = new PathNode();
		endNode = new PathNode();
		
		startNode.previous = endNode;
		endNode.previous = startNode;
	}
	
	public PathPair copy() {
		PathPair copy = new PathPair();
		copy.startNode.copyFrom(this.startNode);
		copy.endNode.copyFrom(this.endNode);
		
		
		return copy;
	}
	
	@Override
	public Object clone() {
		return this.copy();
	}
}
