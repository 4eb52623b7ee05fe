/*
 * Hands out StaticAnimation objects bound to a Sprite, given either directly or by a name looked
 * up through graphicsManager.getTexture. The create methods allocate a new object on every call.
 * The obtain methods draw from a 1024-entry pool and return null when the pool yields nothing.
 */
package com.wellelia.pixelengine.Graphics;

import com.wellelia.pixelengine.ObjectRegistry;

public class StaticAnimationFactory extends GraphicFactory {

	private com.wellelia.pixelengine.util.CountingObjectPool<StaticAnimation> spritePool;

	public StaticAnimationFactory() {
		spritePool = new com.wellelia.pixelengine.util.CountingObjectPool<StaticAnimation>(1024,
				StaticAnimation.class);
	}

	/**
	 * A null source returns null instead of an unbound animation; createNamed has no such check.
	 */
	public StaticAnimation create(Sprite source) {
		StaticAnimation returnVal = null;
		if (source != null) {
			returnVal = new StaticAnimation();
			returnVal.setSprite(source);
		}
		return returnVal;
	}

	public StaticAnimation createNamed(String name) {
		StaticAnimation returnVal = new StaticAnimation();
		returnVal.setSprite(ObjectRegistry.graphicsManager.getTexture(name));
		return returnVal;
	}

	public StaticAnimation obtain(Sprite source) {
		StaticAnimation returnVal = spritePool.obtain();
		if (returnVal != null) {
			returnVal.setSprite(source);
		}
		return returnVal;
	}

	public StaticAnimation obtainNamed(String name) {
		StaticAnimation returnVal = spritePool.obtain();
		if (returnVal != null) {
			returnVal.setSprite(ObjectRegistry.graphicsManager.getTexture(name));
		}
		return returnVal;
	}
}
