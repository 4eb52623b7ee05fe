/*
 * HUD for the current board. It shows a level title, star and check icons, a moves icon, and a
 * number pair (path count / target) in one row at the top. allocate builds the nodes.
 * scheduleUpdate refreshes them from FlowGame's current board, fades them in, sets FlowGame.inGame
 * and wires the game screen's next button to binding 4. scheduleDraw clears inGame and undoes the
 * next-button dimming when it removes the screen. All input is forwarded to the game screen.
 */
package com.wellelia.freeflow.menu;

import com.wellelia.freeflow.FlowGame;
import com.wellelia.freeflow.GameBoard;
import com.wellelia.freeflow.GameDatabase;
import com.wellelia.freeflow.IndexedTask;
import com.wellelia.freeflow.R;
import com.wellelia.pixelengine.Graphics.NumberText;
import com.wellelia.pixelengine.Graphics.Graphic;
import com.wellelia.pixelengine.Graphics.TextSprite;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.input.TouchHandler;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.scene2.GameState;
import com.wellelia.pixelengine.tween.FloatTween;
import com.wellelia.pixelengine.util.PoolNode;

public class LevelScreen extends GameState 
{
	/**
	 * Created in allocate. refreshHud, setTargetMoves and updateStars read these without null
	 * checks, so allocate must run first.
	 */
	public BasicNode levelTitle, starIcon, checkIcon, movesIcon, movesText, slashSprite, targetMovesText;
		
	@Override
	public void scheduleUpdate() 
	{
		// refreshHud runs before fadeInScene, so the fade's end alphas are the dimmed or full
		// alphas refreshHud has just set on the icons.
		if (isPaused())
			return;

		refreshHud();
		
		fadeInScene();
		
		FlowGame.inGame = true;	
	
		// The next button is rebound to gameScreen's binding 4 each time the HUD is shown.
		FlowGame.gameScreen.nextButton.setAction(new IndexedTask(FlowGame.gameScreen, 4));
		ObjectRegistry.sceneManager.add(this);
	}
	
	@Override
	public void onInput(int bindingIndex)
	{
		// Every binding goes to gameScreen unchanged; this screen handles none itself.
		FlowGame.gameScreen.onInput(bindingIndex);
	}

	@Override
	public void onDestroy() 
	{
	
	}

	public void setTargetMoves(int steps)
	{
		// The number moves further left of the slash the more digits it has: 2, 1.3 or 0.7
		// check-icon widths times cellSize. For example, 42 uses 1.3, and 1000 or more uses the
		// three-digit offset. Only x changes, and it is measured from the slash's current x.
		if (steps >= 100)
		{
			this.targetMovesText.setPosition(slashSprite.position.x - this.checkIcon.getScaledWidth() * 2f * FlowGame.cellSize, this.targetMovesText.position.y);
		}
		else if (steps >= 10)
		{
			this.targetMovesText.setPosition(slashSprite.position.x - this.checkIcon.getScaledWidth() * 1.3f * FlowGame.cellSize, this.targetMovesText.position.y);
		}
		else 
		{
			this.targetMovesText.setPosition(slashSprite.position.x - this.checkIcon.getScaledWidth() * 0.7f * FlowGame.cellSize, this.targetMovesText.position.y);
		}
		((NumberText) this.targetMovesText.getGraphic()).setNumber(steps);
		
	}
	
	@Override
	public void scheduleDraw() 
	{
		// Only when paused, it restores the next button to enabled and full alpha, undoing any
		// dimming from refreshHud.
		if (isPaused())
		{
			ObjectRegistry.sceneManager.remove(this);
			FlowGame.inGame = false;

			FlowGame.gameScreen.nextButton.enabled = true;
			FlowGame.gameScreen.nextButton.color.rgba[3] = 1f;
			FlowGame.gameScreen.nextIcon.color.rgba[3] = 1f;
		}
	}

	/**
	 * Icons change only when score is at least the stored score status for the current pack, size
	 * and board; a lower score leaves them as they are.
	 */
	public void updateStars(int score)
	{
		//update stars
		if (score >= ((GameDatabase) ObjectRegistry.gameDatabase).getScoreStatus(FlowGame.classicLevels.packId, FlowGame.currentSize, FlowGame.currentBoardIndex))
		{
		
			// A score of 2 gives a full check and the star at 0.3. A score of 3 or more makes both
			// full. A score of 1 or less dims both to 0.3.
			if (score > 1)
			{
				this.checkIcon.color.rgba[3] = 1.0f;
				if (score > 2)
				{
					this.starIcon.color.rgba[3] = 1.0f;
				}
				else 
				{
					this.starIcon.color.rgba[3] = .3f;
				}
			}
			else 
			{
				this.checkIcon.color.rgba[3] = .3f;
				this.starIcon.color.rgba[3] = .3f;
			}
		}
	}
	
