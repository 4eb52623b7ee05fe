package com.wellelia.freeflow;

import android.content.ContentValues;

import com.wellelia.freeflow.level.Level;
import com.wellelia.freeflow.level.LevelGroup;
import com.wellelia.freeflow.level.LevelPack;
import com.wellelia.freeflow.level.LevelPackList;
import com.wellelia.freeflow.level.LevelPackParser;
import com.wellelia.freeflow.level.PackData;
import com.wellelia.freeflow.menu.BackgroundScreen;
import com.wellelia.freeflow.menu.GameScreen;
import com.wellelia.freeflow.menu.HowToPlayScreen;
import com.wellelia.freeflow.menu.LevelEndDialog;
import com.wellelia.freeflow.menu.LevelPackScreen;
import com.wellelia.freeflow.menu.LevelScreen;
import com.wellelia.freeflow.menu.MainMenuScreen;
import com.wellelia.freeflow.menu.PackButton;
import com.wellelia.freeflow.menu.PackSelectScreen;
import com.wellelia.freeflow.menu.PuzzleScreen;
import com.wellelia.freeflow.menu.SoundParticleOptionsScreen;
import com.wellelia.freeflow.menu.StorePackScreen;
import com.wellelia.freeflow.menu.TimedLevelsScreen;
import com.wellelia.pixelengine.EngineUtils;
import com.wellelia.pixelengine.Graphics.Sprite;
import com.wellelia.pixelengine.InAppPurchase.BillingManagerLocator;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.scene2.GameState;
import com.wellelia.pixelengine.sound.SoundResource;
import com.wellelia.pixelengine.timedaction.TimedAction;
import com.wellelia.pixelengine.util.ObjectStack;
import com.wellelia.pixelengine.util.RandomUtil;

import java.util.ArrayList;

/**
 * The game's shared state: its screens, the level packs, the level being played, sounds, settings,
 * layout values and product ids, with the steps that load them and move between levels.
 */
public class FlowGame
{
	// the screens, in the order GameSetup preloads them
	public static GameScreen gameScreen = new GameScreen();
	public static MainMenuScreen mainMenuScreen = new MainMenuScreen();
	public static LevelPackScreen levelPackScreen = new LevelPackScreen();
	public static PackSelectScreen packSelectScreen = new PackSelectScreen();
	public static HowToPlayScreen howToPlayScreen = new HowToPlayScreen();
	public static TimedLevelsScreen timedLevelsScreen = new TimedLevelsScreen();
	public static LevelScreen levelScreen = new LevelScreen();
	public static PuzzleScreen puzzleScreen = new PuzzleScreen();
	public static StorePackScreen storePackScreen = new StorePackScreen();
	public static BackgroundScreen backgroundScreen = new BackgroundScreen();
	public static LevelEndDialog levelEndDialog = new LevelEndDialog();
	public static SoundParticleOptionsScreen optionsScreen = new SoundParticleOptionsScreen();
	/** The screen a game was started from; Back returns to it. */
	public static GameState returnScreen;

	/**
	 * Built by initGraphics, so it is null until initGraphics has run.
	 */
	public static GameBoard gameBoard;

	/** Packs on the pack list, packs sold in the store, and the reward pack until it is earned. */
	public static LevelPackList classicPacks = new LevelPackList();
	public static LevelPackList bonusPacks = new LevelPackList();
	public static LevelPackList premiumPacks = new LevelPackList();
	public static LevelPack classicLevels;
	/**
	 * Set to a store pack before unlockPendingPack is called; that method moves exactly this pack.
	 */
	public static LevelPack pendingPack;
	/**
	 * The level being played; nextClassicBoard replaces it as it advances.
	 */
	public static Level currentBoard;
	/** Index of classicLevels in classicPacks. */
	public static int currentPack;
	/** Grid size of the group being played. */
	public static int currentSize;
	/** Index of the level inside its group. */
	public static int currentBoardIndex;
	/** Seconds of a timed run. */
	public static int tickCount;
	/**
	 * Read from the numHints row of GameSetting in preloadResources.
	 */
	public static int hintCount;
	public static int titleColor;

