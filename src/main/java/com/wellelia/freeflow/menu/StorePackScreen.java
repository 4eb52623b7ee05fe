/*
 * Builds and runs the store screen that lists purchasable level packs and turns taps on its rows
 * into in-app purchase requests. preload renders the title text and loads the row textures;
 * allocate then creates the scrolling menu, a title label, two gradient masks and a back button,
 * and buildPackList fills the menu with an optional unlock-all row plus one row per bonus pack.
 * Rows and the back button report through IndexedTask ids that onInput decodes: 100 exits, -1 buys
 * everything, and 0 up to the pack count buys the pack at that index. tick updates these members
 * each frame and render refreshes their bounds.
 */
package com.wellelia.freeflow.menu;

import android.graphics.Color;

import com.wellelia.freeflow.FlowGame;
import com.wellelia.freeflow.IndexedTask;
import com.wellelia.freeflow.level.LevelPack;
import com.wellelia.pixelengine.EngineUtils;
import com.wellelia.pixelengine.Graphics.Graphic;
import com.wellelia.pixelengine.Graphics.ImageResource;
import com.wellelia.pixelengine.Graphics.LinkedSprite;
import com.wellelia.pixelengine.Graphics.TextSprite;
import com.wellelia.pixelengine.InAppPurchase.BillingManagerLocator;
import com.wellelia.pixelengine.InAppPurchase.PurchaseManager;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.Store;
import com.wellelia.pixelengine.input.TouchHandler;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.scene2.GameState;
import com.wellelia.pixelengine.scroll.ListScroller;
import com.wellelia.pixelengine.scroll.ToggleButton;
import com.wellelia.pixelengine.tween.FloatTween;
import com.wellelia.pixelengine.util.PoolNode;

public class StorePackScreen extends GameState {

	private ToggleButton backButton;
	private BasicNode backLabel;
	private String title = "STORE PACK";
	private BasicNode titleLabel;

	public ListScroller menu;
	
	/**
	 * Hands control back to the level pack screen, then calls scheduleDraw, which removes this
	 * screen from the scene manager only while isPaused() is true.
	 */
	public void exitStore()
	{
		FlowGame.levelPackScreen.scheduleUpdate();
		scheduleDraw();
	}

	@Override
	public void scheduleUpdate() {
		// The screen is faded in and added to the scene manager only when it is not paused; a
		// paused screen is left as it is.
		if(!isPaused())
		{
			animateIn();
			ObjectRegistry.sceneManager.add(this);
		}
	}

