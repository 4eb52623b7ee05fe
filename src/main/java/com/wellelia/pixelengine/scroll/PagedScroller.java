/*
 * Scrolls a strip of sprites along one axis, vertical or horizontal, by shifting every item rather
 * than the node, with paging, fling and edge settling. update() first advances components and
 * shape, then drains pointer events that fall inside the node. A press resets tracking, moves drag
 * the content through scrollItems(), and a release either swipes snapTarget to a neighbour or sets
 * a fling velocity and marks the list as settling. Frames without a drag move ease content back to
 * snapTarget, a pending target or, when bounded, the edges via snapToEdge(). addChild() derives
 * minBound and maxBound from the first item, and both the drag clamp and edge alignment use them.
 */
package com.wellelia.pixelengine.scroll;

import com.wellelia.pixelengine.EngineObject;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.input.PointerAction;
import com.wellelia.pixelengine.input.PointerEvent;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.util.EntityList;
import com.wellelia.pixelengine.util.IntervalTimer;
import com.wellelia.pixelengine.util.PoolNode;
import com.wellelia.pixelengine.util.Vector2;

public class PagedScroller extends BasicNode {
	public float startOffset, visibleExtent, scrollScale, pageGap;
	public VoidCallback pageListener;
	
	private EntityList items;
	private IntervalTimer elapsedTimer;
	private PoolNode snapTarget;
	private PoolNode pendingTarget;
	public EngineObject stage;
	/**
	 * Per-frame offset added to every item while flingEnabled; a release gives a value only to the
	 * scroll axis.
	 */
	private Vector2 velocity;
	public float flingFactor, maxFling, dragThreshold;
	/**
	 * bounded chooses between clamping drags in scrollItems() (false) and settling back after
	 * release through snapToEdge() (true).
	 */
	public boolean vertical, snapOnRelease, notifyOnChange, autoSnap, disabled, flingEnabled, bounded;
	/**
	 * settling is set on release and cleared once snapToEdge() finishes aligning an edge;
	 * endReached is set when the horizontal end is aligned and lasts until the next press.
	 */
	private boolean settling, endReached;
	/**
	 * Scroll-axis positions the edge items are clamped and pulled to.
	 */
	public Vector2 minBound, maxBound;
	
	public PagedScroller() {
		float s = ObjectRegistry.viewport.density;
		startOffset = 0;
		visibleExtent = ObjectRegistry.viewport.height / s + 64;
		scrollScale = 1f;
		pageGap = 20f;
		items = new EntityList(128);
		elapsedTimer = new IntervalTimer();
		stage = null;
		velocity = new Vector2();
		flingFactor = 100;
		maxFling = 70;
		// At density 3 a release must cover over 60 units to count as a swipe.
		dragThreshold = 20f * ObjectRegistry.viewport.density;
		vertical = true;
		snapOnRelease = true;
		notifyOnChange = true;
		autoSnap = true;
		disabled = false;
		bounded = false;
		settling = false;
		endReached = false;
		minBound = new Vector2();
		maxBound = new Vector2();
	}
	
	/**
	 * Every snapTarget change in this class passes through here, and notifies only when
	 * notifyOnChange is set.
	 */
	private void setSnapTarget(PoolNode target) {
		snapTarget = target;
		
		if (notifyOnChange) {
			if (pageListener != null) pageListener.invoke();
		}
	}
	
	private boolean dragStarted = false;
	/**
	 * dragStart is the press point for the 10 unit drag test, lastTouch the last applied move,
	 * lastMove the last midTimer sample, and snapAnchor the start of speed measurement.
	 */
	private Vector2 dragStart = new Vector2();
	private Vector2 lastTouch = new Vector2();
	private Vector2 lastMove = new Vector2();
	private Vector2 snapAnchor = new Vector2();
	