	public static SoundResource confirmSound;
	public static SoundResource backSound;
	public static SoundResource disconnectSound;
	public static SoundResource undoSound;
	public static SoundResource breakSound;

	public static boolean particlesEnabled = true;
	public static boolean timeTrialMode;
	/** True while a game HUD is shown. */
	public static boolean inGame;
	public static boolean facebookEnabled = true;
	public static boolean debugMode;
	public static boolean storeEnabled;
	public static boolean purchasesEnabled;
	public static boolean externalLinksEnabled = true;
	public static boolean promoOpen;
	public static boolean postUiInit;
	/** Set by a move that broke another connected pair. */
	public static boolean pairBroken;

	public static float leftEdge;
	public static float rightEdge;
	public static float topEdge;
	public static float bottomEdge;
	public static float screenPixelHeight;
	/** Board width, board centre and the x where the next board's preview waits. */
	public static float boardWidth;
	public static float boardCenterY;
	public static float previewOffsetX;
	/** 5 / grid size: sparks shrink on larger boards. */
	public static float boardScaleY = 1f;
	/** HUD spacing and menu button scale. */
	public static float cellSize = 1f;
	public static float gridSize = 1f;

	/** Digit glyphs 0-9 and the NumberText symbol slots 10-16. */
	public static ObjectStack<Sprite> whiteNumberSprites = new ObjectStack<Sprite>(17);
	private static final String[] glyphNames = { "num0", "num1", "num2", "num3", "num4", "num5", "num6", "num7", "num8", "num9",
					"num_dot", "num_minus", "num_comma", "num_plus", "num_space", "num_leading", "num_x" };

	/**
	 * Also the preference key that marks "all levels" as bought, read by preloadResources and set
	 * by grantAllPendingPacks.
	 */
	public static String allLevelsId = "all_levels";
	public static String hints5Id = "hints_5";
	public static String hints10Id = "hints_10";
	public static String hints20Id = "hints_20";
	public static String hints40Id = "hints_40";
	public static String testPackId = "test_pack";
	/** The pack products are sold under the packs' descriptions, which prices are looked up by. */
	public static String pack1Id = "flowLevelPack1";
	public static String pack2Id = "flowLevelPack2";
	public static String pack3Id = "flowLevelPack3";
	public static String pack4Id = "flowLevelPack4";

	/**
	 * Reads the level packs and sorts them: tier 1 onto the pack list, tier 2 into the store
	 * unless bought, tier 3 (the reward pack) held back until earned. Then the hint count, the
	 * sounds, and the textures no screen preloads.
	 */
	public static void preloadResources()
	{
		GameDatabase db = (GameDatabase) ObjectRegistry.gameDatabase;
		// The activity made anew in a process that kept these statics: the packs are read and the
		// glyphs fetched again, and no screen of the last start is shown.
		classicPacks.packs.clear();
		bonusPacks.packs.clear();
		premiumPacks.packs.clear();
		whiteNumberSprites.clear();
		for (GameState screen : new GameState[] { gameScreen, mainMenuScreen, levelPackScreen, packSelectScreen, howToPlayScreen, timedLevelsScreen, levelScreen,
				puzzleScreen, storePackScreen, backgroundScreen, levelEndDialog, optionsScreen })
		{
			screen.setPaused(false);
		}
		ArrayList<PackData> packs = new LevelPackParser().parsePacks();
		for (PackData data : packs)
		{
			LevelPack pack = new LevelPack();
			pack.load(data);
			// A tier 2 pack goes to the store only while neither "all levels" nor this pack has
			// been bought.
			if (pack.tier == 2 && !EngineUtils.getBooleanPreference(allLevelsId) && !db.isPackUnlocked(pack.packId))
			{
				bonusPacks.addPack(pack);
			}
			else if (pack.tier == 3 && !EngineUtils.getBooleanPreference("VIP Pack"))
			{
				premiumPacks.addPack(pack);
			}
			else
			{
				// Tier 1, a bought tier 2 pack, an earned tier 3 pack and any other tier all land
				// here.
				classicPacks.addPack(pack);
			}
		}
		// The first pack on the list is the one the next-level methods walk through.
		classicLevels = classicPacks.getPack(0);
		// The store's prices may have come in before the packs were read.
		if (BillingManagerLocator.getPurchaseManager() != null)
		{
			new PriceRefreshTask((InAppSetup) ObjectRegistry.gameManager).invoke();
		}

		hintCount = db.queryInt("GameSetting", "value", "uniqueKey", "numHints");

		confirmSound = ObjectRegistry.audioManager.get(R.raw.confirm);
		backSound = ObjectRegistry.audioManager.get(R.raw.back);
		disconnectSound = ObjectRegistry.audioManager.get(R.raw.disconnect);
		undoSound = ObjectRegistry.audioManager.get(R.raw.undo);
		// The break sound reuses the disconnect sound; no separate resource is loaded for it.
		breakSound = disconnectSound;

		// Pushed in glyphNames order, so slots 0-9 hold the digits and 10-16 the symbol slots
		// NumberText reads.
		for (String name : glyphNames)
		{
			whiteNumberSprites.push(ObjectRegistry.graphicsManager.getTexture(name));
		}
		ObjectRegistry.graphicsManager.getTexture("review_msg");
	}

