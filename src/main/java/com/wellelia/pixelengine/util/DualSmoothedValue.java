package com.wellelia.pixelengine.util;

/**
 * Keeps two SplitFloat sums that share a second part: setValue and setTrackedValue write both,
 * while setTargetValue and setSmoothStep change only the first part of one sum. For example,
 * setValue(10) and setTrackedValue(2) give 12 for both getValue and getSmoothedValue;
 * setTargetValue(5) then makes getValue 7 while getSmoothedValue stays 12.
 */
public class DualSmoothedValue
{
	private SplitFloat primary = new SplitFloat();
	private SplitFloat smoothed = new SplitFloat();
	
	public float getValue()
	{
		return primary.getTotal();
	}

	public void setValue(float value) 
	{	
		primary.setFirst(value);
		smoothed.setFirst(value);
	}

	/**
	 * Returns the same total as getValue, not the second part alone; getAccumulatedValue gives
	 * that.
	 */
	public float getTrackedValue()
	{
		return primary.getTotal();
	}
	
	public void setTrackedValue(float value)
	{
		primary.setSecond(value);
		smoothed.setSecond(value);
	}

	public float getSmoothedValue()
	{
		return smoothed.getTotal();
	}
	
	public void setTargetValue(float targetValue)
	{
		primary.setFirst(targetValue);
	}
	
	public float getLagValue()
	{
		return primary.getFirst();
	}
	
	public void setSmoothStep(float value)
	{
		smoothed.setFirst(value);
	}
	
	public float getAccumulatedValue()
	{
		return primary.getSecond();
	}
	
	/**
	 * Zeroes only the second parts, so each total falls back to its first part.
	 */
	public void reset()
	{
		primary.setSecond(0);
		smoothed.setSecond(0);
	}
}
