/*
 * Holds a Hashtable of Sprite arrays keyed by Integer and a 512-entry LoopAnimation pool, both
 * created in the constructor.
 */
package com.wellelia.pixelengine.Graphics;

import java.util.Hashtable;

public class TextureLoader {
	private Hashtable<Integer, Sprite[]> frameCache;
	private com.wellelia.pixelengine.util.CountingObjectPool<LoopAnimation> animationPool;

	public TextureLoader() {
		frameCache = new Hashtable<Integer, Sprite[]>();
		animationPool = new com.wellelia.pixelengine.util.CountingObjectPool<LoopAnimation>(512,
				LoopAnimation.class);
	}

}
