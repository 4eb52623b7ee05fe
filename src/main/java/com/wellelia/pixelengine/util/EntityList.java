/*
 * Linked list of EngineObjects, built on LinkedPool, that can empty itself by destroying every
 * entity it holds.
 */
package com.wellelia.pixelengine.util;

import com.wellelia.pixelengine.EngineObject;

public class EntityList extends LinkedPool<EngineObject>
{

    /**
     * Initializes with default max size (512)
     */
    public EntityList()
    {
        super();
    }

    public EntityList(int maxSize)
    {
        super(maxSize);
    }

    public void recycleAll()
    {
        PoolNode ref = first();
        PoolNode refNext;
        
        while (ref != null)
        {
            EngineObject entity = (EngineObject) ref.value;
            // The next link is saved first because unlink resets the node, clearing next, and
            // returns it to the node pool.
            refNext = ref.next;

            unlink(ref);

            if (entity != null)
            {
                // group is cleared before destroy so the entity no longer points back at this
                // list.
                entity.group = null;
                entity.destroy();
            }
            
            ref = refNext;
        }

        head = null;
        tail = null;
    }

}