	@Override
	public void tick() 
	{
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
		// All textures are loaded here, in preload, so that allocate, which builds the nodes, can fetch
		// them by name.
		ObjectRegistry.graphicsManager.loadTexture("undo_text", R.array.d128x128);
		ObjectRegistry.graphicsManager.loadTexture("reset_text", R.array.d128x128);
		ObjectRegistry.graphicsManager.loadTexture("hint_text", R.array.d128x128);
		ObjectRegistry.graphicsManager.loadTexture("back_text", R.array.d128x128);
		ObjectRegistry.graphicsManager.loadTexture("next_icon", R.array.d128x128);
		ObjectRegistry.graphicsManager.loadTexture("menu_icon", R.array.d128x128);
		ObjectRegistry.graphicsManager.loadTexture("button_image", R.array.d256x128);
		ObjectRegistry.graphicsManager.loadTexture("button_image_down", R.array.d256x128);
		
		ObjectRegistry.graphicsManager.getTexture("moves");
	}
	
	@Override
	public void allocate() 
	{
		// Clearing first keeps nodes from an earlier allocate out of the tracker that fadeInScene
		// walks.
		tracker.clear();
		
		float halfWidth = ObjectRegistry.viewport.halfWidth;
		
		// levelTitle gets no graphic here; refreshHud adds the rendered level text.
		levelTitle = new BasicNode();
		levelTitle.scale.setValue(1f);
		levelTitle.largeHitbox = true;
		tracker.add(levelTitle);	
		
		starIcon = new BasicNode();
		Graphic icon = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("star"));
		starIcon.addComponent(icon);
		starIcon.scale.setValue(1f);
		starIcon.color.rgba[3] = 1f;
		starIcon.largeHitbox = true;
		
		// All icons share this row, 0.9 star heights below FlowGame.topEdge.
		float iconY = FlowGame.topEdge - starIcon.getScaledHeight() * .9f * FlowGame.cellSize;
		// The row is built right to left. The star sits 0.9 widths times cellSize in from the
		// right edge, and each later node is offset from the one placed before it.
		starIcon.setPosition(halfWidth - starIcon.getScaledWidth() * .9f * FlowGame.cellSize, iconY);
	
		tracker.add(starIcon);
		
