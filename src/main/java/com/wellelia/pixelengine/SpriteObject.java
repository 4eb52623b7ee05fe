/*
 * Base drawable node that holds one Graphic, a position, a color, a two-part scale, tweens and an
 * optional layer of child sprites. On each tick, update runs the tweens, rebuilds the bounds from
 * the render scheduler merged with the parent's bounds, updates the graphic and lets the children
 * finish. On each frame, refreshBounds hands those bounds to the render scheduler and then drops
 * them. Scaled sizes are cached from the pixel sizes and recomputed lazily when the scale changes,
 * and destroy plus onDestroy release parts and reset state for reuse.
 */
package com.wellelia.pixelengine;

import com.wellelia.pixelengine.Graphics.DrawParams;
import com.wellelia.pixelengine.Graphics.FourColors;
import com.wellelia.pixelengine.Graphics.Graphic;
import com.wellelia.pixelengine.Graphics.VertexColors;
import com.wellelia.pixelengine.input.PointerEvent;
import com.wellelia.pixelengine.tween.Tween;
import com.wellelia.pixelengine.tween.TweenManager;
import com.wellelia.pixelengine.util.DualSmoothedValue;
import com.wellelia.pixelengine.util.PoolNode;
import com.wellelia.pixelengine.util.Vector2;
import com.wellelia.pixelengine.util.Vector3;

public abstract class SpriteObject extends EngineObject{

	protected Graphic graphic;
	protected SceneLayer children;
	/**
	 * Width-based sizes use the tracked value and height-based sizes use the smoothed value.
	 */
	public DualSmoothedValue scale;
	public TweenManager components;
	public Vector3 position;
	public VertexColors color;
	public DrawParams bounds;
	protected SpriteObject parent;
	protected int pixelWidth;
	protected int pixelHeight;
	protected float halfPixelWidth;
	protected float halfPixelHeight;
	public float scaleMultiplier;
	public boolean touched;
	public boolean pressed;
	public boolean largeHitbox;
	public boolean selected;
	public boolean scaledByDensity;
	public float angle;
	private float scaledHalfWidth;
	private float scaledHalfHeight;
	private float scaledWidth;
	private float scaledHeight;
	private float lastScaleX;
	private float lastScaleY;

	public SpriteObject()
	{
		super(); 
		
		this.color = new FourColors();
		this.scale = new DualSmoothedValue();
		this.components = new TweenManager(this, 5);
		this.position = new Vector3();
		
		color.rgba[3] = 1;
		scale.setValue(1);
		scaleMultiplier = 1;
		touched = false;		
		pressed =  false;
		largeHitbox = false;
		selected = false;
		scaledByDensity = false;
		angle = 0;
		// Starting at -1 makes refreshScale recompute on the first lookup for any scale other than
		// -1.
		lastScaleX = -1;
		lastScaleY = -1;
	}
	
	private void refreshScale()
	{
		// Recomputes only when the scale moved since the last call; with halfPixelWidth 50,
		// pixelWidth 100 and a tracked scale of 2, scaledHalfWidth becomes 100 and scaledWidth
		// 200.
		if(scale.getTrackedValue() != lastScaleX)
		{
			lastScaleX = scale.getTrackedValue();
			scaledHalfWidth = halfPixelWidth*lastScaleX;
			scaledWidth = pixelWidth*lastScaleX;
		}
		
		if(scale.getSmoothedValue() != lastScaleY)
		{
			lastScaleY = scale.getSmoothedValue();
			scaledHalfHeight = halfPixelHeight*lastScaleY;
			scaledHeight = pixelHeight*lastScaleY;
		}			
	}
	
	public void update()
	{
		components.updateAll();	
		// Tweens run first and the bounds are rebuilt afterwards, so the new bounds come after
		// this tick's tween changes.
		updateShape();
		
		if(graphic != null)
		{
			graphic.update();
		}
		
		if(children != null)
		{
			children.finish();
		}  

	}

	public void setPosition(float x, float y)
	{
		position.setPosition(x, y, position.z);
	}
	
	public void setPositionZ(float x, float y, float z)
	{
		position.setPosition(x, y, z);
	}

