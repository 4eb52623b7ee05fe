package com.wellelia.pixelengine.Graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.util.ObjectStack;

import javax.microedition.khronos.opengles.GL10;

/**
 * Keeps one ImageResource per name. New textures wait in pendingTextures until the render thread
 * uploads them (onCreate, onGlReady); textures dropped by reset wait in disposedTextures until
 * onGlReady frees their GL ids.
 */
public class TextureManager extends TextureProvider
{
	public TextureManager()
	{
		textures = new ObjectStack<Sprite>(512);
		pendingTextures = new ObjectStack<Sprite>(512);
		disposedTextures = new ObjectStack<Sprite>(512);
	}
	
	@Override
	public synchronized Sprite findTexture(String name)
	{
		for(int i = 0; i < textures.getSize(); i++)
		{
			Sprite texture = textures.getAt(i);
			if(texture.name.equals(name))
				return texture;
		}
		return null;
	}
	
	/**
	 * A known name gives its texture back. A new one reads the bitmap's size now, so nodes can be
	 * laid out before the upload; a width or height of 0 takes the bitmap's own.
	 */
	@Override
	protected synchronized Sprite createTexture(String name, int resId, int width, int height)
	{
		Sprite texture = findTexture(name);
		if(texture == null)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Reads only the size, no pixels; inScaled is off here and in onCreate, so the sizes
			// match the uploaded bitmap.
			options.inJustDecodeBounds = true;
			options.inScaled = false;
			BitmapFactory.decodeResource(ObjectRegistry.context.getResources(), resId, options);
			// No bitmap is kept; onCreate decodes it from resId at upload.
			texture = add(name, resId, null, options.outWidth, options.outHeight, width, height);
		}
		return texture;
	}
	
	@Override
	protected synchronized Sprite createBitmapTexture(String name, Bitmap bitmap)
	{
		// A known name returns its texture and the given bitmap is not used.
		Sprite texture = findTexture(name);
		if(texture == null)
			texture = add(name, 0, bitmap, bitmap.getWidth(), bitmap.getHeight(), 0, 0);
		return texture;
	}
	
	private Sprite add(String name, int resId, Bitmap bitmap, int textureWidth, int textureHeight, int width, int height)
	{
		ImageResource texture = new ImageResource();
		texture.name = name;
		texture.resId = resId;
		texture.bitmap = bitmap;
		texture.textureWidth = textureWidth;
		texture.textureHeight = textureHeight;
		texture.width = width > 0 ? width : textureWidth;
		texture.height = height > 0 ? height : textureHeight;
		texture.index = textures.getSize();
		textures.push(texture);
		// Known by name at once, uploaded later on the GL thread.
		pendingTextures.push(texture);
		return texture;
	}
	
	/**
	 * Drops the textures marked disposed from the known names.
	 */
	@Override
	public synchronized void reset()
	{
		Object[] items = textures.getItems();
		int kept = 0;
		int count = textures.getSize();
		// Compacts in place and keeps order; for example, [a, b disposed, c] becomes [a, c], with
		// b in disposedTextures.
		for(int i = 0; i < count; i++)
		{
			Sprite texture = (Sprite) items[i];
			if(texture.disposed)
				disposedTextures.push(texture);
			else
				items[kept++] = texture;
		}
		// Drops the tail left behind by the compaction.
		while(textures.getSize() > kept)
			textures.pop();
	}
	
	/**
	 * Uploads the pending textures (GL thread).
	 */
	@Override
	public synchronized void onCreate(Context context, GL10 gl)
	{
		while(pendingTextures.getSize() > 0)
		{
			ImageResource texture = (ImageResource) pendingTextures.pop();
			Bitmap bitmap = texture.bitmap;
			if(bitmap == null)
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inScaled = false;
				// A resource that fails to decode leaves bitmap null here.
				bitmap = BitmapFactory.decodeResource(context.getResources(), texture.resId, options);
			}
			upload(gl, texture, bitmap);
		}
	}
	
	/**
	 * Gives the texture a GL id and uploads the bitmap to it (GL thread).
	 */
	static void upload(GL10 gl, Sprite texture, Bitmap bitmap)
	{
		int[] textureIds = new int[1];
		gl.glGenTextures(1, textureIds, 0);
		texture.textureId = textureIds[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);
		// Linear filtering both ways; clamping keeps edge texels from sampling the opposite side.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// Set only after the pixels are in GL, so draws that check loaded skip the texture until
		// then.
		texture.loaded = true;
	}
	
	/**
	 * Asked for every frame (GL thread): frees the GL ids of the disposed textures and uploads the
	 * textures loaded since.
	 */
	@Override
	public synchronized void onGlReady(GL10 gl)
	{
		// Frees first, then uploads, so ids freed this frame are not mistaken for new ones.
		free(gl, disposedTextures);
		onCreate(ObjectRegistry.context, gl);
	}
	
	/**
	 * Empties the stack, freeing each texture's GL id (GL thread).
	 */
	static void free(GL10 gl, ObjectStack<? extends Sprite> released)
	{
		while(released.getSize() > 0)
		{
			Sprite texture = released.pop();
			gl.glDeleteTextures(1, new int[] { texture.textureId }, 0);
			texture.loaded = false;
		}
	}
	
	/**
	 * The GL context is gone: every known texture is uploaded again on the next onCreate.
	 */
	@Override
	public synchronized void release()
	{
		requeue(textures, pendingTextures);
	}
	
	/**
	 * Marks every texture of all unloaded and makes pending exactly them.
	 */
	static <T extends Sprite> void requeue(ObjectStack<T> all, ObjectStack<T> pending)
	{
		// Cleared first, so no texture is listed twice.
		pending.clear();
		for(int i = 0; i < all.getSize(); i++)
		{
			T texture = all.getAt(i);
			texture.loaded = false;
			pending.push(texture);
		}
	}
	
	/**
	 * Frees every texture and forgets all names (GL thread).
	 */
	@Override
	public synchronized void onDestroy(Context context, GL10 gl)
	{
		// Every texture goes to disposed and pending is emptied, so onGlReady only frees and
		// uploads nothing.
		while(textures.getSize() > 0)
			disposedTextures.push(textures.pop());
		pendingTextures.clear();
		onGlReady(gl);
	}
	
	@Override
	public synchronized void onGlLost(GL10 gl)
	{
		// GL ids are not deleted here; every texture is queued for a fresh upload.
		release();
	}
}
