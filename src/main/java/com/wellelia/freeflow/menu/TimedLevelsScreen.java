/*
 * Menu for picking a timed challenge. allocate builds a scrolling list of seven TimedLevelRow
 * buttons whose actions send this screen a code of board size times 1000 plus seconds, plus a
 * title, two gradient panels and a back button that sends 0. scheduleUpdate reloads each row's
 * record and fades everything in with touch paused until the list's fade ends. onInput decodes the
 * code, sets FlowGame's size, time limit and time trial flag, loads a random board and hands over
 * to gameScreen and puzzleScreen; code 0 or the back key returns to the main menu.
 */
package com.wellelia.freeflow.menu;

import com.wellelia.freeflow.FlowGame;
import com.wellelia.freeflow.IndexedTask;
import com.wellelia.pixelengine.Graphics.Graphic;
import com.wellelia.pixelengine.Graphics.ImageResource;
import com.wellelia.pixelengine.Graphics.LinkedSprite;
import com.wellelia.pixelengine.Graphics.TextSprite;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.input.TouchHandler;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.scene.SceneList;
import com.wellelia.pixelengine.scene2.GameState;
import com.wellelia.pixelengine.tween.FloatTween;
import com.wellelia.pixelengine.scroll.ListScroller;
import com.wellelia.pixelengine.scroll.ToggleButton;
import com.wellelia.pixelengine.util.PoolNode;

public class TimedLevelsScreen extends GameState
{
	private ToggleButton backButton;
	private BasicNode backLabel;
	private ListScroller levelList;
	private BasicNode titleLabel;
	private String panelTitle = "TIMED LEVELS";
	/**
	 * Holds the same rows added to levelList so scheduleUpdate can walk them; allocate disposes it
	 * before rebuilding.
	 */
	private SceneList levelRows = new SceneList(50);

	/**
	 * Shows the main menu, then removes this screen from the scene manager through scheduleDraw.
	 */
	private void exitToMenu()
	{
		FlowGame.mainMenuScreen.scheduleUpdate();
		scheduleDraw();
	}
	
	@Override
	public void scheduleUpdate()
	{
		if(!isPaused())
		{
			TimedLevelRow row;
			// Records are reloaded each time the screen appears so a best saved in the last round
			// shows up.
			for(PoolNode cursor = levelRows.objects.first(); cursor != null; cursor = cursor.next)
			{
				row = ((TimedLevelRow)cursor.value);
				row.refreshRecord();
			}
			fadeInAll();
			ObjectRegistry.sceneManager.add(this);
		}
	}

	@Override
	public void onInput(int message)
	{
		// Messages are acted on only while isPaused() is true; otherwise they are dropped.
		if(isPaused())
		{
			if(message == 0)
			{
				exitToMenu();
			}
			// Start a timed game: message encodes board size and seconds
			else
			{
				// For example 8120 gives size 8 and 120 seconds; the encoding holds only for
				// limits under 1000 seconds.
				int size =  message/1000;
				int seconds = message%1000;

				FlowGame.currentSize = size;
				FlowGame.tickCount = seconds;

				FlowGame.timeTrialMode = true;
				FlowGame.currentBoard = FlowGame.loadRandomBoard(FlowGame.currentSize);
				FlowGame.gameBoard.loadLevel(FlowGame.currentBoard);
				FlowGame.gameBoard.fadeInAll();
				
				FlowGame.gameScreen.scheduleUpdate();
				// Reads the currentSize and tickCount set above to show the matching best and
				// start the countdown.
				FlowGame.puzzleScreen.scheduleUpdate();
				scheduleDraw();
				FlowGame.returnScreen = this;
				
			}
			
			// Runs on both branches, so back also leaves returnScreen pointing at this screen.
			FlowGame.returnScreen = this;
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
		}
		
	}

	@Override
	public void tick()
	{
		tracker.finish();
				
		backButton.update();
		backLabel.update();
		levelList.update();
	}

	@Override
	public void render()
	{
		levelList.refreshBounds();
		tracker.begin();
		backButton.refreshBounds();
		backLabel.refreshBounds();
	}

	@Override
	public void preload()
	{
		TextSprite titleSprite = new TextSprite();
		titleSprite.textSize = 55f;
		titleSprite.color = 0xFFFFFFFF;
		titleSprite.setText(panelTitle);
		ObjectRegistry.textManager.render(titleSprite);		
	}

