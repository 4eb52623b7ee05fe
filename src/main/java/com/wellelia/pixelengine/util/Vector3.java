/*
 * Three-component float position that extends EngineObject, so it can be held by
 * CountingObjectPool, which casts its objects to EngineObject.
 */
package com.wellelia.pixelengine.util;

import com.wellelia.pixelengine.EngineObject;

public class Vector3 extends EngineObject
{
    public float x = 0;
    public float y = 0;
    public float z = 0;
    
    public Vector3()
    {
        
    }
    
    public void setPosition(float newPosX, float newPosY, float newPosZ)
    {
        this.x = newPosX;
        this.y = newPosY;
        this.z = newPosZ;
    }
    
    /**
     * Only x and y are copied, and z is kept.
     */
    public void setFromVector2(Vector2 vector2)
    {
        this.setPosition(vector2.x, vector2.y, this.z);
    }
    
    public void copyFrom(Vector3 source)
    {
        this.setPosition(source.x, source.y, source.z);
    }
    
    @Override
    public void onDestroy()
    {
        // All three coordinates return to 0, the same as a newly constructed instance.
        this.x = 0;
        this.y = 0;
        this.z = 0;
    }
}
