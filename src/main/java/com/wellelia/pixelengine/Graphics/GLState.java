package com.wellelia.pixelengine.Graphics;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * The GL of the frame being drawn, set by the render thread around its draw loop; null outside
 * it.
 */
public class GLState
{
	private static GL10 gl;
	
	public static void setGL(GL10 newGl)
	{
		gl = newGl;
	}
	
	public static GL10 getGL()
	{
		return gl;
	}
	
	public static void bindTexture(int target, int textureId)
	{
		// Valid only between setGL calls of the render thread; with gl null this throws a
		// NullPointerException.
		gl.glBindTexture(target, textureId);
	}
	
	/**
	 * Sets the crop rectangle ({x, y, width, -height}) that glDrawTexfOES draws from.
	 */
	public static void setTexParams(int[] crop)
	{
		((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, crop, 0);
	}
}
