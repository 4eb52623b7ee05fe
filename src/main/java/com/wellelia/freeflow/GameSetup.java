package com.wellelia.freeflow;

import android.os.Build;

import com.wellelia.freeflow.behavior.AlphaFade;
import com.wellelia.freeflow.behavior.PulseAlpha;
import com.wellelia.freeflow.behavior.ThresholdTrigger;
import com.wellelia.pixelengine.Graphics.NumberText;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.GameThread;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.action.ActionDelay;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.scene.PlainSceneObject;
import com.wellelia.pixelengine.tween.FloatPropertyTween;
import com.wellelia.pixelengine.tween.FloatTween;
import com.wellelia.pixelengine.tween.ColorTween;

/**
 * Startup sequence for the game thread: pools and resources in onPreload, graphics and screens in
 * onAllocate, stored settings in onInitialize.
 */
public class GameSetup extends GameThread
{
	public GameSetup()
	{
	}
	
	@Override
	public void onPreload()
	{
		// Every pool is registered before any screen preloads, since screens and effects obtain
		// these classes from superPool.
		ObjectRegistry.superPool.registerPool("objectPool", AlphaFade.class, 100);
		
		ObjectRegistry.superPool.registerPool("objectPool", SparkParticle.class, 100);
		// NumberText gets 200 entries, double the other pools.
		ObjectRegistry.superPool.registerPool("objectPool", NumberText.class, 200);
		ObjectRegistry.superPool.registerPool("objectPool", FloatTween.class, 100);
		ObjectRegistry.superPool.registerPool("objectPool", FloatPropertyTween.class, 100);
		ObjectRegistry.superPool.registerPool("objectPool", ThresholdTrigger.class, 100);
		ObjectRegistry.superPool.registerPool("objectPool", ColorTween.class, 100);
		ObjectRegistry.superPool.registerPool("objectPool", PulseAlpha.class, 100);
		ObjectRegistry.superPool.registerPool("objectPool", ActionDelay.class, 100);
		ObjectRegistry.superPool.registerPool("objectPool", PlainSceneObject.class, 100);
		ObjectRegistry.superPool.registerPool("objectPool", BasicNode.class, 100);
		
		ConnectSounds.loadSounds();
		
		// Screens are preloaded in a fixed order; the same order is repeated in onAllocate.
		FlowGame.gameScreen.preload();
		
		FlowGame.mainMenuScreen.preload();
		
		FlowGame.levelPackScreen.preload();
		
		FlowGame.packSelectScreen.preload();
		
		FlowGame.howToPlayScreen.preload();
		FlowGame.timedLevelsScreen.preload();
		
		FlowGame.levelScreen.preload();
		
		FlowGame.puzzleScreen.preload();
		FlowGame.storePackScreen.preload();
		FlowGame.backgroundScreen.preload();
		FlowGame.levelEndDialog.preload();
		FlowGame.optionsScreen.preload();
		
		FlowGame.preloadResources();
	}
	
	@Override
	public void onAllocate()
	{
		// Graphics must exist before any screen allocates.
		FlowGame.initGraphics();
		
		FlowGame.gameScreen.allocate();
		FlowGame.mainMenuScreen.allocate();
		FlowGame.levelPackScreen.allocate();
		FlowGame.packSelectScreen.allocate();
		FlowGame.howToPlayScreen.allocate();
		FlowGame.timedLevelsScreen.allocate();
		FlowGame.levelScreen.allocate();
		FlowGame.puzzleScreen.allocate();
		FlowGame.storePackScreen.allocate();
		FlowGame.backgroundScreen.allocate();
		FlowGame.levelEndDialog.allocate();
		FlowGame.optionsScreen.allocate();
		
		// The background and main menu are shown only after every screen is allocated, so they can rely
		// on the others.
		FlowGame.backgroundScreen.scheduleUpdate();
		
		FlowGame.mainMenuScreen.scheduleUpdate();
		
		// The render thread starts last, once all allocation is done.
		ObjectRegistry.renderThread.signal();
	}

	@Override
	public void onInitialize()
	{
		boolean isFirstLaunch = false;
		String result = ObjectRegistry.gameDatabase.queryString("GameSetting", "value", "uniqueKey", "firstLaunch");
		// A stored value of "1" marks the first launch; anything else counts as not first.
		if (result.equals("1"))
		{
			isFirstLaunch = true;
		}
		
		result = ObjectRegistry.gameDatabase.queryString("GameSetting", "value", "uniqueKey", "sound");
		// The "sound" setting drives both soundEnabled and whether the sound system is enabled,
		// so the two always match.
		PixelEngineSettings.soundEnabled = result.equals("1");
		ObjectRegistry.soundSystem.setEnabled(PixelEngineSettings.soundEnabled);
		
		result = ObjectRegistry.gameDatabase.queryString("GameSetting", "value", "uniqueKey", "particle");
		FlowGame.particlesEnabled = result.equals("1");
		
		// The first-launch flag is cleared right away, so defaults below are applied only once.
		if (isFirstLaunch)
		{
			((GameDatabase) ObjectRegistry.gameDatabase).saveSetting("firstLaunch", "0");
			
			// particles are switched off by default on the Nook Color
			if (Build.PRODUCT.equalsIgnoreCase("NOOKcolor"))
			{
				((GameDatabase) ObjectRegistry.gameDatabase).saveSetting("particle", "0");
				// Memory is updated along with the stored setting so this session also runs
				// without particles.
				FlowGame.particlesEnabled = false;
			}
		}
		
		// Sound settings are applied only after the stored values above have been read.
		FlowGame.optionsScreen.refreshToggles();
		
		if (FlowGame.postUiInit)
		{
			ObjectRegistry.gameActivity.runOnUiThread(new UiNoopRunnable(this));
		}
	}

	@Override
	public void onReload()
	{
	}

	@Override
	public void onStop()
	{
	}

	@Override
	public void onUpdate()
	{
	}
}
