/*
 * Stores a raw value and a multiplier that defaults to 1; getScaledValue returns their product, so
 * value 4 at scale 0.5 gives 2.
 */
package com.wellelia.pixelengine.util;

public class ScaledFloat
{
	private float value = 0;
	private float scale = 1.0f;
	
	public float getScaledValue()
	{
		return value * scale;
	}
	
	public void setValue(float value)
	{
		this.value = value;
	}
	
	public float getValue()
	{
		return this.value;
	}
	
	public void setScale(float scale)
	{
		this.scale = scale;
	}
	
	public void resetScale()
	{
		this.setScale(1.0f);
	}
}
