/*
 * Loads promotion images on a background thread, then hands the caller's callback to the render
 * thread. loadPromotions reads PromotionManager's static lists, preferring current over cached
 * promotions. For each item it tries the network (only when a newer version exists), then the disk
 * cache, then the network again. fetchBitmap writes each downloaded bitmap to the disk cache.
 */
package com.wellelia.pixelengine.Promotion;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.net.HttpUtil;
import com.wellelia.pixelengine.util.Logger;

import java.util.HashMap;

class PromotionImageLoader extends AsyncTask<VoidCallback, String, Void> {
	/**
	 * Only param[0] is read, so an empty argument array throws; every path returns null.
	 */
	protected Void loadPromotions(VoidCallback... param)
	{
		VoidCallback loadedCallback = param[0];
		boolean fetchFromInternet = false;
		if(PromotionManager.currentPromotions != null){
			PromotionManager.promotionItems = PromotionManager.currentPromotions;
			// A newer current version makes every image download first rather than use the copy on
			// disk.
			if(PromotionManager.cachedVersion < PromotionManager.currentVersion)
			{
				fetchFromInternet = true;
			}
			PromotionManager.promotionItems = PromotionManager.currentPromotions;
			ObjectRegistry.diskCache.putString("promotionjson", PromotionManager.responseJson);
		}else{
			PromotionManager.promotionItems = PromotionManager.cachedPromotions;
		}

		if(PromotionManager.promotionItems != null){
			for(HashMap<String, String> item : PromotionManager.promotionItems)
			{
				String mediaURL = item.get("mediaURL");
				String assetName = HttpUtil.extractImageName(mediaURL);
				Bitmap assetMap = null;
				
				if(fetchFromInternet){
					assetMap = fetchBitmap(mediaURL);
				}
				
				if(assetMap == null)
				{
					Logger.debug(PromotionManager.logTag, "DiskRead Bitmap: " + assetName);
					assetMap = ObjectRegistry.diskCache.getBitmap(assetName);
				}
				
				if(assetMap == null)
				{
					assetMap = fetchBitmap(mediaURL);
				}
				
				// One missing image ends the whole load, so later items get no texture and the
				// callback is never scheduled.
				if(assetMap == null)
				{
					Logger.error(PromotionManager.logTag, "Image not found on cache or from the internet, quitting.");
					return null;
				}
				
				ObjectRegistry.graphicsManager.getBitmapTexture(assetName, assetMap);
				
			}
			
			// These fixed textures are loaded only after every item bitmap has been found.
			ObjectRegistry.graphicsManager.getTexture("promobar");
			ObjectRegistry.graphicsManager.getTexture("promotoggle");
			ObjectRegistry.graphicsManager.loadTextureWithSize("promotoggleup", 64, 32);
			ObjectRegistry.graphicsManager.loadTextureWithSize("promotoggledown", 64, 32);
			
			// Hand the loaded callback over to the render thread
			ObjectRegistry.renderThread.setTask(new PromotionCallback(this, loadedCallback));
		}else{
			Logger.error(PromotionManager.logTag, "Exiting: no promo lists");
			return null;
		}
		return null;
	}
	
	/**
	 * Returns null when the download fails; only a non-null bitmap is cached, under the name
	 * extracted from the URL.
	 */
	private Bitmap fetchBitmap(String url)
	{
		String assetName = HttpUtil.extractImageName(url);
		Bitmap assetMap = HttpUtil.fetchBitmap(url);
		if(assetMap != null){
			Logger.debug(PromotionManager.logTag, "Fetched and caching: " + assetName);
			ObjectRegistry.diskCache.putBitmap(assetName, assetMap);
		}
		return assetMap;
	}
	
	@Override
	protected Void doInBackground(VoidCallback... param)
	{
		return loadPromotions(param);
	}
}
