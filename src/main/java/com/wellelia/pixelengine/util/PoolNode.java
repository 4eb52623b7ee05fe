/*
 * List node for LinkedPool whose reset both unlinks it from its neighbours and clears it, so it
 * can go back to the node pool.
 */
package com.wellelia.pixelengine.util;

public class PoolNode<T>
{
    public Object value = null;

    public PoolNode previous = null;
    public PoolNode next = null;

    protected void reset()
    {
        if (next != null)
        {
            next.previous = previous;
        }

        if (previous != null)
        {
            previous.next = next;
        }

        value = null;
        next = null;
        previous = null;
    }

}
