/*
 * Sets up the game on Android and connects activity lifecycle events to the engine. onCreate sets
 * screen and store settings, chooses feature flags and an analytics label by platform, and binds
 * the GL surface view. Unless a saved state meets an engine that already exists, it also builds
 * the engine and starts the loader thread with the splash screen. It then derives FlowGame's
 * screen edges from the viewport. The other callbacks pause and resume the surface, renderer,
 * engine and sound, send the back key to the scene manager or the main menu, and forward touches
 * with move throttling. All shared state lives in static fields of ObjectRegistry, FlowGame and
 * this class.
 */
package com.wellelia.freeflow;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wellelia.pixelengine.social.FacebookHelper;
import com.wellelia.freeflow.menu.SplashScreen;
import com.wellelia.pixelengine.EngineUtils;
import com.wellelia.pixelengine.GameBootstrap;
import com.wellelia.pixelengine.Graphics.GLSurfaceView;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Store;
import com.wellelia.pixelengine.analytics.PixelAnalytics;
import com.wellelia.pixelengine.input.TouchHandler;
import com.wellelia.pixelengine.util.Logger;
import com.facebook.Session;

public class MainActivity extends Activity
{
	/**
	 * Static so that it outlives a recreated activity in the same process, where onCreate with a
	 * saved state reuses it instead of building a new one.
	 */
	private static GameBootstrap engine;
	/**
	 * Uptime in milliseconds of the last touch event passed to the touch handler, used for the
	 * move throttle.
	 */
	private long lastTouchTime = 0;
	
