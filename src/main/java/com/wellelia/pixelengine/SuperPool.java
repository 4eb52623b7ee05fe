/*
 * Keeps one CountingObjectPool per class in a Hashtable keyed by Class and hands out EngineObjects
 * from them. registerPool creates or replaces the pool for a class, and obtain() registers a
 * 100-element pool when a class has none.
 */
package com.wellelia.pixelengine;

import com.wellelia.pixelengine.util.CountingObjectPool;
import com.wellelia.pixelengine.util.Logger;

import java.util.Hashtable;

public class SuperPool {
    public Hashtable<Class<?>, PoolEntry> pools;
    
    public static int poolCount = 0;
    
    /** General constructor will create an empty superpool */
    public SuperPool() {
        pools = new Hashtable<Class<?>, PoolEntry>();
    }

    public EngineObject obtain(Class<?> classType) {
        PoolEntry poolEntry = pools.get(classType);
        if (poolEntry == null) {
            Logger.error("SuperPool", "SuperPool: Pool not found: " + classType.getSimpleName() + ". Pool allocating 100 elements.");
            // If we didnt find the pool we will just add a new one
            registerPool("objectPool", classType, 100);
            poolEntry = pools.get(classType);
        }
        return (EngineObject) poolEntry.objectPool.obtain();
    }

    public void registerPool(String name, Class<?> classType, int count) {
        CountingObjectPool<EngineObject> entryPool = new CountingObjectPool<EngineObject>(count, classType);
        PoolEntry entry = new PoolEntry(this, name, entryPool);
        // put replaces any earlier entry for the same class, dropping its pool.
        pools.put(classType, entry);
        Logger.warn("SuperPool", "Allocating " + classType.getSimpleName() + ": " + count);
    }
}
