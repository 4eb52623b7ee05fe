/*
 * Brings up the engine in stages and then runs its loop on a separate thread. bootstrapDisplay
 * reads screen and device facts, fills ObjectRegistry with the camera, viewport, rendering,
 * texture, input and tracking services, and starts the loader thread. bootstrapEngine then adds
 * physics, scenes, timing and sound, runs the subclass's onSetup and gives the render thread an
 * EngineStartListener whose invoke calls start. start launches the loop once and afterwards only
 * wakes it; pause, resume and stop pass through to the loop, and finishLoading hands over from the
 * loader to the running game.
 */
package com.wellelia.pixelengine;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.wellelia.pixelengine.Graphics.RenderContext;
import com.wellelia.pixelengine.Graphics.SpriteBatch;
import com.wellelia.pixelengine.Graphics.GlRenderThread;
import com.wellelia.pixelengine.Graphics.StaticAnimationFactory;
import com.wellelia.pixelengine.Graphics.TextTextureManager;
import com.wellelia.pixelengine.Graphics.TextureLoader;
import com.wellelia.pixelengine.Graphics.TextureManager;
import com.wellelia.pixelengine.Graphics.Viewport;
import com.wellelia.pixelengine.timedaction.TimedActionManager;
import com.wellelia.pixelengine.input.TouchHandler;
import com.wellelia.pixelengine.physics.PhysicsIntegrator;
import com.wellelia.pixelengine.scene.FollowCamera;
import com.wellelia.pixelengine.scene2.GameStateManager;
import com.wellelia.pixelengine.sound.MediaPlayerSoundManager;
import com.wellelia.pixelengine.sound.SoundCache;
import com.wellelia.pixelengine.sound.SoundPoolSoundManager;
import com.wellelia.pixelengine.tracking.Tracker;
import com.wellelia.pixelengine.update.UpdateManager;
import com.wellelia.pixelengine.util.DiskBitmapCache;
import com.wellelia.pixelengine.util.FrameTimer;
import com.wellelia.pixelengine.util.Logger;
import com.wellelia.pixelengine.util.PoolStats;

public abstract class GameBootstrap
{	
	private boolean started = false;
	/**
	 * Static, so the loop set by bootstrapEngine is shared across instances; pause, resume and
	 * stop do nothing until it is set.
	 */
	private static GameThread loop;
	private Thread engineThread;
	private Thread loadThread; 
	public Object lock = new Object();
	
	/**
	 * Context and resources are stored first because bootstrapDisplay reads them back from
	 * ObjectRegistry.
	 */
	public GameBootstrap(Context context)
	{
		
		ObjectRegistry.context = context;
		ObjectRegistry.resources = context.getResources();
	}
	
	/**
	 * Needs ObjectRegistry.viewport and camera to exist; bootstrapDisplay creates both just before
	 * calling this.
	 */
	public static void setScreenSize(int width, int height)
	{
		ObjectRegistry.viewport.pixelWidth = width;
		ObjectRegistry.viewport.pixelHeight = height;
		ObjectRegistry.viewport.halfPixelWidth = ObjectRegistry.viewport.pixelWidth/2f;
		ObjectRegistry.viewport.halfPixelHeight = ObjectRegistry.viewport.pixelHeight/2f;				
		
		// Design width and height are swapped when landscape is set, which bootstrapDisplay sets from
		// the screen's orientation.
		ObjectRegistry.viewport.designWidth = PixelEngineSettings.landscape ? PixelEngineSettings.screenHeight : PixelEngineSettings.screenWidth;
		ObjectRegistry.viewport.designHeight = PixelEngineSettings.landscape ? PixelEngineSettings.screenWidth : PixelEngineSettings.screenHeight;
		
		ObjectRegistry.viewport.aspectRatio = (float)ObjectRegistry.viewport.pixelWidth/(float)ObjectRegistry.viewport.pixelHeight;
		ObjectRegistry.viewport.scaleX = (float)ObjectRegistry.viewport.pixelWidth/(float)ObjectRegistry.viewport.designWidth;
		ObjectRegistry.viewport.scaleY = (float)ObjectRegistry.viewport.pixelHeight/(float)ObjectRegistry.viewport.designHeight;
		// The smaller scale factor fits the whole design area on screen, and the other axis gets
		// extra units. For 1080x1920 pixels and a 480x800 design: scaleX 2.25, scaleY 2.4, scale
		// 2.25, so width is 480 and height is int(853.3) = 853.
		ObjectRegistry.viewport.scale = ObjectRegistry.viewport.scaleX < ObjectRegistry.viewport.scaleY ? ObjectRegistry.viewport.scaleX : ObjectRegistry.viewport.scaleY;	
		ObjectRegistry.viewport.width = (int)(ObjectRegistry.viewport.pixelWidth/ObjectRegistry.viewport.scale);		
		ObjectRegistry.viewport.height = (int)(ObjectRegistry.viewport.pixelHeight/ObjectRegistry.viewport.scale);

		
		ObjectRegistry.viewport.halfWidth = ObjectRegistry.viewport.width/2f;
		ObjectRegistry.viewport.halfHeight = ObjectRegistry.viewport.height/2f;
		
		// Camera zoom equals the viewport scale, so one world unit covers scale pixels.
		ObjectRegistry.camera.zoom = ObjectRegistry.viewport.scale;
		ObjectRegistry.camera.setViewport(ObjectRegistry.viewport.pixelWidth, ObjectRegistry.viewport.pixelHeight);
	}
	
