/*
 * Feeds Android touch events into a fixed set of PointerState slots and turns slot changes into
 * queued PointerEvent records. onTouchEvent binds a new pointer id to the first free slot and
 * forwards the event to every slot. dispatchPointers first ages the queue through processEvents,
 * then compares each current slot with its previous copy to emit down, up or move events. The
 * paused flag is static and so is shared by every instance. initPointers, which the constructor
 * calls, creates the slots, the accelerometer and the event pool.
 */
package com.wellelia.pixelengine.input;

import android.view.MotionEvent;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.util.LinkedPool;
import com.wellelia.pixelengine.util.ObjectStack;
import com.wellelia.pixelengine.util.PoolNode;

/**
 * Handles touch input
 */
public class TouchHandler {
	
	/**
	 * dispatchPointers reads only this many slots, so the value should stay within the pool size
	 * given to initPointers.
	 */
	private static int activePointers = 2;
	private ObjectStack<PointerState> currentPointers;
	private ObjectStack<PointerState> previousPointers;
	public AccelerometerInput	accelerometer;
	public LinkedPool<PointerBase> events;
	public PointerState pointer = new PointerState();
	private static boolean pendingUp;

	private static boolean paused;

	public TouchHandler()
	{
		initPointers(2);
		paused = false;
	}
	
	public static void setActivePointers(int value)
	{
		activePointers = value;
	}

	public static void setPaused(boolean paused)
	{
		TouchHandler.paused = paused;
	}

	public static boolean isPaused() {
		return paused;
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		int pointerIndex;

		// Returning false tells the caller the event was not consumed, and no slot changes.
		if(paused)
			return false;

		int action = event.getAction();

		int maskedAction = action & MotionEvent.ACTION_MASK;

		Object[] pointers = this.currentPointers.getItems();

		if (maskedAction == MotionEvent.ACTION_DOWN || maskedAction == MotionEvent.ACTION_POINTER_DOWN)
		{
			int pid;

			if(maskedAction == MotionEvent.ACTION_POINTER_DOWN)
			{
				pid = action >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			}
			else
			{
				pid = event.getPointerId(0);
			}


			int l = pointers.length;
			PointerState pstate;
			for(int i = 0; i < l; i++)
			{
				pstate = (PointerState) pointers[i];

				// The id goes to the first unpressed slot, and a new pointer is ignored when all
				// slots are pressed. Binding happens before forwarding so that the slot's own
				// handler then records the press.
				if(!pstate.pressed)
				{
					pstate.setPointerId(pid);
					break;
				}
			}
		}

		int l = pointers.length;
		PointerState pstate;
		for(pointerIndex = 0; pointerIndex < l; pointerIndex++)
		{
			pstate = (PointerState) pointers[pointerIndex];
			pstate.onTouchEvent(event);
		}

		return true;
	}
	
	public void processEvents()
	{
		PoolNode pitem;
        PoolNode next;
		PointerBase node;

        // Reset on each dispatch, so it reports only a release found in the current one.
        pendingUp = false;

        // Walks touchHandler.events but unlinks from this.events; this only works while both refer to
        // the same pool.
        pitem = ObjectRegistry.touchHandler.events.first();
        while (pitem != null)
        {
            next = pitem.next;
            node = (PointerBase) pitem.value;
            // Events are pushed with handled 0 after this aging pass. An event pushed in dispatch
            // N therefore reaches 1 in dispatch N+1 and is removed in N+2.
            node.handled++;
            if (node.handled >= 2)
            {
                this.events.unlink(pitem);
            }

            pitem = next;
        }
	}
	
	public void initPointers(int poolsize)
	{
		PointerState ps;

		this.currentPointers = new ObjectStack<PointerState>(poolsize);
		this.previousPointers = new ObjectStack<PointerState>(poolsize);

		for(int i = 0; i < currentPointers.getCapacity(); i++)
		{
			ps = new PointerState();
			currentPointers.push(ps);
			ps = new PointerState();
			previousPointers.push(ps);
		}
		
		this.accelerometer = new AccelerometerInput(ObjectRegistry.context);
		this.events = new LinkedPool<PointerBase>(256);
	}
	
	public void dispatchPointers()
	{
		Object[] cp = this.currentPointers.getItems();
		Object[] rp = this.previousPointers.getItems();
		boolean l;
		boolean l2;
		PointerState c;
		PointerState r;
		PointerEvent m;
        int i;
	
		this.processEvents();
		
		for (i = 0; i < activePointers; i++)
		{
			c = (PointerState)cp[i];
			r = (PointerState)rp[i];
			
			l = c.pressed;
			l2 = r.pressed;
			
			if (l ^ l2) //Pressed state has changed
			{
				// The previous slot mirrors only the pressed flag; positions always come from the
				// current slot.
				r.pressed = c.pressed;
				if (c.pressed) //Just pressed
				{
					m = new PointerEvent();
					m.startPoint.copyFrom(c);
					m.currentPoint.copyFrom(c);
					m.action = PointerAction.DownEvent;
					m.handled = 0;
					this.events.pushBack(m);
				}
				else           //Just released
				{
					m = new PointerEvent();
					// An up event stores the touch-down position in currentPoint and the release
					// position in lastPoint.
					m.currentPoint.set(c.downX, c.downY);
					m.lastPoint.copyFrom(c);
					m.action = PointerAction.UpEvent;
					m.handled = 0;
					this.events.pushBack(m);
					
					if (!paused)
					{
						pendingUp = true;
					}
				}
			}
			else if (l)        //Could be dragging
			{
				m = new PointerEvent();
				// A move event stores the touch-down position in currentPoint and the present
				// position in startPoint.
				m.currentPoint.set(c.downX, c.downY);
				m.startPoint.copyFrom(c);
				m.action = PointerAction.MoveEvent;
				m.handled = 0;
				this.events.pushBack(m);
			}
		}
	}
	
	public void setTiltOrientation(int orientation)
	{
		this.accelerometer.setOrientation(orientation);
	}
	
	
	public void clearPointers() {
		
		int o;
		Object[] op = this.currentPointers.getItems();
		
		
		o = this.currentPointers.getCapacity();
		// Only current slots are zeroed, so a slot whose previous copy was pressed yields an up
		// event on the next dispatch.
		for (int i = 0; i < o; i++)
		{
			PointerState n = (PointerState)op[i];
			n.zero();
		}
	}
}
