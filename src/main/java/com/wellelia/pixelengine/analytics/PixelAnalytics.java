/*
 * Sends analytics calls to up to two back ends: a GoogleAnalytics built from the primary id and a
 * FlurryAnalytics built from the secondary id. Each one is created only for a non-empty id. start
 * starts whichever back ends exist and sets ready, which gates logEvent and stop.
 */
package com.wellelia.pixelengine.analytics;

import com.wellelia.pixelengine.util.Logger;

public class PixelAnalytics extends Analytics {

	private Boolean			ready			= false;
	
	String					primaryId;
	String					secondaryId;
	
	private GoogleAnalytics googleAnalytics;
	private FlurryAnalytics	flurryAnalytics;

	public PixelAnalytics(String primaryTrackingId, String secondaryTrackingId, String category) {
		primaryId = primaryTrackingId;
		secondaryId = secondaryTrackingId;
		if(primaryTrackingId != null && primaryTrackingId.length() > 0) {
			googleAnalytics = new GoogleAnalytics(primaryTrackingId, category);
		}
		
		if(secondaryTrackingId != null && secondaryTrackingId.length() > 0) {
			// The category is passed in as Flurry's session id.
			flurryAnalytics = new FlurryAnalytics(secondaryTrackingId, category);
		}
	}

	@Override
	public void start() {
		if(googleAnalytics != null) {
			googleAnalytics.start();
		}
		
		if (flurryAnalytics != null) {
			flurryAnalytics.start();
		}
		
		// ready is set even when neither back end exists, and logEvent then does nothing.
		ready = true;
	}
	
	@Override
	public void logEvent(String eventName) {
		if (!ready) {
			Logger.error("PixelEngine", "PixelAnalytic onCreate needs to be called first.");
		} else {

			if(googleAnalytics != null) {
				googleAnalytics.logEvent(eventName);
			}
			
			if(flurryAnalytics != null) {
				flurryAnalytics.logEvent(eventName);
			}
			
		}
		
	}

	@Override
	public void stop() {
		if (ready) {
			if(googleAnalytics != null) {
				googleAnalytics.stop();
			}

			if (flurryAnalytics != null) {
				flurryAnalytics.stop();
			}
		}
	}

}
