/*
 * Shows the modal panel that appears after a level, a timed round, a board, a pack or a hint
 * request ends, and sends the player's choice back to the game screens. allocate builds the panel,
 * three row buttons and pre-rendered text once. setState then picks, for a numeric state code,
 * which rows, labels and message go into the tracker, and redoes the layout for the panel's scale.
 * scheduleUpdate fades the tracked objects in, blocks touches until the last fade ends and adds
 * the dialog to the scene manager. onInput acts on input 1, 0 or 2 by state and ends in
 * scheduleDraw, which removes the dialog and unlocks the board; tick and onBackPressed reach the
 * same close through dismiss.
 */
package com.wellelia.freeflow.menu;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;

import com.wellelia.freeflow.FacebookShare;
import com.wellelia.freeflow.FlowGame;
import com.wellelia.freeflow.IndexedTask;
import com.wellelia.freeflow.level.LevelPack;
import com.wellelia.pixelengine.EngineUtils;
import com.wellelia.pixelengine.Graphics.TextSprite;
import com.wellelia.pixelengine.Graphics.Graphic;
import com.wellelia.pixelengine.InAppPurchase.BillingManagerLocator;
import com.wellelia.pixelengine.InAppPurchase.ProductInfo;
import com.wellelia.pixelengine.InAppPurchase.PurchaseManager;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.Store;
import com.wellelia.pixelengine.timedaction.ActionSequence;
import com.wellelia.pixelengine.input.TouchHandler;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.scene2.GameState;
import com.wellelia.pixelengine.scroll.ToggleButton;
import com.wellelia.pixelengine.tween.FloatTween;
import com.wellelia.pixelengine.util.PoolNode;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialog state machine. state codes as used below: 0 perfect, 1 pass, 2 time up, 3 new record, 4
 * and 10 end of board, 5 and 11 end of pack, 7 rating prompt, 9 almost, 12 and 13 hint purchase
 * (13 adds an invite row).
 */
public class LevelEndDialog extends GameState
{
	private BasicNode panel;
	private BasicNode messageBox;
	private BasicNode reviewMessage;
	private BasicNode primaryButton;
	private BasicNode secondaryButton;
	private BasicNode shareButton;
	/**
	 * Current state code set by setState; onInput, tick and dismiss all branch on it.
	 */
	private int state;
	/**
	 * Count shown in the message; by state it is moves made (0, 1), puzzles solved (2, 3) or
	 * levels beaten (7).
	 */
	public int moves;
	public int previousMoves = 0;
	public int previousState = 0;
	/**
	 * Round length used only by states 2 and 3 to build the "in N minutes M seconds." text.
	 */
	public int elapsedSeconds;
	/**
	 * The three shared row buttons; which of them are visible depends on the state passed to
	 * setState.
	 */
	private ToggleButton packRowTop;
	private ToggleButton packRowMiddle;
	public ToggleButton packRowBottom;
	/**
	 * Pre-rendered button texts keyed by their label text, except the invite label, which uses the
	 * key FACEBOOK_SHARE.
	 */
	private Map<String, TextSprite> buttonLabels;
	/**
	 * Pre-rendered messages indexed by state code.
	 */
	private TextSprite[] messages;
	
	/**
	 * Closing step: it only acts while isPaused() is true, so a call in any other phase does
	 * nothing. It removes the dialog from the scene manager, clears the board lock and shows the
	 * game screen buttons again.
	 */
	@Override
	public void scheduleDraw() {
		if(!isPaused())
		{
			return;
		}
		
		ObjectRegistry.sceneManager.remove(this);
		FlowGame.gameBoard.locked = false;
		FlowGame.gameScreen.showButtons();
	}

	/**
	 * Opening step: returns at once if isPaused() is already true. setState must have filled the
	 * tracker first, because only the objects it holds get the fade.
	 */
	@Override
	public void scheduleUpdate() {
		if(isPaused())
		{
			return;
		}
		PoolNode objectNode = tracker.objects.first();
		while(objectNode != null) {
			SpriteObject object = (SpriteObject) objectNode.value;
			// Alpha starts at 0 and each object gets its own FloatTween ending at 1.0 over 250.
			object.color.rgba[3] = 0.0f;
	    	FloatTween tween = new FloatTween();
	    	tween.setEndValue(1.0f);
	    	tween.setDuration(250);
	    	object.addTween(tween);
	    	objectNode = objectNode.next;
	    	// Only the last node's tween gets the unlock callback, so touches stay blocked for the
	    	// whole fade; with an empty tracker the loop never runs and touches are never paused.
	    	if(objectNode == null)
	    	{
	    		// Block touches until the last fade-in ends
	    		TouchHandler.setPaused(true);
	    		tween.setCallback(new ButtonUnlockTask(this));
	    	}
	    }
		
		// The dialog joins the scene manager only after every tween is attached.
		ObjectRegistry.sceneManager.add(this);
	}
	
	/**
	 * Calls tracker.finish() to pair with the tracker.begin() made in render. Outside time trial
	 * mode it then dismisses the dialog when panel.isTouchingAny() reports false.
	 */
	@Override
	public void tick() {
		tracker.finish();
		if(!FlowGame.timeTrialMode)
		{
			// State 7 is left out, so the rating prompt closes only through its rows or back. The
			// TouchHandler check stops the dialog from closing during the fade-in, while
			// scheduleUpdate holds touches paused.
			if(!panel.isTouchingAny() && state != 7 && !TouchHandler.isPaused())
			{
				dismiss();
			}
		}
	}

	@Override
	public void render() {
		tracker.begin();
	}


	/**
	 * Loads the panel texture that allocate later reads back with getTexture under this same name.
	 */
	@Override
	public void preload() {
		String graphicsName = "dialog_panel";
		
		ObjectRegistry.graphicsManager.loadTextureWithSize(graphicsName, 1024, 1024);
	}
	
