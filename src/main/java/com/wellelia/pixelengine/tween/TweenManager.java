/*
 * Holds a sprite's active tweens in an EntityList and uses each new tween's mode to decide how it
 * interacts with a running tween of the same class.
 */
package com.wellelia.pixelengine.tween;

import com.wellelia.pixelengine.EngineObject;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.updater.TweenMode;
import com.wellelia.pixelengine.util.EntityList;
import com.wellelia.pixelengine.util.PoolNode;

public class TweenManager 
{
	public EntityList tweens;
	protected SpriteObject sprite;
	private boolean clearing = false;

	public TweenManager(SpriteObject sprite, int size) 
	{
		tweens = new EntityList(size);
		this.sprite = sprite;
	}

	public EngineObject add(Tween tween) 
	{
		tween.owner2 = sprite;
		PoolNode node;

		// Only tweens of the exact same class are compared. RESTART restarts the existing tween
		// and discards the new one. REPLACE finishes and removes the existing tween and stops
		// scanning. IGNORE discards the new tween and returns null.
		if (tween.mode != TweenMode.ALWAYS_ADD) 
		{
			node = tweens.first();
			while(node != null) 
			{
				Tween compare = (Tween)node.value;
				// The next node is read before the tween is touched, because removing the tween
				// can unlink its node.
				node = node.next;
				if (compare.getClass() == tween.getClass()) 
				{
					if (tween.mode == TweenMode.RESTART) 
					{
						compare.start();
						tween.destroy();
						// the tween is discarded
						return compare;
					}
					else if (tween.mode == TweenMode.REPLACE) 
					{
						compare.finish();
						tweens.removeValue(compare);
						compare.destroy();
						node = null; 
					}
					else if (tween.mode == TweenMode.IGNORE) 
					{
						tween.destroy();
						return null;
					}
				}
			}
		}

		tween.start();
		tweens.pushBack(tween);
		return tween;
	}

	public void updateAll() 
	{
		PoolNode node;
		node = tweens.first();
		while(node != null) 
		{
			((Tween)node.value).update();
			node = node.next;
		}
	}
	
	public void clear()
	{
		// The flag makes a nested clear(), made while tweens are finishing, return without doing
		// anything.
		if (clearing == false)
		{
			clearing = true;
			PoolNode node;
			node = tweens.first();
			Tween remove;
			while(node != null) 
			{
				remove = (Tween)node.value;
				node = node.next;
				remove.finish();
			}
			tweens.recycleAll();
			clearing = false;
		}
	}
	
	public void remove(Tween remove)
	{
		remove.finish();
		tweens.removeValue(remove);
	}
}
