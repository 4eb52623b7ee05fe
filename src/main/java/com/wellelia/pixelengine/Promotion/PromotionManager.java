/*
 * Shared static state and entry point for the promotion bar. load posts a PromotionLoader to the
 * game activity's UI thread, which reads the disk cache and posts a request;
 * PromotionResponseHandler stores the parsed reply in currentPromotions and currentVersion, then
 * LoadChainStep starts the image download and BuildViewStep builds promotionView from
 * promotionItems for the caller.
 */
package com.wellelia.pixelengine.Promotion;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.callback.PromotionListCallback;
import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionManager {

	public static PromotionView promotionView = null;
	protected static ArrayList<HashMap<String, String>> cachedPromotions;
	protected static ArrayList<HashMap<String, String>> currentPromotions;
	public static ArrayList<HashMap<String, String>> promotionItems = null;

	/**
	 * -1 when the last load failed or the reply held no readable imageVersion.
	 */
	public static int currentVersion;
	public static int cachedVersion;

	public static String responseJson = null;

	public static String logTag = "PixelPromotion";

	/**
	 * Base address of the promotion server: the promotion list and the promotions page are posted
	 * to it.
	 */
	public static String serverAddress = "http://games.example/Promotion/";

	private static void postCallbacks(final VoidCallback onDownloadDone, final VoidCallback onError) {
		Runnable loader = new PromotionLoader(onDownloadDone, onError);
		ObjectRegistry.gameActivity.runOnUiThread(loader);
	}

	public static void load(PromotionListCallback update) {
		LoadChainStep chain = new LoadChainStep(update);
		// One step serves as both the success and the error callback, so a failed or empty reply
		// still moves on to the image download and view building.
		postCallbacks(chain, chain);
	}

	static void clearAndNotify(VoidCallback onError) {
		currentPromotions = null;
		currentVersion = -1;
		if(onError != null) {
			onError.invoke();
		}
	}

	/**
	 * Skips entries with no key named after the platform followed by "MarketID", and entries whose
	 * packageName equals this app's package ignoring case or contains it. Priority counts only
	 * kept entries: if the second of three is skipped, the others get 0 and 1.
	 */
	static ArrayList<HashMap<String, String>> parsePromotions(String responseJSON) {

		int priority = 0;
		ArrayList<HashMap<String, String>> promoList = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject json = new JSONObject(responseJSON);
			JSONArray promos = json.getJSONArray("promotionList");

			HashMap<String, String> map = null;
			for (int i = 0; i < promos.length(); ++i) {
				JSONObject promo = promos.getJSONObject(i);
				
				String marketID = null;
				try {
					marketID = promo.getString(PixelEngineSettings.platform + "MarketID");
				} catch (JSONException e) {
					continue;
				}
				
				String packageName = promo.getString("packageName");

				if (ObjectRegistry.context.getPackageName().equalsIgnoreCase(packageName) ||
						packageName.contains(ObjectRegistry.context.getPackageName())) {
					//Don't add this game promo to promotionList because it is same as "This Game" game.
					continue;
				}

				String name = promo.getString("name");
				String url = promo.getString("mediaURL");

				Logger.warn("PixelPromotion", "mediaURL:" + url 
						+ " marketID:" + marketID
						+ " packageName:" + packageName );
				
				map = new HashMap<String, String>();
				map.put("priority", priority + "");
				map.put("name", name);
				map.put("mediaURL", url);
				map.put("marketID", marketID);
				map.put("packageName", packageName);
				promoList.add(map);
				priority++;
			}

		} catch (JSONException e) {
			// Bad JSON, or an entry with a market ID but missing packageName, name or mediaURL,
			// ends the loop; entries added before that are still returned.
			e.printStackTrace();
		}

		return promoList;
	}

	/**
	 * Gives -1 when the JSON is unreadable or imageVersion is missing or not a number.
	 */
	static int parseImageVersion(String promotionJson) {
		try {
			JSONObject json = new JSONObject(promotionJson);
			try {
				return json.getInt("imageVersion");
			} catch (JSONException e) {
				return -1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * LoadChainStep passes a BuildViewStep here as onDone, the task's single parameter.
	 */
	static void downloadImages(VoidCallback onDone) {
		PromotionImageLoader imageLoader = new PromotionImageLoader();
		imageLoader.execute(new VoidCallback[] { onDone });
	}

}
