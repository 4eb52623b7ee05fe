// Stand-in for the Google Analytics SDK's analytics instance (GoogleAnalytics, as the code calls
// it), called members only: no analytics server is reachable; trackers write events to the log.
package com.google.analytics.tracking.android;

import android.app.Activity;

public class GoogleAnalytics {
	/** The instance for the activity. */
	public static GoogleAnalytics getInstance(Activity activity) {
		// Not a singleton, unlike the SDK.
		return new GoogleAnalytics();
	}

	/** A tracker for the tracking id. */
	public Tracker getTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	/** Makes the tracker the default one. */
	public void setDefaultTracker(Tracker tracker) {
	}
}
