/*
 * Turns pointer events from the shared touch handler into press and release callbacks for an
 * on-screen node. Each update walks the pending event list. Any event whose current point falls
 * inside the cached rectangle, while the node is visible and enabled, is unlinked so later
 * handlers never see it. State changes swap the shown sprite by indexing the sprite array with the
 * state's ordinal. updateBounds recomputes the rectangle whenever position, parent or sprites
 * change, and before events are tested; subclasses supply onPress and onRelease.
 */
package com.wellelia.pixelengine.scroll;

import com.wellelia.pixelengine.Graphics.Graphic;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.input.PointerAction;
import com.wellelia.pixelengine.input.PointerEvent;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.sound.SoundResource;
import com.wellelia.pixelengine.util.PoolNode;
import com.wellelia.pixelengine.util.Vector2;
import com.wellelia.pixelengine.util.Vector3;

public abstract class Button extends BasicNode {

    /**
     * Indexed by ButtonState ordinal: entry 0 for UP, 1 for Down, 2 for Inactive.
     */
    protected Graphic[] sprites;
    /**
     * Multiplier on the half extents in updateBounds; 1.5 turns a 40-wide hit area into 60.
     */
    public float hitScale = 1.0f;
    /**
     * Hit rectangle edges written by updateBounds and read by containsPoint; top lies above
     * bottom, so y grows upward.
     */
    float left;
    float right;
    float top;
    float bottom;
    protected boolean locked = false;
    public boolean interactive = false;

    protected ButtonState state = ButtonState.UP;
    public ButtonState defaultState = ButtonState.UP;
    /**
     * Gates event handling in update; setState switches it on for UP and off for Inactive.
     */
    public boolean enabled;

    public SoundResource clickSound;

    /**
     * Scratch vector reused by every containsPoint call, so its contents are overwritten each
     * time.
     */
    Vector2 point = new Vector2();

    @Override
    public void update() {
        super.update();
        // Bounds are refreshed once per frame, and only when at least one event is waiting.
        PoolNode node = ObjectRegistry.touchHandler.events.first();
        if (node != null)
            updateBounds();
        while (node != null) {
            // Saved before any unlink so the walk can continue after this node leaves the list.
            PoolNode next = node.next;
            // If this event does not even apply, just skip it.
            if (node.value instanceof PointerEvent) {
                PointerEvent event = (PointerEvent) node.value;
                // Only the current point decides ownership; events outside, or on a button whose
                // fourth rgba component is zero or that is disabled, stay queued for other
                // handlers.
                if (containsPoint(event.currentPoint.x, event.currentPoint.y)
                        && color.rgba[3] > 0 && enabled) {
                    if (event.action == PointerAction.DownEvent) {
                        ObjectRegistry.touchHandler.events.unlink(node);
                        setState(ButtonState.Down);
                        onPress();
                    } else if (event.action == PointerAction.UpEvent) {
                        ObjectRegistry.touchHandler.events.unlink(node);
                        // A release only counts after a press on this button; lastPoint must also
                        // be inside for onRelease to fire, otherwise the button just returns to
                        // UP.
                        if (state == ButtonState.Down) {
                            setState(ButtonState.UP);
                            if (containsPoint(event.lastPoint.x,
                                    event.lastPoint.y)) {
                                onRelease();
                            }
                        }
                    } else if (event.action == PointerAction.MoveEvent) {
                        // Down when above this button, and moving
                        ObjectRegistry.touchHandler.events.unlink(node);
                        // A drag that began outside forces UP; one that began inside presses again
                        // if the button had been reset, calling onPress once more.
                        if (!containsPoint(event.startPoint.x,
                                event.startPoint.y)) {
                            setState(ButtonState.UP);
                        } else {
                            if (state == ButtonState.UP) {
                                setState(ButtonState.Down);
                                onPress();
                            }
                        }
                    }
                }
            }
            node = next;
        }
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // Bounds derive from position, so each position setter recomputes them.
        updateBounds();
    }

    @Override
    public void setPositionZ(float x, float y, float z) {
        super.setPositionZ(x, y, z);
        updateBounds();
    }

