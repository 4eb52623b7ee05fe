/*
 * Slide-in promotion bar drawn in the engine's scene graph. The constructor stretches a bar sprite
 * across the screen and adds a toggle button beside it with an arrow child, plus a PagedScroller
 * with one button per promotion map, then parks the group at startPosition. show and hide tween
 * the group over 300 ms to shownPosition or hiddenPosition, swap the arrow texture and set
 * expanded, which PromotionToggleListener reads to choose between them. In landscape the bar and
 * button turn 90 degrees and the positions move along x instead of y.
 */
package com.wellelia.pixelengine.Promotion;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.Graphics.Graphic;
import com.wellelia.pixelengine.Graphics.ImageResource;
import com.wellelia.pixelengine.Graphics.LinkedSprite;
import com.wellelia.pixelengine.net.HttpUtil;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.scroll.PagedScroller;
import com.wellelia.pixelengine.scroll.ToggleButton;
import com.wellelia.pixelengine.tween.PositionTween;
import com.wellelia.pixelengine.util.Vector2;

import java.util.ArrayList;
import java.util.HashMap;

public class PromotionView extends SpriteObject {
    private BasicNode bar;
    private BasicNode toggleArrow;
    private ToggleButton toggleButton;
    private PagedScroller promoList;
    private boolean isLandscape;
    private Vector2 shownPosition = new Vector2();
    private Vector2 hiddenPosition = new Vector2();
    private Vector2 startPosition = new Vector2();
    public ArrayList<HashMap<String, String>> promotions;
    boolean expanded;

    public PromotionView(ArrayList<HashMap<String, String>> items) {
        
        promotions = items;
        
        // The orientation comes from the landscape setting, so that flag decides rotated layout
        // here.
        isLandscape = PixelEngineSettings.landscape;
        
        float width;
        
        if(isLandscape) {
            // The rotated bar's length lies along the viewport height, so that is the length it
            // spans.
            width = ObjectRegistry.viewport.height;
        } else {
            width = ObjectRegistry.viewport.width;
        }
        
        bar = new BasicNode();
        bar.addComponent(ObjectRegistry.graphicFactory.create(new LinkedSprite((ImageResource) ObjectRegistry.graphicsManager
                .getTexture("promobar"))));
        if (isLandscape) {
            bar.angle = 90;
            // Both orientations scale the same way, making the bar's pixel width match width, e.g.
            // 960 / 480 = 2 for a 480-pixel image; only the angle differs.
            bar.scale.setTargetValue(width / bar.getPixelWidth());
            bar.scale
                    .setSmoothStep((.245f * width) / bar.getPixelHeight());
        } else {
            bar.scale.setTargetValue(width / bar.getPixelWidth());
            bar.scale
                    .setSmoothStep((.245f * width) / bar.getPixelHeight());
        }
        addChild(bar);

        toggleButton = new ToggleButton();
        Graphic toggleSprite = ObjectRegistry.graphicFactory.create(new LinkedSprite((ImageResource) ObjectRegistry.graphicsManager
                .getTexture("promotoggle")));
        // One sprite fills the first three states; the fourth slot is null.
        toggleButton.setSprites(new Graphic[] { toggleSprite, toggleSprite, toggleSprite, null });
        toggleButton.setAction(new PromotionToggleListener(this));
        // Sets the button width to 1.6 bar half-heights: a scaled half-height of 50 and a 40-pixel
        // image give 1.6 * 50 / 40 = 2.
        toggleButton.scale.setValue(1.6f * bar.getScaledHalfHeight() / toggleButton.getPixelWidth());
        if (isLandscape) {
            toggleButton.angle = 90;
            // The button centre lies 0.87 bar half-heights plus its own half-height from the bar
            // centre, so the button overlaps the bar edge by 13% of a half-height.
            toggleButton.setPosition(-.87f * bar.getScaledHalfHeight()
                    - toggleButton.getScaledHalfHeight(), 0);
        } else {
            toggleButton.setPosition(0, .87f * bar.getScaledHalfHeight()
                    + toggleButton.getScaledHalfHeight());
        }
        addChild(toggleButton);

        toggleArrow = new BasicNode();
        toggleArrow.addComponent(ObjectRegistry.graphicFactory.create(new LinkedSprite((ImageResource) ObjectRegistry.graphicsManager
                .getTexture("promotoggleup"))));
        toggleArrow.scale.setValue(1.2f);
        toggleButton.addChild(toggleArrow);

        promoList = new PagedScroller();
        promoList.flingEnabled = false;
        promoList.autoSnap = false;
        promoList.bounded = false;

        promoList.pageGap = 10;
        if (isLandscape) {
            promoList.setPosition(.03f * bar.getHalfPixelHeight(), 0);
            toggleArrow.setPosition(0, .16f * toggleButton.getHalfPixelWidth());
            promoList.vertical = true;
        } else {
            promoList.setPosition(0, -.03f * bar.getHalfPixelHeight());
            toggleArrow.setPosition(0, -.16f * toggleButton.getHalfPixelWidth());
            promoList.vertical = false;
        }

        if (isLandscape) {
            // The first item starts 80% of the way from the centre toward the viewport edge: +0.8
            // half-height in landscape, -0.8 half-width in portrait.
            promoList.startOffset = 0.8f * ObjectRegistry.viewport.halfHeight;
        } else {
            promoList.startOffset = -.8f * ObjectRegistry.viewport.halfWidth;
        }
        for (HashMap<String, String> item : promotions) {
            // The texture is looked up by the image name extracted from the item's mediaURL.
            String imageName = HttpUtil.extractImageName(item.get("mediaURL"));
            ToggleButton toggle = new ToggleButton();
            Graphic promoSprite = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture(imageName));
            toggle.setSprites(new Graphic[] { promoSprite, promoSprite, promoSprite, null });
            // Each item spans 19% of the bar length: width 960 and a scaled width of 240 give
            // 182.4 / 240 = 0.76.
            toggle.scale.setValue((.19f * width)/ toggle.getScaledWidth());
            toggle.setAction(new PromotionClickListener(this, item));
            promoList.addChild(toggle);
        }
        addChild(promoList);

