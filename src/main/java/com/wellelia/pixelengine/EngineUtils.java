/*
 * Static helpers that reach Android through ObjectRegistry's context and activity, so those must
 * be set before any call. They dim the system bars, queue an alert dialog onto the UI thread, read
 * and write booleans in a preferences file named after the package, and open a store listing
 * chosen by PixelEngineSettings.platform. When that launch fails they fall back to an alert and a
 * delayed promotion.
 */
package com.wellelia.pixelengine;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.wellelia.pixelengine.Promotion.PromotionManager;
import com.wellelia.pixelengine.timedaction.ActionSequence;
import com.wellelia.pixelengine.util.Logger;

import java.util.List;

public class EngineUtils {
	public static void hideSystemUi() {
		if (ObjectRegistry.surfaceView != null) {
			// SYSTEM_UI_FLAG_LOW_PROFILE and setSystemUiVisibility need API 14, so older devices
			// skip the call; a null surfaceView also makes the method a no-op.
			if (Build.VERSION.SDK_INT >= 14) {
				ObjectRegistry.surfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			}
		}
	}
	
	public static void showAlertDialog(String message) {
        // The themed wrapper applies PixelEngineSettings.appTheme, which validateSetup requires to
        // be non-zero.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ObjectRegistry.context, PixelEngineSettings.appTheme));
		builder.setTitle(ObjectRegistry.context.getString(StringIds.app_name));
		builder.setMessage(message);
		builder.setNeutralButton("OK", null);
        Logger.warn("PixelEngine", "Showing alert dialog: " + message);
		// The builder is filled here on the calling thread, but create() and show() run later on
		// the UI thread through AlertDialogRunnable.
		ObjectRegistry.gameActivity.runOnUiThread(new AlertDialogRunnable(builder));
	}

	/**
	 * Uses preferences to write a Boolean value to persistent storage
	 */
	public static void setBooleanPreference(String key, boolean value) {
		// Mode 0 is MODE_PRIVATE; both getters open the same package-named file, so they read what
		// this setter writes.
		final String PREFS_NAME = ObjectRegistry.context.getPackageName();
		SharedPreferences settings = ObjectRegistry.context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor prefsEditor = settings.edit();
		prefsEditor.putBoolean(key, value);
		// commit() writes synchronously, blocking the caller until the value is stored.
		prefsEditor.commit();
	}

	/**
	 * Get a preference Boolean value with out a default value defined
	 * 
	 * @return returns false if not found, see method getBooleanPreferenceOrDefault
	 *         that accepts a default value.
	 */
	public static boolean getBooleanPreference(String key) {
		final String PREFS_NAME = ObjectRegistry.context.getPackageName();
		SharedPreferences settings = ObjectRegistry.context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getBoolean(key, false);
	}

	/**
	 * Get a preference Boolean value with a default value defined
	 * 
	 * @return returns defaultValue if not found.
	 */
	public static boolean getBooleanPreferenceOrDefault(String key, boolean defaultValue) {
		final String PREFS_NAME = ObjectRegistry.context.getPackageName();
		SharedPreferences settings = ObjectRegistry.context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getBoolean(key, defaultValue);
	}
	
	public static boolean openStorePage(String packageName) {
		Intent browserIntent = null;
		// Only android, amazon, nook and slideme get an intent; the nook one uses a custom action
		// and passes the id as an extra rather than a URI.
		if (PixelEngineSettings.platform.equals(Store.android)) {
			browserIntent = new Intent(Intent.ACTION_VIEW);
			browserIntent.setData(Uri.parse("market://details?id=" + packageName));
		} else if (PixelEngineSettings.platform.equals(Store.amazon)) {
			browserIntent = new Intent(Intent.ACTION_VIEW);
			browserIntent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + packageName));
		} else if (PixelEngineSettings.platform.equals(Store.nook)) {
			browserIntent = new Intent();
			browserIntent.setAction("com.bn.sdk.shop.details");
			browserIntent.putExtra("product_details_ean", packageName);
		} else if (PixelEngineSettings.platform.equals(Store.slideme)) {
			browserIntent = new Intent(Intent.ACTION_VIEW);
			if (isPackageInstalled("com.slideme.sam.manager")) {
				browserIntent.setData(Uri.parse("sam://details?bundleId=00000000-0000-0000-0000-000000000000"));
			} else {
				browserIntent.setData(Uri.parse("http://slideme.org/application/example-game-0#fivestar-form-node-000000"));
			}
		}
		try {
			ObjectRegistry.context.startActivity(browserIntent);
		} catch (Exception e) {
			EngineUtils.showAlertDialog("Market is currently not available.");
			if (PromotionManager.promotionView != null) {
				PromotionAction action = new PromotionAction();
				ActionSequence actionSequence = new ActionSequence();
				actionSequence.addAction(action);
				actionSequence.setDuration(1500);
				ObjectRegistry.actionManager.start(actionSequence);
				return false;
			}
		}
		return true;
	}
	
	public static boolean isPackageInstalled(String packagename) {
		// Scans every installed package linearly; a null name returns false.
		List<PackageInfo> packList = ObjectRegistry.gameActivity.getPackageManager().getInstalledPackages(0);
		if (packList == null || packagename == null) {
			return false;
		}
		for (PackageInfo i : packList) {
			String pname = i.packageName;
			if (packagename.equals(pname)) {
				return true;
			}
		}
		return false;
	}
}
