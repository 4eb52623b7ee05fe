/*
 * Renders an integer as a row of glyph sprites. setDigits supplies the glyph table and must come
 * before setNumber or draw; indexes 0 to 9 are digits and the static indexes name the other
 * glyphs. setNumber builds a stack of glyphs with the least significant digit first. draw walks
 * that stack from the top so the number reads left to right, starting at an X chosen by the
 * alignment.
 */
package com.wellelia.pixelengine.Graphics;

import com.wellelia.pixelengine.util.ObjectStack;

public class NumberText extends Graphic
{
	private float spacing;
	
	public byte mode;
	public boolean showPlus;
	public boolean showLeading;
	private int alignment;
	public static byte alignStart = 0;
	public static byte alignEnd = 1;
	public static byte alignCenter = 2;
	public static byte modeDefault = 0;
	public static byte modeSigned	= 1;
	public static byte modeExplicit = 2;	
	public static byte modeNoPlus = 3;
	public static byte modeAlways = 4;
	public boolean groupDigits;
	
	public static int dotIndex = 10;
	public static int minusIndex = 11;
	public static int separatorIndex = 12;
	public static int plusIndex = 13;
	public static int spaceIndex = 14;
	public static int leadingIndex = 15;
	public static int suffixIndex = 16;
	
	private ObjectStack<Sprite> digits;
	private ObjectStack<Sprite> glyphs;
	private int lastValue;
	public boolean showSuffix;
	
	public NumberText()
	{
		digits = new ObjectStack<Sprite>(16);
		mode = 0;
		// 1 is alignEnd, so by default the number ends at the given x.
		alignment = 1;
		showPlus = groupDigits = false;
		
		// Negative spacing makes glyphs overlap, since each glyph advances by its width plus the
		// spacing. setDigits replaces this value.
		spacing = -12;
		
		onDestroy();
	}
	
	public float computeX(float position, float scale, int glyphWidth)
	{
		//compute X position based off alignment, number of glyphs, and width
		int totalCount = digits.getSize();
	
		// Example for alignEnd with 3 glyphs, width 32, spacing -12 and scale 1: the position
		// moves left by -12 + 3*20 = 48.
		if(alignment == alignStart)
			position += (glyphWidth / 2.f * scale + spacing * scale);
		else if(alignment == alignEnd)
			position -= (spacing * scale + totalCount * scale * (glyphWidth + spacing));
		else if(alignment == alignCenter)
			position -= (spacing * scale + totalCount * scale * (glyphWidth + spacing) / 2.f);
		
		return position;
	}
	
	@Override
	public void update()
	{
	}

	@Override
	public void onDestroy() 
	{
		mode = 0;
		showLeading = false;
		showPlus = false;
		showSuffix = false;
		lastValue = 0;
		digits.clear();
		
		// Skipped until setDigits has run, since frame is still unset before then.
		if(glyphs != null)
			setCrop(0, frame.textureHeight, frame.textureWidth, frame.textureHeight);
	}
	
	public void setAlignment(byte align) 
	{
		alignment = align;
	}
	
	public void setNumber(int val) 
	{
		// The same value with glyphs already built skips the rebuild. Flag changes therefore show
		// only for a new value, or after onDestroy clears the stack.
		if(lastValue == val && digits.getSize() > 0)
		{
			return;
		}
		
		int ptr = Math.abs(val);
		lastValue = val;
		digits.clear();
		// The leading glyph sits at the bottom of the stack, so draw places it after the digits.
		if(showLeading) //leading char
		{
			digits.push(glyphs.getAt(leadingIndex));
		}
		int total = 0;
		// digits are pushed least significant first
		do 
		{
			// The do-while loop emits a single '0' glyph for a value of 0.
			digits.push(glyphs.getAt(ptr % 10));
			ptr /= 10;
			
			if (groupDigits) 
			{
				// The ptr > 0 test avoids a separator before the top digit. 1234567 pushes
				// 7,6,5,sep,4,3,2,sep,1 and draws 1,234,567, while 123456 gets just one separator.
				if (++total == 3 && ptr > 0) 
				{
					digits.push(glyphs.getAt(separatorIndex));
					total = 0;
				}
			}
		} 
		while (ptr >= 1);
		
		// At most one of these glyphs is added, checked in this order. It lands on top of the
		// stack, so it is drawn first, to the left of the digits.
		if (mode == modeExplicit) 
		{
			digits.push(glyphs.getAt(dotIndex));
		} 
		else if (mode == modeSigned || val < 0) 
		{
			digits.push(glyphs.getAt(minusIndex));
		}
		else if (showPlus || mode == modeNoPlus) 
		{
			digits.push(glyphs.getAt(plusIndex));
		}
		else if (showSuffix || mode == modeAlways) 
		{
			digits.push(glyphs.getAt(suffixIndex));
		}
	}
	
	@Override
	public void setFlip(boolean flipX, boolean flipY){}
	
	@Override
	public void draw(DrawParams params)
	{
		int totalCount = digits.getSize();
		int index = 0;
		float count = 0;	// This is the number of things drawn
		float originX = params.position.x;
		float scale = params.scaleX;
		Object[] images = digits.getItems();
		if(frame != null && frame.scaleFactor != 0)
		{
			scale /= frame.scaleFactor;
		}
		
		// Work out which x to use based on alignment.
		
		float currentX = computeX(params.position.x, scale, frame.width);
		
		for(index = totalCount - 1; index >= 0; index--)
		{
			if(images[index] != null)
			{
				// Writes each glyph's x into params.position.x, so after the loop it holds the
				// last glyph's x rather than the original.
				params.position.x = currentX + count * scale * (frame.width + spacing);

				((Sprite) images[index]).draw(params, drawParams);
				count++;
			}
		}
	}
	
	public void setDigits(ObjectStack<Sprite> g)
	{
		if(g != null)
		{
			glyphs = g;
			frame = glyphs.getAt(0);
			// Spacing scales with glyph width; a 32-pixel glyph gives about -12, the same as the
			// constructor default.
			spacing = -frame.textureWidth / 2.67f;
			setCrop(0, frame.textureHeight, frame.textureWidth, frame.textureHeight);
		}
	}
}
