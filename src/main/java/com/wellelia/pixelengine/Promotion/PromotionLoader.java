/*
 * Runs on the UI thread, where PromotionManager posts it; it refreshes PromotionManager's cached
 * fields from disk and starts the request whose reply PromotionResponseHandler handles.
 */
package com.wellelia.pixelengine.Promotion;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.callback.StringCallback;
import com.wellelia.pixelengine.callback.VoidCallback;
import com.wellelia.pixelengine.net.FormPostTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Reads the cached promotion JSON, then posts a request for a fresh list. onDownloadDone runs on
 * success and onError on failure.
 */
class PromotionLoader implements Runnable {
    private final VoidCallback onDownloadDone;
    private final VoidCallback onError;

    PromotionLoader(VoidCallback onDownloadDone, VoidCallback onError) {
        this.onDownloadDone = onDownloadDone;
        this.onError = onError;
    }

    @Override
    public void run() {
        String cachedPromotionJson = ObjectRegistry.diskCache.getString("promotionjson");
        // Without a cached entry, cachedVersion and cachedPromotions keep whatever values they
        // held before.
        if (cachedPromotionJson != null) {
            PromotionManager.cachedVersion = PromotionManager.parseImageVersion(cachedPromotionJson);
            PromotionManager.cachedPromotions = PromotionManager.parsePromotions(cachedPromotionJson);
        }

        // A null platform throws here from toString().
        NameValuePair[] params = {
                new BasicNameValuePair("platform", PixelEngineSettings.platform.toString()),
                new BasicNameValuePair("game", PixelEngineSettings.gameName)
        };

        FormPostTask postTask = new FormPostTask(PromotionManager.serverAddress + "promotionWidget.json", params);
        // The post runs as a task, so run() returns at once and the outcome reaches the callbacks
        // through the handler.
        postTask.execute(new StringCallback[] { new PromotionResponseHandler(this, onDownloadDone, onError) });
    }

}