        if (isLandscape) {
            // The bar is rotated, so its scaled height becomes the list's width and its scaled
            // width the list's height.
            promoList
                    .setPixelWidth((int) bar.getScaledHeight());
            promoList
                    .setPixelHeight((int) bar.getScaledWidth());
            // With viewport half-width 400 and bar half-height 50: shown x = 350, hidden x = 450,
            // start x = 500.
            shownPosition.set(ObjectRegistry.viewport.halfWidth
                    - bar.getScaledHalfHeight(), 0);
            hiddenPosition.set(ObjectRegistry.viewport.halfWidth
                    + bar.getScaledHalfHeight(), 0); // hidden position
            startPosition.set(ObjectRegistry.viewport.halfWidth
                    + 2 * bar.getScaledHalfHeight(), 0); // start position
        } else {
            promoList
                    .setPixelHeight((int) bar.getScaledHeight());
            promoList
                    .setPixelWidth((int) bar.getScaledWidth());
            // With viewport half-height 400 and bar half-height 50, shown y = -350 puts one bar
            // edge on the viewport edge at -400 and hidden y = -450 puts the other edge there;
            // start y = -850.
            shownPosition.set(0,
                    bar.getScaledHalfHeight() - ObjectRegistry.viewport.halfHeight);
            hiddenPosition.set(0,
                    -bar.getScaledHalfHeight() - ObjectRegistry.viewport.halfHeight); // hidden
                                                                             // position
            startPosition.set(
                    0,
                    -bar.getScaledHalfHeight() - 2
                            * ObjectRegistry.viewport.halfHeight); // start position
        }
        // The view waits at startPosition, beyond hiddenPosition, until show() or hide() tweens
        // it.
        setPosition(startPosition.x, startPosition.y);
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // Each move, including the one ending the constructor, also calls
        // toggleButton.setParent(this).
        toggleButton.setParent(this);
    }

    public void show() {
        updateComponents();

        PositionTween tween = new PositionTween();
        tween.setTarget(shownPosition.x, shownPosition.y);
        tween.setDuration(300);
        addTween(tween);

        // A new component with the down-arrow texture is added to the arrow node on each call.
        toggleArrow.addComponent(ObjectRegistry.graphicFactory.create(new LinkedSprite((ImageResource) ObjectRegistry.graphicsManager
                .getTexture("promotoggledown"))));
        if (isLandscape) {
            toggleArrow.setPosition(0, .16f * toggleButton.getHalfPixelWidth());
        } else {
            toggleArrow.setPosition(0, -.16f * toggleButton.getHalfPixelWidth());
        }
        // PromotionToggleListener reads this flag to call hide() next.
        expanded = true;
    }

    public void hide() {
        updateComponents();

        PositionTween tween = new PositionTween();
        tween.setDuration(300);
        tween.setTarget(hiddenPosition.x, hiddenPosition.y);
        addTween(tween);

        // The up-arrow texture is added the same way, and the arrow returns to the button centre
        // instead of the 16% offset used when expanded.
        toggleArrow.addComponent(ObjectRegistry.graphicFactory.create(new LinkedSprite((ImageResource) ObjectRegistry.graphicsManager
                .getTexture("promotoggleup"))));
        if (isLandscape) {
            toggleArrow.setPosition(0, 0 * toggleButton.getHalfPixelWidth());
        } else {
            toggleArrow.setPosition(0, -0f * toggleButton.getHalfPixelWidth());
        }

        expanded = false;
    }

}
