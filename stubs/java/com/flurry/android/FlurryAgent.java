// Stand-in for the Flurry analytics SDK's FlurryAgent, called members only: no analytics server is
// reachable, so each call is written to the log and kept in a short list a test can read.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FlurryAgent {
	/** What the session received: "session start" and then the events, in order. */
	public static final List<String> received = new CopyOnWriteArrayList<String>();

	/** Starts a session. */
	public static void onStartSession(Context context, String apiKey) {
		Log.i("Flurry", "session start");
		received.add("session start");
	}

	/** Takes the session id the caller gives (the game passes its analytics category). */
	public static void setSessionId(String sessionId) {
		Log.i("Flurry", "session id: " + sessionId);
	}

	/** Logs an event. */
	public static void logEvent(String event) {
		Log.i("Flurry", "event: " + event);
		received.add(event);
	}

	/** Ends the session. */
	public static void onEndSession(Context context) {
		Log.i("Flurry", "session end");
	}
}
