/*
 * Builds a paged level selector for the current classic pack. Each time scheduleUpdate opens the
 * screen, it reads the saved scores and creates a button, a number and an optional check or star
 * for every level of grid sizes 5 to 9. These go 24 to a page into fifteen pre-made scene lists,
 * with a size header and a navigation dot for each page. The prev and next arrows wrap around the
 * pages. A level button's id encodes size and level, and onInput decodes it to load the board and
 * open the level and game screens. scheduleDraw empties the pages and dots, and
 * animatePageTransition fades everything in while touch input is paused until UnlockInputAction
 * runs.
 */
package com.wellelia.freeflow.menu;

import com.wellelia.freeflow.FlowGame;
import com.wellelia.freeflow.GameBoard;
import com.wellelia.freeflow.GameDatabase;
import com.wellelia.freeflow.IndexedTask;
import com.wellelia.freeflow.level.LevelGroup;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.Graphics.NumberText;
import com.wellelia.pixelengine.Graphics.Graphic;
import com.wellelia.pixelengine.input.TouchHandler;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.scene.SceneList;
import com.wellelia.pixelengine.scene2.GameState;
import com.wellelia.pixelengine.scroll.ToggleButton;
import com.wellelia.pixelengine.tween.FloatTween;
import com.wellelia.pixelengine.util.PoolNode;
import com.wellelia.pixelengine.util.Vector2;

import java.util.ArrayList;

public class PackSelectScreen extends GameState{

	/**
	 * The arrows and the back button are not added to the tracker; tick and render update them and
	 * refresh their bounds by hand.
	 */
	private ToggleButton prevPageButton;
	private ToggleButton nextPageButton;
	
	private ToggleButton backButton;
	private BasicNode backText;
	
	private BasicNode packTitle;
	private BasicNode pageNumberEntity;
	
	/**
	 * One scene list per page, fixed at 15 by the constructor. get() throws once a page index
	 * reaches 15, so a pack can fill at most 15 pages across all grid sizes.
	 */
	private ArrayList<SceneList> pageGroups = new ArrayList<SceneList>(15);
	/**
	 * One dot is added per built page, so the size of this list is the page count that navigation
	 * and wrap-around use.
	 */
	private ArrayList<BasicNode> pageDots;
	/**
	 * Kept across openings; scheduleUpdate resets it to 0 only when the rebuilt pack has fewer
	 * pages.
	 */
	private int currentPage;
	
	/**
	 * Width shared by the four button columns, set to 0.9 of the viewport width in allocate.
	 */
	private float gridCellSize;
	/**
	 * Top-left corner of the button grid. x is -gridCellSize/2, so the columns are centred on 0.
	 */
	private Vector2 gridOrigin;
	