	/**
	 * The board takes 95% of the screen width (at most 60% of its height), centred on the screen
	 * (boardCenterY counts from the bottom edge); then the board itself is built.
	 */
	public static void initGraphics()
	{
		// The smaller bound wins. For a 1080x1920 viewport, 1080 * 0.95 = 1026 beats 1920 * 0.6 =
		// 1152, so the width is 1026. For 1080x1200, 1200 * 0.6 = 720 wins instead.
		boardWidth = Math.min(ObjectRegistry.viewport.width * 0.95f, ObjectRegistry.viewport.height * 0.6f);
		boardCenterY = ObjectRegistry.viewport.halfHeight;
		gameBoard = new GameBoard();
	}

	/**
	 * True if a level follows the current one in the pack: in its group or in a later group.
	 */
	public static boolean hasNextClassicBoard()
	{
		if (currentBoardIndex + 1 < classicLevels.getBoard(currentSize).getLevelCount())
		{
			return true;
		}
		// Otherwise any later group with levels, up to highestBoard, counts. Empty groups in
		// between are skipped.
		for (int size = currentSize + 1; size <= classicLevels.highestBoard; size++)
		{
			if (classicLevels.getBoard(size).getLevelCount() > 0)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Moves to the next level of the pack, past the end of a group into the next non-empty one,
	 * and returns it; null at the end of the pack.
	 */
	public static Level nextClassicBoard()
	{
		if (!hasNextClassicBoard())
		{
			return null;
		}
		// hasNextClassicBoard has already confirmed that a non-empty group lies ahead, so this
		// loop stops at or before highestBoard. For example, if size 5 holds 3 levels and the
		// index is 2, the index becomes 3, which is past the end, so play moves to size 6 at index
		// 0. If size 6 is empty, it moves on to size 7.
		currentBoardIndex++;
		while (currentBoardIndex >= classicLevels.getBoard(currentSize).getLevelCount())
		{
			currentSize++;
			currentBoardIndex = 0;
		}
		currentBoard = classicLevels.getBoard(currentSize).getLevel(currentBoardIndex);
		return currentBoard;
	}

	/**
	 * A random level of the given grid size from the packs on the pack list, or null if none.
	 */
	public static Level loadRandomBoard(int size)
	{
		LevelGroup group = classicPacks.collectBoard(size);
		if (group.getLevelCount() == 0)
		{
			return null;
		}
		return group.getLevel(RandomUtil.randomInt(0, group.getLevelCount()));
	}

	/**
	 * Asks for a rating after every 15 more levels won, at most 3 times; numRateAsked is 100 once
	 * the player has rated.
	 */
	public static void promptRating()
	{
		GameDatabase db = (GameDatabase) ObjectRegistry.gameDatabase;
		// Integer.valueOf throws NumberFormatException if a stored value is not a number.
		int asked = Integer.valueOf(db.queryString("GameSetting", "value", "uniqueKey", "numRateAsked"));
		int wonOnRate = Integer.valueOf(db.queryString("GameSetting", "value", "uniqueKey", "levelsWonOnRate"));
		int won = db.countWonLevels();
		// With wonOnRate 20 and asked 1, the prompt comes once 35 levels are won. An asked value
		// of 100 fails the first test, so no further prompt appears.
		if (asked < 3 && won >= wonOnRate + 15)
		{
			// The won count is handed to the dialog in its moves field.
			levelEndDialog.moves = won;
			levelEndDialog.setState(7);
			levelEndDialog.scheduleUpdate();
			db.recordRateAsk();
		}
	}

	/**
	 * The sound setting is kept in soundEnabled, as GameSetup reads it.
	 */
	public static void toggleSound()
	{
		PixelEngineSettings.soundEnabled = !PixelEngineSettings.soundEnabled;
		ObjectRegistry.soundSystem.setEnabled(PixelEngineSettings.soundEnabled);
		// The engine flag, the sound system and the stored "1"/"0" setting change together, so
		// they stay in step.
		ObjectRegistry.gameDatabase.saveSetting("sound", PixelEngineSettings.soundEnabled ? "1" : "0");
	}

	public static void toggleParticles()
	{
		particlesEnabled = !particlesEnabled;
		ObjectRegistry.gameDatabase.saveSetting("particle", particlesEnabled ? "1" : "0");
	}

	/**
	 * "All levels" was bought: every store pack moves onto the pack list and the purchase is
	 * remembered. Returns whether any pack moved.
	 */
	public static boolean grantAllPendingPacks()
	{
		// The preference is set first, so any pack read on a later start goes straight to the pack
		// list.
		EngineUtils.setBooleanPreference(allLevelsId, true);
		boolean changed;
		// Locked so the size check, the copy and the clear happen as one step against other
		// holders of this lock.
		synchronized (bonusPacks.packs)
		{
			// Read before the clear; this tells the caller whether anything moved.
			changed = bonusPacks.size() > 0;
			for (LevelPack pack : bonusPacks.packs)
			{
				classicPacks.addPack(pack);
			}
			bonusPacks.packs.clear();
		}
		return changed;
	}

	/**
	 * Moves pendingPack from the store onto the pack list and records it in PackTable. Returns
	 * whether it moved.
	 */
	public static boolean unlockPendingPack()
	{
		synchronized (bonusPacks.packs)
		{
			// remove returns false when pendingPack is not in the store, for example if it has
			// already been moved. In that case nothing is added twice and nothing is recorded.
			if (!bonusPacks.packs.remove(pendingPack))
			{
				return false;
			}
		}
		// Added outside the lock; only the store list is guarded.
		classicPacks.addPack(pendingPack);
		ContentValues values = new ContentValues();
		values.put("uniqueKey", pendingPack.packId);
		values.put("isUnlocked", 1);
		ObjectRegistry.gameDatabase.insertRecord("PackTable", values);
		return true;
	}

	/**
	 * Called on the UI thread after packs changed; on the game thread the pack list gets a row for
	 * each new pack, as the VIP unlock adds its row, and the store list is rebuilt.
	 */
	public static void schedulePremiumUnlock()
	{
		ObjectRegistry.actionManager.start(new TimedAction()
		{
			@Override
			public void update()
			{
				// The loop starts at the current row count, so only packs added since the rows
				// were last built get a row. The index i serves as both the pack index and the
				// icon tint.
				for (int i = levelPackScreen.rowList.objects.size(); i < classicPacks.size(); i++)
				{
					PackButton row = new PackButton(classicPacks.getPack(i));
					row.setAction(new IndexedTask(levelPackScreen, i));
					row.setIconFrame(i);
					levelPackScreen.rowList.add(row);
					levelPackScreen.packList.addChild(row);
				}
				ObjectRegistry.renderThread.requestRelease();
				storePackScreen.buildPackList();
				// One-shot: the action stops after its first update.
				stop();
			}
		});
	}
}
