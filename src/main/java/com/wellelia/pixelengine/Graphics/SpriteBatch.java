/*
 * Double-buffers draw parameters between the caller and the render thread. add culls each
 * DrawParams and pushes it into the current bucket. flush hands that bucket to the render thread
 * with setQueue, destroys every item in the other bucket (the one handed over on the previous
 * flush), then switches buckets. A handed-over list is therefore kept intact until the flush after
 * next. createFromSprite fills pooled DrawParams from a sprite, and mergeSprite folds a parent
 * transform into a child.
 */
package com.wellelia.pixelengine.Graphics;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.scene.FollowCamera;
import com.wellelia.pixelengine.util.CountingObjectPool;
import com.wellelia.pixelengine.util.ObjectStack;

public final class SpriteBatch extends FrameScheduler {
    private CountingObjectPool<DrawParams> queue;
    private ObjectStack<DrawParams>[] buckets;
    private int bucketIndex;

    public SpriteBatch() {
        init(712);
        bucketIndex = 0;
    }

    public void init(int maxSize) {
        buckets = new ObjectStack[2];
        // 1424 pool entries, twice 712, enough to fill both buckets.
        queue = new CountingObjectPool<DrawParams>(1424, DrawParams.class);
        for (int i = 0; i < 2; i++) {
            buckets[i] = new ObjectStack<DrawParams>(712);
        }
    }

    @Override
    public synchronized boolean add(DrawParams param1) {
        if (param1 != null) {
            if ((param1.active) && (param1.animation != null) && (param1.color.rgba[3] > 0)
                    && (ObjectRegistry.camera.transformAndCull(param1))) {
                return buckets[bucketIndex].push(param1);
            }
            param1.destroy();
        }
        return false;
    }

    @Override
    public synchronized void flush(RenderThread renderThread, FollowCamera followCamera) {
        if (buckets[bucketIndex].getSize() > 0) {

            // Hand the current bucket to the render thread
            renderThread.setQueue(buckets[bucketIndex]);

            // Release the items of the other bucket
            flushBucket(bucketIndex == 0 ? 1 : bucketIndex - 1);
            // Alternate the bucket index between 0 and 1
            bucketIndex++;
            bucketIndex %= 2;
        }
    }

    /**
     * Rotates the position about the origin with x' = cos·x + sin·y and y' = cos·y − sin·x. For an
     * angle of π/2, (1,0) maps to (0,-1). The original coordinates are kept in cX and cY so the
     * second line does not read the updated x.
     */
    private void rotateSprite(DrawParams param, double angle) {
        double sinAngle = Math.sin(angle);
        double cosAngle = Math.cos(angle);

        final float cX = param.position.x;
        final float cY = param.position.y;

        param.position.x = (float) ((cosAngle * cX) + (sinAngle * cY));
        param.position.y = (float) ((cosAngle * cY) + (-sinAngle * cX));
    }


    private void flushBucket(int index) {
        ObjectStack<DrawParams> bucket = buckets[index];
        int count = bucket.getSize();
        Object[] items = bucket.getItems();
        // Walks from the top down, so each pop removes exactly the item that was just destroyed.
        for (int i = count - 1; i >= 0; i--) {
            DrawParams die = (DrawParams) items[i];
            die.destroy();
            bucket.pop();
        }
    }

    @Override
    public DrawParams mergeSprite(DrawParams param1, DrawParams param2) {
        if ((param1 != null) && (param2 != null)) {
            float scaleX = param2.scaleX;
            float scaleY = param2.scaleY;
            param1.position.x *= scaleX;
            param1.position.y *= scaleY;
            param1.posY *= scaleY;
            param1.posX *= scaleX;
            param1.scaleX *= scaleX;
            param1.scaleY *= scaleY;
            param1.color.rgba[3] *= param2.color.rgba[3];
            param1.rotation += param2.rotation;

            if (param2.rotation != 0) {
                rotateSprite(param1, Math.toRadians(param2.rotation));
            }

            param1.position.x += param2.position.x;
            param1.position.y += param2.position.y;

        }
        return param1;
    }

    @Override
    public DrawParams createFromSprite(SpriteObject sprite) {
        if (sprite != null) {
            Graphic animation = sprite.getGraphic();
            DrawParams param = queue.obtain();
            if (param == null) {
                return null;
            }
            if ((animation != null) && (animation.frame != null) && (!animation.frame.disposed)) {
                param.animation = animation;
            }
            param.position.copyFrom(sprite.position);
            param.scaleX = sprite.scale.getTrackedValue();
            param.scaleY = sprite.scale.getSmoothedValue();
            param.posX = sprite.getScaledHalfWidth();
            param.posY = sprite.getScaledHalfHeight();
            param.alpha = sprite.scaleMultiplier;
            param.flipX = sprite.touched;
            param.flipY = sprite.pressed;
            param.dirty = sprite.largeHitbox;
            param.rotation = sprite.angle;
            param.color.setFrom(sprite.color);
            return param;
        } else {
            return null;
        }
    }
}