	/**
	 * Set in onCreate and onResume, and cleared in onDestroy.
	 */
	public static Activity instance;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.error("FreeFlowNeon", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		// The in-app billing helper sees the result first, but only when billing is enabled, the
		// helper exists and the platform is Android. If any of these is false, or the helper does
		// not handle the result, it goes to super and to any active Facebook session.
		if (!PixelEngineSettings.iapEnabled || ObjectRegistry.pixelIAP == null || !PixelEngineSettings.platform.equals(Store.android) || !ObjectRegistry.pixelIAP.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
			Session activeSession = Session.getActiveSession();
			if (activeSession != null) {
				activeSession.onActivityResult(this, requestCode, resultCode, data);
			}
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		instance = this;
		super.onCreate(savedInstanceState);
		// Fixed design resolution handed to the engine.
		PixelEngineSettings.screenWidth = 900;
		PixelEngineSettings.screenHeight = 1440;

		PixelEngineSettings.gameName = "freeflow";
		// The platform branch below selects on this value, and with Store.android the first branch
		// applies.
		PixelEngineSettings.platform = Store.android;

		PixelEngineSettings.appTheme = R.style.AppTheme;

		Logger.setEnabled(false);

		ObjectRegistry.context = this;
		ObjectRegistry.gameActivity = this;
	
		// Each branch sets the debug, store and purchase flags and the analytics label. The
		// Android and Amazon branches leave externalLinksEnabled unchanged.
		if (PixelEngineSettings.platform.equals(Store.android))
		{
			FlowGame.debugMode = false;
			FlowGame.storeEnabled = true;
			FlowGame.purchasesEnabled = true;
			PixelEngineSettings.iapEnabled = true;
			ObjectRegistry.analytics = new PixelAnalytics("UA-00000000-0", "ANALYTICS_API_KEY", "Android");
		}
		else if (PixelEngineSettings.platform.equals(Store.amazon))
		{
			FlowGame.debugMode = false;
			FlowGame.storeEnabled = true;
			FlowGame.purchasesEnabled = true;
			PixelEngineSettings.iapEnabled = true;
			ObjectRegistry.analytics = new PixelAnalytics("UA-00000000-0", "ANALYTICS_API_KEY", "Amazon");
		}
		else if (PixelEngineSettings.platform.equals(Store.nook))
		{
			FlowGame.debugMode = false;
			FlowGame.storeEnabled = true;
			FlowGame.purchasesEnabled = true;
			FlowGame.externalLinksEnabled = false;
			PixelEngineSettings.iapEnabled = true;
			ObjectRegistry.analytics = new PixelAnalytics("UA-00000000-0", "ANALYTICS_API_KEY", "Nook");
		}
		else if (PixelEngineSettings.platform.equals(Store.others))
		{
			FlowGame.debugMode = false;
			FlowGame.storeEnabled = false;
			FlowGame.purchasesEnabled = false;
			FlowGame.externalLinksEnabled = false;
			PixelEngineSettings.iapEnabled = false;
			ObjectRegistry.analytics = new PixelAnalytics("UA-00000000-0", "ANALYTICS_API_KEY", "Other");
		}
		else if (PixelEngineSettings.platform.equals(Store.meep))
		{
			FlowGame.debugMode = false;
			FlowGame.storeEnabled = false;
			FlowGame.purchasesEnabled = false;
			FlowGame.externalLinksEnabled = false;
			PixelEngineSettings.iapEnabled = false;
			ObjectRegistry.analytics = new PixelAnalytics("UA-00000000-0", "ANALYTICS_API_KEY", "Meep");
		}
	
		// Analytics stays null when the platform matches no branch, so this guard skips the
		// startup events.
		if (ObjectRegistry.analytics != null)
		{
			ObjectRegistry.analytics.start();
			ObjectRegistry.analytics.logEvent("Device: " + android.os.Build.PRODUCT);
		}

		// Limits touch input to one active pointer.
		TouchHandler.setActivePointers(1);
		
		setContentView(R.layout.pixelengine);  //Define the XML view for this activity
		
		// Obtain a reference to our main surface view
		ObjectRegistry.surfaceView = (GLSurfaceView) findViewById(R.id.myGlSurfaceView);

		//We have not kept any of the instances of the classes that make up our engine, so create them
		if (savedInstanceState == null || engine == null) {
			// A new start in a process that kept the last start's engine: its game thread ends.
			if (engine != null) engine.stop();
			// The listener is set before the loader thread starts, so the splash screen is in
			// place when loading runs.
			ObjectRegistry.gameThread = new GameSetup();
			engine = new InAppSetup(this);
			engine.bootstrapDisplay((DisplayMetrics) null);

			ObjectRegistry.loaderThread.setListener(new SplashScreen());
			ObjectRegistry.loaderThread.start();
		}
		// bootstrapDisplay has read the version by now.
		if (ObjectRegistry.analytics != null) ObjectRegistry.analytics.logEvent("Version: " + PixelEngineSettings.versionName);
		
		// The surface view is looked up again on every onCreate, so the renderer is attached again
		// each time.
		ObjectRegistry.surfaceView.setRenderer(ObjectRegistry.renderThread);
		ObjectRegistry.surfaceView.setRenderMode(1);
		ObjectRegistry.surfaceView.requestFocus();

		// The vertical edges are half the viewport height above and below zero, and both
		// horizontal edges are 0.
		FlowGame.leftEdge = 0;
		FlowGame.topEdge = ObjectRegistry.viewport.halfHeight;
		FlowGame.screenPixelHeight = ObjectRegistry.viewport.pixelHeight;
		FlowGame.bottomEdge = -ObjectRegistry.viewport.halfHeight;
		FlowGame.rightEdge = 0;

		// Kindle models from the Amazon store lose 20 pixels at the top. With halfHeight 720 and
		// scale 1.5, topEdge becomes 720 - 30 = 690 and the pixel height shrinks by 20.
		if (PixelEngineSettings.platform.equals(Store.amazon) && Build.MODEL.matches("(?i).*kindle.*")) {
			FlowGame.topEdge = ObjectRegistry.viewport.halfHeight - (20 * ObjectRegistry.viewport.scale);
			FlowGame.screenPixelHeight = ObjectRegistry.viewport.pixelHeight - 20;
		}

		FacebookHelper.restoreState(savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		Logger.error("StartActivity","onDestroy");
		
		boolean debugMode = FlowGame.debugMode;
		
		if (ObjectRegistry.analytics != null)
		{
			ObjectRegistry.analytics.stop();
		}
		
		// Releases the billing helper when the activity is destroyed. Engine and registry objects
		// stay alive for a later onCreate.
		if (ObjectRegistry.pixelIAP != null)
		{
			ObjectRegistry.pixelIAP.dispose();
		}
		
		instance = null;

		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBackButtonHandled = false;
		
		// The back key is always reported as handled, even when nothing acts on it, for example
		// when input is paused but the main menu is not.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While input is paused or no scene manager exists, back can only quit from a paused
			// main menu, and it does nothing otherwise.
			if (TouchHandler.isPaused() || ObjectRegistry.sceneManager == null) {
				if (FlowGame.mainMenuScreen != null) {
					if (FlowGame.mainMenuScreen.isPaused()) {
						FlowGame.mainMenuScreen.quitGame();
					}
			    }
			}
			else {
				ObjectRegistry.sceneManager.onBackPressed();
			}
			
			isBackButtonHandled = true;
		}
		else {
			isBackButtonHandled = super.onKeyDown(keyCode, event);
		}
		
		return isBackButtonHandled;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    Logger.warn("FreeFlow", "onNewIntent");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Logger.error("StartActivity","onPause");

		// Stops the surface, the engine, the render thread and then the sound, which onResume
		// undoes in nearly the reverse order.
		ObjectRegistry.surfaceView.onPause();

		engine.pause();

		ObjectRegistry.renderThread.stop();

		if (ObjectRegistry.soundSystem != null)
		{
			ObjectRegistry.soundSystem.pause();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Logger.warn("FreeFlow", "OnResume");
	
		// The render thread is resumed before the surface view so that it is ready when the
		// surface resumes.
		ObjectRegistry.renderThread.onResume();
	
		ObjectRegistry.surfaceView.requestFocus();
		ObjectRegistry.surfaceView.onResume();
	
		EngineUtils.hideSystemUi();

		if (engine != null) {
			engine.resume();
		}

		if (ObjectRegistry.soundSystem != null)
		{
			ObjectRegistry.soundSystem.resume();
		}

		// Set again here because onDestroy clears it and a resumed activity needs it back.
		instance = this;
	}	
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		Logger.error("StartActivity","onStop");
		
		if (ObjectRegistry.soundSystem != null)
		{
			// onStop stops all sounds, while onPause only pauses them.
			ObjectRegistry.soundSystem.stopAll();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A move event within 25 ms of the last forwarded event is dropped and the UI thread
		// sleeps 25 ms. lastTouchTime changes only on forwarded events: after a move forwarded at
		// 100, a move at 110 is dropped and a move at 130 is forwarded. Non-move events are always
		// forwarded.
		long eventTime = SystemClock.uptimeMillis();

		// Throttle move events to at most one every 25 ms
		if (event.getAction() == MotionEvent.ACTION_MOVE && (eventTime - lastTouchTime) < 25) {
			try {
				Thread.sleep(25);
			} catch (InterruptedException ex) {
			}
		}
		else {
			ObjectRegistry.touchHandler.onTouchEvent(event);
			lastTouchTime = eventTime;
		}

		// Every touch is reported as consumed, including dropped moves.
		return true;
	}
	
	

}
