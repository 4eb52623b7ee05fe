// Stand-in for the Facebook Android SDK's Session, called members only: nobody is signed in, so
// there is never an active session.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {
	public static Session getActiveSession() {
		return null;
	}

	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
