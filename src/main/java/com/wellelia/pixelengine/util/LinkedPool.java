/*
 * Doubly linked list whose nodes are taken from a fixed ObjectPool of PoolNodes sized to maxSize
 * and returned to it on removal, so adding and removing create no nodes. pushBack and pushFront
 * add at either end, pop takes from the head, and unlink and removeValue take out any node; count
 * tracks the length and is kept at most maxSize. Values are stored as Object and cast to T on the
 * way out.
 */
package com.wellelia.pixelengine.util;

/**
 * A Stack implementation allowing removal of entries from the middle of the Stack.
 */
public class LinkedPool<T>
{
    protected PoolNode head;
    protected PoolNode tail;

    /**
     * Sets both the node pool's size and the list's length limit; the one-argument constructor
     * changes it before building the pool.
     */
    protected int maxSize = 512;
    protected int count;

    protected ObjectPool<PoolNode> nodePool;

    public LinkedPool()
    {
        nodePool = new ObjectPool<PoolNode>(maxSize, PoolNode.class);
    }
    
    public LinkedPool(int maxSize)
    {
        this.maxSize = maxSize;
        nodePool = new ObjectPool<PoolNode>(this.maxSize, PoolNode.class);
    }
    
    public void unlink(PoolNode refNode)
    {
        // A node that is neither head nor tail and has no links is treated as already detached and
        // ignored, so it is not released twice; a lone node is both head and tail, so it passes.
        if (refNode == null
                || (refNode != head && refNode != tail && refNode.next == null && refNode.previous == null))
        {
            // Avoid removing or releasing invalid nodes
            return;
        }

        if (refNode == head)
        {
            head = refNode.next;
        }

        if (refNode == tail)
        {
            tail = refNode.previous;
        }

        // PoolNode.reset joins the node's neighbours to each other before clearing its links,
        // which is what takes a middle node out of the chain.
        refNode.reset();
        nodePool.release(refNode);

        count--;

        if (count < 0)
        {
            // deliberately crash when the count goes negative
            String ref = null;
            ref.length();
        }
    }

    public boolean pushBack(Object value)
    {
        boolean success = false;

        // Null values are refused, so every node in the list has a non-null value; removeValue
        // relies on this when it calls equals.
        if (value != null && count < maxSize)
        {

            // Released nodes are reset before they go back to the pool, so a node arrives with
            // null links.
            PoolNode node = nodePool.obtain();

            if (node != null)
            {

                if (head == null)
                {
                    head = node;
                    head.value = value;

                    tail = head;
                    tail.previous = null;
                    tail.next = null;
                }
                else
                {

                    tail.next = node;
                    tail.next.previous = tail;

                    tail = tail.next;
                    tail.next = null;
                    tail.value = value;
                }

                count++;
                success = true;
            }

        }

        return success;
    }

    public void clear()
    {
        while (count > 0)
        {
            pop();
        }
    }

    /**
     * Same rules as pushBack, but a refused or failed insert gives the caller no signal.
     */
    public void pushFront(Object value)
    {
        if (value != null && count < maxSize)
        {

            PoolNode node = nodePool.obtain();

            if (node != null)
            {
                if (head == null)
                {
                    head = node;
                    head.value = value;

                    tail = head;
                    tail.previous = null;
                    tail.next = null;
                }
                else
                {
                    head.previous = node;
                    head.previous.value = value;
                    head.previous.next = head;

                    head = head.previous;
                }

                count++;
            }
        }
    }

    public PoolNode last()
    {
        return tail;
    }

    public boolean removeValue(Object value)
    {
        boolean found = false;

        PoolNode ref = head;

        while (ref != null)
        {
            // Matches by equals and removes only the first match from the head.
            if (ref.value.equals(value))
            {
                unlink(ref);
                found = true;
                break;
            }

            ref = ref.next;
        }

        return found;
    }

    public PoolNode first()
    {
        return head;
    }
    
    public T find(Object value)
    {
        T object = null;
        
        PoolNode ref = head;

        while (ref != null)
        {
            // Unlike removeValue, matches by reference identity.
            if ((T)ref.value == value)
            {
                object = (T)ref.value;
                break;
            }

            ref = ref.next;
        }
        
        return object;
    }

    public int size()
    {
        return count;
    }

    /**
     * Removes from the head and returns null when the list is empty.
     */
    public T pop()
    {
        T value = null;

        if (head != null)
        {
            value = (T) head.value;
            PoolNode ref = head;

            head = head.next;
            if (head != null)
            {
                head.previous = null;
            }
            else
            {
                tail = null;
            }

            ref.reset();
            nodePool.release(ref);

            count--;
        }

        return value;
    }

}
