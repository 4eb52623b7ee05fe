package com.wellelia.pixelengine.Promotion;

import static com.wellelia.freeflow.Screens.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellelia.device.Device;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.ViewIds;
import com.wellelia.pixelengine.util.EntityList;
import com.wellelia.pixelengine.util.PoolNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Promotions from the promotion server (the local stand-in the game is pointed at): the main
 * menu's bar and the "more games" screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest
{
	/**
	 * Every test creates its own device, and it is closed after each one.
	 */
	private Device device;

	@After
	public void close()
	{
		device.close();
	}

	/**
	 * The bar slides in with the served games' images, its toggle closes and opens it, and a tap on
	 * a game opens that game's store page. The promotions screen lists the served games; without an
	 * answering server it shows its web link tile.
	 */
	@Test
	public void barAndScreenShowTheServedGames() throws Exception
	{
		device = new Device();
		// Waits up to 60 s, since the bar appears only after startup and the promotion load.
		assertTrue("bar shown", Device.waitFor(() -> PromotionManager.promotionView != null && PromotionManager.promotionView.expanded, 60000));
		PromotionView bar = PromotionManager.promotionView;
		// field reads private members by name, so renaming promoList, toggleButton or items breaks
		// this test.
		SpriteObject list = (SpriteObject) field(bar, "promoList");
		List<SpriteObject> games = new ArrayList<SpriteObject>();
		// Walks the list's pool nodes from first through next, in display order.
		for (PoolNode n = ((EntityList) field(list, "items")).first(); n != null; n = n.next)
		{
			games.add((SpriteObject) n.value);
		}
		assertEquals(2, games.size());
		// The served images are 128 pixels wide.
		assertEquals(128, games.get(0).getPixelWidth());
		assertEquals(128, games.get(1).getPixelWidth());

		SpriteObject toggle = (SpriteObject) field(bar, "toggleButton");
		// The position is read only after the slide has had time to finish.
		float shownY = settled(bar);
		device.tap(toggle, bar);
		assertFalse("closed", bar.expanded);
		// A closed bar rests lower on screen, so its y is smaller.
		assertTrue("slid down", settled(bar) < shownY);
		device.tap(toggle, bar);
		assertTrue("opened", bar.expanded);
		// Reopening returns the bar to where it was, within half a pixel.
		assertEquals(shownY, settled(bar), 0.5f);

		// The second served game opens the second market page, so the bar keeps the served order.
		device.tap(games.get(1), list, bar);
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.example.tileslide", store.getDataString());

		List<TextView> tiles = tiles();
		assertEquals(2, tiles.size());
		assertEquals("Colour Blocks", tiles.get(0).getText().toString());
		assertEquals("Tile Slide", tiles.get(1).getText().toString());
		// A background with a width shows the tile's image has loaded.
		assertTrue(tiles.get(0).getBackground().getIntrinsicWidth() > 0);
		tiles.get(0).performClick();
		assertEquals("market://details?id=com.example.colourblocks",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		// Nothing answers on port 1.
		PromotionManager.serverAddress = "http://127.0.0.1:1/Promotion/";
		// With no answer the screen falls back to a single tile.
		tiles = tiles();
		assertEquals(1, tiles.size());
		tiles.get(0).performClick();
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.games.example", web.getStringExtra("url"));
	}

	/** Starts the promotions screen and returns its tiles once it has loaded. */
	private static List<TextView> tiles()
	{
		// setup() runs the activity through create, start and resume before its views are read.
		PromotionActivity screen = Robolectric.buildActivity(PromotionActivity.class).setup().get();
		ScrollView content = (ScrollView) screen.findViewById(ViewIds.content);
		List<TextView> tiles = new ArrayList<TextView>();
		// The tiles are collected afresh on each poll. After 10 s whatever was found is returned,
		// even an empty list, and the caller's size check catches that.
		Device.waitFor(() -> {
			tiles.clear();
			collect(content, tiles);
			return !tiles.isEmpty();
		}, 10000);
		return tiles;
	}

	private static void collect(View view, List<TextView> tiles)
	{
		// A PromotionItemView counts as one tile and its children are not searched.
		if (view instanceof PromotionItemView)
		{
			tiles.add((TextView) view);
		}
		else if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				collect(((ViewGroup) view).getChildAt(i), tiles);
			}
		}
	}

	/** The bar's height on screen once its slide has ended. */
	private static float settled(SpriteObject bar)
	{
		// The condition is never true, so this is a plain 600 ms wait, which must outlast the
		// slide.
		Device.waitFor(() -> false, 600);
		return bar.position.y;
	}
}
