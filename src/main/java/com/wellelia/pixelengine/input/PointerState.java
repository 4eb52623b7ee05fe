/*
 * Tracks one touch pointer bound by id. Its current position is kept in the inherited x and y and
 * its touch-down position in downX and downY, with Y measured upward from the bottom of the
 * viewport. TouchHandler binds the id, and each MotionEvent then presses, moves or releases the
 * state.
 */
package com.wellelia.pixelengine.input;

import android.view.MotionEvent;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.util.Vector2;

/**
 * PointerState object
 */
public class PointerState extends Vector2 {

	public boolean pressed;
	protected float downX;
	protected float downY;
	/**
	 * -1 means no pointer is bound; hasPointerId and clearPointerId depend on this value.
	 */
	protected int pointerId = -1;
	
	public void clampTo(float max) {

		// The vector is divided by the larger of its length and max, so shorter vectors shrink in
		// proportion, longer ones become unit length, and the length never exceeds 1.
		float c = this.length();
		c = (c < max) ? max : c;
		this.divideBy(c);
	}

	public void setDown(float x, float y)
	{
		this.downX = x;
		this.downY = y;
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		int pointerChange, action;

		if(this.hasPointerId())
		{
			int pid = event.findPointerIndex(this.getPointerId());
			action = event.getAction();
			action = action & MotionEvent.ACTION_MASK;
			if(action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_POINTER_DOWN)
			{
				pointerChange = (event.getAction()) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			}
			else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)
			{
				pointerChange = event.getPointerId(0);
			}
			else
			{
				pointerChange = 0;
			}

			// If the bound pointer is absent from the event, the state is released and unbound.
			if(pid >= 0 && pid < event.getPointerCount())
			{

				if(action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP)
				{

					// A release applies only when the changed pointer is this one, so lifting
					// another finger leaves this state pressed.
					if(pointerChange == this.getPointerId())
					{
						this.pressed = false;
						this.clearPointerId();
					}
				}
				else if(action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_DOWN)
				{

					if(pointerChange == this.getPointerId())
					{
						// Y is flipped against the viewport height: with pixelHeight 800, a touch
						// at Y 100 is stored as 700.
						this.setDown(event.getX(pid), ObjectRegistry.viewport.pixelHeight - event.getY(pid));
						this.pressed = true;
						this.set(event.getX(pid), ObjectRegistry.viewport.pixelHeight - event.getY(pid));
					}
				}
				else if(action == MotionEvent.ACTION_MOVE)
				{
					this.set(event.getX(pid), ObjectRegistry.viewport.pixelHeight - event.getY(pid));
					this.pressed = true;
				}
			}
			else
			{
				this.pressed = false;
				this.clearPointerId();
			}
		}
		return true;
	}

	protected void clearPointerId()
	{
		this.pointerId = -1;
	}

	protected void setPointerId(int pid)
	{
		this.pointerId = pid;
	}

	protected boolean hasPointerId()
	{
		return this.pointerId != -1;
	}

	protected int getPointerId()
	{
		return this.pointerId;
	}

	@Override
	public void zero() {
		this.pressed = false;
		this.clearPointerId();
		this.set(0.0f, 0.0f);
		this.setDown(0.0f, 0.0f);
	}
}