	@Override
	public void onInput(int id) 
	{
		// Input is acted on only while isPaused() is true, the same condition scheduleDraw uses to
		// remove the screen.
		if(isPaused())
		{
			// 100 is the id carried by the back button's IndexedTask, set in allocate.
			if(id == 100)
			{
				exitStore();
			}
			else
			{
				// -1 is the id buildPackList gives the unlock-all row.
				if(id == -1)
				{
					ObjectRegistry.pixelIAP.purchase(FlowGame.allLevelsId);
				}
				else if(id >= 0 && id < FlowGame.bonusPacks.size())
				{
					// The range check keeps any other id from indexing bonusPacks; each pack row's
					// id is its index in bonusPacks.
					FlowGame.pendingPack = FlowGame.bonusPacks.getPack(id);
					if(FlowGame.pendingPack != null)
					{
						// The pack's description is the purchase id unless the Android branch
						// below replaces it.
						String itemId = FlowGame.pendingPack.description;
						if(PixelEngineSettings.platform == Store.android)
						{
							// Checks run in the order 1, 2, 3, 4 and the first digit found wins,
							// so "Pack 2" maps to pack2Id and a description holding both "1" and
							// "3" maps to pack1Id; with none of these digits the description
							// itself is sent.
							if(itemId.contains("1"))
							{
								itemId = FlowGame.pack1Id;
							}
							else if(itemId.contains("2"))
							{
								itemId = FlowGame.pack2Id;
							}
							else if(itemId.contains("3"))
							{
								itemId = FlowGame.pack3Id;
							}
							else if(itemId.contains("4"))
							{
								itemId = FlowGame.pack4Id;
							}
						}
						ObjectRegistry.pixelIAP.purchase(itemId);	
					}
				}
			}					
		}
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void scheduleDraw() {
		// Removal happens only when paused, which is the state exitStore relies on.
		if(isPaused())
		{
			ObjectRegistry.sceneManager.remove(this);
		}
	}

	@Override
	public void tick() {
		// The tracker holds the two masks and the title; the back button, its label and the menu
		// are not in it and are updated one by one here.
		tracker.finish();
		backButton.update();
		backLabel.update();
		menu.update();
	}

	@Override
	public void render() {
		// Each member's refreshBounds submits its bounds to the render scheduler for this frame.
		menu.refreshBounds();
		tracker.begin();
		backButton.refreshBounds();
		backLabel.refreshBounds();
	}

	@Override
	public void preload() {
		// Textures used by the pack rows are loaded here, ahead of allocate building them.
		ObjectRegistry.graphicsManager.loadTextureWithSize("level_packs_text", 512, 128);
		ObjectRegistry.graphicsManager.loadTextureWithSize("pack_text", 256, 64);		
		ObjectRegistry.graphicsManager.loadTextureWithSize("pack_row", 1024, 256);
		ObjectRegistry.graphicsManager.loadTextureWithSize("pack_row_down", 1024, 256);		
		ObjectRegistry.graphicsManager.loadTextureWithSize("size_text", 256, 64);
		ObjectRegistry.graphicsManager.loadTextureWithSize("slash", 64, 64);
		
		ObjectRegistry.graphicsManager.getTexture("gradient_panel");

		// The title is rendered to a text texture now so that allocate can look it up with the
		// same title string through textManager.find.
		TextSprite text = new TextSprite();
		text.textSize = 50f;
		text.color = Color.WHITE;
		text.setText(title);
		ObjectRegistry.textManager.render(text);
	}

	@Override
	public void allocate() {
		// Clearing first keeps masks and titles from an earlier allocate from being tracked twice.
		tracker.clear();
		float width = ObjectRegistry.viewport.width;
		menu = new ListScroller();
		// halfHeight * .68 puts the menu 34% of the viewport height above center; with a height of
		// 800 that is y = 272.
		menu.setPosition(0, ObjectRegistry.viewport.halfHeight * .68f);
		menu.clearItems();
		menu.inertia = true;
		menu.autoSnap = false;
		menu.pageGap = -40;
		// The menu must exist and be configured before this call, since buildPackList adds the
		// unlock-all row to menu.
		buildPackList();
		
		titleLabel = new BasicNode();
		Graphic image = ObjectRegistry.graphicFactory.create(ObjectRegistry.textManager.find(title));
		titleLabel.addComponent(image);
		// The label's center sits one full scaled height below topEdge.
		titleLabel.position.y = FlowGame.topEdge - (titleLabel.getScaledHeight());
		// With a 1.2 factor the label's left side sits 0.2 of its half width inside the left
		// screen edge: a label 200 wide gets an offset of 120, leaving a gap of 20.
		float labelOffset = titleLabel.getScaledHalfWidth() * 1.2f;
		titleLabel.position.x = -ObjectRegistry.viewport.halfWidth + labelOffset;
		
		BasicNode mask = new BasicNode();
		LinkedSprite titleMask =  new LinkedSprite((ImageResource)ObjectRegistry.graphicsManager.getTexture("gradient_panel"));
		Graphic img = ObjectRegistry.graphicFactory.create(titleMask);
		mask.addComponent(img);
		// A target scale of viewport width over image width stretches the gradient across the
		// screen; for example 480 / 240 gives a scale of 2.
		mask.scale.setTargetValue(width / img.getWidth());
		mask.setPosition(0, FlowGame.topEdge + mask.getScaledHalfHeight() - (titleLabel.getScaledHeight() * 1.3f));
		// Turned 180 degrees, this top panel runs the opposite way from the bottom mask, which
		// keeps angle 0.
		mask.angle = 180;
		
		
		tracker.add(mask);
		tracker.add(titleLabel);
		
		backButton = new ToggleButton();
		Graphic[] frames = new Graphic[4];
		frames[0] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image")); 
		frames[1] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image_down"));	
		// The pressed image is reused as the third frame.
		frames[2] = frames[1];
		backButton.setSprites(frames);
		// Taps come back to onInput as id 100, which exits the store.
		backButton.setAction(new IndexedTask(this, 100));
		backButton.scale.setValue(FlowGame.gridSize);
		backButton.scale.setSmoothStep(FlowGame.gridSize * 1.3f);
		backButton.clickSound = FlowGame.backSound;
		// The button is placed in the bottom-left corner, 0.2 of its half width and 0.5 of its
		// half height in from the screen edges.
		backButton.setPosition(-ObjectRegistry.viewport.halfWidth + (backButton.getScaledHalfWidth()*1.2f), -ObjectRegistry.viewport.halfHeight + (backButton.getScaledHalfHeight()*1.5f));

		backLabel = new BasicNode();
		image = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("back_text"));
		backLabel.addComponent(image);
		backLabel.scale.setValue(.8F);
		// The label copies the button's position, so it is centered on the button; later moves of
		// the button do not carry over.
		backLabel.setPositionVector(backButton.position);		
		
		mask = new BasicNode();
		titleMask =  new LinkedSprite((ImageResource)ObjectRegistry.graphicsManager.getTexture("gradient_panel"));
		img = ObjectRegistry.graphicFactory.create(titleMask);
		mask.addComponent(img);
		mask.scale.setTargetValue(width / img.getWidth());
		// The bottom mask's center is half its height below bottomEdge, raised by 1.5 back-button
		// heights.
		mask.setPosition(0, FlowGame.bottomEdge - mask.getScaledHalfHeight() + backButton.getScaledHeight() * 1.5f);
		
		
		tracker.add(mask);
	}

