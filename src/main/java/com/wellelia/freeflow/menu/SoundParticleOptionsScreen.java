/*
 * Options dialog with three rows: a sound toggle, a particle toggle and back. preload renders five
 * text labels into a map keyed by their text, and allocate lays out the panel, the rows and their
 * labels in the tracker. scheduleUpdate fades them all in with touch paused, then adds the screen
 * to the scene manager. Taps arrive through IndexedTask as 0, 1 or 2; the toggles flip FlowGame
 * state and add the matching label graphic, while refreshToggles applies the current flags without
 * flipping them.
 */
package com.wellelia.freeflow.menu;

import android.graphics.Color;
import android.graphics.Paint;

import com.wellelia.freeflow.FlowGame;
import com.wellelia.freeflow.IndexedTask;
import com.wellelia.pixelengine.Graphics.Graphic;
import com.wellelia.pixelengine.Graphics.TextSprite;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.input.TouchHandler;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.scene2.GameState;
import com.wellelia.pixelengine.scroll.ToggleButton;
import com.wellelia.pixelengine.tween.FloatTween;
import com.wellelia.pixelengine.util.PoolNode;

import java.util.HashMap;
import java.util.Map;

public class SoundParticleOptionsScreen extends GameState
{
	private ToggleButton particleButton;	
	private ToggleButton soundButton;	
	private BasicNode particleLabel;	
	private BasicNode soundLabel;	
	private BasicNode dialogPanel;
	
	/**
	 * Rendered label sprites keyed by their exact text; filled in preload and read by allocate,
	 * onInput and refreshToggles.
	 */
	private Map<String, TextSprite> labels;

	@Override
	public void scheduleUpdate()
	{
		// Already shown, so it is neither faded nor added a second time.
		if (isPaused()) return;
		PoolNode dude = tracker.objects.first();
		while (dude != null)
		{		
			SpriteObject sprite = (SpriteObject) dude.value;
			// Each sprite is zeroed and tweened to a fixed 1 over 250, so any alpha set earlier is
			// replaced by full opacity.
			sprite.color.rgba[3] = 0;
			FloatTween tween = new FloatTween();
			tween.setEndValue(1f);
			tween.setDuration(250);
			sprite.addTween(tween);
			dude = dude.next;
			// After advancing, a null node marks the sprite just handled as the last one, so touch
			// is paused and the unlock callback goes on that final tween alone. With an empty
			// tracker the loop never runs and touch stays unpaused.
			if (dude == null)
			{
				TouchHandler.setPaused(true);
				tween.setCallback(new OptionsInputUnlockTask(this));
			}
		}
		ObjectRegistry.sceneManager.add(this);
	}

	@Override
	public void onInput(int input)
	{
		if (isPaused())
		{
			// The state is flipped first and then read back, so the label and click sound show the
			// new setting.
			if (input == 0)
			{
				FlowGame.toggleSound();
				// toggleSound keeps the sound setting in PixelEngineSettings.soundEnabled.
				if (PixelEngineSettings.soundEnabled)
				{						
					soundButton.clickSound = FlowGame.backSound;
					// Sound on gets backSound and the ON label, off gets confirmSound and the OFF
					// label; the particle branch follows the same pattern.
					soundLabel.addComponent(ObjectRegistry.graphicFactory.create(labels.get("SOUND: ON")));
				}
				else
				{
					soundButton.clickSound = FlowGame.confirmSound;
					soundLabel.addComponent(ObjectRegistry.graphicFactory.create(labels.get("SOUND: OFF")));
				}
			}
			else if (input == 1)
			{
				FlowGame.toggleParticles();
				if (FlowGame.particlesEnabled)
				{
					particleButton.clickSound = FlowGame.backSound;
					particleLabel.addComponent(ObjectRegistry.graphicFactory.create(labels.get("PARTICLE: ON")));
				}
				else
				{
					particleButton.clickSound = FlowGame.confirmSound;
					particleLabel.addComponent(ObjectRegistry.graphicFactory.create(labels.get("PARTICLE: OFF")));
				}
			}
			else if (input == 2)
			{
				// Back row: removes the dialog the same way the back key does.
				scheduleDraw();
			}
		}
	}