	public abstract void onSetup();
	

	public void bootstrapDisplay(DisplayMetrics metrics)
	{
		Logger.warn("Engine", "Bootstrap1 start!");
		Display display;
		Context context = ObjectRegistry.context;
		Activity activity = ObjectRegistry.gameActivity; 
		WindowManager windowManager = (WindowManager)activity.getSystemService(Activity.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		try
		{
		 
			// The version name comes from the package manager, falling back to "1.0" when the
			// package is not found.
			PixelEngineSettings.versionName = ObjectRegistry.context.getPackageManager().getPackageInfo(ObjectRegistry.context.getPackageName(), 0).versionName;        
		}
		catch (PackageManager.NameNotFoundException e)
		{
			PixelEngineSettings.versionName = "1.0";
		}  
		PixelEngineSettings.landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		ObjectRegistry.gameActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// A display area up to 700000 pixels selects Medium quality: 800x480 = 384000 gives
		// Medium, while 1920x1080 = 2073600 gives High.
		PixelEngineSettings.textureQuality  =  (display.getHeight() * display.getWidth()) <= 700000 ? Quality.Medium : Quality.High; 

		if(ObjectRegistry.surfaceView != null)
		{ 
			// The render thread is created only when a surface view is set; bootstrapEngine later
			// uses ObjectRegistry.renderThread, so a surface view is expected by then.
			ObjectRegistry.renderThread =  new GlRenderThread(ObjectRegistry.context, false);
			// SYSTEM_UI_FLAG_LOW_PROFILE exists from ICE_CREAM_SANDWICH on, so older versions skip
			// it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				ObjectRegistry.surfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			}		

			// MusicStartListener is registered as the render thread's primary callback.
			ObjectRegistry.renderThread.setPrimary(new MusicStartListener(this));
			ObjectRegistry.surfaceView.requestFocus();
		}
		
		try
		{
			// Any Exception or Error from the vibrator query leaves hasVibrator false.
			PixelEngineSettings.hasVibrator = ((Vibrator)ObjectRegistry.context.getSystemService(Context.VIBRATOR_SERVICE)).hasVibrator();
		}
		catch(Exception e)
		{
			PixelEngineSettings.hasVibrator = false;
		}catch(Error e)
		{
			Logger.error(PixelEngineSettings.logTag, e.toString());
			PixelEngineSettings.hasVibrator = false;
		}
		
		// The camera and viewport must exist before setScreenSize below, which writes into both.
		ObjectRegistry.camera = new FollowCamera();		
		ObjectRegistry.viewport = new Viewport();

		ObjectRegistry.viewport.density = displayMetrics.density;
		// Any density above 1 maps to densityScale 2, so 1.5 and 3.0 both give 2, while 1.0 or
		// lower gives 1. Sprites with scaledByDensity divide their pixel sizes by this value.
		ObjectRegistry.viewport.densityScale = ObjectRegistry.viewport.density > 1 ? 2 : 1;
		setScreenSize(displayMetrics.widthPixels, displayMetrics.heightPixels); 
		
		ObjectRegistry.renderScheduler = new SpriteBatch();
		ObjectRegistry.graphicsManager = new TextureManager();	
		ObjectRegistry.textManager = new TextTextureManager();
		ObjectRegistry.textureLoader = new TextureLoader();
		ObjectRegistry.graphicFactory = new StaticAnimationFactory();
		ObjectRegistry.touchHandler = new TouchHandler();		

		ObjectRegistry.fileLog = new PoolStats();		
		ObjectRegistry.fileOutput = new PoolStats();
		ObjectRegistry.tracker = new Tracker(ObjectRegistry.context);
		ObjectRegistry.superPool = new SuperPool();
		ObjectRegistry.gameManager = this;
		
		
		ObjectRegistry.diskCache = new DiskBitmapCache();
		float halfMinTextureSize=PixelEngineSettings.minTextureSize/2f;
		
		// A 2 by 2 vertex grid whose corners lie at plus and minus half of minTextureSize on each
		// axis, forming one square centered on the origin.
		ObjectRegistry.renderContext = new RenderContext(2, 2, false);
		ObjectRegistry.renderContext.setVertex(0, 0, -halfMinTextureSize, -halfMinTextureSize, 0, 0, 1, null);
		ObjectRegistry.renderContext.setVertex(1, 0, halfMinTextureSize, -halfMinTextureSize, 0, 1, 1, null);
		ObjectRegistry.renderContext.setVertex(0, 1, -halfMinTextureSize,halfMinTextureSize, 0, 0, 0, null);
		ObjectRegistry.renderContext.setVertex(1, 1, halfMinTextureSize, halfMinTextureSize, 0, 1, 0, null);
		
		// The loader thread is started last, once the texture managers and the other services
		// above are in ObjectRegistry.
		ObjectRegistry.loaderThread = new LoaderThread();
		loadThread = new Thread(ObjectRegistry.loaderThread);
		loadThread.setName("LoadThread");
		loadThread.start();
		Logger.warn("Engine", "Bootstrap1 done!");
	}

	public void bootstrapEngine(GameThread gameThread)
	{
		Logger.warn("Engine", "Bootstrap2 start!");
		// Models whose name matches any of these three patterns, case-insensitive and anywhere in
		// the string, use MediaPlayerSoundManager; every other model uses SoundPoolSoundManager.
		boolean forceSlowAudio =  Build.MODEL.matches("(?i).*I9100.*") || Build.MODEL.matches("(?i).*I9000.*") || Build.MODEL.matches("(?i).*T959.*") ;

		ObjectRegistry.physics = new PhysicsIntegrator();
		ObjectRegistry.sceneManager = new GameStateManager(); 
		  
		ObjectRegistry.updateManager = new UpdateManager();
		ObjectRegistry.actionManager = new TimedActionManager();
		ObjectRegistry.loaderTimer = new FrameTimer();
		ObjectRegistry.audioManager = new SoundCache();
		ObjectRegistry.gameThread = gameThread;
		
		if(forceSlowAudio)
			ObjectRegistry.soundSystem = new MediaPlayerSoundManager(ObjectRegistry.context);
		else
		{
			ObjectRegistry.soundSystem = new SoundPoolSoundManager(ObjectRegistry.context);
		}
		
		// The sound preference defaults to on when it was never stored, and it is read before
		// onSetup so the subclass sees it.
		PixelEngineSettings.soundEnabled = EngineUtils.getBooleanPreferenceOrDefault("isSoundOn", true);

		// onSetup runs after the managers created here and in bootstrapDisplay exist, and before
		// the loop and the start callback are wired.
		onSetup();
		
		Display display = ((WindowManager) ObjectRegistry.context.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
		// getOrientation gives the display's rotation, which is passed to the touch handler for
		// tilt input.
		int rotation = display.getOrientation();		
		
		ObjectRegistry.touchHandler.setTiltOrientation(rotation);
	
		loop = gameThread;
		loop.setRenderer(ObjectRegistry.renderThread);
		
		ObjectRegistry.validateSetup();
		// The engine starts only when the render thread runs this callback, which calls start.
		ObjectRegistry.renderThread.setCallbackTask(new EngineStartListener(this));
		Logger.warn("Engine", "Bootstrap2 done!");
	}
	
	public void start()
	{
		// The first call creates and starts the engine thread and marks started; later calls only
		// wake the existing loop, so the thread is never created twice.
		if(!started)
		{
			Logger.warn("PixelEngine", "Start!");
			Runtime.getRuntime().gc();
			engineThread = new Thread(loop);	
			engineThread.setName("EngineThread");
			engineThread.start();	
			started = true;
		}
		else
		{
			loop.wakeUp();
		}
	}

	public void pause() 
	{
		// Before bootstrapEngine sets loop, this and the resume and stop calls do nothing.
		if(loop != null)
		{
			loop.pause();
		}
	}
	
	public void resume() 
	{
		if(loop != null)
		{
			loop.resume();
		}		
	}

	public void stop() 
	{
		if(loop != null)
		{
			loop.stop();			
		}
	}
	
	/**
	 * Called when loading is done: the loader is paused, the game thread's state is set to
	 * ReadyRunning and its frame timer becomes the loader timer, all before the thread is woken,
	 * so it sees the new state on waking.
	 */
	public void finishLoading()
	{
		ObjectRegistry.loaderThread.pause();
		ObjectRegistry.gameThread.state = EngineState.ReadyRunning;
		ObjectRegistry.loaderTimer = ObjectRegistry.gameThread.frameTimer;
		ObjectRegistry.gameThread.wakeUp();
	}
}