	public void addComponent(Graphic component)
	{
		// The previous graphic is destroyed before it is replaced; a null component leaves no
		// graphic but keeps the old pixel sizes.
		if(graphic != null)
		{
			graphic.destroy();
			graphic = null;
		}
		if(component != null)
		{
			graphic = component;
			setPixelWidth(graphic.getWidth());
			setPixelHeight(graphic.getHeight());
		}

	} 

	public void addChild(SpriteObject child)
	{
		if(children == null)
		{
			children = new SceneLayer();			
		}
		
		// parent is set only when the layer accepts the child.
		if(children.add(child))
			child.parent = this;
	}

	public void addTween(Tween tween)
	{
		tween.setOwner(this);
		components.add(tween);
	}

	public void setPositionVector(Vector3 position)
	{
		this.position.copyFrom(position);
	}

	@Override
	public void onDestroy()
	{
		scaledByDensity = false;
		largeHitbox = false;
		touched = false;		
		pressed =  false;
		selected = false;
		components.clear();
		scale.reset();
		angle = 0;
		
		color.onDestroy();
		lastScaleX = -1;
		lastScaleY = -1;
	}
	
	public void setPixelWidth(int pixelWidth)
	{
		// With scaledByDensity, sizes are divided by densityScale and truncated, so 129 pixels
		// with densityScale 2 becomes 64. The flag is read only here, so it must be set before the
		// graphic is applied.
		if(scaledByDensity)
		this.pixelWidth = (int) (pixelWidth/ObjectRegistry.viewport.densityScale);
		else
		this.pixelWidth = pixelWidth;
		this.halfPixelWidth = this.pixelWidth/2f;
		scaledHalfWidth = halfPixelWidth*scale.getTrackedValue();
		scaledWidth = this.pixelWidth*scale.getTrackedValue();
	}

	public void setPixelHeight(int pixelHeight)
	{
		if(scaledByDensity)
		this.pixelHeight = (int) (pixelHeight/ObjectRegistry.viewport.densityScale);
		else
		this.pixelHeight = pixelHeight;
		this.halfPixelHeight = this.pixelHeight/2f;
		scaledHalfHeight = halfPixelHeight*scale.getSmoothedValue();
		scaledHeight = this.pixelHeight*scale.getSmoothedValue();
	}

	public void applyGraphic(Graphic graphic)
	{
		// Unlike addComponent, this does not destroy the current graphic, and a null graphic is
		// ignored.
		if(graphic != null)
		{
			this.graphic = graphic;
			setPixelWidth(graphic.getWidth());
			setPixelHeight(graphic.getHeight());
		}
	}

	public void setParent(SpriteObject parent)
	{
		this.parent = parent;
	}

	public void removeTween(Tween tween)
	{
		components.remove(tween);
	}


	public boolean containsPoint(float x, float y)
	{
		Vector2 point = new Vector2(x, y);
		float left = 0, right = 0, top = 0, bottom = 0;

		if(bounds == null)
		{
			// largeHitbox scales the box by viewport.scale and skips camera.toLocal below, so the
			// touch point is compared without conversion; otherwise the point is first turned into
			// local coordinates.
			if(largeHitbox)
			{
				left = position.x - (getScaledHalfWidth()*ObjectRegistry.viewport.scale*1f);
				right = position.x + (getScaledHalfWidth()*ObjectRegistry.viewport.scale*1f);
				top = position.y + (getScaledHalfHeight()*ObjectRegistry.viewport.scale*1f);
				bottom = position.y - (getScaledHalfHeight()*ObjectRegistry.viewport.scale*1f);
			}
			else
			{
				left = position.x - (getScaledHalfWidth()*1f);
				right = position.x + (getScaledHalfWidth()*1f);
				top = position.y + (getScaledHalfHeight()*1f);
				bottom = position.y - (getScaledHalfHeight()*1f);
			}
		}
		else
		{
			// Existing bounds use posX and posY as half extents around bounds.position.
			left = bounds.position.x - (bounds.posX*1);
			right = bounds.position.x + (bounds.posX*1);
			top = bounds.position.y + (bounds.posY*1);
			bottom = bounds.position.y - (bounds.posY*1);
		}
		if(!largeHitbox)
			ObjectRegistry.camera.toLocal(point);

		// Edges count as inside: with center x 0 and a scaled half width of 50, x = 50 passes and
		// x = 50.1 fails.
		if(point.x > right || point.x < left)
		{
			return false;
		}

		if(point.y > top || point.y < bottom)
		{
			return false;
		}

		return true;
	}
	
