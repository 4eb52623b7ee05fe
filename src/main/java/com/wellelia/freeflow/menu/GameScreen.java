/*
 * Runs the in-game puzzle screen. Each tick drains pointer events from the touch handler into the
 * shared game board and updates it. Each render draws that board and then begins the tracked
 * bottom-bar nodes, the effect list and, while one exists, a preview board list. allocate builds
 * the back, reset, undo, next and hint buttons with their labels, and files them in the tracker
 * and in the buttonGroup and hintGroup lists that the fade methods walk. Presses arrive in onInput
 * as the action codes given to each IndexedTask, and the next action's camera tween feeds
 * START_ACTION back to load the level. Every fade pauses touch input, and a callback on the last
 * tween resumes it.
 */
package com.wellelia.freeflow.menu;

import com.wellelia.freeflow.FlowGame;
import com.wellelia.freeflow.IndexedTask;
import com.wellelia.freeflow.R;
import com.wellelia.pixelengine.Graphics.NumberText;
import com.wellelia.pixelengine.Graphics.Graphic;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.input.PointerAction;
import com.wellelia.pixelengine.input.PointerEvent;
import com.wellelia.pixelengine.input.TouchHandler;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.scene.SceneList;
import com.wellelia.pixelengine.scene2.GameState;
import com.wellelia.pixelengine.scroll.ToggleButton;
import com.wellelia.pixelengine.tween.FloatTween;
import com.wellelia.pixelengine.tween.PositionTween;
import com.wellelia.pixelengine.util.PoolNode;

/**
 * tick, render and most input actions call FlowGame.gameBoard directly; only NEXT_ACTION checks it
 * for null first.
 */
public class GameScreen extends GameState {
    /**
     * Pooled number display of the hint count, filled in allocate and updated by positionHints.
     */
    public NumberText hintSprite;
    public BasicNode hintBox;
    public BasicNode hintText;
    public BasicNode nextIcon;
    /**
     * Kept in a field so positionHints can place the hint label and count relative to this
     * button's position.
     */
    public ToggleButton hintButton;
    public ToggleButton nextButton;

    int mode = 0;

    /**
     * Effect nodes are finished each tick and begun each render. The list is cleared when a level
     * starts and when scheduleDraw removes the screen.
     */
    public SceneList effectGroup = new SceneList(512);
    /**
     * Preview of the next board, set by NEXT_ACTION and nulled by START_ACTION; render begins it
     * only while it is non-null.
     */
    SceneList boardGroup;

    /**
     * Every bottom-bar button and label, walked by fadeOutButtons and showButtons.
     */
    private SceneList buttonGroup = new SceneList(16);
    /**
     * Holds only the undo and hint nodes, walked by fadeOutHints; the undo pair is also in
     * buttonGroup.
     */
    private SceneList hintGroup = new SceneList(8);

    /**
     * Codes handed to each IndexedTask and compared in onInput, so each must be distinct.
     */
    private static final int BACK_ACTION = 0x00;
    private static final int RESET_ACTION = 0x01;
    private static final int UNDO_ACTION = 0x02;
    private static final int HINT_ACTION = 0x03;
    private static final int NEXT_ACTION = 0x04;
    private static final int START_ACTION = 0x05;

    @Override
    public void onDestroy() {}

    @Override
    public void tick() {
        // Pairs with the begin calls in render, closing the previous frame's lists before input is
        // handled.
        tracker.finish();
        effectGroup.finish();

        // Walks the shared event queue and consumes only pointer events; other event types stay
        // queued.
        PoolNode current = ObjectRegistry.touchHandler.events.first();
        PoolNode next;

        while(current != null) {
            // Read before unlinking so the walk continues from the right node after current is
            // removed.
            next = current.next;

            if (current.value instanceof PointerEvent)
            {
                PointerEvent point = (PointerEvent) current.value;

                if (point.action == PointerAction.DownEvent) {
                    FlowGame.gameBoard.onTouchDown(point);
                } else if (point.action == PointerAction.MoveEvent) {
                    FlowGame.gameBoard.onTouchMove(point);
                } else if (point.action == PointerAction.UpEvent) {
                    FlowGame.gameBoard.onTouchUp(point);
                }

                ObjectRegistry.touchHandler.events.unlink(current);
            }

            current = next;
        }

        // The board update runs after every touch queued for this tick has been delivered.
        FlowGame.gameBoard.update();
    }