	@Override
	public void onDestroy() {
		
	}
	
	@Override
	public void allocate() {
		// Resets the tracker before any node is built, so nothing from an earlier allocation is
		// drawn.
		setQueued(true);
		tracker.clear();
		
		
		// Twelve slots indexed by state code. Only 0, 1, 2, 4, 5, 7 and 9 are filled here, and
		// setState reads only 4, 5 and 9; it builds the other messages fresh because they contain
		// moves or elapsedSeconds.
		messages = new TextSprite[12];
		buttonLabels = new HashMap<String, TextSprite>();
		
		TextSprite perfectSprite = new TextSprite();
		perfectSprite.textSize = 45;
		perfectSprite.color = 0xFFFFFFFF;
		perfectSprite.setText("PERFECT!\nYou completed the level in\nthe least number of moves.");
		TextSprite perfectLeastText = ObjectRegistry.textManager.render(perfectSprite);
		messages[0] = perfectLeastText;
		perfectLeastText.align = Paint.Align.CENTER;
		
		TextSprite passSprite = new TextSprite();
		passSprite.textSize = 45;
		passSprite.color = 0xFFFFFFFF;
		passSprite.setText("LEVEL PASS!\nYou completed the level.");
		TextSprite levelPassText = ObjectRegistry.textManager.render(passSprite);
		messages[1] = levelPassText;
		levelPassText.align = Paint.Align.CENTER;
		
		TextSprite timesUpSprite = new TextSprite();
		timesUpSprite.textSize = 45;
		timesUpSprite.color = 0xFFFFFFFF;
		timesUpSprite.setText("AWESOME!\nYou've reached the end of\nthis board.");
		TextSprite awesomeBoardText = ObjectRegistry.textManager.render(timesUpSprite);
		messages[4] = awesomeBoardText;
		awesomeBoardText.align = Paint.Align.CENTER;
		
		TextSprite awesomeSprite = new TextSprite();
		awesomeSprite.textSize = 45;
		awesomeSprite.color = 0xFFFFFFFF;
		awesomeSprite.setText("AWESOME!\nYou've reached the end of\nthis pack.");
		TextSprite awesomePackText = ObjectRegistry.textManager.render(awesomeSprite);
		messages[5] = awesomePackText;
		awesomePackText.align = Paint.Align.CENTER;
		
		TextSprite timesUp2Sprite = new TextSprite();
		timesUp2Sprite.textSize = 45;
		timesUp2Sprite.color = 0xFFFFFFFF;
		timesUp2Sprite.setText("TIME'S UP!\nYou solved 2 puzzles\nin 1 minute.");
		TextSprite goodJob2Text = ObjectRegistry.textManager.render(timesUp2Sprite);
		messages[2] = goodJob2Text;
		goodJob2Text.align = Paint.Align.CENTER;
		
		TextSprite almostSprite = new TextSprite();
		almostSprite.textSize = 45;
		almostSprite.color = 0xFFFFFFFF;
		almostSprite.setText("ALMOST!\nYou need to fill up the board\nto complete the level.");
		TextSprite almostText = ObjectRegistry.textManager.render(almostSprite);
		messages[9] = almostText;
		almostText.align = Paint.Align.CENTER;
		
		TextSprite vipSprite = new TextSprite();
		vipSprite.textSize = 45;
		vipSprite.color = 0xFFFFFFFF;
		// moves is read when allocate runs, so this text keeps that value. State 7 in setState
		// renders its own text with the current count.
		vipSprite.setText("GREAT JOB! You've beaten " + moves + " levels!\nIf you enjoy Free Flow, give us a 5\nstar review to earn a bonus level pack.");
		TextSprite vipText = ObjectRegistry.textManager.render(vipSprite);
		messages[7] = vipText;
		vipText.align = Paint.Align.CENTER;
		
		
		
		panel = new BasicNode();
		// The panel is scaled to 90% of the viewport width: a 720-wide viewport and a 600-wide
		// graphic give 720 * 0.9 / 600 = 1.08.
		Graphic panelGraphic = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("dialog_panel"));
		panel.addComponent(panelGraphic);
		panel.setPositionZ(0, 0, 0);
		// Scale to fit menu
		panel.scale.setValue(ObjectRegistry.viewport.width * 0.90f / panelGraphic.getWidth());
		// The panel is the only node added to the tracker here; setState adds the rest for each
		// state.
		tracker.add(panel);
		
		messageBox = new BasicNode();
		Graphic graphic = ObjectRegistry.graphicFactory.create(vipText);
		messageBox.addComponent(graphic);
		messageBox.position.x = panel.position.x;
		// Placed at 0.3 of the panel's scaled half height from its centre; setState recomputes
		// this after it changes the panel scale.
		messageBox.position.y = panel.getScaledHalfHeight() * 0.3f;
		
