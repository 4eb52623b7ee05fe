/*
 * Runs a timed puzzle round. scheduleUpdate builds the best, solved, timer and score labels, fades
 * them in with touch paused, marks FlowGame.inGame and registers with the scene manager. Each
 * tick, while timing, counts down FlowGame.tickCount seconds and redraws the seconds left; at zero
 * it compares solvedCount with the stored best for the current size and limit, saves a higher
 * count and opens the level end dialog in state 3 or 2. nextLevel loads a random board of the
 * current size, builds its preview and slides the camera before the board is reloaded. Inputs
 * below 4 go to gameScreen.
 */
package com.wellelia.freeflow.menu;

import android.graphics.Paint;

import com.wellelia.freeflow.FlowGame;
import com.wellelia.freeflow.GameDatabase;
import com.wellelia.freeflow.IndexedTask;
import com.wellelia.freeflow.R;
import com.wellelia.pixelengine.Graphics.Graphic;
import com.wellelia.pixelengine.Graphics.NumberText;
import com.wellelia.pixelengine.Graphics.TextSprite;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.input.TouchHandler;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.scene.SceneList;
import com.wellelia.pixelengine.scene2.GameState;
import com.wellelia.pixelengine.tween.FloatTween;
import com.wellelia.pixelengine.tween.PositionTween;
import com.wellelia.pixelengine.util.IntervalTimer;
import com.wellelia.pixelengine.util.PoolNode;

public class PuzzleScreen extends GameState
{
	/**
	 * Preview of the next board, built by nextLevel and drawn in render until the reset path sets
	 * it back to null.
	 */
	SceneList boardGroup;

	
	/**
	 * Counts nextLevel calls since the round began; startRound and scheduleUpdate reset it to 0.
	 */
	private int moveCount;
	/**
	 * Round clock whose interval startRound sets to 1000 times FlowGame.tickCount milliseconds, so
	 * a limit of 60 gives 60000 ms.
	 */
	private IntervalTimer countdownTimer;
	/**
	 * True from startRound until the countdown finishes; tick counts down only while it is set.
	 */
	private boolean isTiming;
	/**
	 * Boards solved this round; startRound resets it to 0 and tick compares it with the stored
	 * best when time runs out.
	 */
	public int solvedCount;
	
	public BasicNode timerIcon;
	public BasicNode solvedLabel;
	public BasicNode scoreText;
	public BasicNode bestLabel;
	
	@Override
	public void onInput(int message)
	{
		// Any value below 4, negatives included, is forwarded; 4 and values above 5 are ignored.
		if(message < 4)
		{
			// Send the input to the controller
			FlowGame.gameScreen.onInput(message);
		}
		// Reset the board
		else if(message == 5)
		{
			// Empties gameScreen's tracker before the board is reloaded from currentBoard.
			FlowGame.gameScreen.tracker.clear();
			
			FlowGame.gameBoard.loadLevel(FlowGame.currentBoard);
			// The previewed board is now loaded into gameBoard, so the preview is dropped and
			// render stops drawing it.
			boardGroup = null;

			// Returning the camera to the origin also re-enables nextLevel, which returns early
			// while camera x is above 0.
			ObjectRegistry.camera.setPosition(0,0);

			
			FlowGame.gameBoard.refreshBoard();
			
			// Update hint structures with new grid
			FlowGame.levelScreen.refreshHud();
		}

	}

	@Override
	public void onDestroy()
	{
	
	}
	
	/**
	 * Adds a centred "BEST: n" text graphic to bestLabel and places it at 85% of the viewport
	 * pixel width, 1.5 scaled half-heights times cellSize below FlowGame.topEdge.
	 */
	private void showBest(int bestCount)
	{
		TextSprite textSprite = new TextSprite();
		textSprite.textSize = 50;
		textSprite.color = 0xFFFFFFFF;
		textSprite.setText("BEST: " + bestCount);
		textSprite.align = Paint.Align.CENTER;
		
		TextSprite display = ObjectRegistry.textManager.render(textSprite);
		
		Graphic label = ObjectRegistry.graphicFactory.create(display);
		bestLabel.addComponent(label);

		bestLabel.setPosition(ObjectRegistry.viewport.pixelWidth*.85f, FlowGame.topEdge - bestLabel.getScaledHalfHeight()*1.5f*FlowGame.cellSize);
		ObjectRegistry.renderThread.requestRelease();
	
	}
	
	@Override
	public void scheduleUpdate()
	{
		if(!isPaused())
		{
			// startRound runs before the fade so the new labels exist when fadeInSprites sets
			// their alpha to 0.
			startRound();
			moveCount = 0;

			showSolved(solvedCount);
			fadeInSprites();
			FlowGame.inGame = true;

			// A fresh NextLevelTask is set at every round start, so the next button calls
			// nextLevel on the shared puzzle screen.
			FlowGame.gameScreen.nextButton.setAction(new NextLevelTask(this));
			ObjectRegistry.sceneManager.add(this);
		}
		
	}
	
