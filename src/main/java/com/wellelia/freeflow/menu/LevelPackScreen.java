/*
 * Shows the classic level packs and sends taps on to the main menu, the store pack screen or the
 * chosen pack's level select. preload loads textures and registers the title text, and allocate
 * builds the scrolling rows, the header and footer panels and the two bottom buttons.
 * scheduleUpdate refreshes row counts, fades everything in and adds the screen to the scene
 * manager, while scheduleDraw removes it. Each widget's IndexedTask calls onInput with its index,
 * and the chosen pack is handed on through static FlowGame fields.
 */
package com.wellelia.freeflow.menu;

import android.graphics.Color;

import com.wellelia.freeflow.FlowGame;
import com.wellelia.freeflow.IndexedTask;
import com.wellelia.freeflow.level.LevelPack;
import com.wellelia.pixelengine.Graphics.Graphic;
import com.wellelia.pixelengine.Graphics.ImageResource;
import com.wellelia.pixelengine.Graphics.LinkedSprite;
import com.wellelia.pixelengine.Graphics.TextSprite;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.input.TouchHandler;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.scene.SceneList;
import com.wellelia.pixelengine.scene2.GameState;
import com.wellelia.pixelengine.scroll.ListScroller;
import com.wellelia.pixelengine.scroll.ToggleButton;
import com.wellelia.pixelengine.tween.FloatTween;
import com.wellelia.pixelengine.util.PoolNode;

/**
 * Level pack list screen. Widgets are built in allocate, text sprites are registered in preload, and
 * inputs arrive as indices through IndexedTask: 100 is back, 200 is more levels, and any other
 * value is a pack index.
 */
public class LevelPackScreen extends GameState
{
	private ToggleButton backButton;
	private BasicNode backLabel;
	public ListScroller packList;
	/**
	 * Keeps every PackButton that allocate adds to packList, so scheduleUpdate can walk the rows
	 * directly; allocate disposes it before rebuilding.
	 */
	public SceneList rowList = new SceneList(50);
	private BasicNode titleLabel;
	private ToggleButton moreLevelsButton;
	private BasicNode moreLevelsLabel;
	private String title = "LEVEL PACKS";

	/**
	 * Adds the main menu first and then removes this screen; scheduleDraw removes it only while it
	 * is shown.
	 */
	private void goBack()
	{
		FlowGame.mainMenuScreen.scheduleUpdate();
		scheduleDraw();
	}

	@Override
	public void scheduleUpdate()
	{
		// A paused screen is one already in the scene manager (add pauses it), so it is not added
		// twice.
		if (isPaused()) return;
		// Each row refreshes its count here, so counts that changed while another screen was up
		// are current before the fade-in.
		PoolNode dude = rowList.objects.first();
		while (dude != null)
		{		
			PackButton oldPackRow = (PackButton) dude.value;
			oldPackRow.updateCount();
			dude = dude.next;
		}
		// The more-levels controls go through handleEntity and are then added back only under the
		// same in-app purchase and bonus pack condition that allocate uses.
		tracker.handleEntity(moreLevelsButton);
		tracker.handleEntity(moreLevelsLabel);
		if (PixelEngineSettings.iapEnabled && FlowGame.bonusPacks.packs.size() > 0)
		{
			tracker.add(moreLevelsButton);
			tracker.add(moreLevelsLabel);
		}
		// Fading in before add also pauses touch input until the list's tween finishes.
		animateRowsIn();
		ObjectRegistry.sceneManager.add(this);
	}