    public PackSelectScreen()
    {
    	for(int i=0; i<15; i++){
    		pageGroups.add(new SceneList(100));
    	}
    	pageDots = new ArrayList<BasicNode>();
    	gridOrigin = new Vector2();
    }
    
	
    private void addPageDot(){
    	BasicNode pageDot = new BasicNode();
    	pageDot.applyGraphic(ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("white")));
    	// Position and alpha are set later, by scheduleUpdate and by selectPage.
    	pageDot.scale.setValue(30);
    	pageDots.add(pageDot);
    }
	
    /** Closes this screen and shows the pack list
     *
     */
    private void closeScreen(){
    	FlowGame.levelPackScreen.scheduleUpdate();
    	scheduleDraw();
	}

	@Override
	public void scheduleUpdate() {
		if(!isPaused()){
			
			// The title graphic is looked up by pack id in the text manager, replacing the one set
			// in allocate. It is then inset 80 and 60 viewport-scaled units from the left and top
			// edges.
			packTitle.applyGraphic(ObjectRegistry.graphicFactory.create(ObjectRegistry.textManager.find(FlowGame.classicLevels.packId)));
			packTitle.scale.setValue(0.95f);
			packTitle.setPosition(-ObjectRegistry.viewport.halfWidth + packTitle.getScaledHalfWidth() + 80 * ObjectRegistry.viewport.scale, ObjectRegistry.viewport.halfHeight - packTitle.getScaledHalfHeight() - 60 * ObjectRegistry.viewport.scale);
			// The number follows the title, whose width changes with the pack.
			pageNumberEntity.setPosition(packTitle.position.x + packTitle.getScaledHalfWidth(), packTitle.position.y);
			
			
			NumberText packNumberSprite = (NumberText)pageNumberEntity.getGraphic();
			// Packs are numbered from 1, and the tint wraps every 9 packs, so currentPack 9 is
			// shown as 10 and uses colour 0.
			packNumberSprite.setNumber(FlowGame.currentPack+1);
			GameBoard.tintByColorIndex(pageNumberEntity, (FlowGame.currentPack%9), 1.0f);
			GameBoard.tintByColorIndex(packTitle, (FlowGame.currentPack%9), 1.0f);
	
			
			int x;
			int y;
			int currentGrid;
			// index is the page being filled. It carries over between grid sizes, so the pages of
			// all five sizes form one sequence.
			int index = 0;
			
			float largestScaledHalfHeight=0;
			// Grid sizes 5 to 9 are walked in order, and each one starts on a fresh page.
			for(int d=5; d<=9; d++){
				LevelGroup levelGroup = FlowGame.classicPacks.getPack(FlowGame.currentPack).getBoard(d);
				x = 0;
				y = 0;
				currentGrid = 0;
				
				int i;
				for(i=1; i<=levelGroup.getLevelCount(); i++){
					// every 24 levels start a new page
					if(currentGrid%24 == 0){
						
						x = 0;
						y = 0;
						currentGrid = 0;
						// At i = 1 the page check passes with currentGrid 0, but no page has been
						// filled yet, so no header is added. At i = 25 the first 24 levels are
						// closed off as one page and index moves on.
						if(i>1){
							addPageHeader(index, d);
							
							addPageDot();
							
							index++;
						}
					}
					ToggleButton button = new ToggleButton();
					Graphic[] buttonGraphicTextures = new Graphic[4];
					buttonGraphicTextures[0] = ObjectRegistry.graphicFactory.obtain(ObjectRegistry.graphicsManager.getTexture("button_image"));
					buttonGraphicTextures[1] = ObjectRegistry.graphicFactory.obtain(ObjectRegistry.graphicsManager.getTexture("button_image_down"));
					buttonGraphicTextures[2] = buttonGraphicTextures[1];
					button.setSprites(buttonGraphicTextures);
					
					// action id encodes grid size and level number
					button.setAction(new IndexedTask(this, d*1000+i));
					// The scale makes four buttons plus 10% gaps span gridCellSize. A 1000-wide
					// viewport gives gridCellSize 900, a scaled width of about 204.5, a pitch of
					// 225, and 4 × 225 = 900.
					button.scale.setValue(gridCellSize/4 / (button.getPixelWidth() * 1.1f));
					button.scale.setSmoothStep(button.scale.getSmoothedValue() * 1.25f);
					// Columns are 1.1 scaled widths apart and rows 1.13 scaled heights apart,
					// measured from gridOrigin.
					button.setPosition(gridOrigin.x + button.getScaledHalfWidth() + button.getScaledWidth() * 1.1f * x, gridOrigin.y - button.getScaledHalfHeight() - button.getScaledHeight() * 1.13f * y);
					// Every button uses the same texture and scale formula, so the last
					// half-height stored here matches all of them.
					largestScaledHalfHeight = button.getScaledHalfHeight();
					button.clickSound = FlowGame.confirmSound;
					
					pageGroups.get(index).add(button);
					
					BasicNode nextIndex = new BasicNode();
					// The number graphics are taken from the shared pool rather than created new.
					NumberText ns = (NumberText) ObjectRegistry.superPool.obtain(NumberText.class);
					ns.setDigits(FlowGame.whiteNumberSprites);
					ns.setAlignment(NumberText.alignStart);
					ns.showPlus=false;
					ns.setNumber(i);
					nextIndex.applyGraphic(ns);
					nextIndex.scale.setValue(0.9f);
					nextIndex.color.rgba[3]=1;
					// The level number is placed one of its own widths left of the button centre.
					nextIndex.setPosition(button.position.x - nextIndex.getScaledWidth(), button.position.y);
					pageGroups.get(index).add(nextIndex);
					
					// The score lookup uses the zero-based level index i-1. Status 2 shows a
					// check, status 3 a star, and values of 1 or less show no icon.
					int checkState = ((GameDatabase)ObjectRegistry.gameDatabase).getScoreStatus(FlowGame.classicLevels.packId, d, i-1);
					
					if(checkState>1){//completed "check" or "star"
						Graphic icon = null;
						if(checkState==2){
							icon = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("check"));
						}else if(checkState==3){
							icon = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("star"));
						}
						
						BasicNode indexIcon = new BasicNode();
						indexIcon.applyGraphic(icon);
						indexIcon.scale.setValue(0.9f);
						indexIcon.setPosition(button.position.x + indexIcon.getScaledWidth()*0.7f, button.position.y);
						// The icon tint follows grid size: d-5 gives colour 0 for 5x5 up to colour
						// 4 for 9x9.
						GameBoard.tintByColorIndex(indexIcon, d-5, 1.0f);
						pageGroups.get(index).add(indexIcon);
						
					}
					
					x++;
					// Four columns: x runs from 0 to 3 before y steps down, so 24 levels fill six
					// rows.
					if(x>3){
						y++;
						x = 0;
					}
					currentGrid++;
				}
				
				
				
				
				// After the loop, i is the level count plus one, so a group with levels closes its
				// last, possibly partial, page here. A group with no levels leaves i at 1 and adds
				// nothing. A 30-level group gives two pages, of 24 and 6 levels.
				if(i>1){
					addPageHeader(index, d);
					
					addPageDot();
					
					index++;
				}
			}
			
			float dotPadding = 2.2f;
			for(int i=0; i<pageDots.size(); i++){
				BasicNode pageDot = pageDots.get(i);
				// Dots are spaced 2.2 widths apart; for three dots of width w, x is -2.3w, -0.1w
				// and 2.1w. The y is where a seventh row of buttons would be centred, just below
				// the six-row grid.
				pageDot.setPosition(-pageDots.size()*pageDot.getScaledWidth()*dotPadding/2 + pageDot.getScaledWidth() + i*pageDot.getScaledWidth()*dotPadding, gridOrigin.y - largestScaledHalfHeight - 1.13f*largestScaledHalfHeight*2*6);
			}
			
			// A stored page past the end, for example after switching to a pack with fewer pages,
			// falls back to page 0.
			if(currentPage>=pageDots.size()){
				currentPage = 0;
			}
			
			// Only y is changed, so the arrows keep the x set in allocate and line up with the
			// dots.
			prevPageButton.setPosition(prevPageButton.position.x, gridOrigin.y - largestScaledHalfHeight - 1.13f*largestScaledHalfHeight*2*6);
			nextPageButton.setPosition(nextPageButton.position.x, gridOrigin.y - largestScaledHalfHeight - 1.13f*largestScaledHalfHeight*2*6);
			
			prevPageButton.color.rgba[3] = 1;
			nextPageButton.color.rgba[3] = 1;
			
			// selectPage has to run before animatePageTransition, which reads each dot's alpha as
			// the target of its fade.
			selectPage(currentPage);
			
			animatePageTransition();
			
			ObjectRegistry.sceneManager.add(this);
			
		}
	}

	@Override
	public void onInput(int type) {
		if(isPaused()){
			if(type==0){
				closeScreen();
			}else if(type==1){
				// Previous wraps from page 0 to the last page.
				int newPage = currentPage - 1;
				if(newPage<0){
					newPage = pageDots.size()-1;
				}
				selectPage(newPage);
			}else if(type==2){
				int newPage = currentPage + 1;
				// Next wraps by modulo, so with 3 pages, page 2 goes to page 0.
				newPage = newPage%pageDots.size();
				selectPage(newPage);
			}else{
				
				// A level id decodes into size and number: 7012 gives size 7 and level 12, stored
				// as board index 11. Ids 0 to 2 cannot clash, because the smallest level id is
				// 5001.
				int levelGroup = type/1000;
				int levelIndex = type%1000;
				
				FlowGame.currentSize = levelGroup;
				FlowGame.currentBoardIndex = levelIndex-1;
				
				FlowGame.timeTrialMode = false;
				FlowGame.currentBoard = FlowGame.classicLevels.getBoard(FlowGame.currentSize).getLevel(FlowGame.currentBoardIndex);
				FlowGame.gameBoard.loadLevel(FlowGame.currentBoard);
				FlowGame.gameBoard.fadeInAll();
				
				// The level and game screens are opened before this screen is closed, and
				// returnScreen is then pointed back here.
				FlowGame.levelScreen.scheduleUpdate();
				
				FlowGame.gameScreen.scheduleUpdate();
				scheduleDraw();
				FlowGame.returnScreen = this;
			}
		}
	}

	/**
	 * Adds two half-transparent labels for grid size d to page x, just above gridOrigin at the
	 * left. The second label has showSuffix set and sits just to the right of the first.
	 */
	public void addPageHeader(int x, int d){
		BasicNode packIndex = new BasicNode();
		NumberText ns = (NumberText) ObjectRegistry.superPool.obtain(NumberText.class);
		ns.setDigits(FlowGame.whiteNumberSprites);
		ns.setAlignment(NumberText.alignStart);
		ns.setNumber(d);
		packIndex.applyGraphic(ns);
		packIndex.scale.setValue(1.0f);
		packIndex.color.rgba[3] = 0.5f;
		packIndex.setPosition(gridOrigin.x + packIndex.getScaledHalfWidth(), gridOrigin.y + packIndex.getScaledHeight());
		pageGroups.get(x).add(packIndex);
		
		
		BasicNode pageNumber = new BasicNode();
		NumberText ns2 = (NumberText) ObjectRegistry.superPool.obtain(NumberText.class);
		ns2.setDigits(FlowGame.whiteNumberSprites);
		ns2.setAlignment(NumberText.alignStart);
		ns2.showSuffix = true;
		ns2.setNumber(d);
		pageNumber.applyGraphic(ns2);
		pageNumber.scale.setValue(1.0f);
		pageNumber.color.rgba[3] = 0.5f;
		pageNumber.setPosition(packIndex.position.x + packIndex.getScaledHalfWidth() + pageNumber.getScaledHalfWidth() * 0.4f, packIndex.position.y);
		pageGroups.get(x).add(pageNumber);
	}
	
	@Override
	public void onDestroy() {}


	/**
	 * selects the page to be viewed based on the page index. higher indices are toward the right, lower are toward the left
	 * @param pageIndex the index of the page to be viewed
	 */
	public void selectPage(int pageIndex){
		// Only the alpha marks the selection; the page content shown follows currentPage in tick
		// and render.
		for(int i=0; i<pageDots.size(); i++){
			if(i==pageIndex){
				pageDots.get(i).color.rgba[3] = 1;
			}else{
				pageDots.get(i).color.rgba[3] = 0.5f;
			}
		}
		currentPage = pageIndex;
	}
	
	@Override
	public void scheduleDraw() {
		if(isPaused()){
			// The page lists and dots are emptied on close, so the next scheduleUpdate rebuilds
			// them rather than appending a second set.
			ObjectRegistry.sceneManager.remove(this);

			clearPageGroups();
			
			pageDots.clear();
		}
	}

	@Override
	public void tick() {
		backButton.update();
		
		// Dots and arrows are handled only when there is more than one page, matching render and
		// animatePageTransition.
		if(pageDots.size()>1){
		    for (int i=0; i<pageDots.size(); i++)
		    {
		    	BasicNode pageDot = pageDots.get(i);
		        pageDot.update();
		    }
		}
	    
	    if(pageDots.size()>1){
	    	prevPageButton.update();
	    	nextPageButton.update();
	    }
	    
		tracker.finish();
		
		// Only the current page's list is processed, so the other pages are skipped in both tick
		// and render.
		pageGroups.get(currentPage).finish();
	}

	@Override
	public void render() {
	    if(pageDots.size()>1){
		    for (int i=0; i<pageDots.size(); i++)
		    {
		    	BasicNode pageDot = pageDots.get(i);
		        pageDot.refreshBounds();
		    }
	    }
	    
	    if(pageDots.size()>1){
	    	prevPageButton.refreshBounds();
	    	nextPageButton.refreshBounds();
	    }
		
		tracker.begin();
		
		backButton.refreshBounds();
		backText.refreshBounds();
		
		pageGroups.get(currentPage).begin();
		
		
	}

	@Override
	public void preload() {	
		ObjectRegistry.graphicsManager.getTexture("prevpage");
		ObjectRegistry.graphicsManager.getTexture("nextpage");
		
		ObjectRegistry.graphicsManager.getTexture("prevpage_down");
		ObjectRegistry.graphicsManager.getTexture("nextpage_down");
		
		ObjectRegistry.graphicsManager.getTexture("check");
		ObjectRegistry.graphicsManager.getTexture("star");
		
	}
	
	@Override
	public void allocate() {
		tracker.clear();
		
		gridCellSize = ObjectRegistry.viewport.width*0.9f;
		
		packTitle = new BasicNode();
		Graphic packTitleTexture = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("pack_text"));
		packTitle.applyGraphic(packTitleTexture);
		packTitle.scale.setValue(1.0f);
		// This is the first placement of the title; scheduleUpdate later moves it against the
		// viewport edges.
		packTitle.position.y = FlowGame.topEdge - packTitle.getScaledHeight();
		packTitle.position.x = -ObjectRegistry.viewport.halfWidth+packTitle.getScaledHalfWidth()*1.0f;
		tracker.add(packTitle);

		//level pack index
		pageNumberEntity = new BasicNode();
		NumberText ns = (NumberText) ObjectRegistry.superPool.obtain(NumberText.class);
		ns.setDigits(FlowGame.whiteNumberSprites);
		ns.setAlignment(NumberText.alignStart);
		ns.showPlus=false;
		ns.setNumber(FlowGame.currentPack+1);
		pageNumberEntity.applyGraphic(ns);
		pageNumberEntity.scale.setValue(1.0f);
		pageNumberEntity.setPosition(packTitle.position.x + packTitle.getScaledHalfWidth()*0.8f, packTitle.position.y);
		tracker.add(pageNumberEntity);
		
	    // The grid starts three title heights below the title.
	    gridOrigin.y= packTitle.position.y-packTitle.getScaledHeight()*3f;
	    gridOrigin.x=-gridCellSize/2;
	    
	    backButton = new ToggleButton();
		Graphic[] backButtonGraphicTextures = new Graphic[4];
		backButtonGraphicTextures[0] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image"));
		backButtonGraphicTextures[1] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("button_image_down"));
		backButtonGraphicTextures[2] = backButtonGraphicTextures[1];
		backButton.setSprites(backButtonGraphicTextures);
		backButton.setAction(new IndexedTask(this, 0));
		// Unlike the fixed scales elsewhere, the back button's scale comes from FlowGame.gridSize.
		backButton.scale.setValue(FlowGame.gridSize);
		backButton.scale.setSmoothStep(FlowGame.gridSize*1.3f);
		backButton.clickSound = FlowGame.backSound;
		// The back button goes in the bottom-left corner, inset by 1.2 half-widths and 1.5
		// half-heights.
		backButton.setPosition(-ObjectRegistry.viewport.halfWidth + backButton.getScaledHalfWidth()*1.2f, -ObjectRegistry.viewport.halfHeight + backButton.getScaledHalfHeight() * 1.5f);
		
		backText = new BasicNode();
		Graphic backTextTexture = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("back_text"));
		backText.applyGraphic(backTextTexture);
		backText.scale.setValue(0.8f);
		backText.setPositionVector(backButton.position);
		
		
		prevPageButton = new ToggleButton();
		Graphic[] buttonGraphicTextures = new Graphic[4];
		buttonGraphicTextures[0] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("prevpage"));
		buttonGraphicTextures[1] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("prevpage_down"));
		buttonGraphicTextures[2] = buttonGraphicTextures[1];
		prevPageButton.setSprites(buttonGraphicTextures);
		prevPageButton.setAction(new IndexedTask(this, 1));
		prevPageButton.scale.setValue(1.0f);
		prevPageButton.setPosition(-gridCellSize/2.5f, FlowGame.bottomEdge+gridCellSize/2);
		
		nextPageButton = new ToggleButton();
		buttonGraphicTextures = new Graphic[4];
		buttonGraphicTextures[0] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("nextpage"));
		buttonGraphicTextures[1] = ObjectRegistry.graphicFactory.create(ObjectRegistry.graphicsManager.getTexture("nextpage_down"));
		buttonGraphicTextures[2] = buttonGraphicTextures[1];
		nextPageButton.setSprites(buttonGraphicTextures);
		nextPageButton.setAction(new IndexedTask(this, 2));
		nextPageButton.scale.setValue(1.0f);
		nextPageButton.setPosition(gridCellSize/2.5f, FlowGame.bottomEdge+gridCellSize/2);
	}

	
	@Override
	public boolean onBackPressed(){
		closeScreen();
		
		return true;
	}
	
	public void animatePageTransition(){
		
	    // Each dot's current alpha becomes the tween's end value before the alpha is zeroed, so
	    // the dot fades from 0 to the value selectPage gave it over a duration of 350.
	    if(pageDots.size()>1){
		    for (int i=0; i<pageDots.size(); i++)
		    {
		    	BasicNode pageDot = pageDots.get(i);
			    FloatTween tween = new FloatTween();
			    tween.setEndValue(pageDot.color.rgba[3]);
			    tween.setDuration((long)(350));
			    pageDot.color.rgba[3] = 0;
			    pageDot.addTween(tween);
		    }
	    }
	    
	    if(pageDots.size()>1){
		    FloatTween tween = new FloatTween();
		    tween.setEndValue(prevPageButton.color.rgba[3]);
		    tween.setDuration((long)(350));
		    prevPageButton.color.rgba[3] = 0;
		    prevPageButton.addTween(tween);
		    
		    tween = new FloatTween();
		    tween.setEndValue(nextPageButton.color.rgba[3]);
		    tween.setDuration((long)(350));
		    nextPageButton.color.rgba[3] = 0;
		    nextPageButton.addTween(tween);
		    
		    // Touch stays paused until the last tween, on the next arrow, runs UnlockInputAction.
		    // With one page or none, input is not paused here.
		    TouchHandler.setPaused(true);
		    tween.setCallback(new UnlockInputAction(this));
	    }
        // Tracker sprites and the current page's sprites fade in the same way, and the other pages
        // are left untouched.
        for (PoolNode poolnode = tracker.objects.first(); poolnode!=null; poolnode=poolnode.next)
        {
        	SpriteObject sprite = (SpriteObject)poolnode.value;
		    FloatTween tween = new FloatTween();
		    tween.setEndValue(sprite.color.rgba[3]);
		    tween.setDuration((long)(350));
		    sprite.color.rgba[3] = 0;
		    sprite.addTween(tween);
        }
        
        for (PoolNode poolnode = pageGroups.get(currentPage).objects.first(); poolnode!=null; poolnode=poolnode.next)
        {
        	SpriteObject sprite = (SpriteObject)poolnode.value;
		    FloatTween tween = new FloatTween();
		    tween.setEndValue(sprite.color.rgba[3]);
		    tween.setDuration((long)(350));
		    sprite.color.rgba[3] = 0;
		    sprite.addTween(tween);
        }
	}
	
	public void clearPageGroups(){
		// All 15 lists are cleared, whether or not they were filled.
		for(int i=0; i<pageGroups.size(); i++){
			pageGroups.get(i).clear();
		}
	}
    
}