	@Override
	public void allocate()
	{
		tracker.clear();
		levelRows.dispose();
		
		// Holds the viewport height; both gradient panels are scaled so their graphic height
		// matches it.
		float windowWidth = ObjectRegistry.viewport.height;
		
		Graphic backing;

		levelList = new ListScroller();
		levelList.setPosition(0, ObjectRegistry.viewport.halfHeight*0.7f);
		levelList.clearItems();
		levelList.inertia = true;
		levelList.autoSnap = false;
		levelList.pageGap = -40;

		// Each code is size*1000 + seconds to match the decoding in onInput, so a 5x5 board for 30
		// seconds is 5030.
		TimedLevelRow button = new TimedLevelRow(5,30);
		button.setAction(new IndexedTask(this, 5030));
		levelList.addChild(button);
		button.clickSound = FlowGame.confirmSound;
		levelRows.add(button);
			
		button = new TimedLevelRow(5,60);
		button.setAction(new IndexedTask(this, 5060));
		levelList.addChild(button);
		button.clickSound = FlowGame.confirmSound;
		levelRows.add(button);

		button = new TimedLevelRow(6,30);
		button.setAction(new IndexedTask(this, 6030));
		levelList.addChild(button);
		button.clickSound = FlowGame.confirmSound;
		levelRows.add(button);

		button = new TimedLevelRow(6,60);
		button.setAction(new IndexedTask(this, 6060));
		levelList.addChild(button);
		button.clickSound = FlowGame.confirmSound;
		levelRows.add(button);

		button = new TimedLevelRow(7,60);
		button.setAction(new IndexedTask(this, 7060));
		levelList.addChild(button);
		button.clickSound = FlowGame.confirmSound;
		levelRows.add(button);

		button = new TimedLevelRow(8,120);
		button.setAction(new IndexedTask(this, 8120));
		levelList.addChild(button);
		button.clickSound = FlowGame.confirmSound;
		levelRows.add(button);

		button = new TimedLevelRow(9,180);
		button.setAction(new IndexedTask(this, 9180));
		levelList.addChild(button);
		button.clickSound = FlowGame.confirmSound;
		levelRows.add(button);
		
		
		titleLabel = new BasicNode();
		Graphic title = ObjectRegistry.graphicFactory.create(ObjectRegistry.textManager.find(panelTitle));
		titleLabel.addComponent(title);
		// Title sits 0.8 of its height below topEdge and 1.2 half-widths in from the left viewport
		// edge.
		titleLabel.position.y = FlowGame.topEdge - titleLabel.getScaledHeight()*0.8f;
		titleLabel.position.x = -ObjectRegistry.viewport.halfWidth + titleLabel.getScaledHalfWidth()*1.2f;

		BasicNode backgroundPart = new BasicNode();
		LinkedSprite backgroundSprite = new LinkedSprite((ImageResource)ObjectRegistry.graphicsManager.getTexture("gradient_panel"));
		title = ObjectRegistry.graphicFactory.create(backgroundSprite);
		backgroundPart.addComponent(title);
		backgroundPart.scale.setTargetValue(windowWidth/title.getHeight());
		// Positioned from its scaled half-height so that it hangs down from topEdge behind the
		// title, then turned 180 degrees.
		backgroundPart.setPosition(0, FlowGame.topEdge + backgroundPart.getScaledHalfHeight() - titleLabel.getScaledHeight()*1.3f);
		backgroundPart.angle = 180;
		tracker.add(backgroundPart);

		tracker.add(titleLabel);
		
		backButton = new ToggleButton();
		Graphic[] sprites = new Graphic[4];
		
		sprites[0] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image"));
		sprites[1] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image_down"));
		sprites[2] = sprites[1];
		
		backButton.setSprites(sprites);	
		
		backButton.setAction(new IndexedTask(this,0));
		backButton.scale.setValue(FlowGame.gridSize);
		backButton.scale.setSmoothStep(FlowGame.gridSize*1.3f);
		backButton.clickSound = FlowGame.backSound;
		// Back button sits in the bottom-left corner, 1.2 half-widths in and 1.5 half-heights up
		// from the viewport edges.
		backButton.setPosition(-ObjectRegistry.viewport.halfWidth + backButton.getScaledHalfWidth()*1.2f,-ObjectRegistry.viewport.halfHeight + backButton.getScaledHalfHeight()*1.5f);

		backLabel = new BasicNode();
		backing = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("back_text"));
		backLabel.addComponent(backing);
		backLabel.scale.setValue(0.8f);
		// Centres the back text on the button.
		backLabel.setPositionVector(backButton.position);

		backgroundPart = new BasicNode();
		backgroundSprite = new LinkedSprite((ImageResource)ObjectRegistry.graphicsManager.getTexture("gradient_panel"));
		backing = ObjectRegistry.graphicFactory.create(backgroundSprite);
		backgroundPart.addComponent(backing);
		backgroundPart.scale.setTargetValue(windowWidth/backing.getHeight());
		// Placed so its top edge is 1.5 back-button heights above bottomEdge.
		backgroundPart.setPosition(0, FlowGame.bottomEdge - backgroundPart.getScaledHalfHeight() + backButton.getScaledHeight()*1.5f);
		tracker.add(backgroundPart);

	}

	@Override
	public boolean onBackPressed()
	{
		exitToMenu();
		
		return true;

	}
	
	/**
	 * Fades the list and each tracked sprite from alpha 0 to their current alpha over 300 ms;
	 * touch resumes when the list's tween calls TimedUnlockTask, and all tweens share that
	 * duration.
	 */
	public void fadeInAll()
	{
		FloatTween tween = new FloatTween();
		tween.setEndValue(levelList.color.rgba[3]);
		tween.setDuration(300);
		levelList.color.rgba[3] = 0;
		levelList.addTween(tween);
		
		TouchHandler.setPaused(true);
		tween.setCallback(new TimedUnlockTask(this));

		tween = null;
		SpriteObject sprite;
		for(PoolNode cursor = tracker.objects.first(); cursor != null; cursor = cursor.next)
		{
			sprite = (SpriteObject) cursor.value;
			tween = new FloatTween();
			tween.setEndValue(sprite.color.rgba[3]);
			tween.setDuration(300);
			sprite.color.rgba[3] = 0;
			sprite.addTween(tween);
		}

	}

	
}
