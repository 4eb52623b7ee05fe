/*
 * Record that SuperPool stores per class: the owning SuperPool, a label, and the
 * CountingObjectPool that hands out EngineObjects.
 */
package com.wellelia.pixelengine;

import com.wellelia.pixelengine.util.CountingObjectPool;

class PoolEntry {
    final SuperPool owner;
    public String name;
    public CountingObjectPool<EngineObject> objectPool;

    public PoolEntry(SuperPool owner, String name, CountingObjectPool object) {
        this.owner = owner;
        this.name = name;
        this.objectPool = object;
    }
}
