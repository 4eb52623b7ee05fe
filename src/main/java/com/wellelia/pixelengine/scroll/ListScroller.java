/*
 * Scrolls a column of sprites by moving every item along y, not the node, driven each frame by
 * update(). update() drains pointer events from the shared touchHandler queue. A press resets drag
 * state, moves shift all items through scrollItems(), and a release either starts an inertial
 * fling or pages snapTarget to a neighbour. On frames with no drag move, items ease toward the
 * node's y or topBound through alignToCenter(), alignToTop() and snapToEdge(). Any remaining
 * velocity is then applied and decayed. addChild() lays items out top to bottom and seeds
 * snapTarget and topBound, and clearItems() resets both.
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

public class ListScroller extends BasicNode {
	
	/**
	 * Items in layout order, first at the top; the scroll, snap and fling paths shift each one by
	 * the same delta, so their spacing is kept.
	 */
	private EntityList items;
	/**
	 * Times the drag for the release-speed calculation; restarted on press, after a fling release
	 * and whenever the drag hesitates.
	 */
	private IntervalTimer elapsedTimer;
	/**
	 * The item node the content settles on; null while the list is empty.
	 */
	private PoolNode snapTarget;
	private PoolNode pendingTarget;
	public EngineObject stage;
	/**
	 * Offset added to every item's y each frame while inertia is on; set on release and decayed on
	 * pulseTimer ticks.
	 */
	private float velocity;
	public float startOffset, visibleExtent, scrollScale, pageGap, flingFactor, maxFling, dragThreshold;
	public VoidCallback pageListener;
	public boolean inertia, snapping, vertical, autoSnap, disabled;
	
	/**
	 * Only its y is used: the height alignToTop() pulls the last item to, maintained by
	 * addChild().
	 */
	public Vector2 topBound;
	
	public ListScroller() {
		float s = ObjectRegistry.viewport.density;
		startOffset = 0;
		// Viewport height in density-independent units plus 64; a 1600 high viewport at density 2
		// gives 864.
		visibleExtent = ObjectRegistry.viewport.height / s + 64;
		scrollScale = 1f;
		pageGap = 20f;
		items = new EntityList(128);
		elapsedTimer = new IntervalTimer();
		stage = null;
		velocity = 0;
		flingFactor = 100;
		maxFling = 70;
		// Scaled by density, so at density 2 a swipe must cover more than 40 units.
		dragThreshold = 20f * ObjectRegistry.viewport.density;
		snapping = true;
		vertical = true;
		autoSnap = true;
		disabled = false;
		topBound = new Vector2();
	}
	
	/**
	 * Notifies only in vertical mode; snapToEdge() assigns snapTarget directly and never notifies.
	 */
	private void setSnapTarget(PoolNode target) {
		snapTarget = target;
		
		if (vertical && pageListener != null) {
			pageListener.invoke();
		}
	}
	
	private boolean dragStarted = false;
	private float dragStart;
	private float lastDrag;
	/**
	 * Y where speed measurement starts; moved on press, on hesitation and after a fling, so
	 * release speed reflects only the latest stretch of the drag.
	 */
	private float snapAnchor;
	private float lastMove;
	
	@Override
	public void update() {
		super.update();
		boolean hasTouch = false;
		PointerEvent e;
		PoolNode itemNode;
		// nextNode is read before a handled event is unlinked, so the walk can continue.
		PoolNode eventNode = ObjectRegistry.touchHandler.events.first(), nextNode;
		while (eventNode != null) {
            nextNode = eventNode.next;
			if (eventNode.value instanceof PointerEvent) {
				e = (PointerEvent) eventNode.value;
				if (e.action == PointerAction.UpEvent) {
					// Each Button sees the release before drag state is cleared.
					for (itemNode = items.first(); itemNode != null; itemNode = itemNode.next) {
						if (itemNode.value instanceof Button) {
							((Button) itemNode.value).update();
						}
					}
					dragStarted = false;
					ObjectRegistry.touchHandler.events.unlink(eventNode);
					float touchDistance = e.lastPoint.y - snapAnchor;
					// Adding 1 keeps the division defined when no time has elapsed; 150 units over
					// an elapsed 99 gives speed 1.5.
					float duration = elapsedTimer.getElapsed() + 1;
					float speed = Math.abs(touchDistance / duration);
					// A changed nearest item, snapping turned off or no target leads to a fling;
					// otherwise snapTarget moves only for a quick swipe.
					if (snapToNearest() || !snapping || snapTarget == null) { // if snapTarget == null, means no items, so fling
						if (inertia) {
							// Speed 1.5 times flingFactor 100 gives 150, capped at maxFling 70 and
							// signed by the drag direction; below 0.1 velocity keeps its value.
							if (speed >= 0.1f) velocity = Math.min(speed * flingFactor, maxFling) * Math.signum(touchDistance);
						} else {
							velocity = 0;
						}
						elapsedTimer.reset();
						snapAnchor = e.lastPoint.y;
					} else {
						// At density 2, a 60 unit drag over duration 100 has speed 0.6 and passes;
						// positive distances go to the next item, negative ones to the previous,
						// and the ends stay put.
						if ((speed > 0.25f && (duration < 300)) && Math.abs(touchDistance) > dragThreshold) {
							// its a swipe
							// change page based on slide direction
							if (touchDistance > 0) {
								if (snapTarget.next != null) {
									setSnapTarget(snapTarget.next);
								}
							} else if (touchDistance < 0) {
								if (snapTarget.previous != null) {
									setSnapTarget(snapTarget.previous);
								}
							}
						}
					}
				} else if (e.action == PointerAction.DownEvent) {
					// A press resets all drag tracking and stops any fling.
					lastDrag = e.currentPoint.y;
					dragStart = e.currentPoint.y;
					snapAnchor = e.currentPoint.y;
					elapsedTimer.reset();
					velocity = 0;
					for (itemNode = items.first(); itemNode != null; itemNode = itemNode.next) {
						if (itemNode.value instanceof Button) {
							((Button) itemNode.value).update();
						}
					}
					dragStarted = false;
					ObjectRegistry.touchHandler.events.unlink(eventNode);
					// stop processing events for this update
					break;
				} else {
					// Any other action counts as a drag move and suppresses idle snapping after
					// the loop.
					hasTouch = true;
					elapsedTimer.accumulate();
					scrollItems(e);
					
					// Sampled only when midTimer fires, so deltaY is movement since the previous
					// sample rather than the previous event.
					if (ObjectRegistry.loaderTimer.midTimer.isFinished()) {
						float deltaY = e.startPoint.y - lastMove;
						lastMove = e.startPoint.y;
						
						// reset scrolling momentum if hesitating while dragging
						if (Math.abs(deltaY) < 90) {
							elapsedTimer.reset();
							snapAnchor = e.startPoint.y;
						}
					}
					
					ObjectRegistry.touchHandler.events.unlink(eventNode);
					// Runs once per drag, since dragStarted stays true until the next press or
					// release.
					if (Math.abs(dragStart - e.startPoint.y) > 10 && !dragStarted) {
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
				}
			}
            eventNode = nextNode;
		}
		// Idle frames: autoSnap keeps easing onto snapTarget; otherwise a pending target is
		// aligned and then cleared, else the ends are pulled back.
		if (!hasTouch) {
			if (autoSnap) {
				alignToCenter(snapTarget);
			} else if (pendingTarget != null) {
				boolean aligned = alignToCenter(pendingTarget);
				if (aligned) {
					pendingTarget = null;
				}
			} else {
				snapToEdge();
			}
		}
		SpriteObject pscrollerItem;
		for (itemNode = items.first(); itemNode != null; itemNode = itemNode.next) {
			pscrollerItem = (SpriteObject) itemNode.value;
			if (inertia && velocity != 0) {
				pscrollerItem.setPosition(pscrollerItem.position.x, pscrollerItem.position.y + velocity);
			}
		}
		// Velocity falls by 0.7 per pulseTimer tick and is cleared below 0.5.
		if (inertia && velocity != 0 && ObjectRegistry.loaderTimer.pulseTimer.isFinished()) {
			velocity = velocity * 0.7f;
			if (Math.abs(velocity) < 0.5f) {
				velocity = 0;
			}
		}
	}
	
	@Override
	public void addChild(SpriteObject entity) {
		// Each new item sits below the last, centres spaced by both half-heights plus pageGap;
		// half-heights 50 and 40 with gap 20 put it 110 lower.
		PoolNode last = items.last();
		if (last != null) {
			SpriteObject lastEntity = (SpriteObject) last.value;
			entity.setPosition(position.x, lastEntity.position.y - (lastEntity.getScaledHalfHeight() + entity.getScaledHalfHeight() + pageGap));
			float bottom = topBound.y - (lastEntity.getScaledHalfHeight() + entity.getScaledHalfHeight() + pageGap);
			// topBound.y follows that spacing down only while above -0.8 × halfHeight; with
			// halfHeight 400 it keeps the last value above -320.
			if (bottom > -ObjectRegistry.viewport.halfHeight * 0.8f) {
				topBound.y = bottom;
			}
		} else {
			// The first item sits startOffset above the node, and topBound starts at its y.
			entity.setPosition(position.x, position.y + startOffset);
			topBound.y = entity.position.y;
		}
		items.pushBack(entity);
		// The listener is muted while the first item becomes snapTarget, so filling the list
		// raises no page change.
		if (snapTarget == null) {
			VoidCallback tempListener = pageListener;
			pageListener = null;
			setSnapTarget(items.first());
			pageListener = tempListener;
		}
	}
	
	/**
	 * Ignores moves until the finger is over 10 units from dragStart, then shifts every item by
	 * the change since lastDrag, so the content tracks the finger.
	 */
	public void scrollItems(PointerEvent e) {
		float deltaY = 0;
		float verticalMove = e.startPoint.y - dragStart;
		PoolNode itemNode;
		float yChange = 0;
		float startChange = 0;
		
		startChange = e.startPoint.y - lastDrag;
		
		if (Math.abs(verticalMove) > 10) {
			lastDrag = e.startPoint.y;
			// Touch movement is converted by camera.zoom, then scaled by scrollScale, with
			// no clamping here.
			yChange = startChange / ObjectRegistry.camera.zoom;
			deltaY = yChange * scrollScale;
			
			for (itemNode = items.first(); itemNode != null; itemNode = itemNode.next) {
				SpriteObject pscrollerItem = (SpriteObject) itemNode.value;
				pscrollerItem.setPosition(pscrollerItem.position.x, pscrollerItem.position.y + deltaY);
			}
		}
	}
	
	/**
	 * Eases content so target reaches the node's y: a gap of 10 or more closes by a quarter per
	 * pulseTimer tick (100 becomes 75) and not between ticks; a gap under 10 is closed whole and
	 * reported aligned. A null target counts as aligned.
	 */
	public boolean alignToCenter(PoolNode target) {
		boolean aligned = target == null;
		float deltaY = 0;
		if (target != null) {
		SpriteObject scrollItem = (SpriteObject) target.value;
		if (scrollItem != null) {
			deltaY = position.y - scrollItem.position.y;
			if (Math.abs(deltaY) < 10) {
				aligned = true;
			} else if (ObjectRegistry.loaderTimer.pulseTimer.isFinished()) {
				deltaY = deltaY / 4.0f;
			} else {
				deltaY = 0;
			}
		}
		if (deltaY != 0) {
			for (PoolNode itemNode = items.first(); itemNode != null; itemNode = itemNode.next) {
				PoolNode item = itemNode;
				SpriteObject pscrollerItem = (SpriteObject) item.value;
				pscrollerItem.setPosition(pscrollerItem.position.x, pscrollerItem.position.y + deltaY);
			}
		}
		}
		return aligned;
	}
	
	/**
	 * Same easing as alignToCenter(), toward topBound.y.
	 */
	public boolean alignToTop(PoolNode target) {
		boolean aligned = false;
		float deltaY = 0;
		if (target == null) return true;
		SpriteObject scrollItem = (SpriteObject) target.value;
		if (scrollItem != null) {
			deltaY = topBound.y - scrollItem.position.y;
			if (Math.abs(deltaY) < 10) {
				aligned = true;
			} else if (ObjectRegistry.loaderTimer.pulseTimer.isFinished()) {
				deltaY = deltaY / 4.0f;
			} else {
				deltaY = 0;
			}
		}
		if (deltaY != 0) {
			for (PoolNode itemNode = items.first(); itemNode != null; itemNode = itemNode.next) {
				PoolNode item = itemNode;
				SpriteObject pscrollerItem = (SpriteObject) item.value;
				pscrollerItem.setPosition(pscrollerItem.position.x, pscrollerItem.position.y + deltaY);
			}
		}
		return aligned;
	}
	
	/**
	 * Picks the item whose y is nearest the node's, the earlier one winning ties; with no items a
	 * non-null snapTarget becomes null and true is returned.
	 */
	public boolean snapToNearest() {
		PoolNode closest = null;
		float distance = Float.MAX_VALUE;
		for (PoolNode itemNode = items.first(); itemNode != null; itemNode = itemNode.next) {
			float itemDistance = Math.abs(((SpriteObject) itemNode.value).position.y - position.y);
			if (itemDistance < distance) {
				distance = itemDistance;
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
	 * If the first item's y is below the node's, the list is pulled back to centre it; else if the
	 * last item is above topBound.y it is pulled down onto it. Either case stops the fling.
	 */
	public void snapToEdge() {
		PoolNode first = items.first();
		PoolNode last = items.last();
		if (first != null && last != null) {
			if (((SpriteObject) first.value).position.y < position.y) {
				snapTarget = first;
				velocity = 0;
				alignToCenter(snapTarget);
			} else if (((SpriteObject) last.value).position.y > topBound.y) {
				snapTarget = last;
				velocity = 0;
				alignToTop(snapTarget);
			}
		}
	}
	
	/**
	 * Forgets the target, so the next addChild() lays out from startOffset again and reseeds
	 * snapTarget.
	 */
	public void clearItems() {
		items.recycleAll();
		snapTarget = null;
	}

}
