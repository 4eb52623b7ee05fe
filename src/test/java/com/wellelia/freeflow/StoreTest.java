/*
 * Drives the store, hint sales and rating reward by touch, one Device per boot, reading screen
 * contents through Screens helpers and private fields. A purchase is completed by building a
 * PurchaseItem whose JSON holds only productId and handing it through Device.betweenFrames to
 * InAppSetup.restoreListener or to the GoogleStore consume callback. The local buttons() and
 * rows() put nodes in top-first order, so get(0) means the top one. After each step the database
 * and FlowGame's static pack lists show what was granted.
 */
package com.wellelia.freeflow;

import static com.wellelia.freeflow.Screens.field;
import static com.wellelia.freeflow.Screens.number;
import static com.wellelia.freeflow.Screens.text;
import static com.wellelia.freeflow.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellelia.device.Device;
import com.wellelia.freeflow.level.LevelPack;
import com.wellelia.freeflow.menu.PackButton;
import com.wellelia.freeflow.menu.StorePackRow;
import com.wellelia.pixelengine.EngineState;
import com.wellelia.pixelengine.EngineUtils;
import com.wellelia.pixelengine.InAppPurchase.BillingManagerLocator;
import com.wellelia.pixelengine.InAppPurchase.BillingResult;
import com.wellelia.pixelengine.InAppPurchase.GoogleStore;
import com.wellelia.pixelengine.InAppPurchase.PurchaseItem;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.scene.SceneList;
import com.wellelia.pixelengine.scene2.GameState;
import com.wellelia.pixelengine.scroll.ListScroller;
import com.wellelia.pixelengine.scroll.ToggleButton;
import com.wellelia.pixelengine.util.LinkedPool;
import com.wellelia.pixelengine.util.PoolNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The store, hint sales and the rating reward, by touches: the stand-in store ends every purchase
 * flow unpaid, so only a purchase the test completes grants anything, and then exactly what it buys.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest
{
	/**
	 * Each boot() replaces it; the pack test closes the first one itself before booting again, and
	 * close() closes the last.
	 */
	private Device device;

	@After
	public void close()
	{
		device.close();
	}

	/**
	 * The store lists the packs for sale with the inventory's prices; tapping them buys nothing.
	 * A completed pack purchase moves that pack to the pack list, where it stays after a new
	 * start; a completed unlock-all purchase moves the rest and closes the store.
	 */
	@Test
	public void onlyCompletedPurchasesUnlockPacks() throws Exception
	{
		boot();
		GameDatabase db = (GameDatabase) ObjectRegistry.gameDatabase;
		int free = FlowGame.classicPacks.size();
		openStore();
		// Every row, single packs included, is expected to show the unlock-all product's price.
		String price = BillingManagerLocator.getPurchaseManager().getProduct(FlowGame.allLevelsId).getPrice();
		List<StorePackRow> rows = rows();
		// Five rows: unlock-all on top, then one for each pack for sale.
		assertEquals(5, rows.size());
		assertEquals("Unlock All Packs", text(rows.get(0).subtitleLabel));
		for (StorePackRow row : rows)
		{
			assertEquals(price, text(row.priceLabel));
		}

		LevelPack pack = FlowGame.bonusPacks.getPack(0);
		device.tap(rows.get(1));
		device.tap(rows.get(0));
		// The condition never holds, so this just lets 500 ms of frames pass before the counts are
		// checked, giving the flows the two taps started time to end.
		Device.waitFor(() -> false, 500);
		assertEquals(5, rows().size());
		assertEquals(free, FlowGame.classicPacks.size());
		assertFalse(db.isPackUnlocked(pack.packId));

		// This product unlocks bonusPacks' first pack, so its row leaves the store and four
		// remain.
		complete(FlowGame.pack1Id);
		assertTrue("sold row gone", Device.waitFor(() -> rows().size() == 4, 5000));
		assertTrue(db.isPackUnlocked(pack.packId));
		device.back();
		assertTrue(Device.waitFor(() -> FlowGame.levelPackScreen.isPaused(), 5000));
		// The bought pack is added as the last row of the pack list.
		assertEquals(pack.packId, lastRow().packName);

		// A fresh boot shows the unlock was stored: the pack now loads among classicPacks and no
		// longer among bonusPacks.
		device.close();
		boot();
		assertNotNull(FlowGame.classicPacks.findById(pack.packId));
		assertNull(FlowGame.bonusPacks.findById(pack.packId));
		openStore();
		assertEquals(4, rows().size());
		complete(FlowGame.allLevelsId);
		assertTrue("store closed", Device.waitFor(() -> FlowGame.levelPackScreen.isPaused() && !FlowGame.storePackScreen.isPaused(), 5000));
		// free + 4 is the free packs, the one bought earlier and the three the unlock-all purchase
		// adds.
		assertTrue(Device.waitFor(() -> FlowGame.levelPackScreen.rowList.objects.size() == free + 4, 5000));
		assertEquals(0, FlowGame.bonusPacks.size());
		// With nothing left to sell, the pack list has no button, so the store openStore() reaches
		// through get(0) can no longer be opened.
		assertTrue("no more levels to buy", buttons(FlowGame.levelPackScreen).isEmpty());
	}

	/**
	 * Out of hints, Hint offers hints for sale and the invite: the invite (nobody signed in) and
	 * the unpaid purchase grant nothing, a completed purchase of 5 hints adds 5. Later, with 15
	 * levels won, the next level brings the rating prompt, whose OK unlocks the VIP Pack.
	 */
	@Test
	public void hintsAreSoldAndRatingEarnsTheVipPack() throws Exception
	{
		boot();
		GameDatabase db = (GameDatabase) ObjectRegistry.gameDatabase;
		// The top main-menu button opens the pack list; its first row opens the first classic
		// pack, and the first node of page group 0 opens that pack's first level.
		device.tap(buttons(FlowGame.mainMenuScreen).get(0));
		assertTrue(Device.waitFor(() -> FlowGame.levelPackScreen.isPaused(), 5000));
		device.tap((SpriteObject) FlowGame.levelPackScreen.rowList.objects.first().value);
		assertTrue(Device.waitFor(() -> FlowGame.packSelectScreen.isPaused(), 5000));
		@SuppressWarnings("unchecked")
		List<SceneList> pages = (List<SceneList>) field(FlowGame.packSelectScreen, "pageGroups");
		device.tap((SpriteObject) pages.get(0).objects.first().value);
		assertTrue("level shown", Device.waitFor(() -> FlowGame.gameScreen.isPaused(), 5000));

		GameBoard board = FlowGame.gameBoard;
		// Spends the 3 hints a first launch starts with, waiting for board.locked to clear before
		// each tap.
		for (int i = 0; i < 3; i++)
		{
			assertTrue(Device.waitFor(() -> !board.locked, 5000));
			device.tap(FlowGame.gameScreen.hintButton);
		}
		assertTrue(Device.waitFor(() -> !board.locked, 5000));
		assertEquals(0, hints(db));
		// With 0 hints, a fourth tap opens the offer in levelEndDialog instead of using a hint.
		device.tap(FlowGame.gameScreen.hintButton);
		assertTrue("hints offered", Device.waitFor(() -> FlowGame.levelEndDialog.isPaused(), 5000));
		String price = BillingManagerLocator.getPurchaseManager().getProduct(FlowGame.hints5Id).getPrice();
		assertTrue(texts(FlowGame.levelEndDialog).contains("Buy 5 hints (" + price + ")"));
		List<ToggleButton> rows = buttons(FlowGame.levelEndDialog);
		assertEquals(3, rows.size());
		// The panel's scale is kept so that reopening the dialog can be checked to give exactly
		// the same size (delta 0).
		float panel = ((SpriteObject) field(FlowGame.levelEndDialog, "panel")).scale.getValue();

		device.tap(rows.get(0));
		assertTrue("invite ended", Device.waitFor(() -> !FlowGame.levelEndDialog.isPaused(), 5000));
		assertEquals(0, hints(db));
		device.tap(FlowGame.gameScreen.hintButton);
		assertTrue(Device.waitFor(() -> FlowGame.levelEndDialog.isPaused(), 5000));
		assertEquals("same size again", panel, ((SpriteObject) field(FlowGame.levelEndDialog, "panel")).scale.getValue(), 0f);
		device.tap(buttons(FlowGame.levelEndDialog).get(1));
		assertTrue("purchase ended", Device.waitFor(() -> !FlowGame.levelEndDialog.isPaused(), 5000));
		assertEquals(0, hints(db));
		assertEquals(0, number(FlowGame.gameScreen.hintSprite));

		PurchaseItem hints = purchase(FlowGame.hints5Id);
		// A consume finished with response code 0 adds the 5 hints to the database count and to
		// the HUD's NumberText.
		Device.betweenFrames(() -> ((GoogleStore) ObjectRegistry.pixelIAP).consumeCallback.onConsumeFinished(hints, new BillingResult(0, "OK")));
		assertEquals(5, hints(db));
		assertEquals(5, number(FlowGame.gameScreen.hintSprite));

		// Fifteen saved scores, levels 0 to 14 of the current pack, make the 15 won levels the
		// rating prompt waits for.
		for (int level = 0; level < 15; level++)
		{
			db.saveScore(FlowGame.classicLevels.packId, 6, level, 2, 10);
		}
		device.tap(FlowGame.gameScreen.nextButton);
		assertTrue("rating asked", Device.waitFor(() -> FlowGame.levelEndDialog.isPaused(), 5000));
		assertTrue(String.join("|", texts(FlowGame.levelEndDialog)).contains("VIP Level Pack"));
		assertNull(FlowGame.classicPacks.findById("VIP Pack"));
		// The top button is OK: it adds VIP Pack to classicPacks, sets its boolean preference and
		// appends its row to the pack list.
		device.tap(buttons(FlowGame.levelEndDialog).get(0));
		assertTrue(Device.waitFor(() -> !FlowGame.levelEndDialog.isPaused(), 5000));
		assertNotNull(FlowGame.classicPacks.findById("VIP Pack"));
		assertTrue(EngineUtils.getBooleanPreference("VIP Pack"));
		assertEquals("VIP Pack", lastRow().packName);
	}

	/**
	 * gameThread is tested for null first, as it may not exist yet just after the Device is
	 * created; the wait allows 60 s.
	 */
	private void boot()
	{
		device = new Device();
		assertTrue("main menu", Device.waitFor(() -> ObjectRegistry.gameThread != null
				&& ObjectRegistry.gameThread.state == EngineState.ReadyRunning && FlowGame.mainMenuScreen.isPaused(), 60000));
	}

	/** Play, then "more levels" on the pack list. */
	private void openStore()
	{
		device.tap(buttons(FlowGame.mainMenuScreen).get(0));
		assertTrue(Device.waitFor(() -> FlowGame.levelPackScreen.isPaused(), 5000));
		device.tap(buttons(FlowGame.levelPackScreen).get(0));
		assertTrue("store shown", Device.waitFor(() -> FlowGame.storePackScreen.isPaused(), 5000));
	}

	/** A paid pack purchase, as the store hands it to the game once verified (the stand-in never does). */
	private void complete(String product) throws Exception
	{
		// The item carries only the product id, which is all the restore listener is given to
		// decide what to unlock.
		PurchaseItem item = purchase(product);
		Device.betweenFrames(() -> InAppSetup.restoreListener.onPurchase(item));
	}

	private static PurchaseItem purchase(String product) throws Exception
	{
		// Type "inapp", a JSON holding only productId, and an empty last argument.
		return new PurchaseItem("inapp", new JSONObject().put("productId", product), "");
	}

	/** The screen's shown buttons, top one first. */
	private static List<ToggleButton> buttons(GameState screen)
	{
		List<ToggleButton> buttons = Screens.buttons(screen);
		// Sorting by negated y puts the largest y first, so the button highest on screen comes
		// first.
		buttons.sort(Comparator.comparing((ToggleButton b) -> -b.position.y));
		return buttons;
	}

	/** The store's rows, top one first. */
	private static List<StorePackRow> rows()
	{
		List<StorePackRow> rows = new ArrayList<StorePackRow>();
		ListScroller menu = FlowGame.storePackScreen.menu;
		// The ListScroller's private items pool is read by reflection and walked along its
		// PoolNode chain, keeping pool order.
		for (PoolNode n = ((LinkedPool<?>) field(menu, "items")).first(); n != null; n = n.next)
		{
			rows.add((StorePackRow) n.value);
		}
		return rows;
	}

	private static PackButton lastRow()
	{
		// last() is the row added most recently, where a newly unlocked pack appears.
		return (PackButton) FlowGame.levelPackScreen.rowList.objects.last().value;
	}

	private static int hints(GameDatabase db)
	{
		return db.queryInt("GameSetting", "value", "uniqueKey", "numHints");
	}
}