	public void refreshBounds()
	{
		boolean bounded = false;
		if(bounds == null)
		{
			// When no bounds exist yet, refreshShape builds them for this sprite and its children.
			refreshShape();
		}
		if(bounds != null)
		{
			// Bounds are submitted only when there is a graphic; a sprite without one still passes
			// the call on to its children.
			if(graphic != null)
				bounded = ObjectRegistry.renderScheduler.add(bounds);
			
			// Children are begun while this sprite's bounds still exist, because a child without
			// bounds rebuilds them merged with parent.bounds.
			if(children != null)
				children.begin();
			
			// Bounds the scheduler did not take are destroyed here; either way the reference is
			// dropped, so the next tick builds fresh bounds.
			if(!bounded)
			{
				if(bounds != null)
				bounds.destroy();
			}
			bounds = null;
		}
	}

	/**
	 * Releases tweens, graphic, children and bounds first, then EngineObject.destroy returns the
	 * object to its pool and group and calls onDestroy, which resets the remaining state.
	 */
	@Override
	public void destroy() {
		
		// Dispose all components
		components.clear();
		
		// If we have a graphic component
		if (graphic != null) {
			
			graphic.destroy();
			graphic = null;
		}

		// Dispose all children
		disposeChildren();
		
		// Release the bounds
		if (bounds != null) {
			
			bounds.destroy();
			bounds = null;
		}
		
		// Detach from owner pool and group
		super.destroy();
	}

	public float getHalfPixelWidth()
	{
		return halfPixelWidth;
	}

	public float getHalfPixelHeight()
	{
		return halfPixelHeight;
	}

	public float getScaledHalfHeight()
	{
		refreshScale();
		return scaledHalfHeight;
	}

	public void updateShape()
	{
		if(bounds != null)
		{
			// The old bounds are destroyed before new ones are made, so a tick does not leave the
			// previous DrawParams behind.
			bounds.destroy(); 
			bounds = null;
		}
		
		bounds = ObjectRegistry.renderScheduler.createFromSprite(this);	
		
		// The merge uses parent.bounds as it is now, so a parent has to build its bounds before
		// its children; refreshShape keeps that order.
		if(parent != null)
		{
			bounds = ObjectRegistry.renderScheduler.mergeSprite(bounds, parent.bounds);
		}
	}
	
	public void refreshShape()
	{
		updateShape();
		// Children rebuild after this sprite, so their merge sees the new parent bounds.
		if(children != null)
			children.refreshChildren();
	}

	public void updateComponents()
	{
		components.clear();
	}

	/**
	 * True when any pointer event lies inside this sprite. With no events at all, last stays null
	 * and the result is true; with events but none inside, the result is false.
	 */
	public boolean isTouchingAny() {
		PoolNode<?> node = ObjectRegistry.touchHandler.events.first();
		PoolNode<?> last = null;
		while(node != null)
		{
			PoolNode<?> next = node.next;
			if(node.value instanceof PointerEvent)
			{
				PointerEvent event = (PointerEvent)node.value;
				if(containsPoint(event.currentPoint.x, event.currentPoint.y))
				{
					return true;
				}
			}
			last = node;
			node = next;
		}

		return (last == null);
	}	

	public void disposeChildren()
	{
		if(children != null)
			children.dispose();
	}
	
	public Graphic getGraphic() {
		return graphic;
	}

	public float getScaledWidth()
	{
		refreshScale();
		return scaledWidth;
	}	
	
	public float getScaledHeight()
	{
		refreshScale();
		return scaledHeight;
	}	

	public float getScaledHalfWidth()
	{
		refreshScale();
		return scaledHalfWidth;
	}

	public int getPixelWidth() {
		return pixelWidth;
	}

	public int getPixelHeight() {
		return pixelHeight;
	}
}
