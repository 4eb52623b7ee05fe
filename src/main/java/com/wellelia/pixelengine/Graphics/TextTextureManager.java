package com.wellelia.pixelengine.Graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.util.ObjectStack;

import javax.microedition.khronos.opengles.GL10;

/**
 * Keeps one TextSprite per text. A registered text is measured at once; its texture is drawn and
 * uploaded on the GL thread (onCreate), and freed there once the text is released (onGlReady).
 */
public class TextTextureManager
{
	/**
	 * texts are all registered, pendingTexts wait for upload, releasedTexts wait for freeing.
	 */
	private ObjectStack<TextSprite> texts = new ObjectStack<TextSprite>(512);
	private ObjectStack<TextSprite> pendingTexts = new ObjectStack<TextSprite>(512);
	private ObjectStack<TextSprite> releasedTexts = new ObjectStack<TextSprite>(512);
	
	/**
	 * Registers the text and returns the sprite that shows it: an already registered sprite of the
	 * same text, or this one, measured.
	 */
	public synchronized TextSprite render(TextSprite sprite)
	{
		// Sprites are shared by text, so the caller must use the returned sprite, not its
		// argument.
		TextSprite known = find(sprite.getText());
		if(known != null)
			return known;
		Paint paint = createPaint(sprite);
		String[] lines = sprite.getText().split("\n");
		float width = 0;
		for(String line : lines)
			width = Math.max(width, paint.measureText(line));
		// Widest line plus stroke on both sides; for example, 100.2 with a stroke of 2 gives
		// ceil(104.2) = 105.
		sprite.width = sprite.textureWidth = (int) Math.ceil(width + sprite.strokeWidth * 2);
		// For example, 3 lines at a font spacing of 23.4 and no stroke give ceil(70.2) = 71.
		sprite.height = sprite.textureHeight = (int) Math.ceil(paint.getFontSpacing() * lines.length + sprite.strokeWidth * 2);
		texts.push(sprite);
		pendingTexts.push(sprite);
		return sprite;
	}
	
	public synchronized TextSprite find(String text)
	{
		for(int i = 0; i < texts.getSize(); i++)
		{
			TextSprite sprite = texts.getAt(i);
			if(sprite.getText().equals(text))
				return sprite;
		}
		return null;
	}
	
	/**
	 * Releases the text: it is no longer known, and its texture is freed on the next onGlReady.
	 */
	public synchronized void shareText(String text)
	{
		TextSprite sprite = find(text);
		if(sprite != null)
		{
			sprite.disposed = true;
			releasedTexts.push(sprite);
			// Also dropped from pending, so a text released before upload is never uploaded.
			remove(texts, sprite);
			remove(pendingTexts, sprite);
		}
	}
	
	private static void remove(ObjectStack<TextSprite> stack, TextSprite sprite)
	{
		Object[] items = stack.getItems();
		int count = stack.getSize();
		for(int i = 0; i < count; i++)
		{
			if(items[i] == sprite)
			{
				// The last item fills the gap, so removal does not keep order; only the first
				// match is removed.
				items[i] = items[count - 1];
				stack.pop();
				return;
			}
		}
	}
	
	/**
	 * Asks the render thread for an upload while texts wait for one.
	 */
	public synchronized void releaseIfEmpty()
	{
		if(pendingTexts.getSize() > 0)
			ObjectRegistry.renderThread.requestRelease();
	}
	
	/**
	 * The GL context is gone: every known text is uploaded again.
	 */
	public synchronized void markAllUnloaded()
	{
		TextureManager.requeue(texts, pendingTexts);
	}
	
	/**
	 * Draws the pending texts into bitmaps and uploads them (GL thread).
	 */
	public synchronized void onCreate(Context context, GL10 gl)
	{
		while(pendingTexts.getSize() > 0)
		{
			TextSprite sprite = pendingTexts.pop();
			// createBitmap rejects a zero size, so an empty text still gets a 1 by 1 bitmap.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(sprite.textureWidth, 1), Math.max(sprite.textureHeight, 1), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = createPaint(sprite);
			// x is the anchor Paint aligns to: left edge after the stroke, centre, or right edge
			// before the stroke.
			float x = sprite.strokeWidth;
			if(sprite.align == Paint.Align.CENTER)
				x = sprite.textureWidth / 2f;
			else if(sprite.align == Paint.Align.RIGHT)
				x = sprite.textureWidth - sprite.strokeWidth;
			// ascent() is negative, so the first line's top sits strokeWidth below the bitmap's
			// top.
			float y = sprite.strokeWidth - paint.ascent();
			for(String line : sprite.getText().split("\n"))
			{
				canvas.drawText(line, x, y, paint);
				y += paint.getFontSpacing();
			}
			TextureManager.upload(gl, sprite, bitmap);
			// texImage2D has copied the pixels into GL, so the bitmap is no longer needed.
			bitmap.recycle();
		}
	}
	
	/**
	 * Frees the textures of released texts (GL thread).
	 */
	public synchronized void onGlReady(GL10 gl)
	{
		TextureManager.free(gl, releasedTexts);
	}
	
	private static Paint createPaint(TextSprite sprite)
	{
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(sprite.textSize);
		paint.setColor(sprite.color);
		paint.setTextAlign(sprite.align);
		paint.setTypeface(sprite.typeface);
		if(sprite.strokeWidth > 0)
		{
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setStrokeWidth(sprite.strokeWidth);
		}
		return paint;
	}
}
