package com.wellelia.pixelengine.Graphics;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A text drawn into its own texture. Lines are split at '\n'; the size is measured when the text
 * is registered with TextTextureManager, the texture drawn and uploaded on the GL thread.
 */
public class TextSprite extends ImageResource
{
	public float textSize = 20;
	public int color = Color.WHITE;
	public Paint.Align align = Paint.Align.LEFT;
	public Typeface typeface = Typeface.DEFAULT;
	public float strokeWidth;
	/**
	 * The size is measured only in TextTextureManager.render; text set later keeps the old size.
	 */
	private String text = "";
	
	public void setText(String text)
	{
		this.text = text;
	}
	
	public String getText()
	{
		return text;
	}
}