	@Override
	public void scheduleDraw()
	{
		if(isPaused())
		{
			ObjectRegistry.sceneManager.remove(this);
			// Clearing inGame lets BackgroundScreen resume its idle particle bursts and tracker
			// drawing.
			FlowGame.inGame = false;
		}

	}
	
	public void nextLevel()
	{
		// Ignored while camera x is above 0; only the reset path moves it back to 0, so repeated
		// requests wait for that reset.
		if(	ObjectRegistry.camera.position.x > 0)
		{
			return;
		}
		
		FlowGame.currentBoard = FlowGame.loadRandomBoard(FlowGame.currentSize);
		// Stops before counting or building a preview when no board is returned.
		if(FlowGame.currentBoard == null)
		{
			return;
		}
		moveCount++;
		showSolved(solvedCount);
		
		boardGroup = FlowGame.gameBoard.createPreview(FlowGame.currentBoard);

		// Slides the camera toward the preview built above; the board itself is reloaded only when
		// this tween completes.
		PositionTween wait = new PositionTween();
		wait.setTarget(FlowGame.previewOffsetX, 0);
		wait.setDuration(200);
		// After 200 ms, sends message 5 to gameScreen, which takes the same reset path as onInput.
		wait.setCallback(new IndexedTask(FlowGame.gameScreen, 5));

		ObjectRegistry.camera.addTween(wait);

	}

	/**
	 * Adds a "Solved: n" label at text size 55 and positions it from its own scaled size times
	 * cellSize, so its x grows with the text width.
	 */
	public void showSolved(int solved)
	{
		TextSprite textSprite = new TextSprite();
		textSprite.textSize = 55;
		textSprite.color = 0xFFFFFFFF;
		textSprite.setText("Solved: " + solved);
		TextSprite display = ObjectRegistry.textManager.render(textSprite);
		
		Graphic label = ObjectRegistry.graphicFactory.create(display);
		solvedLabel.addComponent(label);

		solvedLabel.setPosition(FlowGame.cellSize*solvedLabel.getScaledHalfWidth()*1.15f, FlowGame.topEdge - solvedLabel.getScaledHalfHeight()*1.5f*FlowGame.cellSize);
		ObjectRegistry.renderThread.requestRelease();
	
	}
	
	/**
	 * Moves the digits further left of the timer icon as they gain places: 4.5, 3.2 or 2 scaled
	 * icon half-widths times cellSize for three or more, two, or one digit, so 45 seconds uses
	 * 3.2.
	 */
	public void showScore(int secondsLeft)
	{
		if(secondsLeft >= 100)
		{
			scoreText.setPosition(timerIcon.position.x - timerIcon.getScaledHalfWidth()*4.5f*FlowGame.cellSize, timerIcon.position.y);
		}
		else if(secondsLeft >= 10)
		{
			scoreText.setPosition(timerIcon.position.x - timerIcon.getScaledHalfWidth()*3.2f*FlowGame.cellSize, timerIcon.position.y);
		}
		else
		{
			scoreText.setPosition(timerIcon.position.x - timerIcon.getScaledHalfWidth()*2f*FlowGame.cellSize, timerIcon.position.y);
		}
		((NumberText)scoreText.getGraphic()).setNumber(secondsLeft);
	}
	
	@Override
	public void tick()
	{
		tracker.finish();
		
		// Count down; when time runs out, record the result and show the dialog
		if(isTiming)
		{
			countdownTimer.accumulate();
			// Seconds left are rounded up: with a 30000 ms interval and 29100 ms elapsed, 900/1000
			// = 0.9 becomes 1, so 0 shows only once the interval is fully used.
			showScore((int)Math.ceil((countdownTimer.getInterval() - countdownTimer.getElapsed())/1000.0));
			if(countdownTimer.isFinished())
			{
				// The best score is keyed by board size and time limit, matching
				// TimedLevelRow.refreshRecord.
				int best = ((GameDatabase)ObjectRegistry.gameDatabase).getTimedBest(FlowGame.currentSize, FlowGame.tickCount);
				// The dialog receives the time limit in seconds and the solved count through its
				// elapsedSeconds and moves fields.
				FlowGame.levelEndDialog.elapsedSeconds = FlowGame.tickCount;
				FlowGame.levelEndDialog.moves = solvedCount;
				// Clearing isTiming before opening the dialog means later ticks skip this block,
				// so the dialog opens once per round.
				isTiming = false;
				// Only a strictly higher count replaces the best; a tie opens state 2.
				if(solvedCount > best)
				{
					((GameDatabase)ObjectRegistry.gameDatabase).saveTimedBest(FlowGame.currentSize, FlowGame.tickCount, solvedCount);
					FlowGame.levelEndDialog.setState(3);
				}
				else
				{
					FlowGame.levelEndDialog.setState(2);
				}
				FlowGame.gameScreen.fadeOutButtons();
				FlowGame.levelEndDialog.scheduleUpdate();
				FlowGame.levelEndDialog.setQueued(false);
				FlowGame.gameBoard.locked = true;
			}
		}
	}
	
	@Override
	public void render()
	{
		// Pairs with tracker.finish at the start of tick; the preview is drawn only while
		// nextLevel has set boardGroup.
		tracker.begin();
		
		if(boardGroup != null)
		{
			boardGroup.begin();
		}

	}