    @Override
    public void render() {
        // The board is drawn first; then the tracked UI, effects and preview list are begun in
        // that order.
        FlowGame.gameBoard.draw();

        tracker.begin();
        effectGroup.begin();

        // boardGroup exists only between NEXT_ACTION and START_ACTION.
        if (boardGroup != null) {
            boardGroup.begin();
        }
    }

    @Override
    public void preload() {
        ObjectRegistry.graphicsManager.loadTexture ("line", R.array.d512x256);

        ObjectRegistry.graphicsManager.loadTexture ("lineglow", R.array.d512x256);
        ObjectRegistry.graphicsManager.loadTexture ("linelit", R.array.d512x256);
        ObjectRegistry.graphicsManager.loadTexture ("linelitbg", R.array.d512x256);
        ObjectRegistry.graphicsManager.getTexture("lineh");
        ObjectRegistry.graphicsManager.getTexture("linev");

        ObjectRegistry.graphicsManager.loadTexture ("starting", R.array.d128x128);
        ObjectRegistry.graphicsManager.loadTexture ("startinglit", R.array.d128x128);
        ObjectRegistry.graphicsManager.loadTexture ("startingglow", R.array.d128x128);

        ObjectRegistry.graphicsManager.getTexture("white");
        ObjectRegistry.graphicsManager.getTexture("spark");
        ObjectRegistry.graphicsManager.getTexture("sparkbg");
        ObjectRegistry.graphicsManager.getTexture("nova");
        ObjectRegistry.graphicsManager.getTexture("novabg");

        ObjectRegistry.graphicsManager.getTexture("boardline");

        ObjectRegistry.graphicsManager.loadTextureWithSize("boardbg", 1024, 1024);
    }

    @Override
    public void allocate() {
        // Clearing and disposing first keeps a repeated allocate from leaving a second set of
        // nodes in these lists.
        tracker.clear();
        effectGroup.clear();
        buttonGroup.dispose();
        hintGroup.dispose();

        float screenWidth = ObjectRegistry.viewport.pixelWidth;
        // Four buttons share the width. With in-app purchases a fifth, the hint button, is shown,
        // so the divisor grows. On a 1080-pixel viewport this gives about 257 or about 208 pixels.
        float buttonWidth = ObjectRegistry.viewport.pixelWidth / 4.2f;

        if (PixelEngineSettings.iapEnabled) {
            buttonWidth = ObjectRegistry.viewport.pixelWidth / 5.2f;
        }

        float stageButtonScale;

        ToggleButton backButton = new ToggleButton();
        // Index 2 reuses the pressed image and index 3 stays null; every button below is built
        // with the same layout.
        Graphic[] sprites = new Graphic[4];

        sprites[0] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image"));
        sprites[1] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image_down"));
        sprites[2] = sprites[1];

        backButton.setSprites(sprites);
        backButton.setAction(new IndexedTask(this, BACK_ACTION));

        // All buttons share the scale measured on the first one.
        float buttonScale = buttonWidth / backButton.getPixelWidth();

        // Labels and icons use 90% of the button scale. With a 256-pixel button image, 1080 / 4.2
        // / 256 gives a button scale of about 1.00 and a label scale of about 0.90.
        stageButtonScale = buttonScale * 0.9f;

        backButton.scale.setValue(buttonScale);
        // The smooth-step value is 1.3 times the resting scale for every button.
        backButton.scale.setSmoothStep(1.3f * buttonScale);
        backButton.largeHitbox = true;
        backButton.clickSound = FlowGame.backSound;

        // Each button is added to the tracker before its label, so the label comes after it when
        // the tracker is begun.
        tracker.add(backButton);

        BasicNode backIcon = new BasicNode();
        backIcon.addComponent(ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("menu_icon")));
        backIcon.scale.setValue(stageButtonScale);
        backIcon.largeHitbox = true;

