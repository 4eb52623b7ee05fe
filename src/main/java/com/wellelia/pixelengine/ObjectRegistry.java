/*
 * Global static slots through which engine services, Android handles and the current scene are
 * shared across threads without being passed around. Fields start null and are filled by setup
 * code; validateSetup() checks the required ones together with PixelEngineSettings and fails fast
 * with a dialog and an exception. Other classes read these fields directly, so a slot left null
 * fails at its first use.
 */
package com.wellelia.pixelengine;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.wellelia.pixelengine.Graphics.GLSurfaceView;
import com.wellelia.pixelengine.Graphics.RenderContext;
import com.wellelia.pixelengine.Graphics.RenderThread;
import com.wellelia.pixelengine.Graphics.FrameScheduler;
import com.wellelia.pixelengine.Graphics.TextureProvider;
import com.wellelia.pixelengine.Graphics.StaticAnimationFactory;
import com.wellelia.pixelengine.Graphics.TextTextureManager;
import com.wellelia.pixelengine.Graphics.TextureLoader;
import com.wellelia.pixelengine.Graphics.Viewport;
import com.wellelia.pixelengine.InAppPurchase.BillingManagerLocator;
import com.wellelia.pixelengine.timedaction.TimedActionManager;
import com.wellelia.pixelengine.analytics.Analytics;
import com.wellelia.pixelengine.database.DatabaseHelper;
import com.wellelia.pixelengine.input.TouchHandler;
import com.wellelia.pixelengine.physics.PhysicsIntegrator;
import com.wellelia.pixelengine.tracking.Tracker;
import com.wellelia.pixelengine.scene.FollowCamera;
import com.wellelia.pixelengine.scene2.GameStateManager;
import com.wellelia.pixelengine.sound.SoundCache;
import com.wellelia.pixelengine.sound.SoundManager;
import com.wellelia.pixelengine.update.UpdateManager;
import com.wellelia.pixelengine.util.DiskBitmapCache;
import com.wellelia.pixelengine.util.EntityGroup;
import com.wellelia.pixelengine.util.FrameTimer;
import com.wellelia.pixelengine.util.PoolStats;

public class ObjectRegistry {
	/**
	 * GameThread.wakeUp checks this for null, but its run loop dispatches and clears pointers
	 * without a check, so it must be set before the game reaches Initialize.
	 */
	public static TouchHandler touchHandler;
	public static DatabaseHelper gameDatabase;

	/**
	 * Used by EngineUtils for dialogs, strings, preferences and starting activities.
	 */
	public static Context context;
	public static Resources resources;
	public static GameBootstrap gameManager;
	/**
	 * EngineUtils posts dialogs to its UI thread and queries its package manager.
	 */
	public static Activity gameActivity;
	public static SuperPool superPool;
	public static RenderContext renderContext;
	public static RenderThread renderThread;
	public static LoaderThread loaderThread;
	public static GameStateManager sceneManager;
	public static GameThread gameThread;
	public static Viewport viewport;
	public static SoundCache audioManager;
	public static FrameScheduler renderScheduler;
	/**
	 * Assigned by LoaderThread.start() from the loader's own timer.
	 */
	public static FrameTimer loaderTimer;
	public static PhysicsIntegrator physics;
	public static TimedActionManager actionManager;
	public static Tracker tracker;
	public static PoolStats fileLog;
	public static PoolStats fileOutput;
	public static FollowCamera camera;
	public static DiskBitmapCache diskCache;
	public static StaticAnimationFactory graphicFactory;
	public static TextureProvider graphicsManager;
	/**
	 * May be null; GameThread checks it before finish() and begin().
	 */
	public static EntityGroup currentScene;

	public static TextureLoader textureLoader;
	public static TextTextureManager textManager;
	/**
	 * May be null; hideSystemUi() skips the call when it is.
	 */
	public static GLSurfaceView surfaceView;
	public static UpdateManager updateManager;
	public static SoundManager soundSystem;
	public static Analytics analytics;
	public static BillingManagerLocator pixelIAP;

	/**
	 * Each failing check overwrites errorMessage, so only the last failure is reported: with
	 * gameActivity null and appTheme 0, the message names appTheme only.
	 */
	public static void validateSetup() {
	    boolean foundError = false;
		String errorMessage = "";
		if (ObjectRegistry.gameActivity == null) {
			errorMessage = "ObjectRegistry.gameActivity: Please set this in your Activity's OnCreate.";
			foundError = true;
		}
		// gameName must have at least one character.
		if (PixelEngineSettings.gameName.length() == 0) {
			errorMessage = "PixelEngineSettings: GameName needs to be set.";
            foundError = true;
		}
        if (PixelEngineSettings.platform == null) {
            errorMessage = "PixelEngineSettings: Platform needs to be set.";
            foundError = true;
        }
		if (ObjectRegistry.context == null) {
			errorMessage = "ObjectRegistry: context is null and needs to be set.";
            foundError = true;
		}
		if (ObjectRegistry.resources == null) {
			errorMessage = "ObjectRegistry: resources is null and needs to be set.";
            foundError = true;
		}
		if (ObjectRegistry.superPool == null) {
			errorMessage = "ObjectRegistry: superPool is null and needs to be set.";
            foundError = true;
		}
		if (ObjectRegistry.gameDatabase == null) {
			errorMessage = "ObjectRegistry: gameDatabase is null and needs to be set.";
            foundError = true;
		}
        if (ObjectRegistry.soundSystem == null) {
            errorMessage = "ObjectRegistry: soundSystem is null and needs to be set.";
            foundError = true;
        }
		if (ObjectRegistry.analytics == null) {
			errorMessage = "ObjectRegistry: analytics is null and needs to be set.";
            foundError = true;
		}
        // pixelIAP is required only when in-app purchases are enabled.
        if (PixelEngineSettings.iapEnabled == true && ObjectRegistry.pixelIAP == null) {
            errorMessage = "ObjectRegistry: pixelIAP is null and needs to be set.";
            foundError = true;
        }
        // appTheme is an int that defaults to 0, so a non-zero theme id must be assigned.
        if (PixelEngineSettings.appTheme == 0) {
            errorMessage = "PixelEngineSettings: appTheme is 0 and needs to be set.";
            foundError = true;
        }
		if (foundError == true) {
            // The dialog is only queued for the UI thread; the exception is thrown right away.
            EngineUtils.showAlertDialog(errorMessage);
			throw new NullPointerException(errorMessage);
		}
	}
}
