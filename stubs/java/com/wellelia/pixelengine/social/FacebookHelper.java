// Stand-in for the app's Facebook helper (sign-in and friend invites through the Facebook SDK).
// Facebook is not reachable and nobody is signed in: an invite always ends cancelled.
package com.wellelia.pixelengine.social;

import android.os.Bundle;
import android.util.Log;

import com.wellelia.pixelengine.callback.VoidCallback;

public class FacebookHelper {
	public static void init(String appId) {
		Log.i("Facebook", "Not signed in: Facebook is not available.");
	}

	/**
	 * Would show the invite dialog with the message; ends in onCancel as nobody is signed in.
	 */
	public static void invite(String message, Bundle data, VoidCallback onSuccess, VoidCallback onCancel) {
		Log.i("Facebook", "Invite cancelled: nobody is signed in.");
		onCancel.invoke();
	}

	/**
	 * There is no session to restore.
	 */
	public static void restoreState(Bundle savedInstanceState) {
	}
}
