/*
 * One selectable row of the timed-levels list: a toggle button drawn with the pack_row textures,
 * scaled to 90% of the viewport width, with child labels for board size, time limit and stored
 * record. The labels are separate nodes, so setPosition lays each out relative to the row and
 * refreshBounds copies the row's alpha to them before refreshing them. refreshRecord reloads the
 * best score for the row's size and limit from GameDatabase, the same key PuzzleScreen saves
 * under.
 */
package com.wellelia.freeflow.menu;

import com.wellelia.freeflow.FlowGame;
import com.wellelia.freeflow.GameBoard;
import com.wellelia.freeflow.GameDatabase;
import com.wellelia.pixelengine.Graphics.Graphic;
import com.wellelia.pixelengine.Graphics.NumberText;
import com.wellelia.pixelengine.Graphics.TextSprite;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.scroll.ToggleButton;

public class TimedLevelRow extends ToggleButton{
	public BasicNode titleLabel;
	public BasicNode timeLabel;

	public BasicNode recordTitle;
	public BasicNode recordSprite;
	public NumberText recordText;
	/**
	 * Shared by all rows, so consecutive rows take successive tint indices 0 to 8, wrapping after
	 * nine.
	 */
	private static int colorCursor;

	private int boardSize;
	private int timeLimit;
	
	public TimedLevelRow(int boardSize, int timeLimit)
	{
		this.boardSize = boardSize;
		this.timeLimit = timeLimit;
		Graphic[] sprites = new Graphic[4];
		
		sprites[0] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("pack_row"));
		sprites[1] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("pack_row_down"));
		// The third state reuses the pressed graphic; the fourth slot stays null.
		sprites[2] = sprites[1];
		
		setSprites(sprites);	
		
		// Scales the row so its width is 90% of the viewport width.
		float windowScale = ObjectRegistry.viewport.width*.9f/getScaledWidth();

		scale.setValue(windowScale);
		
		
		// Board size title
		TextSprite textSprite = new TextSprite();
		textSprite.textSize = 60;
		textSprite.color = 0xFFFFFFFF;
		textSprite.setText(boardSize + "x" + boardSize +" Board");
		TextSprite display = ObjectRegistry.textManager.render(textSprite);
		
		titleLabel = new BasicNode();
		
		Graphic label = ObjectRegistry.graphicFactory.create(display);
		titleLabel.addComponent(label);
		
		titleLabel.scale.setValue(windowScale);
		GameBoard.tintByColorIndex(titleLabel, colorCursor++%9, 1f);

		// Time limit label
		String text = "";
		// Splits the limit into minutes and seconds: 90 gives "1 minute 30 seconds", 120 gives "2
		// minutes " and 30 gives "30 seconds".
		if(timeLimit/60 > 0)
		{
			text += (timeLimit/60) + (timeLimit/60 > 1 ? " minutes " : " minute ");
		}
		if(timeLimit%60 > 0)
		{
			text += (timeLimit%60) + " seconds";
		}

		textSprite = new TextSprite();
		textSprite.textSize = 30;
		textSprite.color = 0xFFFFFFFF;
		textSprite.strokeWidth = 1;
		textSprite.setText(text);
		display = ObjectRegistry.textManager.render(textSprite);
		
		timeLabel = new BasicNode();
		label = ObjectRegistry.graphicFactory.create(display);
		
		timeLabel.addComponent(label);
		timeLabel.scale.setValue(1);
		timeLabel.color.rgba[3] = 0.7f;

		textSprite = new TextSprite();
		textSprite.textSize = 50;
		textSprite.color = 0xFFFFFFFF;
		textSprite.strokeWidth = 1;
		textSprite.setText("Record:");
		display = ObjectRegistry.textManager.render(textSprite);
		
		recordTitle = new BasicNode();
		label = ObjectRegistry.graphicFactory.create(display);
		
		recordTitle.addComponent(label);
		recordTitle.scale.setValue(1);

		
		recordSprite = new BasicNode();
		recordText = (NumberText)ObjectRegistry.superPool.obtain(NumberText.class);
		recordText.setDigits(FlowGame.whiteNumberSprites);
		recordText.setAlignment(NumberText.alignStart);
		recordText.showLeading = false;
		// Starts at 100; refreshRecord overwrites it with the stored best.
		recordText.setNumber(100);
		recordSprite.addComponent(recordText);
		
		recordSprite.scale.setValue(windowScale*1.2f);
	}

	@Override
	public void setPosition(float x, float y)
	{
		// Half sizes are read before moving; labels start 70 scaled units in from the row's left
		// edge, the time line sits 1.5 half-heights under the title, and the record pair starts
		// right of centre.
		float halfWidth = getScaledHalfWidth();
		float halfHeight = getScaledHalfHeight();
		super.setPosition(x, y);
		titleLabel.setPosition(x - halfWidth + titleLabel.getScaledHalfWidth() + 70 * ObjectRegistry.viewport.scale, y - halfHeight*0.04f);
		timeLabel.setPosition(x - halfWidth + timeLabel.getScaledHalfWidth() + 70 * ObjectRegistry.viewport.scale, titleLabel.position.y -timeLabel.getScaledHalfHeight()*1.5f);

		recordTitle.setPosition(x + recordTitle.getScaledHalfWidth()*1.8f, y - recordTitle.getScaledHalfHeight()*0.6f);
		recordSprite.setPosition(recordTitle.position.x + recordTitle.getScaledHalfWidth()*.45f, y);
	}
	

	/**
	 * Sets only the row's own position, without laying out the child labels as setPosition does.
	 */
	@Override
	public void setPositionZ(float x, float y, float z)
	{
		position.setPosition(x, y, z);
	}

	public void refreshRecord()
	{
		int record = ((GameDatabase)ObjectRegistry.gameDatabase).getTimedBest(boardSize, timeLimit);
		recordText.setNumber(record);
	}
	@Override
	public void refreshBounds()
	{
		// A row fading in or out carries its labels with it because each label's alpha is
		// overwritten with the row's before refreshing.
		float alpha = color.rgba[3];
		titleLabel.color.rgba[3] = alpha;
		timeLabel.color.rgba[3] = alpha;
		
		recordSprite.color.rgba[3] = alpha;
		recordTitle.color.rgba[3] = alpha;
		
		super.refreshBounds();
		titleLabel.refreshBounds();
		timeLabel.refreshBounds();
		recordSprite.refreshBounds();
		recordTitle.refreshBounds();
	}

}
