package com.wellelia.pixelengine.physics;

import com.wellelia.pixelengine.scene.SceneObject;
import com.wellelia.pixelengine.util.EntityList;
import com.wellelia.pixelengine.util.ObjectStack;
import com.wellelia.pixelengine.util.PoolNode;

/**
 * Keeps track of a collection of {@link BoundedObject}s and
 * computes the bounding box enclosing them.
 */
public class BoundsTracker {
	public EntityList elements;
	private SceneObject body;
	public ObjectStack<BoundedObject> items;
	
	public float minX = 0;
	public float maxX = 0;
	public float minY = 0;
	public float maxY = 0;
	public boolean boundsSet = false;
	
	public BoundsTracker (SceneObject parent, int maxComponents) {
		elements = new EntityList(maxComponents);
		body = parent;
		items = new ObjectStack<BoundedObject>(maxComponents);
	}
	
	/**
	 * Clears boundsSet so the next computeBounds falls back to the body extents until a rebuild
	 * runs.
	 */
	public void reset () {
		items.clear();
		elements.recycleAll();
		minX = 0;
		maxX = 0;
		minY = 0;
		maxY = 0;
		boundsSet = false;
	}
	
	/**
	 * Sets the bounds to the half extents of the given body.
	 */
	public void setExtents (SceneObject body) {
		minX = -body.getScaledHalfWidth();
		maxX = body.getScaledHalfWidth();
		minY = -body.getScaledHalfHeight();
		maxY = body.getScaledHalfHeight();
	}
	
	/**
	 * Updates the bounds of every item and, when at least one item changed its size,
	 * recomputes the box containing all of the items. Falls back to the body's
	 * extents while no bounds have been set.
	 */
	public void computeBounds () {
		PoolNode start = elements.first();
		// Set when any one item reports a different size after updateBounds, and only then is the
		// box rebuilt.
		boolean sizeChanged = false;
		while (start != null) {
			BoundedObject o = (BoundedObject) start.value;
			float prevSize = o.size;
			o.updateBounds(body);
			if (prevSize != o.size) {
				sizeChanged = true;
			}
			start = start.next;
		}
		
		if (sizeChanged) {
		start = elements.first();
		if (start != null) {
			boundsSet = true;
			while (start != null) {
				BoundedObject o = (BoundedObject) start.value;
				// The first item seeds all four bounds, so stale values from an earlier frame
				// never survive into the new box.
				if (start == elements.first()) {
					minX = o.getMinX();
					maxX = o.getMaxX();
					minY = o.getMinY();
					maxY = o.getMaxY();
				} else {
					if (o.getMinX() < minX) {
						minX = o.getMinX();
					}
					if (o.getMaxX() > maxX) {
						maxX = o.getMaxX();
					}
			
					if (o.getMinY() < minY) {
						minY = o.getMinY();
					}
					if (o.getMaxY() > maxY) {
						maxY = o.getMaxY();
					}
				}
				start = start.next;
			}
		}}
		// With no items, or before any rebuild has run, the box falls back to the body's half
		// extents.
		if (!boundsSet) {
			setExtents(body);
		}
	}
}
