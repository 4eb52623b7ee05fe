package com.wellelia.pixelengine.Graphics;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws another texture (or, without one, a plain quad in the params' colours) through the
 * RenderContext quad, so it can be rotated.
 */
public class LinkedSprite extends Sprite
{
	private ImageResource source;
	
	/**
	 * Takes the source's sizes; without a source it is a square of minTextureSize.
	 */
	public LinkedSprite(ImageResource source)
	{
		this.source = source;
		reset();
		if(source != null)
		{
			width = source.width;
			height = source.height;
			textureWidth = source.textureWidth;
			textureHeight = source.textureHeight;
		}
		else
		{
			width = height = textureWidth = textureHeight = PixelEngineSettings.minTextureSize;
		}
	}
	
	/**
	 * params.position is the lower-left corner in window pixels; the quad is rotated about its
	 * centre. The crop is not used.
	 */
	@Override
	public void draw(DrawParams params, int[] crop)
	{
		GL10 gl = GLState.getGL();
		boolean textured = source != null;
		// Nothing is drawn without GL, or before the source texture is uploaded.
		if(gl == null || (textured && !source.loaded))
			return;
		float drawWidth = width * params.scaleX;
		float drawHeight = height * params.scaleY;
		gl.glPushMatrix();
		// Moves to the quad's centre first, so the rotation below turns it about its centre.
		gl.glTranslatef(params.position.x + drawWidth / 2, params.position.y + drawHeight / 2, params.position.z);
		// GL turns counter-clockwise for positive angles, so a positive params.rotation turns
		// clockwise.
		gl.glRotatef(-params.rotation, 0, 0, 1);
		// For example, a width of 64 at scaleX 1 with a minTextureSize of 32 scales by 2.
		gl.glScalef(drawWidth / PixelEngineSettings.minTextureSize, drawHeight / PixelEngineSettings.minTextureSize, 1);
		RenderContext.enableArrays(gl, textured, true);
		if(textured)
			GLState.bindTexture(GL10.GL_TEXTURE_2D, source.textureId);
		ObjectRegistry.renderContext.setColors(params.color);
		ObjectRegistry.renderContext.draw(gl, textured, true);
		RenderContext.disableArrays(gl);
		// Texturing is left enabled afterwards, even after an untextured draw.
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glPopMatrix();
	}
}
