/*
 * Shows the game's main menu: a title logo, four buttons in a 2x2 grid, an optional social button
 * and, when external links are enabled, promotions. Button presses arrive in onInput as small
 * integer ids, and each id opens another screen held on FlowGame or launches the promotion
 * activity. scheduleUpdate and scheduleDraw add the screen to the shared scene manager and remove
 * it from it. tick and render drive the tracker and scatter spark effects along the title. preload
 * fetches the textures that allocate later looks up by name, and the back key ends the whole
 * process.
 */
package com.wellelia.freeflow.menu;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Process;

import com.wellelia.freeflow.EffectFactory;
import com.wellelia.freeflow.FlowGame;
import com.wellelia.freeflow.IndexedTask;
import com.wellelia.freeflow.R;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Promotion.PromotionActivity;
import com.wellelia.pixelengine.Promotion.PromotionManager;
import com.wellelia.pixelengine.Promotion.PromotionView;
import com.wellelia.pixelengine.Store;
import com.wellelia.pixelengine.Graphics.TextSprite;
import com.wellelia.pixelengine.Graphics.Graphic;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.scene2.GameState;
import com.wellelia.pixelengine.scroll.ToggleButton;
import com.wellelia.pixelengine.util.RandomUtil;

public class MainMenuScreen extends GameState
{
	/**
	 * The four menu buttons form a 2x2 grid whose cells are all derived in allocate from
	 * playButton's scaled size.
	 */
	private ToggleButton playButton;
	private ToggleButton timedButton;
	private ToggleButton helpButton;
	private ToggleButton settingsButton;
	
	/**
	 * Logo node; tick reads its position and scaled half-width to place sparks, so it must be
	 * built by allocate before tick runs.
	 */
	private BasicNode titleEntity;

	/**
	 * tick updates this promotion view and render refreshes its bounds, and both skip it while it
	 * is null.
	 */
	PromotionView promotionHandler;
	
	@Override
	public void scheduleUpdate()
	{
		// The screen joins the scene manager only when isPaused() is false, the opposite of the
		// condition under which scheduleDraw removes it.
		if(!isPaused())
		{
			ObjectRegistry.sceneManager.add(this);
		}
	}