	@Override
	public void update() {
		// Tweens and shape update before input, so this frame's drag moves show on the next frame.
		components.updateAll();
		updateShape();
		boolean hasTouch = false;
		PointerEvent e;
		PoolNode itemNode;
		// nextNode is read before a handled event is unlinked, so the walk can continue.
		PoolNode eventNode = ObjectRegistry.touchHandler.events.first(), nextNode;
		while (eventNode != null) {
            nextNode = eventNode.next;
			if (eventNode.value instanceof PointerEvent) {
				e = (PointerEvent) eventNode.value;
				
				// Events outside the node's area stay in the queue untouched.
				if (!containsPoint(e.currentPoint.x, e.currentPoint.y)) {
		            eventNode = nextNode;
					continue;
				}
				
				if (e.action == PointerAction.UpEvent) {
					for (itemNode = items.first(); itemNode != null; itemNode = itemNode.next) {
						if (itemNode.value instanceof Button) {
							((Button) itemNode.value).update();
						}
					}
					dragStarted = false;
					// Arms edge settling for idle frames when bounded.
					settling = true;
					ObjectRegistry.touchHandler.events.unlink(eventNode);
					float vTouch = e.lastPoint.y - snapAnchor.y;
					float hTouch = e.lastPoint.x - snapAnchor.x;
					// Only the scroll axis gets a speed and the other stays 0; with duration 100
					// and vTouch -80, ySpeed is 0.8.
					float duration = elapsedTimer.getElapsed() + 1;
					float ySpeed = 0;
					float xSpeed = 0;
					if (vertical) {
						ySpeed = Math.abs(vTouch / duration);
					} else {
						xSpeed = Math.abs(hTouch / duration);
					}
					// snapToNearest moves snapTarget to the nearest item as a side effect; a swipe
					// is checked only when that nearest item was already the target.
					if (!snapToNearest() && snapOnRelease && snapTarget != null) {
						// A swipe needs speed over 0.25, duration under 300 and a distance past
						// dragThreshold; along the scroll axis a positive direction picks the next
						// item, negative the previous, and the ends stay put.
						if (((xSpeed > 0.25f || ySpeed > 0.25f) && (duration < 300)) && (Math.abs(vTouch) > dragThreshold || Math.abs(hTouch) > dragThreshold)) {
							// its a swipe
							// change page based on slide direction
							if ((vertical ? vTouch : hTouch) > 0 && snapTarget.next != null) {
								setSnapTarget(snapTarget.next);
							} else if ((vertical ? vTouch : hTouch) < 0 && snapTarget.previous != null) {
								setSnapTarget(snapTarget.previous);
							}
						}
					} else {
						if (flingEnabled) {
							// ySpeed 0.8 × 100 is 80, capped at maxFling 70 with vTouch's sign; a
							// speed under 0.1 leaves that component unchanged.
							if (ySpeed >= 0.1f) velocity.y = Math.min(ySpeed * flingFactor, maxFling) * Math.signum(vTouch);
							if (xSpeed >= 0.1f) velocity.x = Math.min(xSpeed * flingFactor, maxFling) * Math.signum(hTouch);
						} else {
							velocity.y = 0;
							velocity.x = 0;
						}
						elapsedTimer.reset();
						snapAnchor.y = e.lastPoint.y;
						snapAnchor.x = e.lastPoint.x;
					}
				} else if (e.action == PointerAction.DownEvent) {
					// A press resets both axes of tracking, stops the fling and clears endReached
					// so the horizontal start check works again.
					lastTouch.y = e.currentPoint.y;
					lastTouch.x = e.currentPoint.x;
					dragStart.y = e.currentPoint.y;
					dragStart.x = e.currentPoint.x;
					snapAnchor.y = e.currentPoint.y;
					snapAnchor.x = e.currentPoint.x;
					elapsedTimer.reset();
					velocity.y = 0;
					velocity.x = 0;
					for (itemNode = items.first(); itemNode != null; itemNode = itemNode.next) {
						if (itemNode.value instanceof Button) {
							((Button) itemNode.value).update();
						}
					}
					dragStarted = false;
					endReached = false;
					ObjectRegistry.touchHandler.events.unlink(eventNode);
					// stop processing events for this update
					break;
				} else {
					// Any other action inside the area counts as a drag move and blocks idle
					// snapping this frame.
					hasTouch = true;
					elapsedTimer.accumulate();
					scrollItems(e);
					
					// Hesitation is judged only on the scroll axis between midTimer samples; a
					// step under 90 restarts speed measurement from here.
					if (ObjectRegistry.loaderTimer.midTimer.isFinished()) {
						float deltaY = e.startPoint.y - lastMove.y;
						float deltaX = e.startPoint.x - lastMove.x;
						lastMove.y = e.startPoint.y;
						lastMove.x = e.startPoint.x;
						
						// reset scrolling momentum if hesitating while dragging
						if (vertical) {
							if (Math.abs(deltaY) < 90) {
								elapsedTimer.reset();
								snapAnchor.y = e.startPoint.y;
								snapAnchor.x = e.startPoint.x;
							}
						} else {
							if (Math.abs(deltaX) < 90) {
								elapsedTimer.reset();
								snapAnchor.y = e.startPoint.y;
								snapAnchor.x = e.startPoint.x;
							}
						}
					}
					
					ObjectRegistry.touchHandler.events.unlink(eventNode);
					// The drag test follows the scroll axis and passes once per drag, since
					// dragStarted stays true until the next press or release.
					if (vertical) {
						if ((Math.abs(dragStart.y - e.startPoint.y) > 10) && !dragStarted) {
							// disable all buttons during drag
							for (itemNode = items.first(); itemNode != null; itemNode = itemNode.next) {
								if (itemNode.value instanceof Button) {
									((Button) itemNode.value).setState(ButtonState.UP);
								}
							}
							dragStarted = true;
							// stop processing events for this update
							break;
						}
					} else {
						if ((Math.abs(dragStart.x - e.startPoint.x) > 10) && !dragStarted) {
							for (itemNode = items.first(); itemNode != null; itemNode = itemNode.next) {
								if (itemNode.value instanceof Button) {
									((Button) itemNode.value).setState(ButtonState.UP);
								}
							}
							dragStarted = true;
							break;
						}
					}
				}
			}
            eventNode = nextNode;
		}
		// autoSnap takes priority, then a pending target; edge settling runs only after a release
		// in bounded mode and stops once snapToEdge() reports alignment.
		if (!hasTouch) {
			if (autoSnap) {
				alignToCenter(snapTarget);
			} else if (pendingTarget != null) {
				boolean aligned = alignToCenter(pendingTarget);
				if (aligned) {
					pendingTarget = null;
				}
			} else if (settling && bounded) {
				snapToEdge();
			}
		}
		SpriteObject pscrollerItem;
		for (itemNode = items.first(); itemNode != null; itemNode = itemNode.next) {
			pscrollerItem = (SpriteObject) itemNode.value;
			if (flingEnabled && (velocity.y != 0 || velocity.x != 0)) {
				pscrollerItem.setPosition(pscrollerItem.position.x + velocity.x, pscrollerItem.position.y + velocity.y);
			}
		}
		// Momentum decays by 0.7 per pulseTimer tick and stops under 0.5, so 70 reaches rest in about 13
		// steps.
		if (flingEnabled && (velocity.y != 0 || velocity.x != 0) && ObjectRegistry.loaderTimer.pulseTimer.isFinished()) {
			velocity.y = velocity.y * 0.7f;
			velocity.x = velocity.x * 0.7f;
			// Only the scroll axis is tested against 0.5, and both components are cleared
			// together.
			if ((vertical && Math.abs(velocity.y) < 0.5f) || (!vertical && Math.abs(velocity.x) < 0.5f)) {
				velocity.x = 0;
				velocity.y = 0;
			}
		}
	}
	