	@Override
	public boolean onBackPressed() {
		// Calling onBackPressed always exits and reports finished.
		exitStore();
		return true;
	}
	
	public void animateIn()
	{
		FloatTween fadeIn = new FloatTween();
		// The end value is read before alpha is zeroed, so the fade returns the menu to its own
		// alpha; swapping these two lines would fade to 0.
		fadeIn.setEndValue(menu.color.rgba[3]);
		fadeIn.setDuration(300);
		menu.color.rgba[3] = 0;
		menu.addTween(fadeIn);
		// Touch input is paused as the fade starts, and the ControlUnlockTask callback is attached
		// only to the menu's fade, not to the per-object fades below.
		TouchHandler.setPaused(true);
		fadeIn.setCallback(new ControlUnlockTask(this));
		
		PoolNode node = tracker.objects.first();
		while(node != null)
		{
			SpriteObject object = (SpriteObject)node.value;
			// next is read before the tween is added, and each tracked object gets the same
			// capture-then-zero fade as the menu.
			node = node.next;
			
			fadeIn = new FloatTween();
			fadeIn.setEndValue(object.color.rgba[3]);
			fadeIn.setDuration(300);
			object.color.rgba[3] = 0;
			object.addTween(fadeIn);
		}
	}
	
	public void buildPackList()
	{
		// Returns without adding anything when storePackScreen has no menu yet.
		if(FlowGame.storePackScreen.menu != null)
		{
			FlowGame.storePackScreen.menu.clearItems();			
		}
		else
			return;
		
		// Once the unlock-all purchase is stored as true, its row is left out and the list holds
		// only the bonus packs.
		boolean purchasedAll = EngineUtils.getBooleanPreference(FlowGame.allLevelsId);
		
		if(!purchasedAll)
		{
			LevelPack unlockAll = new LevelPack();
			
			unlockAll.title = "Unlock All Packs";
			// This fixed price is shown until the purchase manager exists and knows the product.
			unlockAll.price = "$3.99";
			// The store's price, once its inventory has come in, as the hint prices are shown.
			PurchaseManager inventory = BillingManagerLocator.getPurchaseManager();
			if(inventory != null && inventory.getProduct(FlowGame.allLevelsId) != null)
			{
				unlockAll.price = inventory.getProduct(FlowGame.allLevelsId).getPrice();
			}
			StorePackRow packRow = new StorePackRow(unlockAll);
			packRow.setAction(new IndexedTask(this, -1));
			// Frame 4 is used for the unlock-all row, while pack rows use their own index as the
			// frame.
			packRow.setIconFrame(4);	
			menu.addChild(packRow);
		}		
		
		// Rows are added in bonusPacks order, after the unlock-all row when it is present, so each
		// row's id matches the index onInput looks up.
		for(int i = 0; i < FlowGame.bonusPacks.size(); i++)
		{
			LevelPack pack = FlowGame.bonusPacks.getPack(i);
			StorePackRow packRow = new StorePackRow(pack);
			// Pack rows route input to storePackScreen with the pack index as the id.
			packRow.setAction(new IndexedTask(FlowGame.storePackScreen, i));
			packRow.setIconFrame(i);			
			FlowGame.storePackScreen.menu.addChild(packRow);
		}
	}
}
