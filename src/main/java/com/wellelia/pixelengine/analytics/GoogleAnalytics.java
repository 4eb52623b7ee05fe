/*
 * Sends events through a Google Analytics tracker for one tracking id. start calls initialize only
 * for a non-empty trackingId. initialize gets the shared instance from the game activity, obtains
 * a tracker and makes it the default. It then sets initialized, which logEvent checks before
 * sending.
 */
package com.wellelia.pixelengine.analytics;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.util.Logger;
import com.google.analytics.tracking.android.Tracker;

public class GoogleAnalytics extends Analytics {
	
	private com.google.analytics.tracking.android.GoogleAnalytics	analytics;
	private Tracker		tracker;
	
	public GoogleAnalytics(String trackingId, String category) {
		this.trackingId	= trackingId;
		this.category	= category;
	}
	
	@Override
	public void start() {
		if (trackingId != null && trackingId.length() > 0) {
			initialize();
		}
	}
	
	@Override
	public void logEvent(String eventName) {
		if (!initialized) {
			Logger.error("PixelEngine", "GoogleAnalytic onCreate needs to be called first.");
		} else {
			// Each event uses category as both its category and its label, with a value of 0.
			tracker.sendEvent(category, eventName, category, 0L);
		}
	}
	
	@Override
	public void stop() {
		if (tracker != null) {
			tracker.close();
		}
	}
	
	public void initialize() {
		analytics = com.google.analytics.tracking.android.GoogleAnalytics.getInstance(ObjectRegistry.gameActivity);
		tracker = analytics.getTracker(trackingId);
		analytics.setDefaultTracker(tracker);
		initialized	= true;
	}
	
}