	@Override
	public void onDestroy() {}
	
	@Override
	public void scheduleDraw()
	{
		if (isPaused()) ObjectRegistry.sceneManager.remove(this);
	}
	
	@Override
	public void tick()
	{
		// tick only finishes the tracker that render begins, since every widget of this screen is
		// in the tracker.
		tracker.finish();
	}
	
	@Override
	public void render()
	{
		tracker.begin();
	}
	
	@Override
	public void preload()
	{
		// The map keys must match the strings passed to setText, because allocate and the toggles
		// fetch labels by these exact keys.
		labels = new HashMap<String, TextSprite>();
		// SOUND: ON
		TextSprite soundOn = new TextSprite();
		soundOn.textSize = 45;
		soundOn.color = Color.WHITE;
		soundOn.setText("SOUND: ON");
		// The sprite returned by render replaces the local one, and that returned sprite is the
		// one stored and aligned; the four entries below repeat this.
		soundOn = ObjectRegistry.textManager.render(soundOn);
		labels.put("SOUND: ON", soundOn);
		soundOn.align = Paint.Align.CENTER;
		// SOUND: OFF
		TextSprite soundOff = new TextSprite();
		soundOff.textSize = 45;
		soundOff.color = Color.WHITE;
		soundOff.setText("SOUND: OFF");
		soundOff = ObjectRegistry.textManager.render(soundOff);
		labels.put("SOUND: OFF", soundOff);
		soundOff.align = Paint.Align.CENTER;
		// PARTICLE: ON
		TextSprite particleOn = new TextSprite();
		particleOn.textSize = 45;
		particleOn.color = Color.WHITE;
		particleOn.setText("PARTICLE: ON");
		particleOn = ObjectRegistry.textManager.render(particleOn);
		labels.put("PARTICLE: ON", particleOn);
		particleOn.align = Paint.Align.CENTER;
		// PARTICLE: OFF
		TextSprite particleOff = new TextSprite();
		particleOff.textSize = 45;
		particleOff.color = Color.WHITE;
		particleOff.setText("PARTICLE: OFF");
		particleOff = ObjectRegistry.textManager.render(particleOff);
		labels.put("PARTICLE: OFF", particleOff);
		particleOff.align = Paint.Align.CENTER;
		// BACK
		TextSprite back = new TextSprite();
		back.textSize = 45;
		back.color = Color.WHITE;
		back.setText("BACK");
		back = ObjectRegistry.textManager.render(back);
		labels.put("BACK", back);
		back.align = Paint.Align.CENTER;
	}
	
