package com.wellelia.freeflow.menu;

import com.wellelia.freeflow.FlowGame;
import com.wellelia.freeflow.GameBoard;
import com.wellelia.freeflow.GameDatabase;
import com.wellelia.freeflow.level.LevelPack;
import com.wellelia.pixelengine.Graphics.NumberSprite;
import com.wellelia.pixelengine.Graphics.Sprite;
import com.wellelia.pixelengine.Graphics.TextSprite;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.scroll.ToggleButton;

/**
 * Row button for a level pack, drawing its name, title, and a "won / total" counter.
 */
public class PackButton extends ToggleButton
{
	public BasicNode nameSprite, subtitleSprite, slashSprite, statusText, countBadge;

	public NumberSprite countText;
	
	public String packName;
	
	public PackButton(LevelPack pack)
	{
		super();
		
		packName = pack.packId;
		
		Sprite[] sprites = new Sprite[4];
		sprites[0] = ObjectRegistry.effectManager.createSprite(ObjectRegistry.graphicsManager.getTexture("pack_row"));
		sprites[1] = ObjectRegistry.effectManager.createSprite(ObjectRegistry.graphicsManager.getTexture("pack_row_down"));
		sprites[2] = sprites[1];
		setSprites(sprites);
		
		// Scaled so the row spans 90% of the viewport width; the child nodes use the same scale.
		float scale = ObjectRegistry.viewport.width * .9f / this.getWidth();
		this.scale.set(scale);
		
		TextSprite textSprite = new TextSprite();
		textSprite.textSize = 60f;
		textSprite.color = 0xFFFFFFFF;
		textSprite.setText(packName);	
		ObjectRegistry.inputProcessor.addText(textSprite);
	
		this.nameSprite = new BasicNode();
		Sprite iconSprite = ObjectRegistry.effectManager.createSprite(ObjectRegistry.inputProcessor.getText(packName));
		nameSprite.setSprite(iconSprite);
		nameSprite.scale.set(scale);
		iconSprite.frame.width = iconSprite.getWidth();
		iconSprite.frame.height = iconSprite.getHeight();
	
		String title = pack.title;
		
		TextSprite textSprite2 = new TextSprite();
		textSprite2.textSize = 30f;
		textSprite2.color = 0xFFFFFFFF;
		textSprite2.strokeWidth = 1;
		// Writes packName into a sprite that is never registered; the title text sprite is looked
		// up directly below.
		textSprite2.setText(packName);	
		ObjectRegistry.inputProcessor.getText(title);
	
		this.subtitleSprite = new BasicNode();
		Sprite titleSprite = ObjectRegistry.effectManager.createSprite(ObjectRegistry.inputProcessor.getText(title));
		subtitleSprite.setSprite(titleSprite);
		subtitleSprite.scale.set(1f);
		titleSprite.frame.width = titleSprite.getWidth();
		titleSprite.frame.height = titleSprite.getHeight();
		subtitleSprite.color.rgba[3] = .7f;
			
		countBadge = new BasicNode();
		countText = (NumberSprite) ObjectRegistry.superPool.obtain(NumberSprite.class);
		countText.setDigits(FlowGame.whiteNumberSprites);
		countText.setAlignment(NumberSprite.DEFAULT_ALIGNMENT);
		countText.leadingZeros = false;
		// A starting value; updateCount replaces it with the won count.
		countText.setValue(100);
		countBadge.setSprite(countText);
		countBadge.scale.set(scale);
		
		statusText = new BasicNode();
		NumberSprite totalText = (NumberSprite) ObjectRegistry.superPool.obtain(NumberSprite.class);
		totalText.setDigits(FlowGame.whiteNumberSprites);
		totalText.setAlignment(NumberSprite.DEFAULT_ALIGNMENT);
		totalText.leadingZeros = false;
		totalText.setValue(pack.levelCount);
		statusText.setSprite(totalText);
		statusText.scale.set(scale);
		
		slashSprite = new BasicNode();
		Sprite slashCheckSprite = ObjectRegistry.effectManager.createSprite(ObjectRegistry.graphicsManager.getTexture("slash"));
		slashSprite.setSprite(slashCheckSprite);
		slashSprite.scale.set(scale);
	
		clickSound = FlowGame.confirmSound;
	}
	
	public void setIconFrame(int index)
	{
		// Cycles through 9 colors, so index 9 gets the same color as index 0.
		GameBoard.applyColor(nameSprite, index % 9, 1f);
	}
	
	/**
	 * The count's x offset depends on its digits, so this must run after setPosition has placed
	 * the slash.
	 */
	public void updateCount()
	{
		int score = ((GameDatabase) ObjectRegistry.gameDatabase).countWonInPack(packName);
	
		countText.setValue(score);
		if (score >= 100)
		{
			// Three or more digits move 2.1 slash widths left, two digits 1.4, and one digit 0.8.
			this.countBadge.setPosition(slashSprite.position.posX - slashSprite.getWidth() * 2.1f, this.countBadge.position.posY);
		}
		else if (score >= 10)
		{
			this.countBadge.setPosition(slashSprite.position.posX - slashSprite.getWidth() * 1.4f, this.countBadge.position.posY);
			
		}
		else 
		{
			this.countBadge.setPosition(slashSprite.position.posX - slashSprite.getWidth() * .8f, this.countBadge.position.posY);
		}
		
	}
	
	@Override
	public void draw()
    {
		// Children copy the button's alpha so that fades on the button reach them too.
		this.nameSprite.color.rgba[3] = color.rgba[3];
		this.subtitleSprite.color.rgba[3] = color.rgba[3];
		this.countBadge.color.rgba[3] = color.rgba[3];
		this.statusText.color.rgba[3] = color.rgba[3];
		this.slashSprite.color.rgba[3] = color.rgba[3];
		
		super.draw();
			
		this.nameSprite.draw();
		this.subtitleSprite.draw();
		this.countBadge.draw();
		this.statusText.draw();
		this.slashSprite.draw();
    }

	@Override
	public void setPosition(float x, float y) 
	{
		// The half sizes are read before super.setPosition, though they depend only on scale.
		float halfWidth = getHalfWidth();
		float halfHeight = getHalfHeight();
		super.setPosition(x, y);
		this.nameSprite.setPosition(x - halfWidth + nameSprite.getHalfWidth() + ObjectRegistry.viewport.scale * 70f, y - halfHeight  * .04f);
		this.subtitleSprite.setPosition(x - halfWidth + subtitleSprite.getHalfWidth() + ObjectRegistry.viewport.scale * 70f, nameSprite.position.posY -  subtitleSprite.getHalfHeight() * 1.5f);
		this.statusText.setPosition(x + halfWidth * .8f - statusText.getWidth(), y);
		this.slashSprite.setPosition(statusText.position.posX - slashSprite.getHalfWidth(), y);
		// Only y is set here; updateCount sets x from the digit count.
		this.countBadge.position.posY = y;

	}
	
	@Override
	public void setPositionZ(float x, float y, float z) 
	{
		// Moves only this node; unlike setPosition, the child labels stay where they are.
		position.setPosition(x,y,z);
	}
	
	@Override
	public float getHalfHeight()
	{
		return super.getHalfHeight();
	}
	

}
