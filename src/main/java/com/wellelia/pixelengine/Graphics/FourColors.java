package com.wellelia.pixelengine.Graphics;

/**
 * Four corners of RGBA, 16 floats, opaque white to start.
 */
public class FourColors extends VertexColors
{
	public FourColors()
	{
		rgba = new float[16];
		// Runs after the array exists, so it can reset all 16 values.
		onDestroy();
	}
	
	@Override
	public void setColor(float r, float g, float b, float a)
	{
		// Stride 4 over the four corners: r goes to indices 0, 4, 8 and 12.
		for(int i = 0; i < 16; i += 4)
		{
			rgba[i] = r;
			rgba[i + 1] = g;
			rgba[i + 2] = b;
			rgba[i + 3] = a;
		}
	}
}
