// Stand-in for the Flurry analytics SDK's session class (its obfuscated name as the code calls it),
// called members only: no analytics server is reachable, so each call is written to the log and
// kept in a short list a test can read.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class f {
	/** What the session received: "session start" and then the events, in order. */
	public static final List<String> received = new CopyOnWriteArrayList<String>();

	/** Starts a session. */
	public static void a(Context context, String apiKey) {
		Log.i("Flurry", "session start");
		received.add("session start");
	}

	/** Sets the session's category. */
	public static void a(String category) {
		Log.i("Flurry", "category: " + category);
	}

	/** Logs an event. */
	public static void b(String event) {
		Log.i("Flurry", "event: " + event);
		received.add(event);
	}

	/** Ends the session. */
	public static void a(Context context) {
		Log.i("Flurry", "session end");
	}
}
