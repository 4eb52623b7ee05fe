package com.wellelia.pixelengine.scene2;

import com.wellelia.pixelengine.input.TouchHandler;
import com.wellelia.pixelengine.util.EntityList;
import com.wellelia.pixelengine.util.PoolNode;

/**
 * Holds the active and pending game states and runs them.
 */
public class GameStateManager {
	
	public boolean enabled = true;
	
	// Keeps track of active screens
	private EntityList activeStates = new EntityList(10);
	
	// Keeps track of pending screens
	private EntityList pendingStates = new EntityList(10);

	public GameState add (final GameState ref) {
		if (ref == null) {
			return null;
		}
		// A newly added state starts paused, so scheduleUpdate and scheduleDraw skip it.
		ref.setPaused(true);
		// Duplicates are ignored, so tick runs here only once per state while it stays pending.
		if (pendingStates.find(ref) == null) {
			pendingStates.pushFront(ref);
			ref.tick();
			
		}
		return ref;
	}
	
	public boolean onBackPressed () {
		// While touch input is paused nothing blocks.
		if (TouchHandler.isPaused()) {
			return false;
		}
		
		PoolNode start = activeStates.first();
		while (start != null) {
			GameState s = (GameState) start.value;
			start = start.next;
			if (s == null) {
				continue;
			}
			// The first state that handles back or is queued decides the result; active states are
			// checked before pending ones.
			if (s.onBackPressed()) {
				return true;
			} else if (s.isQueued()) {
				return false;
			}
		}
		
		start = pendingStates.first();
		while (start != null) {
			GameState s = (GameState) start.value;
			start = start.next;
			if (s == null) {
				continue;
			}
			if (s.onBackPressed()) {
				return true;
			} else if (s.isQueued()) {
				return false;
			}
		}
		return false;
	}
	
	public void tickAll () {
		PoolNode start = activeStates.first();
		while (start != null) {
			GameState s = (GameState) start.value;
			start = start.next;
			// Active nodes are not null-checked here, unlike the pending loop below.
			s.tick();
			// A queued state stops the pass, so later states do not get tick.
			if (s.isQueued()) {
				return;
			}
		}
		
		start = pendingStates.first();
		while (start != null) {
			GameState s = (GameState) start.value;
			start = start.next;
			if (s == null) {
				continue;
			}
			s.tick();
			if (s.isQueued()) {
				return;
			}
		}
	}
	

	public void remove (final GameState ref) {
		ref.setPaused(false);
			pendingStates.removeValue(ref);
	}
	
	/**
	 * Renders all the states in the state stack
	 */
	public void renderAll () {
		PoolNode start;
		
		// Walks back to front; add pushes to the front, so the oldest pending state renders
		// first.
		start = pendingStates.last();
		while (start != null) {
			final GameState s = (GameState) start.value;
			// The next node is taken before render runs, so a state can remove itself during
			// render.
			start = start.previous;
			if (s == null) {
				continue;
			}
			s.render();
		}
		
		start = activeStates.last();
		while (start != null) {
			final GameState s = (GameState) start.value;
			start = start.previous;
			if (s == null) {
				continue;
			}
			s.render();
		}
	}
}