	@Override
	public void addChild(SpriteObject entity) {
		PoolNode last = items.last();
		float deltaY = 0;
		float deltaX = 0;
		if (last != null) {
			SpriteObject lastEntity = (SpriteObject) last.value;
			if (vertical) {
				// Vertical items stack downward, centres spaced by both half-heights plus pageGap;
				// half-heights 50 and 40 with gap 20 put the new item 110 below.
				deltaY = -(lastEntity.getScaledHalfHeight() + entity.getScaledHalfHeight() + pageGap);
			} else {
				// Each item goes right of the previous one, half-widths plus pageGap apart.
				deltaX = lastEntity.getScaledHalfWidth() + entity.getScaledHalfWidth() + pageGap;
			}
			entity.setPosition(lastEntity.position.x + deltaX, lastEntity.position.y + deltaY);
		} else {
			if (vertical) {
				deltaY = startOffset;
			} else {
				deltaX = startOffset;
			}
			entity.setPosition(position.x + deltaX, position.y + deltaY);
			// Bounds depend only on the first item: with halfHeight 400 and an item half-height
			// 50, minBound.y is 330 and maxBound.y is -330.
			maxBound.y = entity.position.y;
			maxBound.x = entity.position.x;
			minBound.y = ObjectRegistry.viewport.halfHeight * 0.95f - entity.getScaledHalfHeight();
			minBound.x = (-ObjectRegistry.viewport.halfWidth) * 0.95f + entity.getScaledHalfWidth();
			maxBound.y = (-ObjectRegistry.viewport.halfHeight) * 0.95f + entity.getScaledHalfHeight();
			maxBound.x = ObjectRegistry.viewport.halfWidth * 0.95f - entity.getScaledHalfWidth();
		}
		items.pushBack(entity);
		super.addChild(entity);
		
		// The listener is muted while the first item becomes snapTarget, so filling the list
		// raises no page change.
		if (snapTarget == null) {
			VoidCallback tempListener = pageListener;
			pageListener = null;
			setSnapTarget(items.first());
			pageListener = tempListener;
		}
	}
	
