// Stand-in for the Google Analytics SDK's Tracker, called members only: no analytics server is
// reachable, so each event is written to the log and kept in a short list a test can read.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracker {
	/** The actions of the events sent so far, in order. */
	public static final List<String> actions = new CopyOnWriteArrayList<String>();
	final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	/** Sends an event: category, action, label, value. */
	public void sendEvent(String category, String action, String label, Long value) {
		Log.i("GoogleAnalytics", trackingId + " event: " + category + " / " + action + " / " + label + " / " + value);
		actions.add(action);
	}

	/** Closes the tracker. */
	public void close() {
		Log.i("GoogleAnalytics", trackingId + " closed");
	}
}
