package com.wellelia.pixelengine.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.media.SoundPool;

import com.wellelia.freeflow.R;
import com.wellelia.freeflow.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/** Looping sounds on both back ends: started once they can be, and a 21st one beside twenty others. */
@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

	/** SoundPool as on a device: play gives stream 0 until the sample has loaded. */
	@Implements(SoundPool.class)
	public static class LoadingSoundPool extends ShadowSoundPool {
		/**
		 * Static because Robolectric creates the shadow. Each test sets it, since it carries over
		 * between tests.
		 */
		static boolean loaded;

		@Implementation
		@Override
		protected int _play(int soundID, float left, float right, int priority, int loop, float rate) {
			// Until the sample has loaded, play answers stream 0, as a failed play does.
			return loaded ? super._play(soundID, left, right, priority, loop, rate) : 0;
		}
	}

	/** A loop asked for before its sample loaded starts on resume; a 21st loop beside twenty others is dropped. */
	@Test
	@Config(shadows = LoadingSoundPool.class)
	public void soundPoolLoops() {
		// Reset first, because a static value survives from earlier tests.
		LoadingSoundPool.loaded = false;
		SoundPoolSoundManager sounds = new SoundPoolSoundManager(RuntimeEnvironment.getApplication());
		ShadowSoundPool pool = Shadow.extract(Screens.field(sounds, "soundPool"));
		SoundResource music = sounds.load(R.raw.back);
		// The play comes back as stream 0, and the manager must remember the loop to start it
		// later.
		sounds.play(music, true);
		LoadingSoundPool.loaded = true;
		// Resume is what retries the remembered loop, now that play succeeds.
		sounds.pause();
		sounds.resume();
		assertTrue(pool.wasResourcePlayed(R.raw.back));

		// This runs 19 times; with the first loop, 20 loops are playing.
		for (int i = 1; i < 20; i++) {
			sounds.play(sounds.load(R.raw.confirm), true);
		}
		// The 21st loop gets -1 and is never played.
		assertEquals(-1, sounds.play(sounds.load(R.raw.undo), true));
		assertTrue(pool.getResourcePlaybacks(R.raw.undo).isEmpty());
	}

	/** A loop asked for while sound is off plays once sound is turned on. */
	@Test
	public void mediaPlayerLoopRecordedWhileOff() {
		// Without media info the shadow player fails on any data source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		MediaPlayerSoundManager sounds = new MediaPlayerSoundManager(RuntimeEnvironment.getApplication());
		sounds.setEnabled(false);
		sounds.play(sounds.load(R.raw.back), true);
		sounds.setEnabled(true);
		// Exactly one player is made across the load, the play while off and turning sound back
		// on.
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying() && players.get(0).isLooping());
	}
}
