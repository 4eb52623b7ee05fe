/*
 * Loads eighteen raw sound resources and lets the game play connect sounds in a fixed cycle.
 * loadSounds passes each resource id to the sound system's load and stores the result in the
 * registry's audio manager, keyed by that resource id. It also fills soundIds with the fourteen
 * connect ids in order. playRandomConnect picks one of those ids from the board's connected count,
 * so the choice is determined by that count and is not random. loadSounds must run before
 * playRandomConnect, because soundIds stays null until then.
 */
package com.wellelia.freeflow;

import com.wellelia.pixelengine.ObjectRegistry;

public class ConnectSounds
{
	/**
	 * Null until loadSounds runs, then holds the connect1 to connect14 resource ids in order, used
	 * as keys into the audio manager.
	 */
	public static int[] soundIds;
	
	public static void loadSounds()
	{
		int connect1 = R.raw.connect1;
		int connect2 = R.raw.connect2;
		int connect3 = R.raw.connect3;
		int connect4 = R.raw.connect4;
		int connect5 = R.raw.connect5;
		int connect6 = R.raw.connect6;
		int connect7 = R.raw.connect7;
		int connect8 = R.raw.connect8;
		int connect9 = R.raw.connect9;
		int connect10 = R.raw.connect10;
		int connect11 = R.raw.connect11;
		int connect12 = R.raw.connect12;
		int connect13 = R.raw.connect13;
		int connect14 = R.raw.connect14;
		int disconnect = R.raw.disconnect;
		int undo = R.raw.undo;
		int confirm = R.raw.confirm;
		int back = R.raw.back;
		
		
		// Each entry maps a resource id to whatever the sound system's load returned for it, and
		// playback looks the sound up by that id. The disconnect, undo, confirm and back sounds
		// are registered here but are left out of the connect cycle.
		ObjectRegistry.audioManager.put(connect1, ObjectRegistry.soundSystem.load(connect1));
		ObjectRegistry.audioManager.put(connect2, ObjectRegistry.soundSystem.load(connect2));
		ObjectRegistry.audioManager.put(connect3, ObjectRegistry.soundSystem.load(connect3));
		ObjectRegistry.audioManager.put(connect4, ObjectRegistry.soundSystem.load(connect4));
		ObjectRegistry.audioManager.put(connect5, ObjectRegistry.soundSystem.load(connect5));
		ObjectRegistry.audioManager.put(connect6, ObjectRegistry.soundSystem.load(connect6));
		ObjectRegistry.audioManager.put(connect7, ObjectRegistry.soundSystem.load(connect7));
		ObjectRegistry.audioManager.put(connect8, ObjectRegistry.soundSystem.load(connect8));
		ObjectRegistry.audioManager.put(connect9, ObjectRegistry.soundSystem.load(connect9));
		ObjectRegistry.audioManager.put(connect10, ObjectRegistry.soundSystem.load(connect10));
		ObjectRegistry.audioManager.put(connect11, ObjectRegistry.soundSystem.load(connect11));
		ObjectRegistry.audioManager.put(connect12, ObjectRegistry.soundSystem.load(connect12));
		ObjectRegistry.audioManager.put(connect13, ObjectRegistry.soundSystem.load(connect13));
		ObjectRegistry.audioManager.put(connect14, ObjectRegistry.soundSystem.load(connect14));
		ObjectRegistry.audioManager.put(disconnect, ObjectRegistry.soundSystem.load(disconnect));
		ObjectRegistry.audioManager.put(undo, ObjectRegistry.soundSystem.load(undo));
		ObjectRegistry.audioManager.put(confirm, ObjectRegistry.soundSystem.load(confirm));
		ObjectRegistry.audioManager.put(back, ObjectRegistry.soundSystem.load(back));
		
		// The length of 14 matches the number of connect sounds, and playRandomConnect uses it as
		// the modulus.
		soundIds = new int[14];
		
		soundIds[0] = connect1;
		soundIds[1] = connect2;
		soundIds[2] = connect3;
		soundIds[3] = connect4;
		soundIds[4] = connect5;
		soundIds[5] = connect6;
		soundIds[6] = connect7;
		soundIds[7] = connect8;
		soundIds[8] = connect9;
		soundIds[9] = connect10;
		soundIds[10] = connect11;
		soundIds[11] = connect12;
		soundIds[12] = connect13;
		soundIds[13] = connect14;
	}
	
	public static void playRandomConnect()
	{
		// The count wraps around the fourteen sounds: a connectedCount of 15 gives 15 % 14 = 1,
		// which plays connect2. A negative count would give a negative index, so the count must
		// not be below zero.
		ObjectRegistry.soundSystem.play(ObjectRegistry.audioManager.get(soundIds[FlowGame.gameBoard.connectedCount % soundIds.length]), false, 1, 1);
	}
}