	@Override
	public void onInput(int type)
	{
		// Ids 0 to 3 come from the four menu buttons created in allocate.
		if (isPaused())
		{
			// Types 0 to 2 open the target screen first and then call scheduleDraw, so the menu
			// leaves the scene as the next screen enters it.
			if(type==0)
			{
				FlowGame.levelPackScreen.scheduleUpdate();
				scheduleDraw();
			}
			if(type==1)
			{
				FlowGame.timedLevelsScreen.scheduleUpdate();
				scheduleDraw();
			}
			if(type==2)
			{
				FlowGame.howToPlayScreen.scheduleUpdate();
				scheduleDraw();
			}
			if(type==3)
			{
				// Options opens without scheduleDraw, so the menu stays registered underneath it.
				FlowGame.optionsScreen.scheduleUpdate();
			}
			if(type==4)
			{
				// Type 4 starts an Android activity through the shared context instead of
				// switching game states, and it logs the analytics event only when an analytics
				// object exists.
				Intent promoIntent = new Intent(ObjectRegistry.context, PromotionActivity.class);
				// promoOpen is set before the activity starts, so it reads true while the
				// promotion screen is up.
				FlowGame.promoOpen = true;
				ObjectRegistry.context.startActivity(promoIntent);
				
				if(ObjectRegistry.analytics!=null) ObjectRegistry.analytics.logEvent("More");
			} 
		}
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

			// Leaving the menu also closes the options screen, in case it was opened over it.
			FlowGame.optionsScreen.scheduleDraw();
		}
	}

	@Override
	public void tick() {
		
		if(promotionHandler!=null){
			promotionHandler.update();
		}
		
		// tracker.finish() here pairs with tracker.begin() at the start of render.
		tracker.finish();
		
		if(FlowGame.particlesEnabled){
			// A spark spawns whenever the half-second timer reports finished, at the title's y and
			// a random x within 85% of its scaled half-width. With the title at x 0 and a
			// half-width of 300, x falls between -255 and 255.
			if(ObjectRegistry.loaderTimer.halfSecondTimer.isFinished()){
				EffectFactory.spawnSpark(RandomUtil.randomFloat(titleEntity.position.x - titleEntity.getScaledHalfWidth()*0.85f,titleEntity.position.x + titleEntity.getScaledHalfWidth()*0.85f),
						titleEntity.position.y,
						1,
						1);
				
			}
		}
	}

	@Override
	public void render()
	{
		tracker.begin();
		if(promotionHandler!=null){
			promotionHandler.refreshBounds();
		}
	}

	@Override
	public void preload()
	{
		// Preloads the images that allocate and other screens fetch by name.
		ObjectRegistry.graphicsManager.getTexture("sound_on");
		ObjectRegistry.graphicsManager.getTexture("sound_off");
		
		ObjectRegistry.graphicsManager.getTexture("more_coming");
		
		ObjectRegistry.graphicsManager.getTexture("new_promo");
		
		// These textures are loaded against resource arrays, and the four button labels share one
		// array.
		ObjectRegistry.graphicsManager.loadTexture("rapid_toss", R.array.d512x256);
		ObjectRegistry.graphicsManager.loadTexture("play_text", R.array.d256x128);
		ObjectRegistry.graphicsManager.loadTexture("timed_text", R.array.d256x128);
		ObjectRegistry.graphicsManager.loadTexture("help_text", R.array.d256x128);
		ObjectRegistry.graphicsManager.loadTexture("setting_text", R.array.d256x128);
		
		// The logo depends on the resource app name. An exact, case-sensitive match on one name
		// loads "logo", and a case-insensitive match on either of two other names loads the
		// alternate logo texture. Any other name loads neither.
		String appName = ObjectRegistry.context.getString(R.string.app_name);
		if(appName.equals("Free Flow"))
		{
			ObjectRegistry.graphicsManager.loadTextureWithSize("logo", 1024, 512);
		}
		else
		if(appName.equalsIgnoreCase("Neon Flow") || appName.equalsIgnoreCase("Neon Flow Free"))
		{
			ObjectRegistry.graphicsManager.loadTextureWithSize("neon_flow", 1024, 512);

		}
		
		ObjectRegistry.graphicsManager.loadTexture("facebook_button", R.array.d128x128);
		ObjectRegistry.graphicsManager.loadTexture("facebook_button_down", R.array.d128x128);
		
		// On this store platform, promotion textures are preloaded and a two-line caption is
		// rendered through the text manager as white, left-aligned text of size 45 in the named
		// typeface.
		if(PixelEngineSettings.platform.equals(Store.nook)){
			
			ObjectRegistry.graphicsManager.getTexture("free_flow_promo");
			ObjectRegistry.graphicsManager.getTexture("fourpicsonewordicon");
			
			Typeface myTypeface = Typeface.create("Helvetica", Typeface.NORMAL);
			TextSprite textSprite = new TextSprite();
			textSprite.typeface = myTypeface;
			textSprite.textSize = 45f;
			textSprite.color = Color.WHITE;
			textSprite.align = Paint.Align.LEFT;
			textSprite.setText("Can you guess\nthe word?");
			
			ObjectRegistry.textManager.render(textSprite);
		}
	}

	@Override
	public void allocate()
	{	
		// The tracker is cleared first so that nodes from an earlier allocate are not kept
		// alongside the new ones.
		tracker.clear();
		// "logo" is always created first and is replaced by the alternate logo when the app name
		// matches the same case-insensitive names that preload checks.
		Graphic logoTexture = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("logo"));
		titleEntity = new BasicNode();
		String appName = ObjectRegistry.context.getString(R.string.app_name);
		if(appName.equalsIgnoreCase("Neon Flow") || appName.equalsIgnoreCase("Neon Flow Free"))
		{
			Graphic neonFlowTexture = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("neon_flow"));
			logoTexture = neonFlowTexture;
		}
		titleEntity.applyGraphic(logoTexture);
		// At scale 0.7 the title is placed one scaled height above the origin.
		titleEntity.scale.setValue(0.7f);
	    titleEntity.setPositionZ(0, titleEntity.getScaledHeight(), 0);
		tracker.add(titleEntity);
		
		
	    playButton = new ToggleButton();
		// Slot 2 reuses the pressed graphic and slot 3 stays null; the other three buttons follow
		// the same pattern.
		Graphic[] playButtonTextures = new Graphic[4];
		playButtonTextures[0] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image"));
		playButtonTextures[1] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image_down"));
		playButtonTextures[2] = playButtonTextures[1];
		playButton.setSprites(playButtonTextures);
		playButton.setAction(new IndexedTask(this, 0));
		playButton.scale.setValue(1.0f);
		playButton.scale.setSmoothStep(1.2f);
	    // Play takes the top-left cell, 1.2 half-widths left and 1.3 half-heights up. The other
	    // three buttons copy or mirror these offsets, so changing this line moves the whole grid.
	    playButton.setPositionZ(-1.2f * playButton.getScaledHalfWidth(), 1.3f * playButton.getScaledHalfHeight(), 0);
		playButton.clickSound = FlowGame.confirmSound;
		tracker.add(playButton);
		
		BasicNode playButtonText = new BasicNode();
		playButtonText.applyGraphic(ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("play_text")));
		playButtonText.scale.setValue(1.0f);
		// Each label takes its button's position so it is drawn centred on the button.
		playButtonText.setPositionVector(playButton.position);
		tracker.add(playButtonText);
		
		timedButton = new ToggleButton();
		Graphic[] timedButtonTextures = new Graphic[4];
		timedButtonTextures[0] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image"));
		timedButtonTextures[1] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image_down"));
		timedButtonTextures[2] = timedButtonTextures[1];
		timedButton.setSprites(timedButtonTextures);
		timedButton.setAction(new IndexedTask(this, 1));
		timedButton.scale.setValue(1.0f);
		timedButton.scale.setSmoothStep(1.2f);
	    timedButton.setPositionZ(1.2f * playButton.getScaledHalfWidth(), playButton.position.y, 0);
		timedButton.clickSound = FlowGame.confirmSound;
		tracker.add(timedButton);
		
		BasicNode timedButtonText = new BasicNode();
		timedButtonText.applyGraphic(ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("timed_text")));
		timedButtonText.scale.setValue(1.0f);
		timedButtonText.setPositionVector(timedButton.position);
		tracker.add(timedButtonText);
		
		
		helpButton = new ToggleButton();
		Graphic[] helpButtonTextures = new Graphic[4];
		helpButtonTextures[0] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image"));
		helpButtonTextures[1] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image_down"));
		helpButtonTextures[2] = helpButtonTextures[1];
		helpButton.setSprites(helpButtonTextures);
		helpButton.setAction(new IndexedTask(this, 2));
		helpButton.scale.setValue(1.0f);
		helpButton.scale.setSmoothStep(1.2f);
	    helpButton.setPositionZ(playButton.position.x, -1.3f * playButton.getScaledHalfHeight(), 0);
		helpButton.clickSound = FlowGame.confirmSound;
		tracker.add(helpButton);
		
		BasicNode helpButtonText = new BasicNode();
		helpButtonText.applyGraphic(ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("help_text")));
		helpButtonText.scale.setValue(1.0f);
		helpButtonText.setPositionVector(helpButton.position);
		tracker.add(helpButtonText);
		
		
		settingsButton = new ToggleButton();
		Graphic[] settingButtonTextures = new Graphic[4];
		settingButtonTextures[0] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image"));
		settingButtonTextures[1] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image_down"));
		settingButtonTextures[2] = settingButtonTextures[1];
		settingsButton.setSprites(settingButtonTextures);
		settingsButton.setAction(new IndexedTask(this, 3));
		settingsButton.scale.setValue(1.0f);
		settingsButton.scale.setSmoothStep(1.2f);
	    settingsButton.setPositionZ(timedButton.position.x, helpButton.position.y, 0);
		settingsButton.clickSound = FlowGame.confirmSound;
		tracker.add(settingsButton);
		
		BasicNode settingsButtonText = new BasicNode();
		settingsButtonText.applyGraphic(ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("setting_text")));
		settingsButtonText.scale.setValue(1.0f);
		settingsButtonText.setPositionVector(settingsButton.position);
		tracker.add(settingsButtonText);
		
		// The optional social button sits at x 0, 1.3 of the help button's scaled heights below
		// the bottom row. It runs FacebookInitTask rather than an IndexedTask.
		if(FlowGame.facebookEnabled){
			ToggleButton facebookButton = new ToggleButton();
			Graphic[] facebookButtonTextures = new Graphic[4];
			facebookButtonTextures[0] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("facebook_button"));
			facebookButtonTextures[1] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("facebook_button_down"));
			facebookButtonTextures[2] = facebookButtonTextures[1];
			facebookButton.setSprites(facebookButtonTextures);
			facebookButton.scale.setValue(0.8f);
			facebookButton.clickSound = FlowGame.confirmSound;
			facebookButton.setAction(new FacebookInitTask(this));
		    
			facebookButton.setPosition(0f, helpButton.position.y - 1.3f * helpButton.getScaledHeight());
			tracker.add(facebookButton);
		}
		

	    if (FlowGame.externalLinksEnabled) {
	        // The listener is given this screen and is created only when external links are
	        // enabled.
	        PromotionManager.load(new DelayedPromotionListener(this));
	    }
	}

	@Override
	public boolean onBackPressed()
	{
		// Back on the main menu ends the app rather than returning to an earlier screen.
		quitGame();
		
		return true;
	}
	
	public void quitGame(){
		// The game manager and analytics are stopped before the process is killed, because nothing
		// runs after killProcess.
		ObjectRegistry.gameManager.stop();
		
		if(ObjectRegistry.analytics!=null) ObjectRegistry.analytics.stop();
		Process.killProcess(Process.myPid());
	
	}
}
