/*
 * Sprite backed by a GL texture, drawn with the OES draw-texture extension at the DrawParams
 * position and scale. beginOverlay and endOverlay must be called as a pair. beginOverlay pushes
 * the projection and modelview matrices and sets up blending and a screen-sized orthographic view;
 * endOverlay disables blending and pops both matrices.
 */
package com.wellelia.pixelengine.Graphics;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

public class ImageResource extends Sprite
{
	public int index;
	public Bitmap bitmap;
	
	public static void endOverlay(GL10 gl)
	{
		gl.glDisable(GL10.GL_BLEND);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPopMatrix();
	}
	
	public static void beginOverlay(GL10 gl, float width, float height)
	{
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Colors are in 16.16 fixed point, so 65536 is 1.0 for each channel.
		gl.glColor4x(65536, 65536, 65536, 65536);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		// The origin is at the bottom left, with x running to width and y to height.
		gl.glOrthof(0, width, 0, height, 10000, -10000);	
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glLoadIdentity();
	}
	
	public ImageResource()
	{
		reset();
	}
	
	@Override
	public void reset()
	{
		// These fields are cleared before Sprite's own reset runs.
		index = -1;
		textureId = -1;
		textureWidth = 0;
		textureHeight = 0;
		loaded = false;
		dirty = false;
		bitmap = null;
		super.reset();
	}
	
	@Override
	public void draw(DrawParams params, int[] drawParams)
	{
		GL10 gl = GLState.getGL();
		
		if(gl != null)
		{
			assert(loaded);
			if(loaded)
			{
				gl.glEnable(GL10.GL_TEXTURE_2D);			
				GLState.bindTexture(GL10.GL_TEXTURE_2D, textureId);
				// Applies the Graphic's crop rectangle as texture parameters. The color sent next
				// is premultiplied, so rgba (1, 0.5, 0, 0.5) becomes (0.5, 0.25, 0, 0.5).
				GLState.setTexParams(drawParams);
				// premultiplied alpha
				gl.glColor4f(params.color.rgba[0] * params.color.rgba[3], params.color.rgba[1] * params.color.rgba[3], params.color.rgba[2] * params.color.rgba[3], params.color.rgba[3]);
				((GL11Ext) gl).glDrawTexfOES(params.position.x, params.position.y, params.position.z, width * params.scaleX, height * params.scaleY);
				// Restores white so that later draws are not tinted by this sprite's color.
				gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			}
		}
	}
}
