/*
 * Instruction screen built as a game state. preload loads the two help textures and renders the
 * three text strings. allocate lays out the title, two help images with their captions, and a back
 * button. scheduleUpdate fades all of them in and adds the screen to the scene manager. The back
 * button, through binding 0 in onInput, and the back key both call goBack. Touch input is paused
 * during the fade, and HowToPlayFadeEnd releases it.
 */
package com.wellelia.freeflow.menu;

import com.wellelia.freeflow.FlowGame;
import com.wellelia.freeflow.IndexedTask;
import com.wellelia.pixelengine.Graphics.Graphic;
import com.wellelia.pixelengine.Graphics.TextSprite;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.input.TouchHandler;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.scene2.GameState;
import com.wellelia.pixelengine.scroll.ToggleButton;
import com.wellelia.pixelengine.tween.FloatTween;
import com.wellelia.pixelengine.util.PoolNode;

public class HowToPlayScreen extends GameState {

	private ToggleButton backButton;
	private BasicNode backLabel, titleSprite;
	
	private String titleText = "HOW TO PLAY";
	private String tapText = "Tap a dot and\ndrag to draw\na line.";
	private String connectText = "Connect the dots\nwith the same\ncolor using lines\nand fill up the\nentire board.";

	private void goBack()
	{
		// Returns by scheduling the main menu and then removing this screen; the removal happens
		// only if this screen is paused.
		FlowGame.mainMenuScreen.scheduleUpdate();
		scheduleDraw();
	}
	
	@Override
	public void scheduleUpdate() 
	{
		// Does nothing while paused. The fade runs before the screen is added, so every node
		// starts at zero alpha when it first appears.
		if (isPaused())
			return;

	
		fadeInScene();
	
		ObjectRegistry.sceneManager.add(this);
	}
	
	@Override
	public void onInput(int bindingIndex)
	{
		// Input is handled only while isPaused() is true. Binding 0 is the IndexedTask index that
		// allocate gives the back button. returnScreen is set to this screen for any binding that
		// reaches this branch.
		if (isPaused())
		{
			switch (bindingIndex)
			{
				case 0:
					goBack();
					break;
			}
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
		if (isPaused())
		{
			ObjectRegistry.sceneManager.remove(this);
		}
	}
	
	@Override
	public void tick() 
	{	
		this.tracker.finish();	
	}

	@Override
	public void render() 
	{
		this.tracker.begin();
		
	}
	
	@Override
	public void preload() 
	{	
		ObjectRegistry.graphicsManager.getTexture("help1");
		ObjectRegistry.graphicsManager.getTexture("help2");
		
		// The text sprites are registered under their own strings, and allocate fetches them by that
		// same text.
		TextSprite textSprite = new TextSprite();
		textSprite.textSize = 50f;
		textSprite.color = 0xFFFFFFFF;
		textSprite.setText(titleText);	
		ObjectRegistry.textManager.render(textSprite);

		TextSprite textSprite2 = new TextSprite();
		textSprite2.textSize = 45f;
		textSprite2.color = 0xFFFFFFFF;
		textSprite2.setText(tapText);	
		ObjectRegistry.textManager.render(textSprite2);
		
		TextSprite textSprite3 = new TextSprite();
		textSprite3.textSize = 45f;
		textSprite3.color = 0xFFFFFFFF;
		textSprite3.setText(connectText);	
		ObjectRegistry.textManager.render(textSprite3);
	}
	
	
	@Override
	public void allocate() 
	{
		// Clearing first keeps nodes from an earlier allocate out of the tracker, which
		// fadeInScene walks in full.
		this.tracker.clear();
		
		this.titleSprite = new BasicNode();
		Graphic sprite = ObjectRegistry.graphicFactory.create(ObjectRegistry.textManager.find(titleText));
		titleSprite.addComponent(sprite);
		// The title's center is one full scaled height below topEdge. Its x is -halfWidth + 1.2
		// half widths, so its left side sits 0.2 half widths in from the viewport edge.
		float y = FlowGame.topEdge - this.titleSprite.getScaledHeight();
		titleSprite.position.y = y;
		titleSprite.position.x = -ObjectRegistry.viewport.halfWidth + titleSprite.getScaledHalfWidth() * 1.2f;
		tracker.add( titleSprite);
		
		BasicNode mech = new BasicNode();
		sprite = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("help1"));	
		mech.addComponent(sprite);
		mech.scale.setValue(.9f);
		// help1 is scaled to 0.9 before this line, so the half heights used are the scaled ones.
		// Subtracting both half heights puts its top edge exactly on the title's bottom edge.
		mech.position.y = titleSprite.position.y - titleSprite.getScaledHalfHeight() - mech.getScaledHalfHeight(); 
		mech.position.x = -ObjectRegistry.viewport.halfWidth + mech.getScaledHalfWidth() * 1.1f;
		tracker.add( mech);
		
		BasicNode mech2 = new BasicNode();
		sprite = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("help2"));	
		mech2.addComponent(sprite);
		mech2.scale.setValue(.9f);
		// help2 goes below help1, with its own half height stretched by 1.2, which leaves a gap of
		// 0.2 of that half height. It reuses help1's x so the two images line up.
		mech2.position.y = mech.position.y - mech.getScaledHalfHeight() - mech2.getScaledHalfHeight() * 1.2f; 
		mech2.position.x = mech.position.x;
		tracker.add( mech2);
		
