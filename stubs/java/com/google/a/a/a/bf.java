// Stand-in for the Google Analytics SDK's tracker (its obfuscated name as the code calls it), called
// members only: no analytics server is reachable, so each event is written to the log and kept in a
// short list a test can read.
package com.google.a.a.a;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class bf {
	/** The actions of the events sent so far, in order. */
	public static final List<String> actions = new CopyOnWriteArrayList<String>();
	final String trackingId;

	bf(String trackingId) {
		this.trackingId = trackingId;
	}

	/** Sends an event: category, action, label, value. */
	public void a(String category, String action, String label, Long value) {
		Log.i("GoogleAnalytics", trackingId + " event: " + category + " / " + action + " / " + label + " / " + value);
		actions.add(action);
	}

	/** Closes the tracker. */
	public void a() {
		Log.i("GoogleAnalytics", trackingId + " closed");
	}
}
