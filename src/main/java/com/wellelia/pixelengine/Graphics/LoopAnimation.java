/*
 * Frame animation that steps through a Sprite array on an IntervalTimer. It either holds the last
 * frame, loops back to frame 0, or bounces back and forth. setFrames must come before update or
 * setFlip, because both read the array. The crop rectangle is computed from the first frame only
 * and is reused for every frame.
 */
package com.wellelia.pixelengine.Graphics;

import com.wellelia.pixelengine.util.IntervalTimer;

public class LoopAnimation extends Graphic
{
	public boolean pingPong;
	public boolean reverse;
	
	private boolean reversing;
	private Sprite[] frames;
	private IntervalTimer timer;
	private boolean paused;
	private int currentIndex;
	private int lastIndex;
	private int endIndex;
	
	public LoopAnimation()
	{
		timer = new IntervalTimer(0);
		
		// onDestroy sets the defaults: pingPong on, reverse off, not paused.
		onDestroy();
	}
	
	/**
	 * Plays frames from frame 0, moving on one frame every interval milliseconds.
	 */
	public void setFrames(Sprite[] frames, long interval)
	{
		this.frames = frames;
		endIndex = frames.length - 1;
		currentIndex = 0;
		timer.setInterval(interval);
		frame = frames[0];
		setFlip(false, false);
	}
	
	@Override
	public void update()
	{
		if(!paused) 
		{
			timer.accumulate(); // keep track of how much time has passed
			
			if(timer.isFinished()) 
			{
				timer.reset();
								
				if(reversing)
				{
					currentIndex--;
				}
				else if(!atEnd)
				{
					currentIndex++;
				}
									
				frame = frames[currentIndex];
				
				// With pingPong off, reaching the last frame sets atEnd, and the index then stays
				// put, holding that frame.
				if(currentIndex == endIndex)
				{
					atEnd = true;
					
					if(pingPong)
					{
						if(reverse == true)
						{
							reversing = true;
						}
						else
						{
							// Set to -1 so that the next tick's increment lands on 0. Three frames
							// play as 0,1,2,0,1,2, or as 0,1,2,1,0,1,2 when reverse is set.
							currentIndex = -1;
						}
						
						atEnd = false;
					}
				}
				else if(currentIndex == 0)
				{
					currentIndex = 0; 
					reversing = false;
				}
			}
		}
	}
	
	@Override
	public void onDestroy() 
	{
		timer.reset();
		reverse = false;
		reversing = false;
		pingPong = true;
		atEnd = false;
		currentIndex = 0;
		lastIndex = 0;
		paused = false;
	}

	@Override
	public void draw(DrawParams params)
	{
		if(frame != null)
			frame.draw(params, drawParams);
	}
	
	@Override
	public void setFlip(boolean flipX, boolean flipY)
	{
		Sprite firstFrame = frames[0];
		// Flipping starts the crop at the far edge with a negative extent. A 64x32 frame gives
		// {64, 32, -64, -32} for flipX and {0, 0, 64, 32} for flipY.
		setCrop(flipX ? firstFrame.textureWidth : 0, flipY ? 0 : firstFrame.textureHeight, flipX ? (-firstFrame.textureWidth) : firstFrame.textureWidth, flipY ? (-firstFrame.textureHeight) : firstFrame.textureHeight);
	}
}