		reviewMessage = new BasicNode();
		Graphic graphic2 = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("review_msg"));
		reviewMessage.addComponent(graphic2);
		reviewMessage.position.x = 0;
		// Stacked under messageBox: its centre sits the two half heights plus a 10-unit gap away
		// from the message centre.
		reviewMessage.position.y = messageBox.position.y - messageBox.getScaledHalfHeight() - 10 - reviewMessage.getScaledHalfHeight();
		
		// PACK STUFF
				packRowTop = new ToggleButton();
				// Frame 0 is the normal row, frame 1 the pressed row, frame 2 reuses the pressed
				// frame, and slot 3 stays null.
				Graphic[] topFrames = new Graphic[4];
				topFrames[0] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("pack_row"));
				topFrames[1] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("pack_row_down"));
				topFrames[2] = topFrames[1];
		        packRowTop.setSprites(topFrames);
				// Index 1 matches the input value onInput treats as the primary choice, whose
				// label (primaryButton) is laid over this row.
				packRowTop.setAction(new IndexedTask(this, 1));
				// Rows are drawn at 80% of the panel scale, so they always scale with the panel.
				packRowTop.scale.setValue(panel.scale.getValue() * 0.8f);
				// The row sits 2.4 row heights in from the panel's negative edge. With a half
				// height of 400 and a row height of 100, y = -400 + 240 = -160.
				packRowTop.setPosition(0, -panel.getScaledHalfHeight() + packRowTop.getScaledHeight() * 2.4f);
				packRowTop.clickSound = FlowGame.confirmSound;
				tracker.add(packRowTop);
		        
				
				primaryButton = new BasicNode();
				primaryButton.position.copyFrom(packRowTop.position);
				// The label is shifted 0.55 of a row half height toward negative y from the row
				// centre; with a half height of 50 that is 27.5.
				primaryButton.position.y -= packRowTop.getScaledHalfHeight() * 0.55f;
		        
		        packRowMiddle = new ToggleButton();
		        Graphic[] middleFrames = new Graphic[4];
		        middleFrames[0] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("pack_row"));
		        middleFrames[1] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("pack_row_down"));
		        middleFrames[2] = middleFrames[1];
		        packRowMiddle.setSprites(middleFrames);
		        // Index 0 is the secondary input in onInput.
		        packRowMiddle.setAction(new IndexedTask(this, 0));
		        packRowMiddle.scale.setValue(panel.scale.getValue() * 0.8f);
		        // One row height below the top row in y; with the numbers above, -160 - 100 =
		        // -260.
		        packRowMiddle.setPosition(0, packRowTop.position.y - packRowTop.getScaledHeight() * 1.0f);
		        tracker.add(packRowMiddle);
		        
		        
		        secondaryButton = new BasicNode();
				secondaryButton.position.copyFrom(packRowMiddle.position);
				// Uses packRowTop's half height; all rows share the same scale, so the offset is
				// the same for each.
				secondaryButton.position.y -= packRowTop.getScaledHalfHeight() * 0.55f;
		        
		        packRowBottom = new ToggleButton();
		        Graphic[] bottomFrames = new Graphic[4];
		        bottomFrames[0] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("pack_row"));
		        bottomFrames[1] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("pack_row_down"));
		        bottomFrames[2] = bottomFrames[1];
		        packRowBottom.setSprites(bottomFrames);
		        // Index 2 is the input onInput maps to the invite action in state 13.
		        packRowBottom.setAction(new IndexedTask(this, 2));
		        packRowBottom.scale.setValue(panel.scale.getValue() * 0.8f);
		        // One row height above the top row in y; with the numbers above, -160 + 100 = -60.
		        packRowBottom.setPosition(0, packRowTop.position.y + packRowTop.getScaledHeight() * 1.0f);
		        tracker.add(packRowBottom);
		        
		        
		        shareButton = new BasicNode();
				shareButton.position.copyFrom(packRowBottom.position);
				shareButton.position.y -= packRowTop.getScaledHalfHeight() * 0.55f;
				
				TextSprite textSprite = new TextSprite();
				textSprite.textSize = 45;
				textSprite.color = 0xFFFFFFFF;
				textSprite.setText("NEXT LEVEL");
				TextSprite nextLevelText = ObjectRegistry.textManager.render(textSprite);
				// setState looks labels up by these exact strings, so a renamed key must be
				// changed in both places.
				buttonLabels.put("NEXT LEVEL", nextLevelText);
				nextLevelText.align = Paint.Align.CENTER;
				
				TextSprite textSprite2 = new TextSprite();
				textSprite2.textSize = 45;
				textSprite2.color = 0xFFFFFFFF;
				textSprite2.setText("DISMISS");
				TextSprite dismissText = ObjectRegistry.textManager.render(textSprite2);
				buttonLabels.put("DISMISS", dismissText);
				dismissText.align = Paint.Align.CENTER;
				
				TextSprite textSprite3 = new TextSprite();
				textSprite3.textSize = 45;
				textSprite3.color = 0xFFFFFFFF;
				textSprite3.setText("PLAY AGAIN");
				TextSprite playAgainText = ObjectRegistry.textManager.render(textSprite3);
				buttonLabels.put("PLAY AGAIN", playAgainText);
				playAgainText.align = Paint.Align.CENTER;
				
				TextSprite textSprite4 = new TextSprite();
				textSprite4.textSize = 45;
				textSprite4.color = 0xFFFFFFFF;
				textSprite4.setText("NEXT BOARD");
				TextSprite nextBoardText = ObjectRegistry.textManager.render(textSprite4);
				buttonLabels.put("NEXT BOARD", nextBoardText);
				nextBoardText.align = Paint.Align.CENTER;
				
				TextSprite textSprite5 = new TextSprite();
				textSprite5.textSize = 45;
				textSprite5.color = 0xFFFFFFFF;
				textSprite5.setText("NEXT PACK");
				TextSprite nextPackText = ObjectRegistry.textManager.render(textSprite5);
				buttonLabels.put("NEXT PACK", nextPackText);
				nextPackText.align = Paint.Align.CENTER;
				
				TextSprite textSprite6 = new TextSprite();
				textSprite6.textSize = 45;
				textSprite6.color = 0xFFFFFFFF;
				textSprite6.setText("GET MORE LEVELS");
				TextSprite getLevelsText = ObjectRegistry.textManager.render(textSprite6);
				buttonLabels.put("GET MORE LEVELS", getLevelsText);
				getLevelsText.align = Paint.Align.CENTER;
				
				TextSprite textSprite11 = new TextSprite();
				textSprite11.textSize = 45;
				textSprite11.color = 0xFFFFFFFF;
				textSprite11.setText("GET MORE PACKS");
				TextSprite getPacksText = ObjectRegistry.textManager.render(textSprite11);
				buttonLabels.put("GET MORE PACKS", getPacksText);
				getPacksText.align = Paint.Align.CENTER;
				
				TextSprite textSprite7 = new TextSprite();
				textSprite7.textSize = 45;
				textSprite7.color = 0xFFFFFFFF;
				textSprite7.setText("MENU");
				TextSprite returnText = ObjectRegistry.textManager.render(textSprite7);
				buttonLabels.put("MENU", returnText);
				returnText.align = Paint.Align.CENTER;
				
				TextSprite textSprite8 = new TextSprite();
				textSprite8.textSize = 45;
				textSprite8.color = 0xFFFFFFFF;
				textSprite8.setText("OK");
				TextSprite okText = ObjectRegistry.textManager.render(textSprite8);
				buttonLabels.put("OK", okText);
				okText.align = Paint.Align.CENTER;
				
				TextSprite textSprite9 = new TextSprite();
				textSprite9.textSize = 45;
				textSprite9.color = 0xFFFFFFFF;
				textSprite9.setText("LATER");
				TextSprite laterText = ObjectRegistry.textManager.render(textSprite9);
				buttonLabels.put("LATER", laterText);
				laterText.align = Paint.Align.CENTER;
				
				TextSprite textSprite10 = new TextSprite();
				textSprite10.textSize = 45;
				textSprite10.color = 0xFFFFFFFF;
				textSprite10.setText("Get 5 hints (Invite on FB)");
				TextSprite inviteText = ObjectRegistry.textManager.render(textSprite10);
				// Stored under FACEBOOK_SHARE rather than under its visible text; state 13 fetches
				// it by this key.
				buttonLabels.put("FACEBOOK_SHARE", inviteText);
				inviteText.align = Paint.Align.CENTER;
	}

	/**
	 * Input 1 is the primary choice (top row), 0 the secondary (middle row) and 2 the bottom row,
	 * as set by the IndexedTask indices in allocate. It returns unless isPaused() is true, the
	 * same phase in which scheduleDraw acts. Each input that gets past that check ends in
	 * scheduleDraw, which closes the dialog.
	 */
	@Override
	public void onInput(int input) {
		if(!isPaused())
		{
			return;
		}
				
		if(input == 1)
		{
			switch(state)
			{
	    		case 7:
	    			// Opens the rating page of the store the build targets. If the platform
	    			// matches none of the four, no activity starts, but the VIP pack below is
	    			// still granted.
	    			if(PixelEngineSettings.platform.equals(Store.android))
	    			{
	    				Intent intent = new Intent(Intent.ACTION_VIEW);
	    		        intent.setData(Uri.parse("market://details?id=APP_PACKAGE_ID"));
	    		        ObjectRegistry.context.startActivity(intent);
	    			}
	    			else if(PixelEngineSettings.platform.equals(Store.amazon))
	    			{
	    				Intent intent = new Intent(Intent.ACTION_VIEW);
	    		        intent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=APP_PACKAGE_ID"));
	    		        ObjectRegistry.context.startActivity(intent);
	    			}
	    			else if(PixelEngineSettings.platform.equals(Store.nook))
	    			{
	    				Intent intent = new Intent();
	    		        intent.setAction("com.bn.sdk.shop.details");
	    		        intent.putExtra("product_details_ean", "NOOK_PRODUCT_EAN");
	    		        ObjectRegistry.context.startActivity(intent);
	    			}
	    			else if(PixelEngineSettings.platform.equals(Store.slideme))
	    			{
	    				Intent intent = new Intent(Intent.ACTION_VIEW);
	    				if(EngineUtils.isPackageInstalled("com.slideme.sam.manager"))
	    				{
	    					intent.setData(Uri.parse("sam://details?bundleId=SLIDEME_BUNDLE_ID"));
	    				}
	    				else
		    			{
	    					intent.setData(Uri.parse("http://slideme.org/application/SLIDEME_APP_PAGE"));
		    			}
	    		        ObjectRegistry.context.startActivity(intent);
	    			}
	    			
		    		if(ObjectRegistry.analytics != null)
		    		{
		    			// The stored numRateAsked value must parse as an int, or Integer.valueOf
		    			// throws before the event is logged.
		    			int timesAsked = Integer.valueOf(ObjectRegistry.gameDatabase.queryString("GameSetting", "value", "uniqueKey", "numRateAsked"));
		    			ObjectRegistry.analytics.logEvent("RateMe - Yes:" + timesAsked);
		    		}
		    		// Writes "100" as the ask count, and the VIP Pack preference is set right
		    		// after.
		    		ObjectRegistry.gameDatabase.saveSetting("numRateAsked", "100");
		    		EngineUtils.setBooleanPreference("VIP Pack", true);
		    		// If no premium pack has this label, only the preference is set and no pack
		    		// button is added.
		    		LevelPack vipPack = FlowGame.premiumPacks.findByLabel("VIP Pack");
		    		if(vipPack != null)
		    		{
		    			// The removal runs under the list's monitor, so it cannot interleave with
		    			// other code that synchronizes on the same list.
		    			synchronized(FlowGame.premiumPacks.packs)
		    			{
		    				FlowGame.premiumPacks.packs.remove(vipPack);
		    			}
		    			// offset is the row count before the new button is added, so it becomes
		    			// the new button's own index: with 5 rows, the VIP button gets index 5 and
		    			// icon frame 5.
		    			int offset = FlowGame.levelPackScreen.rowList.objects.size();
		    			FlowGame.classicPacks.addPack(vipPack);
		    			PackButton packButton = new PackButton(vipPack);
		    			ObjectRegistry.renderThread.requestRelease();
		    			packButton.setAction(new IndexedTask(FlowGame.levelPackScreen, offset));
		    			packButton.setIconFrame(offset);
		    			FlowGame.levelPackScreen.rowList.add(packButton);
		    			FlowGame.levelPackScreen.packList.addChild(packButton);
		    		}
		    		
		    		// Shows VipUnlockNotice through an action sequence with a duration of 1000.
		    		ActionSequence sequence = new ActionSequence();
		    		
		    		sequence.addAction(new VipUnlockNotice(this));
		    		sequence.setDuration(1000L);
		    	    ObjectRegistry.actionManager.start(sequence);
	    			
	    			
	    		break;
    			case 12:
    			case 13:
    				// The product bought here matches the primary label setState built: 20 hints
    				// on nook, 5 elsewhere.
    				if(PixelEngineSettings.platform == Store.nook)
    				{
    					ObjectRegistry.pixelIAP.purchase(FlowGame.hints20Id);
    				}
    				else
    				{
    					ObjectRegistry.pixelIAP.purchase(FlowGame.hints5Id);	
    				}
    				scheduleDraw();
    			break;
    			case 0:
    			case 1: // They have won the level
    			case 4:
    			case 10:
    				// Won-level and end-of-board states all let the game screen handle input 4.
    				FlowGame.gameScreen.onInput(4);
    			break;
    			case 5:
    			case 11: // They have won the last level in the pack
        			// Closes the game and level screens and opens the level pack screen.
        			FlowGame.gameScreen.scheduleDraw();
        			FlowGame.levelScreen.scheduleDraw();
        			FlowGame.levelPackScreen.scheduleUpdate();
    			break;
    			case 2:
    			case 3:
    				// Time-up and new-record states start a fresh timed round.
    				FlowGame.puzzleScreen.startRound();
    				FlowGame.puzzleScreen.nextLevel();
    			break;
			}
		}
		else if(input == 0)
		{
	    	switch(state)
			{
	    		// Matches the secondary label: 40 hints on nook, 20 elsewhere.
	    		case 13:
	    		case 12:
	    			if(PixelEngineSettings.platform == Store.nook)
    				{
	    				ObjectRegistry.pixelIAP.purchase(FlowGame.hints40Id);
    				}
    				else
    				{
    					ObjectRegistry.pixelIAP.purchase(FlowGame.hints20Id);
    				}
	    			scheduleDraw();
				break;
	    		// LATER only logs the refusal; numRateAsked is not changed here, and the dialog
	    		// then closes.
	    		case 7:
	    			if(ObjectRegistry.analytics != null)
		    		{
	    				int timesAsked = Integer.valueOf(ObjectRegistry.gameDatabase.queryString("GameSetting", "value", "uniqueKey", "numRateAsked"));
		    			ObjectRegistry.analytics.logEvent("RateMe - No: " + timesAsked);
		    		}
				break;
	    		// Time-up and new-record states go back to the timed levels screen.
	    		case 2:
	    		case 3:
	    			FlowGame.gameScreen.scheduleDraw();
	    			FlowGame.puzzleScreen.scheduleDraw();
	    			FlowGame.timedLevelsScreen.scheduleUpdate();
				break;
				// States 4 and 5 send the secondary choice to the store pack screen. States 10 and
				// 11 are not listed, so their DISMISS only closes the dialog.
				case 4:
				case 5:
					FlowGame.gameScreen.scheduleDraw();
					FlowGame.levelScreen.scheduleDraw();
					FlowGame.storePackScreen.scheduleUpdate();
				break;
					
			}
		}
		else if(input == 2)
		{
			switch(state)
			{
	    		case 13:
	    			// Only state 13 shows the bottom row, so input 2 has no effect in any other
	    			// state.
	    			FacebookShare.inviteFriends();
	    		break;
			}
			
		}
		
		// In states 0 to 3, the message box text is passed to the text manager's shareText.
		if(state == 3 || state == 2 || state == 1 || state == 0)
		{
    		// The cast needs the message box's graphic frame to be a TextSprite, which setState
    		// attaches in each of these states.
    		String shareMessage = ((TextSprite) messageBox.getGraphic().frame).getText();
			ObjectRegistry.textManager.shareText(shareMessage);
			ObjectRegistry.renderThread.requestTexture();
		}
		
		scheduleDraw();
	}
	
	

	@Override
	public boolean onBackPressed() {
		dismiss();
		return true;
	}
	
	
	
	/**
	 * Rebuilds the dialog for a state code; call it before scheduleUpdate so the fade-in covers
	 * the new nodes. The panel scale must be set first, because the message and row positions
	 * below are derived from panel.getScaledHalfHeight().
	 */
	public void setState(int state)
	{
		// Keeps the previous count and state code before they are overwritten.
		previousMoves = moves;
		previousState = this.state;
		this.state = state;
		
		// Clear out graphics of dialog
		tracker.handleEntity(messageBox);
		tracker.handleEntity(reviewMessage);
		tracker.handleEntity(packRowMiddle);
		tracker.handleEntity(packRowTop);
		tracker.handleEntity(packRowBottom);
		tracker.handleEntity(secondaryButton);
		tracker.handleEntity(primaryButton);
		tracker.handleEntity(shareButton);
		
		if(state == 7 || state == 13)
		{
			// The rating and hint panels are 1.2 times larger: with the earlier example, 1.08 *
			// 1.2 = 1.296.
			panel.scale.setValue(ObjectRegistry.viewport.width * 0.90f / panel.getGraphic().getWidth() * 1.2f);
		}
		else
		{
			panel.scale.setValue(ObjectRegistry.viewport.width * 0.90f / panel.getGraphic().getWidth());
		}
		
		if(state == 7)
		{
			// The longer rating text is placed nearer the centre, at 0.13 instead of 0.3 of the
			// half height.
			messageBox.position.y = panel.getScaledHalfHeight() * 0.13f;
		}
		else
		{
			messageBox.position.y = panel.getScaledHalfHeight() * 0.3f;
		}
		
		// The rows and labels are recomputed with the same formulas as in allocate, because the
		// panel half height may have changed.
		packRowTop.setPosition(0, -panel.getScaledHalfHeight() + packRowTop.getScaledHeight() * 2.4f);
		primaryButton.position.copyFrom(packRowTop.position);
		primaryButton.position.y -= packRowTop.getScaledHalfHeight() * 0.55f;
		
		packRowMiddle.setPosition(0, packRowTop.position.y - packRowTop.getScaledHeight() * 1.0f);
		secondaryButton.position.copyFrom(packRowMiddle.position);
		secondaryButton.position.y -= packRowTop.getScaledHalfHeight() * 0.55f;
		
		packRowBottom.setPosition(0, packRowTop.position.y + packRowTop.getScaledHeight() * 1.0f);
		shareButton.position.copyFrom(packRowBottom.position);
		shareButton.position.y -= packRowTop.getScaledHalfHeight() * 0.55f;
		
		// Sounds are cleared so rows a state does not show stay silent; each case sets sounds for
		// the rows it adds.
		packRowTop.clickSound = null;
		packRowMiddle.clickSound = null;
		packRowBottom.clickSound = null;
		
		switch(this.state)
		{
			case 0:
			{
				TextSprite textSprite5 = new TextSprite();
				textSprite5.textSize = 45;
				textSprite5.color = 0xFFFFFFFF;
				textSprite5.setText("PERFECT!\nYou completed the level\nin " + moves + " moves.");
				textSprite5.align = Paint.Align.CENTER;
				TextSprite perfectLeastText = ObjectRegistry.textManager.render(textSprite5);
				Graphic graphic5 = ObjectRegistry.graphicFactory.create(perfectLeastText);
				messageBox.addComponent(graphic5);
				ObjectRegistry.renderThread.requestRelease();
				// Labels reuse the shared pre-rendered TextSprites, each wrapped in a new Graphic.
				primaryButton.addComponent(ObjectRegistry.graphicFactory.create(buttonLabels.get("NEXT LEVEL")));
				secondaryButton.addComponent(ObjectRegistry.graphicFactory.create(buttonLabels.get("DISMISS")));
				tracker.add(messageBox);
				tracker.add(packRowMiddle);
				tracker.add(packRowTop);
				tracker.add(primaryButton);
				tracker.add(secondaryButton);
				// The primary row plays the confirm sound, the middle row the back sound.
				packRowTop.clickSound = FlowGame.confirmSound;
				packRowMiddle.clickSound = FlowGame.backSound;
			}
			break;
			case 1: // They have won the level
			{
				TextSprite textSprite = new TextSprite();
				textSprite.textSize = 45;
				textSprite.color = 0xFFFFFFFF;
				textSprite.setText("LEVEL PASS!\nYou completed the level\nin " + moves + " moves.");
				textSprite.align = Paint.Align.CENTER;
				TextSprite perfectText = ObjectRegistry.textManager.render(textSprite);
				Graphic graphic = ObjectRegistry.graphicFactory.create(perfectText);
				messageBox.addComponent(graphic);
				ObjectRegistry.renderThread.requestRelease();
				primaryButton.addComponent(ObjectRegistry.graphicFactory.create(buttonLabels.get("NEXT LEVEL")));
				secondaryButton.addComponent(ObjectRegistry.graphicFactory.create(buttonLabels.get("DISMISS")));
				tracker.add(messageBox);
				tracker.add(packRowMiddle);
				tracker.add(packRowTop);
				tracker.add(primaryButton);
				tracker.add(secondaryButton);
				packRowTop.clickSound = FlowGame.confirmSound;
				packRowMiddle.clickSound = FlowGame.backSound;
			}
			break;
			case 2: // Time's up
			{
				String timeText = "";
				// Builds the duration text: 125 seconds gives "2 minutes 5 seconds.", 60 gives "1
				// minute " and then "1 minute." after the trailing space is cut.
				if(elapsedSeconds / 60 > 0)
				{
					timeText = timeText + (elapsedSeconds / 60) + (elapsedSeconds / 60 > 1 ? " minutes " : " minute ");
				}
				if(elapsedSeconds % 60 > 0)
				{
					timeText = timeText + (elapsedSeconds % 60) + " seconds.";
				}
				else
				{
					// Reached when the seconds part is zero, so elapsedSeconds must be above zero.
					// With 0 the string is empty and substring(0, -1) throws.
					timeText = timeText.substring(0, timeText.length() - 1);
					timeText = timeText + ".";
				}
				TextSprite textSprite2 = new TextSprite();
				textSprite2.textSize = 45;
				textSprite2.color = 0xFFFFFFFF;
				textSprite2.setText("TIME'S UP!\nYou solved " + moves + " puzzles\nin " + timeText);
				textSprite2.align = Paint.Align.CENTER;
				TextSprite goodJobText = ObjectRegistry.textManager.render(textSprite2);
				Graphic graphic2 = ObjectRegistry.graphicFactory.create(goodJobText);
				messageBox.addComponent(graphic2);
				ObjectRegistry.renderThread.requestRelease();
				messageBox.addComponent(ObjectRegistry.graphicFactory.create(goodJobText));
				primaryButton.addComponent(ObjectRegistry.graphicFactory.create(buttonLabels.get("PLAY AGAIN")));
				secondaryButton.addComponent(ObjectRegistry.graphicFactory.create(buttonLabels.get("MENU")));
				tracker.add(messageBox);
				tracker.add(packRowMiddle);
				tracker.add(packRowTop);
				tracker.add(primaryButton);
				tracker.add(secondaryButton);
				packRowTop.clickSound = FlowGame.confirmSound;
				packRowMiddle.clickSound = FlowGame.backSound;
			}
			break;
			case 3: // New record
			{
				String highscoreText = "";
				// Same duration formatting as state 2, including the need for elapsedSeconds above
				// zero.
				if(elapsedSeconds / 60 > 0)
				{
					highscoreText = highscoreText + (elapsedSeconds / 60) + (elapsedSeconds / 60 > 1 ? " minutes " : " minute ");
				}
				if(elapsedSeconds % 60 > 0)
				{
					highscoreText = highscoreText + (elapsedSeconds % 60) + " seconds.";
				}
				else
				{
					highscoreText = highscoreText.substring(0, highscoreText.length() - 1);
					highscoreText = highscoreText + ".";
				}
				TextSprite highSprite = new TextSprite();
				highSprite.textSize = 45;
				highSprite.color = 0xFFFFFFFF;
				highSprite.setText("NEW RECORD!\nYou solved " + moves + " puzzles\nin " + highscoreText);
				highSprite.align = Paint.Align.CENTER;
				TextSprite highScoreText = ObjectRegistry.textManager.render(highSprite);
				Graphic graphic3 = ObjectRegistry.graphicFactory.create(highScoreText);
				messageBox.addComponent(graphic3);
				ObjectRegistry.renderThread.requestRelease();
				
				
				
				messageBox.addComponent(ObjectRegistry.graphicFactory.create(highScoreText));
				primaryButton.addComponent(ObjectRegistry.graphicFactory.create(buttonLabels.get("PLAY AGAIN")));
				secondaryButton.addComponent(ObjectRegistry.graphicFactory.create(buttonLabels.get("MENU")));
				tracker.add(messageBox);
				tracker.add(packRowMiddle);
				tracker.add(packRowTop);
				tracker.add(primaryButton);
				tracker.add(secondaryButton);
				packRowTop.clickSound = FlowGame.confirmSound;
				packRowMiddle.clickSound = FlowGame.backSound;
			}
			break;
			case 4: // End of the board
				// Uses the message pre-rendered in allocate, so no text is rendered here.
				messageBox.addComponent(ObjectRegistry.graphicFactory.create(messages[4]));
				primaryButton.addComponent(ObjectRegistry.graphicFactory.create(buttonLabels.get("NEXT BOARD")));
				secondaryButton.addComponent(ObjectRegistry.graphicFactory.create(buttonLabels.get("GET MORE LEVELS")));
				tracker.add(messageBox);
				tracker.add(packRowMiddle);
				tracker.add(packRowTop);
				tracker.add(primaryButton);
				tracker.add(secondaryButton);
				packRowTop.clickSound = FlowGame.confirmSound;
				// Both rows play the confirm sound here, since neither choice goes back.
				packRowMiddle.clickSound = FlowGame.confirmSound;
			break;
			case 10:
				// Same as state 4 but with DISMISS. onInput has no input 0 case for 10, so that
				// row only closes the dialog.
				messageBox.addComponent(ObjectRegistry.graphicFactory.create(messages[4]));
				primaryButton.addComponent(ObjectRegistry.graphicFactory.create(buttonLabels.get("NEXT BOARD")));
				secondaryButton.addComponent(ObjectRegistry.graphicFactory.create(buttonLabels.get("DISMISS")));
				tracker.add(messageBox);
				tracker.add(packRowMiddle);
				tracker.add(packRowTop);
				tracker.add(primaryButton);
				tracker.add(secondaryButton);
				packRowTop.clickSound = FlowGame.confirmSound;
				packRowMiddle.clickSound = FlowGame.confirmSound;
			break;
			case 5: // They have won the last level in the pack
				messageBox.addComponent(ObjectRegistry.graphicFactory.create(messages[5]));
				primaryButton.addComponent(ObjectRegistry.graphicFactory.create(buttonLabels.get("NEXT PACK")));
				tracker.add(messageBox);
				tracker.add(packRowTop);
				tracker.add(primaryButton);
				tracker.add(packRowMiddle);
				secondaryButton.addComponent(ObjectRegistry.graphicFactory.create(buttonLabels.get("GET MORE PACKS")));
				
				tracker.add(secondaryButton);
				packRowTop.clickSound = FlowGame.confirmSound;
				packRowMiddle.clickSound = FlowGame.confirmSound;
			break;
			case 11:
				// Same as state 5 but with DISMISS, which onInput treats as a plain close.
				messageBox.addComponent(ObjectRegistry.graphicFactory.create(messages[5]));
				primaryButton.addComponent(ObjectRegistry.graphicFactory.create(buttonLabels.get("NEXT PACK")));
				tracker.add(messageBox);
				tracker.add(packRowTop);
				tracker.add(primaryButton);
				tracker.add(packRowMiddle);
				secondaryButton.addComponent(ObjectRegistry.graphicFactory.create(buttonLabels.get("DISMISS")));
				
				tracker.add(secondaryButton);
				packRowTop.clickSound = FlowGame.confirmSound;
				packRowMiddle.clickSound = FlowGame.confirmSound;
			break;
			case 7: // Great job
			{
				TextSprite textSprite3 = new TextSprite();
				textSprite3.textSize = 45;
				textSprite3.color = 0xFFFFFFFF;
				// The Amazon build gets different rating wording.
				if(PixelEngineSettings.platform.equals(Store.amazon))
				{
					textSprite3.setText("GREAT JOB!\nYou've beaten " + moves + " levels!\n\nIf you enjoy Free Flow, rate this game\nand earn a bonus level pack.");
				}
				else
				{
					textSprite3.setText("GREAT JOB!\nYou've beaten " + moves + " levels!\n\nIf you enjoy Free Flow, get\nthe VIP Level Pack by giving\nus a 5 star review.");
				}
				textSprite3.align = Paint.Align.CENTER;
				TextSprite rateText = ObjectRegistry.textManager.render(textSprite3);
				Graphic ratingGraphic = ObjectRegistry.graphicFactory.create(rateText);
				messageBox.addComponent(ratingGraphic);
				ObjectRegistry.renderThread.requestRelease();
				primaryButton.addComponent(ObjectRegistry.graphicFactory.create(buttonLabels.get("OK")));
				secondaryButton.addComponent(ObjectRegistry.graphicFactory.create(buttonLabels.get("LATER")));
				tracker.add(messageBox);
				tracker.add(packRowMiddle);
				tracker.add(packRowTop);
				tracker.add(primaryButton);
				tracker.add(secondaryButton);
				packRowTop.clickSound = FlowGame.confirmSound;
				packRowMiddle.clickSound = FlowGame.backSound;
			}
			break;
			case 9: // Almost
				// Only the middle row with OK is shown. State 9 appears in none of onInput's
				// switches, so pressing OK just closes the dialog.
				messageBox.addComponent(ObjectRegistry.graphicFactory.create(messages[9]));
				secondaryButton.addComponent(ObjectRegistry.graphicFactory.create(buttonLabels.get("OK")));
				tracker.add(messageBox);
				tracker.add(packRowMiddle);
				tracker.add(secondaryButton);
				packRowMiddle.clickSound = FlowGame.confirmSound;
			break;
			
			case 13:
			{
				// State 13 adds the bottom row with the invite label, handled as input 2.
				shareButton.addComponent(ObjectRegistry.graphicFactory.create(buttonLabels.get("FACEBOOK_SHARE")));
				tracker.add(packRowBottom);
				tracker.add(shareButton);
			}
			// Falls through: the hint purchase options are shown as well
			case 12:
			{
				TextSprite textSprite4 = new TextSprite();
				textSprite4.textSize = 45;
				textSprite4.color = 0xFFFFFFFF;
				textSprite4.setText("Get more hints?");
				textSprite4.align = Paint.Align.CENTER;
				TextSprite hintText = ObjectRegistry.textManager.render(textSprite4);
				Graphic hintGraphic = ObjectRegistry.graphicFactory.create(hintText);
				messageBox.addComponent(hintGraphic);
				ObjectRegistry.renderThread.requestRelease();
				// If the purchase manager or the product is missing, the label falls back to fixed
				// price text instead of the store price.
				PurchaseManager pm = BillingManagerLocator.getPurchaseManager();
				
				TextSprite textSprite2 = new TextSprite();
				textSprite2.textSize = 45;
				textSprite2.color = 0xFFFFFFFF;
				// The primary label offers 20 hints on nook and 5 elsewhere, matching the product
				// onInput buys for input 1.
				if(PixelEngineSettings.platform == Store.nook)
				{
					ProductInfo product = null;
					if(pm != null)
					{
						product = pm.getProduct(FlowGame.hints20Id);
					}
					
					if(product != null)
					{
						textSprite2.setText("Buy 20 hints (" + product.getPrice() + ")");
					}
					else
					{
						textSprite2.setText("Buy 20 hints ($1.99)");
					}
					
				}
				else
				{
					ProductInfo product = null;
					if(pm != null)
					{
						product = pm.getProduct(FlowGame.hints5Id);
					}
					
					if(product != null)
					{
						textSprite2.setText("Buy 5 hints (" + product.getPrice() + ")");
					}
					else
					{
						textSprite2.setText("Buy 5 hints ($0.99)");
					}
					
				}
				
				textSprite2.align = Paint.Align.CENTER;
				TextSprite priceText = ObjectRegistry.textManager.render(textSprite2);
				Graphic priceGraphic = ObjectRegistry.graphicFactory.create(priceText);
				primaryButton.addComponent(priceGraphic);
				
				TextSprite textSprite = new TextSprite();
				textSprite.textSize = 45;
				textSprite.color = 0xFFFFFFFF;
				// The secondary label offers 40 hints on nook and 20 elsewhere, matching input 0
				// in onInput.
				if(PixelEngineSettings.platform == Store.nook)
				{
					ProductInfo product = null;
					if(pm != null)
					{
						product = pm.getProduct(FlowGame.hints40Id);
					}
					
					if(product != null)
					{
						textSprite.setText("Buy 40 hints (" + product.getPrice() + ")");
					}
					else
					{
						textSprite.setText("Buy 40 hints ($2.99)");
					}
				}
				else
				{
					ProductInfo product = null;
					if(pm != null)
					{
						product = pm.getProduct(FlowGame.hints20Id);
					}
					
					if(product != null)
					{
						textSprite.setText("Buy 20 hints (" + product.getPrice() + ")");
					}
					else
					{
						textSprite.setText("Buy 20 hints ($2.99)");
					}

				}
				
			
				textSprite.align = Paint.Align.CENTER;
				TextSprite priceText2 = ObjectRegistry.textManager.render(textSprite);
				Graphic priceGraphic2 = ObjectRegistry.graphicFactory.create(priceText2);
				secondaryButton.addComponent(priceGraphic2);
				tracker.add(messageBox);
				tracker.add(packRowMiddle);
				tracker.add(packRowTop);
				tracker.add(primaryButton);
				tracker.add(secondaryButton);
				packRowTop.clickSound = FlowGame.confirmSound;
				packRowMiddle.clickSound = FlowGame.confirmSound;
			}
			break;	
			
		}
		
		ObjectRegistry.renderThread.requestRelease();
		ObjectRegistry.renderThread.requestRelease();
	}
	
	/**
	 * States 2 and 3 return the game screen to the menu before closing; every other state just
	 * closes through scheduleDraw. tick and onBackPressed both call it.
	 */
	public void dismiss()
	{
		switch(state)
		{
			case 2:
			case 3:
				FlowGame.gameScreen.returnToMenu();
			break;	
		}
		
		scheduleDraw();
	}
}