	@Override
	public void preload()
	{
		ObjectRegistry.graphicsManager.loadTexture("button_image", R.array.d256x128);
		ObjectRegistry.graphicsManager.loadTexture("button_image_down", R.array.d256x128);
		ObjectRegistry.graphicsManager.getTexture("moves");
		ObjectRegistry.graphicsManager.getTexture("timericon");
	}

	@Override
	public void allocate()
	{
		// Rebuilds every HUD node and clears tracker, so labels start without text graphics until
		// scheduleUpdate adds them.
		isTiming = false;
		countdownTimer = new IntervalTimer();
		tracker.clear();
		
		solvedLabel = new BasicNode();
		
		solvedLabel.scale.setValue(1);
		solvedLabel.largeHitbox = true;
		
		tracker.add(solvedLabel);
		
		// Shows best score
		bestLabel = new BasicNode();
		bestLabel.scale.setValue(1);
		bestLabel.largeHitbox = true;
		tracker.add(bestLabel);

		// Timer icon
		timerIcon = new BasicNode();
		Graphic backing = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("timericon"));
		timerIcon.addComponent(backing);
		
		timerIcon.scale.setValue(1);
		// Alpha 1 is the end value fadeInSprites reads before zeroing it.
		timerIcon.color.rgba[3] = 1;
		timerIcon.largeHitbox = true;
		// Puts the timer row 0.9 scaled icon heights, times cellSize, below FlowGame.topEdge.
		float messageTop = FlowGame.topEdge - timerIcon.getScaledHeight()*0.9f*FlowGame.cellSize;
		timerIcon.setPosition(ObjectRegistry.viewport.halfPixelWidth + timerIcon.getScaledHalfWidth()*FlowGame.cellSize, messageTop);
		tracker.add(timerIcon);
		
		scoreText = new BasicNode();
		// Digits come from the shared pool; the starting value hintCount is replaced by showScore
		// as soon as startRound runs.
		NumberText label = (NumberText)ObjectRegistry.superPool.obtain(NumberText.class);
		label.setDigits(FlowGame.whiteNumberSprites);
		label.setAlignment(NumberText.alignStart);
		label.showLeading = false;
		label.setNumber(FlowGame.hintCount);
		
		scoreText.addComponent(label);
		scoreText.scale.setValue(1);
		scoreText.color.rgba[3] = 1;
		scoreText.largeHitbox = true;
		// This first offset uses 1.2 half-widths without cellSize; showScore repositions the
		// digits once a round starts.
		scoreText.setPosition(timerIcon.position.x - timerIcon.getScaledHalfWidth()*1.2f, messageTop);
		tracker.add(scoreText);

	}

	@Override
	public boolean onBackPressed()
	{
		// Returning true leaves this screen after gameScreen.returnToMenu is called.
		FlowGame.gameScreen.returnToMenu();
		
		return true;
	}

	public void fadeInSprites()
	{
		FloatTween tween = null;
		SpriteObject sprite;
		// Each tracked sprite fades from 0 to its current alpha over 300 ms; the end value is read
		// before alpha is zeroed.
		for(PoolNode cursor = tracker.objects.first(); cursor != null; cursor = cursor.next)
		{
			sprite = (SpriteObject) cursor.value;
			tween = new FloatTween();
			tween.setEndValue(sprite.color.rgba[3]);
			tween.setDuration(300);
			sprite.color.rgba[3] = 0;
			sprite.addTween(tween);
		}
		// Lock input until the last fade finishes
		if(tween != null)
		{
			// With an empty tracker no tween is made, so touch is never paused here.
			TouchHandler.setPaused(true);
			tween.setCallback(new BoardUnlockTask(this));
		}

	}

	/**
	 * Shows the stored best, resets solvedCount and starts the countdown; a tickCount of 60 gives
	 * a 60000 ms interval and a first score of 60.
	 */
	public void startRound()
	{
		showBest(((GameDatabase)ObjectRegistry.gameDatabase).getTimedBest(FlowGame.currentSize, FlowGame.tickCount));

		TextSprite textSprite = new TextSprite();
		textSprite.textSize = 50;
		textSprite.color = 0xFFFFFFFF;
		textSprite.setText("SOLVED: " + 0);
		TextSprite display = ObjectRegistry.textManager.render(textSprite);
		
		Graphic label = ObjectRegistry.graphicFactory.create(display);
		solvedLabel.addComponent(label);

		solvedLabel.setPosition(solvedLabel.getScaledHalfWidth()*0.65f, FlowGame.topEdge - solvedLabel.getScaledHalfHeight()*0.75f);
		
		isTiming = true;

		solvedCount = 0;
		countdownTimer.setInterval(1000 * FlowGame.tickCount);
		// Reset clears elapsed time so the first showScore shows the full limit.
		countdownTimer.reset();
		showScore((int)Math.ceil((countdownTimer.getInterval() - countdownTimer.getElapsed())/1000.0 ));
		
		moveCount = 0;
	}

}
