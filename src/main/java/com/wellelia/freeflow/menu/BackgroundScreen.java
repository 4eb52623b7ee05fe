package com.wellelia.freeflow.menu;

import com.wellelia.freeflow.EffectFactory;
import com.wellelia.freeflow.FlowGame;
import com.wellelia.pixelengine.Graphics.Graphic;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.scene2.GameState;
import com.wellelia.pixelengine.util.IntervalTimer;
import com.wellelia.pixelengine.util.RandomUtil;

/**
 * Full-screen backdrop state; the backdrop node is static, so only one instance exists at a time
 * and it is rebuilt on every allocate.
 */
public class BackgroundScreen extends GameState
{
	static public BasicNode backdrop;
	
	/**
	 * Fires an idle particle burst roughly every 700 ms while no game is shown.
	 */
	private IntervalTimer idleTimer = new IntervalTimer(700L);
	private int soundGroup;

	@Override
	public void scheduleUpdate()
	{
		if(!isPaused())
		{
			// Registers with the scene manager only when not paused, so calling this twice while
			// active adds nothing.
			ObjectRegistry.sceneManager.add(this);
		}
		
	}

	@Override
	public void onInput(int message)
	{
	

	}

	@Override
	public void onDestroy()
	{
		
	}
	
	@Override
	public void scheduleDraw()
	{
		if(isPaused())
		{
			ObjectRegistry.sceneManager.remove(this);
			// Stops whatever sound id is held in soundGroup; nothing in this class assigns it, so it
			// stays at its default of 0.
			ObjectRegistry.soundSystem.stopGroup(soundGroup);
		}

	}

	@Override
	public void tick()
	{
		if(!FlowGame.inGame)
		{
			// Periodic idle burst particle effect
			idleTimer.accumulate();
			if(idleTimer.isFinished())
			{
				idleTimer.reset();
				// Burst position is a random integer point inside the viewport, centred on the
				// origin, e.g. x in [-240, 240] for a 480-wide view.
				EffectFactory.spawnSoftNova(RandomUtil.randomInt((int)-ObjectRegistry.viewport.halfWidth, (int)ObjectRegistry.viewport.halfWidth), RandomUtil.randomInt((int)-ObjectRegistry.viewport.halfHeight, (int)ObjectRegistry.viewport.halfHeight), 1, tracker);
			}
			// finish pairs with the begin in render, and both are skipped together while a game is
			// shown.
			tracker.finish();
		}
	}

	
	@Override
	public void render()
	{
		// Update background
		backdrop.refreshBounds();
		
		if(!FlowGame.inGame)
		{
			tracker.begin();
		}
	}

	@Override
	public void preload()
	{
		ObjectRegistry.graphicsManager.loadTextureWithSize("background", 1024, 1024);
	}

	@Override
	public void allocate()
	{
		tracker.clear();
		
		backdrop = new BasicNode();
		Graphic background = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("background"));
		backdrop.addComponent(background);
		
		float scaleX = ObjectRegistry.viewport.width/background.getWidth();
		float scaleY = ObjectRegistry.viewport.height/background.getHeight();
		// Takes the larger scale so the image covers the whole viewport, cropping one axis; e.g.
		// 800x480 over 1024x1024 gives max(0.78, 0.47) = 0.78.
		float scale = scaleX > scaleY ? scaleX : scaleY;

		backdrop.largeHitbox = true;
		backdrop.scale.setValue(scale);
		backdrop.setPosition(ObjectRegistry.viewport.halfPixelWidth, ObjectRegistry.viewport.halfPixelHeight);
	}

	@Override
	public boolean onBackPressed()
	{
		// Never uses the back key, so the backdrop stays until it is removed explicitly.
		return false;
	}


}
