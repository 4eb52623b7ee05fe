/*
 * Button row for one level pack. The row texture is scaled to 90% of the viewport width, and child
 * nodes show the pack name, the pack title as a subtitle, and a count pair (won / total).
 * setPosition lays the children out across the row, and updateCount fills in and places the won
 * count. refreshBounds keeps every child at the row's alpha. updateCount places the count from the
 * slash's x, so setPosition must run before it.
 */
package com.wellelia.freeflow.menu;

import com.wellelia.freeflow.FlowGame;
import com.wellelia.freeflow.GameBoard;
import com.wellelia.freeflow.GameDatabase;
import com.wellelia.freeflow.level.LevelPack;
import com.wellelia.pixelengine.Graphics.NumberText;
import com.wellelia.pixelengine.Graphics.Graphic;
import com.wellelia.pixelengine.Graphics.TextSprite;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.scroll.ToggleButton;

public class PackButton extends ToggleButton
{
	public BasicNode nameSprite, subtitleSprite, slashSprite, statusText, countBadge;

	public NumberText countText;
	
	public String packName;
	
	public PackButton(LevelPack pack)
	{
		super();
		
		// The pack id is both the rendered name text and the key passed to countWonInPack.
		packName = pack.packId;
		
		Graphic[] sprites = new Graphic[4];
		sprites[0] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("pack_row"));
		sprites[1] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("pack_row_down"));
		sprites[2] = sprites[1];
		setSprites(sprites);
		
		// This scale makes the row 90% of the viewport width, measured at the row's current scale.
		// For example, a viewport of 1080 and a scaled width of 540 give 1.8. The name, count,
		// total and slash reuse it; the subtitle stays at 1.
		float scale = ObjectRegistry.viewport.width * .9f / this.getScaledWidth();
		this.scale.setValue(scale);
		
		TextSprite textSprite = new TextSprite();
		textSprite.textSize = 60f;
		textSprite.color = 0xFFFFFFFF;
		textSprite.setText(packName);	
		ObjectRegistry.textManager.render(textSprite);
	
		this.nameSprite = new BasicNode();
		// Looked up by packName, the same string rendered just above.
		Graphic iconSprite = ObjectRegistry.graphicFactory.create(ObjectRegistry.textManager.find(packName));
		nameSprite.addComponent(iconSprite);
		nameSprite.scale.setValue(scale);
		// The frame is sized to the graphic's own width and height.
		iconSprite.frame.width = iconSprite.getWidth();
		iconSprite.frame.height = iconSprite.getHeight();
	
		String title = pack.title;
		
		TextSprite textSprite2 = new TextSprite();
		textSprite2.textSize = 30f;
		textSprite2.color = 0xFFFFFFFF;
		textSprite2.strokeWidth = 1;
		textSprite2.setText(title);	
		ObjectRegistry.textManager.render(textSprite2);
	
		this.subtitleSprite = new BasicNode();
		Graphic titleSprite = ObjectRegistry.graphicFactory.create(ObjectRegistry.textManager.find(title));
		subtitleSprite.addComponent(titleSprite);
		subtitleSprite.scale.setValue(1f);
		titleSprite.frame.width = titleSprite.getWidth();
		titleSprite.frame.height = titleSprite.getHeight();
		subtitleSprite.color.rgba[3] = .7f;
			
		countBadge = new BasicNode();
		countText = (NumberText) ObjectRegistry.superPool.obtain(NumberText.class);
		countText.setDigits(FlowGame.whiteNumberSprites);
		countText.setAlignment(NumberText.alignStart);
		countText.showLeading = false;
		// updateCount overwrites this with the pack's won count.
		countText.setNumber(100);
		countBadge.addComponent(countText);
		countBadge.scale.setValue(scale);
		
		statusText = new BasicNode();
		NumberText totalText = (NumberText) ObjectRegistry.superPool.obtain(NumberText.class);
		totalText.setDigits(FlowGame.whiteNumberSprites);
		totalText.setAlignment(NumberText.alignStart);
		totalText.showLeading = false;
		totalText.setNumber(pack.levelCount);
		statusText.addComponent(totalText);
		statusText.scale.setValue(scale);
		
		slashSprite = new BasicNode();
		Graphic slashCheckSprite = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("slash"));
		slashSprite.addComponent(slashCheckSprite);
		slashSprite.scale.setValue(scale);
	
		clickSound = FlowGame.confirmSound;
	}
	
	public void setIconFrame(int index)
	{
		// The color index wraps at 9: index 11 tints with color 2.
		GameBoard.tintByColorIndex(nameSprite, index % 9, 1f);
	}
	
	public void updateCount()
	{
		int score = ((GameDatabase) ObjectRegistry.gameDatabase).countWonInPack(packName);
	
		countText.setNumber(score);
		// The count moves further left of the slash as it gains digits: 2.1, 1.4 or 0.8 slash
		// widths. For example, 25 uses 1.4. Only x changes; y comes from setPosition.
		if (score >= 100)
		{
			this.countBadge.setPosition(slashSprite.position.x - slashSprite.getScaledWidth() * 2.1f, this.countBadge.position.y);
		}
		else if (score >= 10)
		{
			this.countBadge.setPosition(slashSprite.position.x - slashSprite.getScaledWidth() * 1.4f, this.countBadge.position.y);
			
		}
		else 
		{
			this.countBadge.setPosition(slashSprite.position.x - slashSprite.getScaledWidth() * .8f, this.countBadge.position.y);
		}
		
	}
	
	@Override
	public void refreshBounds()
    {
		// Children copy the row's alpha before bounds are refreshed, so any fade applied to the
		// row carries to every child.
		this.nameSprite.color.rgba[3] = color.rgba[3];
		this.subtitleSprite.color.rgba[3] = color.rgba[3];
		this.countBadge.color.rgba[3] = color.rgba[3];
		this.statusText.color.rgba[3] = color.rgba[3];
		this.slashSprite.color.rgba[3] = color.rgba[3];
		
		super.refreshBounds();
			
		this.nameSprite.refreshBounds();
		this.subtitleSprite.refreshBounds();
		this.countBadge.refreshBounds();
		this.statusText.refreshBounds();
		this.slashSprite.refreshBounds();
    }

	@Override
	public void setPosition(float x, float y) 
	{
		// Read before moving, these are the row's scaled half sizes that the child layout below is
		// measured from.
		float halfWidth = getScaledHalfWidth();
		float halfHeight = getScaledHalfHeight();
		super.setPosition(x, y);
		// The name and subtitle keep a left padding of 70 times viewport.scale inside the row's
		// left edge. The name sits 4% of the half height below center, and the subtitle 1.5 of its
		// own half heights under the name.
		this.nameSprite.setPosition(x - halfWidth + nameSprite.getScaledHalfWidth() + ObjectRegistry.viewport.scale * 70f, y - halfHeight  * .04f);
		this.subtitleSprite.setPosition(x - halfWidth + subtitleSprite.getScaledHalfWidth() + ObjectRegistry.viewport.scale * 70f, nameSprite.position.y -  subtitleSprite.getScaledHalfHeight() * 1.5f);
		// The total's center is 0.8 half widths right of center minus its full width. The slash
		// sits half a slash width left of the total.
		this.statusText.setPosition(x + halfWidth * .8f - statusText.getScaledWidth(), y);
		this.slashSprite.setPosition(statusText.position.x - slashSprite.getScaledHalfWidth(), y);
		// Only the badge's y is set here; its x depends on the digit count and is set in
		// updateCount.
		this.countBadge.position.y = y;

	}
	
	@Override
	public void setPositionZ(float x, float y, float z) 
	{
		// Moves only the row's own position; unlike setPosition, it leaves the child nodes where
		// they are.
		position.setPosition(x,y,z);
	}
	
	@Override
	public float getScaledHalfHeight()
	{
		return super.getScaledHalfHeight();
	}
	

}