	public void scrollItems(PointerEvent e) {
		float deltaY = 0;
		float deltaX = 0;
		float horizontalMove = e.startPoint.x - dragStart.x;
		float verticalMove = e.startPoint.y - dragStart.y;
        PoolNode first, last, itemNode;
		first = items.first();
        last = items.last();
		float yChange = 0;
		float xChange = 0;
		
		// Only the scroll axis delta is taken, and verticalMove is reused as the scroll-axis
		// distance from dragStart so the 10 unit threshold applies to that axis.
		if (vertical) {
			yChange = e.startPoint.y - lastTouch.y;
		} else {
			xChange = e.startPoint.x - lastTouch.x;
			verticalMove = horizontalMove;
		}
		
		// lastTouch advances only past the threshold, so the first applied move includes
		// everything since the press.
		if (Math.abs(verticalMove) > 10) {
			lastTouch.y = e.startPoint.y;
			lastTouch.x = e.startPoint.x;
			
			if (yChange != 0) {
				// Touch deltas are divided by camera.zoom to move into layout units before
				// scrollScale.
				yChange = yChange / ObjectRegistry.camera.zoom;
				deltaY = yChange * scrollScale;
				
				// With bounded false, a positive change stops the last item at maxBound.y and a
				// negative one stops the first at minBound.y; with maxBound.y -330, a last item at
				// -400 allows at most 70 and one at -330 or above allows none.
				if (!bounded) {
					if (yChange > 0) {
						float yDistance = maxBound.y - ((SpriteObject) last.value).position.y;
						if (yDistance > 0 && deltaY > yDistance) {
							deltaY = yDistance;
						} else if (yDistance <= 0) {
							deltaY = 0;
						}
					} else {
						float yDistance = minBound.y - ((SpriteObject) first.value).position.y;
						if (yDistance < 0 && deltaY < yDistance) {
							deltaY = yDistance;
						} else if (yDistance >= 0) {
							deltaY = 0;
						}
					}
				}
			}
			
			if (xChange != 0) {
				xChange = xChange / ObjectRegistry.camera.zoom;
				deltaX = xChange * scrollScale;
				
				// A rightward change stops once the first item reaches minBound.x, a leftward one
				// once the last reaches maxBound.x; if that item is already at or past the bound,
				// the change is dropped.
				if (!bounded) {
				if (xChange > 0) {
					float xDistance = minBound.x - ((SpriteObject) first.value).position.x;
					if (xDistance > 0) {
						if (deltaX > xDistance) {
							deltaX = xDistance;
						}
					} else {
						deltaX = 0;
					}
				} else {
					float xDistance = maxBound.x - ((SpriteObject) last.value).position.x;
					if (xDistance < 0) {
						if (deltaX < xDistance) {
							deltaX = xDistance;
						}
					} else {
						deltaX = 0;
					}
				}
				}
			}
			
			for (itemNode = items.first(); itemNode != null; itemNode = itemNode.next) {
				SpriteObject pscrollerItem = (SpriteObject) itemNode.value;
				pscrollerItem.setPosition(pscrollerItem.position.x + deltaX, pscrollerItem.position.y + deltaY);
			}
		}
	}
	
