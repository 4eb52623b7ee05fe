/*
 * Resolves texture names to Sprites and leaves creating, finding, releasing and GL lifecycle
 * handling to subclasses. loadTextureWithSize first tries a drawable whose name carries a suffix
 * chosen by PixelEngineSettings.textureQuality. It then falls back to the bare name, and asks
 * findTexture only when neither resource exists. getTexture is loadTexture without a size array,
 * so both width and height are passed as 0.
 */
package com.wellelia.pixelengine.Graphics;

import android.content.Context;
import android.graphics.Bitmap;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Quality;
import com.wellelia.pixelengine.util.ObjectStack;

import javax.microedition.khronos.opengles.GL10;

public abstract class TextureProvider {
    public static int mode = 2;

    protected boolean loaded = true;

    public ObjectStack<Sprite> textures;
    public ObjectStack<Sprite> pendingTextures;
    public ObjectStack<Sprite> disposedTextures;

    public abstract Sprite findTexture(String name);

    /**
     * An arrayId of -1 skips the lookup and passes 0 for both sizes; any other id must name an int
     * array with at least two entries.
     */
    public Sprite loadTexture(String name, int arrayId) {
        // The int array resource holds width and height
        int width = 0;
        int height = 0;
        if (arrayId != -1) {
            int[] dimensions = ObjectRegistry.resources.getIntArray(arrayId);
            width = dimensions[0];
            height = dimensions[1];
        }

        return loadTextureWithSize(name, width, height);
    }

    public Sprite loadTextureWithSize(String name, int width, int height) {
        Sprite result = null;

        String renderScaleName = name;

        // With Quality.High, "hero" is looked up as "hero_hd"; Low adds "_s" and XtraHigh adds
        // "_x". Any other quality uses the bare name.
        if (PixelEngineSettings.textureQuality == Quality.High) {
            renderScaleName = name + "_hd";
        } else if (PixelEngineSettings.textureQuality == Quality.Low) {
            renderScaleName = name + "_s";
        } else if(PixelEngineSettings.textureQuality == Quality.XtraHigh) {
            renderScaleName = name + "_x";
        }

        int resId = ObjectRegistry.context.getResources().getIdentifier(renderScaleName, "drawable", ObjectRegistry.context.getPackageName());

        // getIdentifier returns 0 when no drawable has that name.
        if (resId == 0) {
            // Fall back to the unscaled resource
            resId = ObjectRegistry.context.getResources().getIdentifier(name, "drawable", ObjectRegistry.context.getPackageName());

            if (resId != 0) {
                // createTexture gets the bare name in both branches, even when the suffixed
                // resource was found.
                result = createTexture(name, resId, width, height);
            } else {
                // findTexture is the last resort, and its result is returned as is, including
                // null.
                result = findTexture(name);
            }
        } else {
            result = createTexture(name, resId, width, height);
        }

        return result;
    }

    protected abstract Sprite createTexture(String name, int resId, int width, int height);

    protected abstract Sprite createBitmapTexture(String name, Bitmap bitmap);

    public abstract void reset();

    public abstract void onCreate(Context context, GL10 gl);

    public abstract void onGlReady(GL10 gl);

    public Sprite getTexture(String name) {
        return loadTexture(name, -1);
    }

    public Sprite getBitmapTexture(String name, Bitmap bitmap) {
        return createBitmapTexture(name, bitmap);
    }

    public abstract void release();

    public abstract void onDestroy(Context context, GL10 gl);

    public abstract void onGlLost(GL10 gl);
}
