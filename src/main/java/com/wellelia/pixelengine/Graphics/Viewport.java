package com.wellelia.pixelengine.Graphics;

/**
 * Screen size in pixels, the design size, and the scale between them (set by
 * GameBootstrap.setScreenSize).
 */
public class Viewport
{
	/**
	 * Nothing in this class keeps these fields in step; they are only what the last caller wrote.
	 */
	public int pixelWidth;
	public int pixelHeight;
	public float halfPixelWidth;
	public float halfPixelHeight;
	public int designWidth;
	public int designHeight;
	public float aspectRatio;
	public float scaleX;
	public float scaleY;
	public float scale;
	public int width;
	public int height;
	public float halfWidth;
	public float halfHeight;
	public float density;
	public int densityScale;
}