	/**
	 * Eases only the scroll axis toward the node's position and forces the other delta to 0; a gap
	 * under 10 is applied whole and returns true, as does a null target.
	 */
	public boolean alignToCenter(PoolNode target) {
		boolean aligned = target == null;
		float deltaY = 0;
		float deltaX = 0;
		if (target != null) {
		SpriteObject scrollItem = (SpriteObject) target.value;
		if (scrollItem != null) {
			deltaY = position.y - scrollItem.position.y;
			deltaX = position.x - scrollItem.position.x;
			// Closes a quarter of the gap on each pulseTimer tick and stops within 10 units, so 100
			// becomes 75 and then about 56.
			if (vertical && Math.abs(deltaY) < 10) {
				aligned = true;
			} else if (vertical && ObjectRegistry.loaderTimer.pulseTimer.isFinished()) {
				deltaY = deltaY / 4.0f;
			} else {
				deltaY = 0;
			}
			if (!vertical && Math.abs(deltaX) < 10) {
				aligned = true;
			} else if (!vertical && ObjectRegistry.loaderTimer.pulseTimer.isFinished()) {
				deltaX = deltaX / 4.0f;
			} else {
				deltaX = 0;
			}
		}
		if (deltaY != 0 || deltaX != 0) {
			for (PoolNode itemNode = items.first(); itemNode != null; itemNode = itemNode.next) {
				PoolNode item = itemNode;
				SpriteObject pscrollerItem = (SpriteObject) item.value;
				pscrollerItem.setPosition(pscrollerItem.position.x + deltaX, pscrollerItem.position.y + deltaY);
			}
		}
		}
		return aligned;
	}
	
	/**
	 * Same easing toward minBound; snapToEdge() uses the result to end settling.
	 */
	public boolean alignToMin(PoolNode target) {
		boolean aligned = target == null;
		float deltaY = 0;
		float deltaX = 0;
		if (target != null) {
		SpriteObject scrollItem = (SpriteObject) target.value;
		if (scrollItem != null) {
			deltaY = minBound.y - scrollItem.position.y;
			deltaX = minBound.x - scrollItem.position.x;
			if (vertical && Math.abs(deltaY) < 10) {
				aligned = true;
			} else if (vertical && ObjectRegistry.loaderTimer.pulseTimer.isFinished()) {
				deltaY = deltaY / 4.0f;
			} else {
				deltaY = 0;
			}
			if (!vertical && Math.abs(deltaX) < 10) {
				aligned = true;
			} else if (!vertical && ObjectRegistry.loaderTimer.pulseTimer.isFinished()) {
				deltaX = deltaX / 4.0f;
			} else {
				deltaX = 0;
			}
		}
		if (deltaY != 0 || deltaX != 0) {
			for (PoolNode itemNode = items.first(); itemNode != null; itemNode = itemNode.next) {
				PoolNode item = itemNode;
				SpriteObject pscrollerItem = (SpriteObject) item.value;
				pscrollerItem.setPosition(pscrollerItem.position.x + deltaX, pscrollerItem.position.y + deltaY);
			}
		}
		}
		return aligned;
	}
	
