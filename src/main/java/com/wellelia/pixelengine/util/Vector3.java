package com.wellelia.pixelengine.util;

import com.wellelia.pixelengine.EngineObject;

/**
 * An EngineObject, so instances can be pooled. onDestroy zeroes the position so a reused vector
 * starts at the origin.
 */
public class Vector3 extends EngineObject
{
    public float posX = 0;
    public float posY = 0;
    public float posZ = 0;
    
    public Vector3()
    {
        
    }
    
    public void setPosition(float newPosX, float newPosY, float newPosZ)
    {
        this.posX = newPosX;
        this.posY = newPosY;
        this.posZ = newPosZ;
    }
    
    /**
     * Only x and y are copied, and posZ is kept.
     */
    public void setFromVector2(Vector2 vector2)
    {
        this.setPosition(vector2.x, vector2.y, this.posZ);
    }
    
    public void copyFrom(Vector3 source)
    {
        this.setPosition(source.posX, source.posY, source.posZ);
    }
    
    @Override
    public void onDestroy()
    {
        this.posX = 0;
        this.posY = 0;
        this.posZ = 0;
    }
}