		checkIcon = new BasicNode();
		icon = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("check"));
		checkIcon.addComponent(icon);
		checkIcon.scale.setValue(1f);
		checkIcon.color.rgba[3] = 1f;
		checkIcon.largeHitbox = true;
		// The check sits 1.2 star widths, times cellSize, left of the star.
		checkIcon.setPosition(starIcon.position.x - starIcon.getScaledWidth() * 1.2f * FlowGame.cellSize, iconY);
		tracker.add(checkIcon);
		
		movesIcon = new BasicNode();
		icon = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("moves"));
		movesIcon.addComponent(icon);
		
		movesIcon.scale.setValue(1f);
		movesIcon.color.rgba[3] = 1f;
		movesIcon.largeHitbox = true;
		// The moves icon sits 1.9 of its own widths, times cellSize, left of the check.
		movesIcon.setPosition(checkIcon.position.x - movesIcon.getScaledWidth() * 1.9f * FlowGame.cellSize, iconY);
		tracker.add(movesIcon);
		
		//left moves text
		movesText = new BasicNode();
		// This number starts at hintCount; refreshHud replaces it with the board's pathCount and
		// re-places it.
		NumberText numberText = (NumberText) ObjectRegistry.superPool.obtain(NumberText.class);
		numberText.setDigits(FlowGame.whiteNumberSprites);
		numberText.setAlignment(NumberText.alignStart);
		numberText.showLeading = false;
		numberText.setNumber(FlowGame.hintCount);
		movesText.addComponent(numberText);
		movesText.scale.setValue(1f);
		movesText.color.rgba[3] = 1f;
		movesText.largeHitbox = true;
		movesText.setPosition(movesIcon.position.x - movesIcon.getScaledWidth() * 1.15f * FlowGame.cellSize, iconY);
		tracker.add(movesText);
		
		//slash text
		slashSprite = new BasicNode();
		icon = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("slash"));
		slashSprite.addComponent(icon);
		slashSprite.scale.setValue(1f);
		slashSprite.color.rgba[3] = 1f;
		slashSprite.largeHitbox = true;
		slashSprite.setPosition(movesText.position.x - movesIcon.getScaledWidth() * .4f * FlowGame.cellSize, iconY);
		tracker.add(slashSprite);
		
		//target moves text
		targetMovesText = new BasicNode();
		// Starts at hintCount, but refreshHud resets it to 0 through setTargetMoves.
		numberText = (NumberText) ObjectRegistry.superPool.obtain(NumberText.class);
		numberText.setDigits(FlowGame.whiteNumberSprites);
		numberText.setAlignment(NumberText.alignStart);
		numberText.showLeading = false;
		numberText.setNumber(FlowGame.hintCount);
		targetMovesText.addComponent(numberText);
		targetMovesText.scale.setValue(1f);
		targetMovesText.color.rgba[3] = 1f;
		targetMovesText.largeHitbox = true;
		targetMovesText.setPosition(slashSprite.position.x - checkIcon.getScaledWidth() * .9f * FlowGame.cellSize, iconY);
		tracker.add(targetMovesText);
		
	}
	
	@Override
	public boolean onBackPressed() 
	{
		// The back key is not handled here.
		return false;
	}
	
	public void fadeInScene()
	{	
		// Same fade as the how-to-play screen, but over 300. Only the last node's tween carries
		// LevelScreenFadeEnd, attached after touch is paused. An empty tracker leaves touch
		// unpaused.
		PoolNode valueNode = tracker.objects.first();
	
		while (valueNode != null)
		{
			SpriteObject sprite = (SpriteObject) valueNode.value;
						
			FloatTween tween = new FloatTween();
			tween.setEndValue(sprite.color.rgba[3]);
			tween.setDuration(300L);
			
			sprite.color.rgba[3] = 0f;
			sprite.addTween(tween);
			
			valueNode = valueNode.next;
			if (valueNode == null)
			{
				TouchHandler.setPaused(true);
				tween.setCallback(new LevelScreenFadeEnd(this));
				return;
			}
		}
	}

	public void refreshHud()
	{
		TextSprite textSprite = new TextSprite();
		textSprite.textSize=  60f;
		textSprite.color = 0xFFFFFFFF;
		// Board index 0 shows "LEVEL 1", and index 9 shows "LEVEL 10".
		textSprite.setText("LEVEL " + (FlowGame.currentBoardIndex + 1));	
		TextSprite value = ObjectRegistry.textManager.render(textSprite);
		Graphic titleSprite = ObjectRegistry.graphicFactory.create(value);
		titleSprite.frame.width = value.width;
		titleSprite.frame.height = value.height;
		
		levelTitle.addComponent(titleSprite);

		// x = 1.15 title half widths times cellSize, and y = topEdge minus 1.5 half heights times
		// cellSize. Both read the title's size, so the graphic has to be added first.
		levelTitle.setPosition(levelTitle.getScaledHalfWidth() * FlowGame.cellSize * 1.15f, FlowGame.topEdge - levelTitle.getScaledHalfHeight() * 1.5f * FlowGame.cellSize);
		ObjectRegistry.renderThread.requestRelease();
		GameBoard.tintByColorIndex(levelTitle, FlowGame.titleColor, 1f);
		
		((NumberText) this.movesText.getGraphic()).setNumber(FlowGame.gameBoard.pathCount);
		// A path count of 10 or more, for example 12, moves the number further left (1.8 instead
		// of 1.2 icon widths). The slash is then placed from the number's new x, so the number
		// must move first.
		if (FlowGame.gameBoard.pathCount >= 10)
		{
			this.movesText.setPosition(movesIcon.position.x - movesIcon.getScaledWidth() * 1.8f * FlowGame.cellSize, this.movesText.position.y);
			this.slashSprite.setPosition(movesText.position.x - movesIcon.getScaledWidth() * .4f * FlowGame.cellSize, this.slashSprite.position.y);
		}
		else 
		{
			this.movesText.setPosition(movesIcon.position.x - movesIcon.getScaledWidth() * 1.2f * FlowGame.cellSize, this.movesText.position.y);
			this.slashSprite.setPosition(movesText.position.x - movesIcon.getScaledWidth() * .4f * FlowGame.cellSize, this.slashSprite.position.y);
		}
		

		// Passing the stored status back in makes updateStars' own comparison hold, so the icons
		// always reflect the stored status here.
		updateStars(((GameDatabase) ObjectRegistry.gameDatabase).getScoreStatus(FlowGame.classicLevels.packId, FlowGame.currentSize, FlowGame.currentBoardIndex));
		// Called after the slash has moved, because it places the target number from the slash's
		// x.
		setTargetMoves(0);

		// dim and disable the next button when there is no next board
		if (!FlowGame.hasNextClassicBoard())
		{
			FlowGame.gameScreen.nextButton.enabled = false;
			FlowGame.gameScreen.nextButton.color.rgba[3] = .5f;
			FlowGame.gameScreen.nextIcon.color.rgba[3] = .25f;
		}
		else
		{
			FlowGame.gameScreen.nextButton.enabled = true;
			FlowGame.gameScreen.nextButton.color.rgba[3] = 1f;
			FlowGame.gameScreen.nextIcon.color.rgba[3] = 1f;

		}


	}
}
