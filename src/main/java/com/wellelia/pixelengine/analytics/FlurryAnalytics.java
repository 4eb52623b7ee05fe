/*
 * Reports events through FlurryAgent. start opens a session and sets started only when apiKey is
 * non-empty. Until then logEvent logs an error instead of sending, and stop ends the session only
 * if one was started.
 */
package com.wellelia.pixelengine.analytics;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.util.Logger;
import com.flurry.android.FlurryAgent;

public class FlurryAnalytics extends Analytics {
		
	private Boolean		started			= false;
	private String		apiKey			= "";
	private String		sessionId		= "";	
	
	public FlurryAnalytics(String apiKey, String sessionId) {
		this.apiKey		= apiKey;
		this.sessionId	= sessionId;
	}
	
	@Override
	public void start() {
		if (apiKey != null && apiKey.length() > 0) {
			started = true;
	
			FlurryAgent.onStartSession(ObjectRegistry.context, apiKey);
			FlurryAgent.setSessionId(sessionId);
		}
	}
	
	@Override
	public void logEvent(String eventName) {
		if (!started) {
			Logger.error("PixelEngine", "FlurryAnalytic onCreate needs to be called first.");
		} else {
			FlurryAgent.logEvent(eventName);
		}
	}
	
	@Override
	public void stop() {
		if (started) {
			FlurryAgent.onEndSession(ObjectRegistry.context);
		}
	}
	
}
