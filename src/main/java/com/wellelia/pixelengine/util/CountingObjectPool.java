/*
 * Pool that hands out EngineObjects and counts how many are out: obtain pops a pre-created
 * instance or, when the stack is empty, builds a new one with create, and recycle pushes one back.
 * Both calls are synchronized on the pool and keep activeCount and peakCount in step, marking each
 * handed-out object active and owned by this pool. Objects made beyond the prefill can be recycled
 * only while the stack has room, since release fails once it holds poolSize items.
 */
package com.wellelia.pixelengine.util;

import com.wellelia.pixelengine.EngineObject;

/**
 * Object pool that tracks active and peak usage and creates new instances
 * when it runs empty.
 */
public class CountingObjectPool<T> extends ObjectPool<T>
{
    public int capacity = 0;
    public int peakCount = 0;
    public int activeCount = 0;

    public CountingObjectPool(int poolSize, Class<?> classType)
    {
        super(poolSize, classType);

        // peakCount starts at poolSize, so it rises only once more objects are out than were
        // prefilled; with a pool of 8, the ninth outstanding obtain makes it 9.
        peakCount = poolSize;
        capacity = poolSize;
    }

    /**
     * Synchronized with recycle(): the loader, game and UI threads share one pool, and an unguarded
     * pop racing a push can hand one object to two owners.
     */
    @Override
    public synchronized T obtain()
    {
        T value = (T) stack.pop();
        activeCount++;

        if (activeCount > peakCount)
        {
            peakCount = activeCount;
        }

        if (value == null)
        {
            value = create();
            Logger.error("BaseObjectPool", "Creating new instance(" + peakCount + "): " + type.getSimpleName());
        }

        ((EngineObject) value).owner = this;
        ((EngineObject) value).active = true;
        return value;
    }

    public synchronized void recycle(EngineObject value)
    {
        // activeCount drops only when the push succeeded; a full stack leaves the count and the
        // active flag unchanged.
        if (super.release((T) value) == true)
        {
            activeCount--;

            value.active = false;
        }
        else
        {
            Logger.error("ObjPool", "Could not recycle: " + value.toString());
        }
    }

    public T create()
    {
        T instance = null;

        try
        {
            instance = (T) type.newInstance();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }

        return instance;
    }

    /**
     * Called from the superclass constructor, so it runs before this class's field initializers;
     * it uses only inherited fields and this.
     */
    @Override
    protected void prefill()
    {
        for (int i = 0; i < poolSize; i++)
        {
            T instance = null;

            try
            {
                instance = (T) type.newInstance();
                ((EngineObject) instance).owner = this;

                stack.push(instance);

            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (InstantiationException e)
            {
                e.printStackTrace();
            }
        }
    }
}