        tracker.add(backIcon);

        buttonGroup.add(backButton);
        buttonGroup.add(backIcon);

        ToggleButton resetButton = new ToggleButton();
        sprites = new Graphic[4];

        sprites[0] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image"));
        sprites[1] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image_down"));
        sprites[2] = sprites[1];

        resetButton.setSprites(sprites);
        resetButton.setAction(new IndexedTask(this, RESET_ACTION));
        resetButton.scale.setValue(buttonScale);
        resetButton.scale.setSmoothStep(1.3f * buttonScale);
        resetButton.largeHitbox = true;
        resetButton.clickSound = FlowGame.disconnectSound;

        tracker.add(resetButton);

        BasicNode resetText = new BasicNode();
        resetText.addComponent(ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("reset_text")));
        resetText.scale.setValue(stageButtonScale);
        resetText.largeHitbox = true;

        tracker.add(resetText);

        buttonGroup.add(resetButton);
        buttonGroup.add(resetText);

        ToggleButton undoButton = new ToggleButton();
        sprites = new Graphic[4];

        sprites[0] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image"));
        sprites[1] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image_down"));
        sprites[2] = sprites[1];

        undoButton.setSprites(sprites);
        undoButton.setAction(new IndexedTask(this, UNDO_ACTION));
        undoButton.scale.setValue(buttonScale);
        undoButton.scale.setSmoothStep(1.3f * buttonScale);
        undoButton.largeHitbox = true;
        undoButton.clickSound = FlowGame.undoSound;

        tracker.add(undoButton);

        BasicNode undo = new BasicNode();
        undo.addComponent(ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("undo_text")));
        undo.scale.setValue(stageButtonScale);
        undo.largeHitbox = true;

        tracker.add(undo);

        buttonGroup.add(undoButton);
        buttonGroup.add(undo);

        // Undo sits in both groups, so fadeOutHints dims it together with the hint controls.
        hintGroup.add(undoButton);
        hintGroup.add(undo);

        // Hint nodes are always created and added to both groups below, but they join the tracker
        // only when in-app purchases are enabled.
        hintButton = new ToggleButton();
        sprites = new Graphic[4];

        sprites[0] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image"));
        sprites[1] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image_down"));
        sprites[2] = sprites[1];

        hintButton.setSprites(sprites);
        hintButton.setAction(new IndexedTask(this, HINT_ACTION));
        hintButton.scale.setValue(buttonScale);
        hintButton.scale.setSmoothStep(1.3f * buttonScale);
        hintButton.largeHitbox = true;

        hintText = new BasicNode();
        Graphic hintGraphic = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("hint_text"));
        hintText.addComponent(hintGraphic);
        hintText.scale.setValue(stageButtonScale);
        hintText.largeHitbox = true;

        hintBox = new BasicNode();
        // Taken from the shared pool by class, so the cast matches the requested type.
        hintSprite = (NumberText) ObjectRegistry.superPool.obtain(NumberText.class);
        hintSprite.setDigits(FlowGame.whiteNumberSprites);
        hintSprite.setAlignment(NumberText.alignStart);
        hintSprite.groupDigits = false;
        hintSprite.setNumber(FlowGame.hintCount);

        hintBox.addComponent(hintSprite);
        hintBox.scale.setValue(stageButtonScale);
        hintBox.color.rgba[3] = 1.0f;
        hintBox.largeHitbox = true;

        nextButton = new ToggleButton();
        sprites = new Graphic[4];

        sprites[0] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image"));
        sprites[1] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image_down"));
        sprites[2] = sprites[1];

        nextButton.setSprites(sprites);
        nextButton.setAction(new IndexedTask(this, NEXT_ACTION));
        nextButton.scale.setValue(buttonScale);
        nextButton.scale.setSmoothStep(buttonScale * 1.3f);
        nextButton.largeHitbox = true;
        nextButton.clickSound = FlowGame.confirmSound;

        tracker.add(nextButton);

        nextIcon = new BasicNode();
        Graphic nextIconTex = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("next_icon"));
        nextIcon.addComponent(nextIconTex);
        nextIcon.scale.setValue(stageButtonScale);
        nextIcon.largeHitbox = true;

        tracker.add(nextIcon);

        buttonGroup.add(nextButton);
        buttonGroup.add(nextIcon);

        // Five-slot layout: button centers sit at 1/10, 3/10, 5/10, 7/10 and 9/10 of the width,
        // the middles of five equal columns. On 1080 pixels these are 108, 324, 540, 756 and 972.
        if (PixelEngineSettings.iapEnabled) {
            tracker.add(hintButton);
            tracker.add(hintText);
            tracker.add(hintBox);

            // y is the button's scaled half height times the viewport scale, which is the same for
            // every button, so they share one row.
            backButton.setPosition(screenWidth * 1.0f / 10.0f, backButton.getScaledHalfHeight() * ObjectRegistry.viewport.scale);
            backIcon.setPositionVector(backButton.position);

            resetButton.setPosition(screenWidth * 3.0f / 10.0f, resetButton.getScaledHalfHeight() * ObjectRegistry.viewport.scale);
            resetText.setPositionVector(resetButton.position);

            undoButton.setPosition(screenWidth * 5.0f / 10.0f, undoButton.getScaledHalfHeight() * ObjectRegistry.viewport.scale);
            undo.setPositionVector(undoButton.position);

            hintButton.setPosition(screenWidth * 7.0f / 10.0f, hintButton.getScaledHalfHeight() * ObjectRegistry.viewport.scale);

            // Must run after hintButton is positioned, because the label and count are placed from
            // hintButton.position.
            positionHints(FlowGame.hintCount);

            // Uses undoButton's half height; both buttons have the same images and scale, so the
            // row stays level.
            nextButton.setPosition(screenWidth * 9.0f / 10.0f, undoButton.getScaledHalfHeight() * ObjectRegistry.viewport.scale);
            nextIcon.setPositionVector(nextButton.position);
        } else {
            // Four-slot layout at 1/8, 3/8, 5/8 and 7/8 of the width, which on 1080 pixels gives
            // 135, 405, 675 and 945. In this layout the hint nodes stay untracked and
            // unpositioned.
            backButton.setPosition(screenWidth * 1.0f / 8.0f, backButton.getScaledHalfHeight() * ObjectRegistry.viewport.scale);
            backIcon.setPositionVector(backButton.position);

            resetButton.setPosition(screenWidth * 3.0f / 8.0f, resetButton.getScaledHalfHeight() * ObjectRegistry.viewport.scale);
            resetText.setPositionVector(resetButton.position);

            undoButton.setPosition(screenWidth * 5.0f / 8.0f, undoButton.getScaledHalfHeight() * ObjectRegistry.viewport.scale);
            undo.setPositionVector(undoButton.position);

            nextButton.setPosition(screenWidth * 7.0f / 8.0f, undoButton.getScaledHalfHeight() * ObjectRegistry.viewport.scale);
            nextIcon.setPositionVector(nextButton.position);
        }

        // Added to the groups in both layouts, so the fades and showButtons also change the hint
        // nodes when they are not tracked.
        buttonGroup.add(hintButton);
        buttonGroup.add(hintText);
        buttonGroup.add(hintBox);

        hintGroup.add(hintButton);
        hintGroup.add(hintText);
        hintGroup.add(hintBox);
    }

    @Override
    public void scheduleUpdate() {
        // Entry path: every tracked node fades in, which pauses touch until the last tween's
        // callback, and the screen joins the scene manager.
        if (!isPaused()) {
            fadeInSprites();

            ObjectRegistry.sceneManager.add(this);
        }
    }

    @Override
    public void scheduleDraw() {
        // Removal path: effects are dropped together with the scene registration.
        if (isPaused()) {
            effectGroup.clear();
            ObjectRegistry.sceneManager.remove(this);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true in every case after leaving for the menu.
        returnToMenu();

        return true;
    }

    @Override
    public void onInput(int action) {
        if (action == BACK_ACTION) {
            returnToMenu();
        }
        else if (action == UNDO_ACTION) {
            FlowGame.gameBoard.undoMove();
        }
        else if (action == RESET_ACTION) {
            FlowGame.gameBoard.resetBoard();
        }
        else if (action == NEXT_ACTION) {
            // A running camera tween means a slide is already under way, so the press is ignored.
            // This return also skips the end-dialog call at the bottom.
            if (ObjectRegistry.camera.components.tweens.size() > 0) {
                return;
            }

            if (FlowGame.gameBoard != null) {
                // Builds a preview of the next classic board; render begins it until START_ACTION
                // clears it.
                boardGroup = FlowGame.gameBoard.createPreview(FlowGame.nextClassicBoard());

                PositionTween tween = new PositionTween();
                // The camera slides along x to the preview offset. The tween's callback re-enters
                // onInput with START_ACTION once the slide completes.
                tween.setTarget(FlowGame.previewOffsetX, 0.0f);
                tween.setDuration(350);
                tween.setCallback(new IndexedTask(this, START_ACTION));

                ObjectRegistry.camera.addTween(tween);

                // Touch stays paused during the slide until START_ACTION resumes it. If gameBoard
                // is null, none of this runs and touch is not paused.
                TouchHandler.setPaused(true);
            }
        }
        else if (action == START_ACTION) {
            effectGroup.clear();

            // Makes the built board current and drops the temporary group so render no longer
            // begins it.
            FlowGame.gameBoard.loadLevel(FlowGame.currentBoard);
            boardGroup = null;

            // Undoes the slide offset now that the level has been loaded.
            ObjectRegistry.camera.setPosition(0.0f, 0.0f);

            FlowGame.gameBoard.pulseBoard();
            FlowGame.levelScreen.refreshHud();

            TouchHandler.setPaused(false);

            // The rating prompt is skipped in time-trial mode.
            if (!FlowGame.timeTrialMode) {
                FlowGame.promptRating();
            }
        }
        else if (action == HINT_ACTION) {
            FlowGame.gameBoard.tryHint();
        }

        // Hint and start actions leave the end dialog alone.
        if (!FlowGame.timeTrialMode && action != HINT_ACTION && action != START_ACTION) {
            // Outside time trial, every action except hint, start and an ignored next press
            // reaches this call.
            FlowGame.levelEndDialog.scheduleDraw();
        }
    }

    /**
     * Sets the count, places the label left of the button center and the count to the label's
     * right. The label offset is 0.35, 0.55 or 1.0 times its scaled half width times cell size,
     * for one, two, or three or more digits. With button x 756, half width 40 and cell size 1: 7
     * puts the label at 742 and the count at 774, 42 gives 734 and 766, and 100 gives 716 and 748.
     */
    public void positionHints(int num)
    {
        hintSprite.setNumber(num);

        // Shift the label left further as the hint count gets more digits.
        if (num >= 100) {
            hintText.setPosition(hintButton.position.x - hintText.getScaledHalfWidth() * 1.0f * FlowGame.cellSize, hintButton.position.y);
            hintBox.setPosition(hintText.position.x + 0.8f * hintText.getScaledHalfWidth() * FlowGame.cellSize, hintText.position.y);
        } else if (num >= 10) {
            hintText.setPosition(hintButton.position.x - hintText.getScaledHalfWidth() * 0.55f * FlowGame.cellSize, hintButton.position.y);
            hintBox.setPosition(hintText.position.x + 0.8f * hintText.getScaledHalfWidth() * FlowGame.cellSize, hintText.position.y);
        } else {
            hintText.setPosition(hintButton.position.x - hintText.getScaledHalfWidth() * 0.35f * FlowGame.cellSize, hintButton.position.y);
            hintBox.setPosition(hintText.position.x + 0.8f * hintText.getScaledHalfWidth() * FlowGame.cellSize, hintText.position.y);
        }
    }

    /**
     * Schedules the return screen, runs scheduleDraw on this screen, the end dialog, the level
     * screen and the puzzle screen. showButtons comes last so the bar is fully visible and enabled
     * next time, even if a fade left it dimmed.
     */
    public void returnToMenu() {
        FlowGame.returnScreen.scheduleUpdate();
        scheduleDraw();

        FlowGame.levelEndDialog.scheduleDraw();
        FlowGame.levelScreen.scheduleDraw();

        FlowGame.puzzleScreen.scheduleDraw();

        showButtons();
    }

    public void fadeInSprites() {
        // Every tracked entry is cast to SpriteObject, so the tracker may hold only SpriteObjects.
        PoolNode current = tracker.objects.first();
        PoolNode next;

        while (current != null)
        {
            next = current.next;

            SpriteObject entity = (SpriteObject) current.value;

            FloatTween tween = new FloatTween();
            // The target is read before alpha is zeroed, so each node fades back to its own alpha;
            // hintBox, for example, returns to 1.
            tween.setEndValue(entity.color.rgba[3]);
            tween.setDuration(300);

            entity.color.rgba[3] = 0.0f;

            entity.addTween(tween);

            current = next;

            // Only the last node's tween gets the callback, and all tweens share the 300 duration.
            // With an empty tracker the loop never runs and touch is never paused.
            if (current == null) {
                TouchHandler.setPaused(true);

                tween.setCallback(new SpriteFadeDone(this));
            }
        }
    }

    public void fadeOutButtons() {
        PoolNode current = buttonGroup.objects.first();
        PoolNode next;

        while (current != null)
        {
            next = current.next;

            SpriteObject entity = (SpriteObject) current.value;

            FloatTween tween = new FloatTween();
            // Labels dim to 0.25 alpha and buttons to 0.5. Buttons are also disabled and stay so
            // until showButtons.
            tween.setEndValue(0.25f);

            if (current.value instanceof ToggleButton) {
                tween.setEndValue(0.5f);
                ((ToggleButton) current.value).enabled = false;
            }

            tween.setDuration(200);

            entity.addTween(tween);

            current = next;

            // Touch stays paused until the last node's tween invokes ButtonFadeDone.
            if (current == null) {
                TouchHandler.setPaused(true);

                tween.setCallback(new ButtonFadeDone(this));
            }
        }
    }

    public void showButtons() {
        PoolNode current = buttonGroup.objects.first();
        PoolNode next;

        while (current != null)
        {
            next = current.next;

            SpriteObject entity = (SpriteObject) current.value;
            // Alpha and enabled state are set at once, with no tween, which undoes any earlier
            // fade.
            entity.updateComponents();

            entity.color.rgba[3] = 1.0f;

            if (current.value instanceof ToggleButton) {
                ((ToggleButton) current.value).enabled = true;
            }

            current = next;
        }
    }

    public void fadeOutHints() {
        PoolNode current = hintGroup.objects.first();
        PoolNode next;

        while (current != null)
        {
            next = current.next;

            SpriteObject entity = (SpriteObject) current.value;

            FloatTween tween = new FloatTween();
            tween.setEndValue(0.25f);

            if (current.value instanceof ToggleButton) {
                tween.setEndValue(0.5f);
                ((ToggleButton) current.value).enabled = false;
            }

            tween.setDuration(200);

            // Unlike fadeOutButtons, components are refreshed before each tween is attached.
            entity.updateComponents();

            entity.addTween(tween);

            current = next;

            // HintFadeDone resumes touch when the last hint node's tween ends.
            if (current == null) {
                TouchHandler.setPaused(true);

                tween.setCallback(new HintFadeDone(this));
            }
        }
    }
}