		//text boxes
		BasicNode textSprite = new BasicNode();
		sprite = ObjectRegistry.graphicFactory.create(ObjectRegistry.textManager.find(tapText));
		textSprite.addComponent(sprite);
		textSprite.position.y = mech.position.y;
		// Caption center = image center + image half width + 1.1 caption half widths, which leaves
		// a small gap to the right of the image.
		textSprite.position.x = mech.position.x + mech.getScaledHalfWidth() + textSprite.getScaledHalfWidth() * 1.1f;
		tracker.add(textSprite);
		
		BasicNode textSprite2 = new BasicNode();
		sprite = ObjectRegistry.graphicFactory.create(ObjectRegistry.textManager.find(connectText));
		textSprite2.addComponent(sprite);
		// This caption is lowered by a quarter of help2's scaled height (half its half height)
		// from help2's center, and uses a 1.05 gap factor.
		textSprite2.position.y = mech2.position.y - mech2.getScaledHalfHeight() / 2f;
		textSprite2.position.x = mech2.position.x + mech2.getScaledHalfWidth() + textSprite2.getScaledHalfWidth() * 1.05f;
		tracker.add(textSprite2);
		
		
		
		backButton = new ToggleButton();
		// Slot 0 is the up texture; slots 1 and 2 share the pressed texture.
		Graphic[] sprites = new Graphic[4]; 
		sprites[0] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image")); 
		sprites[1] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image_down")); 
		sprites[2] = sprites[1];
		backButton.setSprites(sprites);
		// Index 0 matches the case in onInput that calls goBack.
		backButton.setAction(new IndexedTask(this, 0));
		backButton.scale.setValue(FlowGame.gridSize);
		// The resting scale is gridSize, and the smooth-step target is 1.3 times that.
		backButton.scale.setSmoothStep(FlowGame.gridSize * 1.3f);
		
		backButton.clickSound = FlowGame.backSound;
		
		// The button's left side is flush with the viewport's left edge, and its center sits 1.5
		// half heights above the bottom edge.
		backButton.setPosition(-ObjectRegistry.viewport.halfWidth + backButton.getScaledHalfWidth(), -ObjectRegistry.viewport.halfHeight + backButton.getScaledHalfHeight() * 1.5f);
		tracker.add( backButton);
		
		backLabel = new BasicNode();
		sprite = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("back_text"));

		backLabel.addComponent(sprite);
		backLabel.scale.setValue(.8f);
		// The label is centered on the button's position.
		backLabel.setPositionVector(backButton.position);
		tracker.add( backLabel);
		
	}
	
	/**
	 * Handling the back key navigates back, so this must not be called
	 * just to query.
	 */
	@Override
	public boolean onBackPressed() 
	{
		goBack();
	
		// Always reports the key as handled.
		return true;
	
	}
	
	public void fadeInScene()
	{	
		// Each tracked node gets a tween from 0 back to the alpha it had. For example, a node at
		// 0.8 fades from 0 to 0.8 over 350. Only the last node's tween gets HowToPlayFadeEnd, and
		// touch is paused just before it is attached. With an empty tracker the loop never runs
		// and touch is never paused.
		PoolNode valueNode = tracker.objects.first();
	
		while (valueNode != null)
		{
			// Every tracked object must be a SpriteObject, or this cast throws ClassCastException.
			SpriteObject sprite = (SpriteObject) valueNode.value;
						
			FloatTween tween = new FloatTween();
			// The end value must be read before the alpha is zeroed below.
			tween.setEndValue(sprite.color.rgba[3]);
			tween.setDuration(350L);
			
			sprite.color.rgba[3] = 0f;
			sprite.addTween(tween);
			
			valueNode = valueNode.next;
			if (valueNode == null)
			{
				TouchHandler.setPaused(true);
				tween.setCallback(new HowToPlayFadeEnd(this));
				return;
			}
		}
	}
}
