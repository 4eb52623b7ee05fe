/*
 * Store row for one level pack: a pressable row image with four text labels for the pack id,
 * title, level count and price. The constructor renders each text through textManager and fetches
 * it back by the same string, setPosition places the labels relative to the row, and refreshBounds
 * copies the row's alpha to every label before refreshing them.
 */
package com.wellelia.freeflow.menu;

import android.graphics.Color;
import android.graphics.Paint;

import com.wellelia.freeflow.GameBoard;
import com.wellelia.freeflow.level.LevelPack;
import com.wellelia.pixelengine.Graphics.Graphic;
import com.wellelia.pixelengine.Graphics.TextSprite;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.scroll.ToggleButton;

public class StorePackRow extends ToggleButton
{
	public String packName;
	public BasicNode nameLabel;
	public BasicNode subtitleLabel;
	public BasicNode levelCountLabel;
	public BasicNode priceLabel;

	public StorePackRow(LevelPack pack)
	{
		packName = pack.packId;
		Graphic[] drawables = new Graphic[4];
		drawables[0] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("pack_row"));
		drawables[1] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("pack_row_down"));
		drawables[2] = drawables[1];
		setSprites(drawables);
		// The row fits 90% of the viewport width: a width of 720 and a scaled width of 1024 give
		// 648 / 1024, about 0.633; the name label uses the same scale.
		float iconScale = ObjectRegistry.viewport.width * .9f / getScaledWidth();
		scale.setValue(iconScale);
		TextSprite titleSprite = new TextSprite();
		titleSprite.textSize = 60;
		titleSprite.color = Color.WHITE;
		titleSprite.setText(packName);
		ObjectRegistry.textManager.render(titleSprite);
		nameLabel = new BasicNode();
		Graphic title = ObjectRegistry.graphicFactory.create(ObjectRegistry.textManager.find(packName));
		nameLabel.addComponent(title);
		nameLabel.scale.setValue(iconScale);
		String subTitle = pack.title;
		TextSprite subSprite = new TextSprite();
		subSprite.textSize = 30;
		subSprite.color = Color.WHITE;
		subSprite.strokeWidth = 1;
		subSprite.setText(subTitle);
		ObjectRegistry.textManager.render(subSprite);
		subtitleLabel = new BasicNode();
		Graphic subtitle = ObjectRegistry.graphicFactory.create(ObjectRegistry.textManager.find(subTitle));
		subtitleLabel.addComponent(subtitle);
		subtitleLabel.scale.setValue(1f);
		// Two-line text, the number above the word, drawn centred.
		String levelCount = pack.levelCount + "\nLevels";
		TextSprite levelSprite = new TextSprite();
		levelSprite.textSize = 40;
		levelSprite.color = Color.WHITE;
		levelSprite.strokeWidth = 2;
		levelSprite.align = Paint.Align.CENTER;
		levelSprite.setText(levelCount);
		ObjectRegistry.textManager.render(levelSprite);
		levelCountLabel = new BasicNode();
		Graphic levels = ObjectRegistry.graphicFactory.create(ObjectRegistry.textManager.find(levelCount));
		// With a level count of 0 or less the label node gets no graphic and stays empty.
		if (pack.levelCount > 0) levelCountLabel.addComponent(levels);
		String packCost = pack.price;
		TextSprite priceSprite = new TextSprite();
		priceSprite.textSize = 50;
		priceSprite.color = Color.WHITE;
		priceSprite.strokeWidth = 2;
		priceSprite.setText(packCost);
		ObjectRegistry.textManager.render(priceSprite);
		priceLabel = new BasicNode();
		Graphic price = ObjectRegistry.graphicFactory.create(ObjectRegistry.textManager.find(packCost));
		priceLabel.addComponent(price);
	}

	@Override
	public void setPosition(float x, float y)
	{
		// Half sizes are read before super.setPosition, and every label is placed relative to the
		// new centre x, y.
		float halfWidth = getScaledHalfWidth();
		float halfHeight = getScaledHalfHeight();
		super.setPosition(x, y);
		// The name is inset 40 scaled units from the row's left edge; the subtitle is inset 3
		// units more and sits below the name by its half height plus 35 scaled units.
		nameLabel.setPosition(x - halfWidth + nameLabel.getScaledHalfWidth() + ObjectRegistry.viewport.scale * 40, y - halfHeight * .5f + nameLabel.getScaledHalfHeight());
		subtitleLabel.setPosition(x - halfWidth + 3 + subtitleLabel.getScaledHalfWidth() + ObjectRegistry.viewport.scale * 40, nameLabel.position.y - subtitleLabel.getScaledHalfHeight() - 35 * ObjectRegistry.viewport.scale);
		levelCountLabel.setPosition(x + levelCountLabel.getScaledHalfWidth() * .2f, y - halfHeight * .25f);
		// The price's centre is three quarters of the way from the row centre to its right edge,
		// with the level count just right of centre.
		priceLabel.setPosition(x + halfWidth * .75f, y - halfHeight * .25f);
	}

	@Override
	public void setPositionZ(float x, float y, float z)
	{
		// Only the row moves here; the labels keep their old positions.
		position.setPosition(x, y, z);
	}

	public void setIconFrame(int frame)
	{
		// The colour index wraps every 9 frames, e.g. frame 11 uses index 2.
		GameBoard.tintByColorIndex(nameLabel, frame % 9, 1f);
	}

	@Override
	public void refreshBounds()
	{
		// Alpha is copied before anything refreshes, so the labels fade together with the row.
		float alpha = color.rgba[3];
		nameLabel.color.rgba[3] = alpha;
		subtitleLabel.color.rgba[3] = alpha;
		levelCountLabel.color.rgba[3] = alpha;
		priceLabel.color.rgba[3] = alpha;
		super.refreshBounds();
		nameLabel.refreshBounds();
		subtitleLabel.refreshBounds();
		levelCountLabel.refreshBounds();
		priceLabel.refreshBounds();
	}

	@Override
	public float getScaledHalfHeight() {
		return super.getScaledHalfHeight();
	}
}