    /**
     * Nothing happens when the state is unchanged; Down applies its graphic but leaves enabled as
     * it was.
     */
    public void setState(ButtonState newState) {
        if (state != newState) {
            state = newState;
            applyGraphic(sprites[state.ordinal()]);
            if (newState == ButtonState.UP) {
                enabled = true;
            } else if (newState == ButtonState.Inactive) {
                enabled = false;
            }
        }
    }

    @Override
    public void setPositionVector(Vector3 newPosition) {
        super.setPositionVector(newPosition);
        updateBounds();
    }

    /**
     * Sets UP directly instead of through setState, so no graphic is applied; the UP sprite is
     * added as a component instead.
     */
    public void setSprites(Graphic[] sprites) {
        this.sprites = sprites;
        state = ButtonState.UP;
        addComponent(sprites[state.ordinal()]);
        updateBounds();
    }

    @Override
    public void onDestroy() {
        // Goes back to defaultState through setState, which also sets or clears enabled for UP or
        // Inactive.
        setState(defaultState);
    }

    @Override
    public void setParent(SpriteObject parent) {
        // Assigns the parent field directly instead of calling the superclass setter, then
        // refreshes bounds.
        this.parent = parent;
        updateBounds();
    }

    public abstract void onPress();

    public abstract void onRelease();

    @Override
    public boolean containsPoint(float x, float y) {
        point.x = x;
        point.y = y;
        // Without a large hitbox the point is changed by camera.toLocal first; the
        // large hitbox instead scales the bounds.
        if (!largeHitbox) {
            ObjectRegistry.camera.toLocal(point);
        }
        // All four edges are inclusive.
        return point.x <= right && point.x >= left && point.y <= top
                && point.y >= bottom;
    }

    @Override
    public void destroy() {
        // Null slots are skipped; each destroyed graphic's slot is cleared before the node itself
        // is destroyed.
        for (int i = 0; i < sprites.length; ++i) {
            if (sprites[i] != null) {
                sprites[i].destroy();
                sprites[i] = null;
            }
        }
        super.destroy();
    }

    public void updateBounds() {
        // Uses the explicit bounds if present, otherwise the node's scaled half size around its
        // position. Example: posX 100, half width 20, hitScale 1.5 gives left 70 and right 130.
        if (bounds == null) {
            if (largeHitbox) {
                // Large hitboxes also scale by the viewport scale: half width 20, viewport scale 2
                // and hitScale 1 put the edges 40 either side of position.x.
                left = position.x - getScaledHalfWidth()
                        * ObjectRegistry.viewport.scale * hitScale;
                right = position.x + getScaledHalfWidth()
                        * ObjectRegistry.viewport.scale * hitScale;
                top = position.y + getScaledHalfHeight()
                        * ObjectRegistry.viewport.scale * hitScale;
                bottom = position.y - getScaledHalfHeight()
                        * ObjectRegistry.viewport.scale * hitScale;
            } else {
                left = position.x - getScaledHalfWidth() * hitScale;
                right = position.x + getScaledHalfWidth() * hitScale;
                top = position.y + getScaledHalfHeight() * hitScale;
                bottom = position.y - getScaledHalfHeight() * hitScale;
            }
        } else {
            // Here bounds.position is the centre, and bounds.posX and bounds.posY act as half
            // width and half height.
            float posX = bounds.position.x;
            float posY = bounds.position.y;
            if (largeHitbox) {
                left = posX - bounds.posX * ObjectRegistry.viewport.scale * hitScale;
                right = posX + bounds.posX * ObjectRegistry.viewport.scale * hitScale;
                top = posY + bounds.posY * ObjectRegistry.viewport.scale * hitScale;
                bottom = posY - bounds.posY * ObjectRegistry.viewport.scale * hitScale;
            } else {
                left = posX - bounds.posX * hitScale;
                right = posX + bounds.posX * hitScale;
                top = posY + bounds.posY * hitScale;
                bottom = posY - bounds.posY * hitScale;
            }
        }

    }

}
