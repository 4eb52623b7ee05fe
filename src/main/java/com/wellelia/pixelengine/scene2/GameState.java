package com.wellelia.pixelengine.scene2;

import com.wellelia.pixelengine.EngineObject;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.callback.CounterCallback;
import com.wellelia.pixelengine.scene.SceneList;
import com.wellelia.pixelengine.util.Vector2;

public abstract class GameState extends EngineObject {
	protected boolean queued;
	public CounterCallback effects = new CounterCallback();
	public SceneList tracker = new SceneList();
	protected boolean paused = false;
	public Vector2 timer = new Vector2();
	protected boolean enabled = true;
	
	/**
	 * Paused states are never queued; add pauses a state until remove clears the flag.
	 */
	public void scheduleUpdate () {
		if (!isPaused()) {
			ObjectRegistry.sceneManager.add(this);
		}
	}
	
	public abstract void onInput (int id);
	
	public void setPaused (boolean b) {
		paused = b;
	}
	
	public void setQueued (boolean b) {
		queued = b;
	}
	
	/**
	 * Enqueues on the same manager call as scheduleUpdate, under the same pause check.
	 */
	public void scheduleDraw () {
		if (!isPaused()) {
			ObjectRegistry.sceneManager.add(this);
		}
	}
	
	/**
	 * Runs the scene's logic and input once per frame.
	 */
	public abstract void tick ();
	
	/**
	 * Submits the scene for drawing once per frame.
	 */
	public abstract void render ();
	
	/**
	 * Loads the textures the scene needs, before allocate builds it.
	 */
	public abstract void preload ();
	
	/**
	 * Builds the scene once its textures are loaded.
	 */
	public abstract void allocate ();
	
	/**
	 * Handles the back key; returns true if the scene used it.
	 */
	public abstract boolean onBackPressed ();
	
	public boolean isPaused () {
		return paused;
	}
	
	public boolean isQueued () {
		return queued;
	}
}