	@Override
	public void onInput(int input)
	{
		// Input is handled only while the screen is shown, so taps that arrive after removal are
		// ignored.
		if (isPaused())
		{		
			if (input == 100)
			{
				goBack();
			}
			else if (input == 200)
			{
				scheduleDraw();
				FlowGame.storePackScreen.scheduleUpdate();
			}
			else
			{
				// Select level pack
				FlowGame.currentPack = input;
				FlowGame.classicLevels = FlowGame.classicPacks.getPack(FlowGame.currentPack);
				// Resets the level select to its first page so a new pack never opens on a page
				// left over from another pack.
				FlowGame.packSelectScreen.selectPage(0);
				FlowGame.packSelectScreen.scheduleUpdate();
				scheduleDraw();
			}
			FlowGame.returnScreen = this;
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
		// render opens the tracker with begin and tick closes it with finish; the back button, its
		// label and the list are not in the tracker and are driven directly.
		tracker.finish();
		backButton.update();
		backLabel.update();
		packList.update();
	}

	@Override
	public void render()
	{
        packList.refreshBounds();
        tracker.begin();
		backButton.refreshBounds();
		backLabel.refreshBounds();
	}

	@Override
	public void preload()
	{
		// Loads the images that allocate later fetches by name, so this must run before the layout
		// is built.
		ObjectRegistry.graphicsManager.loadTextureWithSize("level_packs_text", 512, 128);
		ObjectRegistry.graphicsManager.loadTextureWithSize("pack_text", 256, 64);
		ObjectRegistry.graphicsManager.loadTextureWithSize("pack_row", 1024, 256);
		ObjectRegistry.graphicsManager.loadTextureWithSize("pack_row_down", 1024, 256);
		ObjectRegistry.graphicsManager.loadTextureWithSize("size_text", 256, 64);
		ObjectRegistry.graphicsManager.loadTextureWithSize("more_text", 256, 128);
		ObjectRegistry.graphicsManager.loadTextureWithSize("button_morelevel_up", 512, 128);
		ObjectRegistry.graphicsManager.loadTextureWithSize("button_morelevel_down", 512, 128);
		ObjectRegistry.graphicsManager.loadTextureWithSize("text_morelevels", 512, 128);
		ObjectRegistry.graphicsManager.loadTextureWithSize("slash", 64, 64);
		ObjectRegistry.graphicsManager.getTexture("gradient_panel");
		TextSprite titleSprite = new TextSprite();
		titleSprite.textSize = 55;
		titleSprite.color = Color.WHITE;
		titleSprite.setText(title);
		// The title is registered under its text; allocate looks it up with
		// textManager.find(title), so the two strings must match.
		ObjectRegistry.textManager.render(titleSprite);
	}

	@Override
	public void allocate()
	{
		// Clearing the tracker and disposing rowList first lets allocate run again without
		// doubling the widgets.
		tracker.clear();
		rowList.dispose();
		float screenWidth = ObjectRegistry.viewport.width;
		packList = new ListScroller();
		// The list starts above the centre at 0.68 of the half height; a half height of 640 gives
		// y = 435.2.
		packList.setPosition(0, ObjectRegistry.viewport.halfHeight * .68f);
		packList.clearItems();
		packList.vertical = true;
		packList.autoSnap = false;
		packList.pageGap = -40f;
		for (int i = 0; i < FlowGame.classicPacks.size(); i++)
		{
			LevelPack pack = FlowGame.classicPacks.getPack(i);
			PackButton row = new PackButton(pack);
			// Each row's task carries its loop index, which onInput uses as the pack number;
			// setIconFrame gets the same index.
			row.setAction(new IndexedTask(this, i));
			row.setIconFrame(i);
			packList.addChild(row);
			rowList.add(row);
		}
		titleLabel = new BasicNode();
		Graphic titleIcon = ObjectRegistry.graphicFactory.create(ObjectRegistry.textManager.find(title));
		titleLabel.addComponent(titleIcon);
		titleLabel.position.y = FlowGame.topEdge - titleLabel.getScaledHeight();
		// Left-aligns the title with its centre 1.2 of its half widths in from the left edge, e.g.
		// a half width of 360 and a title half width of 100 give x = -240.
		titleLabel.position.x = -ObjectRegistry.viewport.halfWidth + titleLabel.getScaledHalfWidth() * 1.2f;
		BasicNode panel = new BasicNode();
		ImageResource image = (ImageResource) ObjectRegistry.graphicsManager.getTexture("gradient_panel");
		LinkedSprite icon = new LinkedSprite(image);
		Graphic lineIcon = ObjectRegistry.graphicFactory.create(icon);
		panel.addComponent(lineIcon);
		// Stretches the gradient across the screen: a 720-wide screen and a 256-wide graphic give
		// a scale of 2.8125.
		panel.scale.setTargetValue(screenWidth / lineIcon.getWidth());
		panel.setPosition(0, FlowGame.topEdge + panel.getScaledHalfHeight() - titleLabel.getScaledHeight() * 1.3f);
		panel.angle = 180;
		tracker.add(panel);
		tracker.add(titleLabel);
		backButton = new ToggleButton();
		Graphic[] drawables = new Graphic[4];
		drawables[0] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image"));
		drawables[1] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image_down"));
		drawables[2] = drawables[1];
		backButton.setSprites(drawables);
		backButton.setAction(new IndexedTask(this, 100));
		backButton.scale.setValue(FlowGame.gridSize);
		backButton.scale.setSmoothStep(FlowGame.gridSize * 1.3f);
		backButton.clickSound = FlowGame.backSound;
		// Bottom-left corner: 1.2 half widths in from the left edge and 1.5 half heights up from
		// the bottom; the more-levels button mirrors this on the right.
		backButton.setPosition(-ObjectRegistry.viewport.halfWidth + backButton.getScaledHalfWidth() * 1.2f, -ObjectRegistry.viewport.halfHeight + backButton.getScaledHalfHeight() * 1.5f);
		backLabel = new BasicNode();
		Graphic backIcon = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("back_text"));
		backLabel.addComponent(backIcon);
		backLabel.scale.setValue(.8f);
		backLabel.setPositionVector(backButton.position);
		moreLevelsButton = new ToggleButton();
		Graphic[] moreDrawables = new Graphic[4];
		moreDrawables[0] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_morelevel_up"));
		moreDrawables[1] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_morelevel_down"));
		moreDrawables[2] = moreDrawables[1];
		moreLevelsButton.setSprites(moreDrawables);
		moreLevelsButton.setAction(new IndexedTask(this, 200));
		moreLevelsButton.scale.setValue(FlowGame.gridSize);
		moreLevelsButton.scale.setSmoothStep(FlowGame.gridSize * 1.2f);
		moreLevelsButton.setPosition(ObjectRegistry.viewport.halfWidth - moreLevelsButton.getScaledHalfWidth() * 1.2f, -ObjectRegistry.viewport.halfHeight + moreLevelsButton.getScaledHalfHeight() * 1.5f);
		moreLevelsButton.clickSound = FlowGame.confirmSound;
		moreLevelsLabel = new BasicNode();
		Graphic moreIcon = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("text_morelevels"));
		moreLevelsLabel.addComponent(moreIcon);
		moreLevelsLabel.scale.setValue(FlowGame.gridSize);
		moreLevelsLabel.setPositionVector(moreLevelsButton.position);
		BasicNode bottomPanel = new BasicNode();
		ImageResource imageBottom = (ImageResource) ObjectRegistry.graphicsManager.getTexture("gradient_panel");
		LinkedSprite iconBottom = new LinkedSprite(imageBottom);
		Graphic lineIconBottom = ObjectRegistry.graphicFactory.create(iconBottom);
		bottomPanel.addComponent(lineIconBottom);
		bottomPanel.scale.setTargetValue(screenWidth / lineIconBottom.getWidth());
		bottomPanel.setPosition(0, FlowGame.bottomEdge - bottomPanel.getScaledHalfHeight() + backButton.getScaledHeight() * 1.5f);
		tracker.add(bottomPanel);
		// Same condition as in scheduleUpdate, so a freshly built screen and a re-shown one agree
		// on whether the store button appears.
		if (PixelEngineSettings.iapEnabled && FlowGame.bonusPacks.packs.size() > 0)
		{
			tracker.add(moreLevelsButton);
			tracker.add(moreLevelsLabel);
		}
	}

	@Override
	public boolean onBackPressed()
	{
		// The back key always routes back to the main menu.
		goBack();
		return true;
	}

	public void animateRowsIn()
	{
		FloatTween listTween = new FloatTween();
		// The end value is read before alpha is zeroed, so the tween returns the list to the alpha
		// it had; swapping these two lines would fade to 0.
		listTween.setEndValue(packList.color.rgba[3]);
		listTween.setDuration(300);
		packList.color.rgba[3] = 0;
		packList.addTween(listTween);
		// Only the list tween carries the unlock callback; the sprite tweens below use the same
		// duration of 300.
		TouchHandler.setPaused(true);
		listTween.setCallback(new LevelPackInputUnlockTask(this));
		PoolNode dude = tracker.objects.first();
		while (dude != null)
		{		
			// Every tracker entry is cast to SpriteObject, so only sprite objects may be added to
			// the tracker.
			SpriteObject sprite = (SpriteObject) dude.value;
			FloatTween tween = new FloatTween();
			tween.setEndValue(sprite.color.rgba[3]);
			tween.setDuration(300);
			sprite.color.rgba[3] = 0;
			sprite.addTween(tween);
			dude = dude.next;
		}
	}
}
