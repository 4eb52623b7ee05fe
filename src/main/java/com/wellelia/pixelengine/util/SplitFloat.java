/*
 * Holds two parts and their sum, recomputing the sum in each setter so getTotal only reads it;
 * setting first to 3 and second to 2 gives 5.
 */
package com.wellelia.pixelengine.util;

public class SplitFloat
{
	private float first = 0; 
	private float second = 0;
	
	private float total;
	
	public float getTotal()
	{
		return total;
	}
	
	public void setFirst(float first)
	{
		this.first = first;
		this.total = this.first + this.second;
	}
	
	public float getFirst()
	{
		return first;
	}
	
	public void setSecond(float second)
	{
		this.second = second;
		this.total = this.first + this.second;
	}
	
	public float getSecond()
	{
		return second;
	}
}
