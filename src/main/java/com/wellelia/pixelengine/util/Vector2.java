/*
 * Mutable two-component float vector, changed in place by its setters, copyFrom, divideBy and
 * zero.
 */
package com.wellelia.pixelengine.util;

public class Vector2
{
    public float x;
    public float y;

    public Vector2()
    {

    }
    
    public Vector2(float x, float y)
    {
        set(x, y);
    }
    
    public void copyFrom(Vector2 source)
    {
        this.x = source.x;
        this.y = source.y;
    }
    
    /**
     * Division by zero follows float rules and yields infinity or NaN rather than throwing.
     */
    public void divideBy(float divisor)
    {
    	x /= divisor;
    	y /= divisor;
    }
    
    public void set(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public void zero()
    {
        this.x = this.y = 0;
    }

    public float length()
    {
    	// Euclidean length; (3, 4) gives 5.
    	return (float) Math.sqrt(x*x + y*y);
    }
}