	@Override
	public void allocate()
	{
		setQueued(false);
		tracker.clear();
		dialogPanel = new BasicNode();
		Graphic dialogIcon = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("dialog_panel"));
		dialogPanel.addComponent(dialogIcon);
		dialogPanel.setPositionZ(0, 0, 0);
		// The panel spans 90% of the viewport width: a width of 720 and an 800-wide graphic give
		// 648 / 800 = 0.81.
		dialogPanel.scale.setValue(ObjectRegistry.viewport.width * .9f / dialogIcon.getWidth());
		tracker.add(dialogPanel);
		soundButton = new ToggleButton();
		Graphic[] rowDrawables = new Graphic[4];
		rowDrawables[0] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("pack_row"));
		rowDrawables[1] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("pack_row_down"));
		rowDrawables[2] = rowDrawables[1];
		soundButton.setSprites(rowDrawables);
		soundButton.setAction(new IndexedTask(this, 0));
		// Rows are 80% of the panel's scale, so all three share one scale and, with the same
		// texture, one height.
		soundButton.scale.setValue(dialogPanel.scale.getValue() * .8f);
		// The sound row sits 3.4 row heights above the panel's bottom edge; a panel half height of
		// 300 and a row height of 100 give y = 40.
		soundButton.setPosition(0, -dialogPanel.getScaledHalfHeight() + soundButton.getScaledHeight() * 3.4f);
		tracker.add(soundButton);
		soundLabel = new BasicNode();
		// allocate always starts both toggles on their OFF labels; refreshToggles brings them in
		// line with the current flags.
		Graphic optionOff = ObjectRegistry.graphicFactory.create(labels.get("SOUND: OFF"));
		soundLabel.addComponent(optionOff);
		soundLabel.position.copyFrom(soundButton.position);
		// Labels sit 0.55 of a half row height below the row centre.
		soundLabel.position.y -= soundButton.getScaledHalfHeight() * .55f;
		tracker.add(soundLabel);
		particleButton = new ToggleButton();
		Graphic[] rowDrawables2 = new Graphic[4];
		rowDrawables2[0] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("pack_row"));
		rowDrawables2[1] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("pack_row_down"));
		rowDrawables2[2] = rowDrawables2[1];
		particleButton.setSprites(rowDrawables2);
		particleButton.setAction(new IndexedTask(this, 1));
		particleButton.scale.setValue(dialogPanel.scale.getValue() * .8f);
		// Each following row is one row height below the previous one, so the three rows stack one
		// height apart.
		particleButton.setPosition(0, soundButton.position.y - soundButton.getScaledHeight() * 1f);
		tracker.add(particleButton);
		particleLabel = new BasicNode();
		Graphic optionOff2 = ObjectRegistry.graphicFactory.create(labels.get("PARTICLE: OFF"));
		particleLabel.addComponent(optionOff2);
		particleLabel.position.copyFrom(particleButton.position);
		// Using soundButton's height here gives the same offset, since both rows have equal scale
		// and texture.
		particleLabel.position.y -= soundButton.getScaledHalfHeight() * .55f;
		tracker.add(particleLabel);
		// The back row is not kept in a field; onInput reaches it only through its IndexedTask
		// index 2.
		ToggleButton backButton = new ToggleButton();
		Graphic[] rowBacks = new Graphic[4];
		rowBacks[0] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("pack_row"));
		rowBacks[1] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("pack_row_down"));
		rowBacks[2] = rowBacks[1];
		backButton.setSprites(rowBacks);
		backButton.setAction(new IndexedTask(this, 2));
		backButton.scale.setValue(dialogPanel.scale.getValue() * .8f);
		backButton.setPosition(0, particleButton.position.y - particleButton.getScaledHeight() * 1);
		tracker.add(backButton);
		BasicNode backLabel = new BasicNode();
		Graphic backIcon = ObjectRegistry.graphicFactory.create(labels.get("BACK"));
		backLabel.addComponent(backIcon);
		backLabel.position.copyFrom(backButton.position);
		backLabel.position.y -= backButton.getScaledHalfHeight() * .55f;
		backButton.clickSound = FlowGame.backSound;
		tracker.add(backLabel);
	}
	
	@Override
	public boolean onBackPressed()
	{
		scheduleDraw();
		return true;
	}
	
	/**
	 * Syncs the labels and click sounds with the current flags. labels, the buttons and the label
	 * nodes must already exist, so preload and allocate must have run first.
	 */
	public void refreshToggles()
	{
		Graphic newDraw;
		if (FlowGame.particlesEnabled)
		{
			particleButton.clickSound = FlowGame.backSound;
			newDraw = ObjectRegistry.graphicFactory.create(labels.get("PARTICLE: ON"));
		}
		else
		{
			particleButton.clickSound = FlowGame.confirmSound;
			newDraw = ObjectRegistry.graphicFactory.create(labels.get("PARTICLE: OFF"));
		}
		particleLabel.addComponent(newDraw);
		// Follows soundEnabled here as well, so this stays consistent with onInput.
		if (PixelEngineSettings.soundEnabled)
		{						
			soundButton.clickSound = FlowGame.backSound;
			newDraw = ObjectRegistry.graphicFactory.create(labels.get("SOUND: ON"));
		}
		else
		{
			soundButton.clickSound = FlowGame.confirmSound;
			newDraw = ObjectRegistry.graphicFactory.create(labels.get("SOUND: OFF"));
		}
		soundLabel.addComponent(newDraw);
	}
}
