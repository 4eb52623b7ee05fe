// Stand-in for the Google Analytics SDK's analytics instance (its obfuscated name as the code calls
// it), called members only: no analytics server is reachable; trackers write events to the log.
package com.google.a.a.a;

import android.app.Activity;

public class aj {
	/** The instance for the activity. */
	public static aj a(Activity activity) {
		return new aj();
	}

	/** A tracker for the tracking id. */
	public bf a(String trackingId) {
		return new bf(trackingId);
	}

	/** Makes the tracker the default one. */
	public void a(bf tracker) {
	}
}