	/**
	 * Same easing toward maxBound, each branch clearing the off-axis delta; a target whose value
	 * is null moves nothing and returns false.
	 */
	public boolean alignToMax(PoolNode target) {
		boolean aligned = target == null;
		float deltaY = 0;
		float deltaX = 0;
		if (target != null) {
		SpriteObject scrollItem = (SpriteObject) target.value;
		if (scrollItem != null) {
			deltaY = maxBound.y - scrollItem.position.y;
			deltaX = maxBound.x - scrollItem.position.x;
			if (vertical && Math.abs(deltaY) < 10) {
				aligned = true;
				deltaX = 0;
			} else if (vertical && ObjectRegistry.loaderTimer.pulseTimer.isFinished()) {
				deltaY = deltaY / 4.0f;
				deltaX = 0;
			} else if (vertical) {
				deltaY = 0;
				deltaX = 0;
			} else if (Math.abs(deltaX) < 10) {
				aligned = true;
				deltaY = 0;
			} else if (ObjectRegistry.loaderTimer.pulseTimer.isFinished()) {
				deltaX = deltaX / 4.0f;
				deltaY = 0;
			} else {
				deltaX = 0;
				deltaY = 0;
			}
		} else {
			deltaX = 0;
			deltaY = 0;
		}
		if (deltaY != 0 || deltaX != 0) {
			for (PoolNode itemNode = items.first(); itemNode != null; itemNode = itemNode.next) {
				PoolNode item = itemNode;
				SpriteObject pscrollerItem = (SpriteObject) item.value;
				pscrollerItem.setPosition(pscrollerItem.position.x + deltaX, pscrollerItem.position.y + deltaY);
			}
		}
		}
		return aligned;
	}
	
	/**
	 * Retargets the item nearest the node's position and returns true when that target changed.
	 */
	public boolean snapToNearest() {
		PoolNode closest = null;
		float distance = Float.MAX_VALUE;
		for (PoolNode itemNode = items.first(); itemNode != null; itemNode = itemNode.next) {
			float verticalDistance = Math.abs(((SpriteObject) itemNode.value).position.y - position.y);
			float horizontalDistance = Math.abs(((SpriteObject) itemNode.value).position.x - position.x);
			// Distance runs along the scroll axis only; the strict < lets the earlier item win a
			// tie, and with no items closest stays null, clearing a non-null snapTarget.
			if (vertical && verticalDistance < distance) {
				distance = verticalDistance;
				closest = itemNode;
			} else if (!vertical && horizontalDistance < distance) {
				distance = horizontalDistance;
				closest = itemNode;
			}
		}
		boolean changed = false;
		if (closest != snapTarget) {
			changed = true;
			setSnapTarget(closest);
		}
		return changed;
	}
	
	/**
	 * Copies this node's alpha to each item before refreshing it, so fading the scroller fades its
	 * content.
	 */
	@Override
	public void refreshBounds() {
		PoolNode itemNode;
		SpriteObject scrollItem;
		for (itemNode = items.first(); itemNode != null; itemNode = itemNode.next) {
			scrollItem = (SpriteObject) itemNode.value;
			scrollItem.color.rgba[3] = color.rgba[3];
			scrollItem.refreshBounds();
		}
	}
	
	/**
	 * Acts on at most one edge per call: vertically a first item with y above minBound.y or a last
	 * below maxBound.y, horizontally a first left of minBound.x (skipped once endReached is set)
	 * or a last right of maxBound.x. That item becomes snapTarget, its axis velocity is zeroed,
	 * and settling stays true until alignment finishes.
	 */
	public void snapToEdge() {
		PoolNode first = items.first();
		PoolNode last = items.last();
		if (first != null && last != null) {
			if (vertical && ((SpriteObject) first.value).position.y > minBound.y) {
				if (snapTarget != first) setSnapTarget(first);
				velocity.y = 0;
				settling = !alignToMin(snapTarget);
			} else if (vertical && ((SpriteObject) last.value).position.y < maxBound.y) {
				if (snapTarget != last) setSnapTarget(last);
				velocity.y = 0;
				settling = !alignToMax(snapTarget);
			} else if (!endReached && !vertical && ((SpriteObject) first.value).position.x < minBound.x) {
				if (snapTarget != first) setSnapTarget(first);
				velocity.x = 0;
				settling = !alignToMin(snapTarget);
			} else if (!vertical && ((SpriteObject) last.value).position.x > maxBound.x) {
				// Latching endReached keeps the start check from pulling the strip back while the
				// end is aligned, until the next press.
				endReached = true;
				if (snapTarget != last) setSnapTarget(last);
				velocity.x = 0;
				settling = !alignToMax(snapTarget);
			}
		}
	}

}
