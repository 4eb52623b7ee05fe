package com.wellelia.pixelengine.timedaction;

import static org.junit.Assert.assertEquals;

import com.wellelia.pixelengine.util.FrameTimer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ActionSequenceTest {

	/** Does its work on its first update, then stops, as the game's delayed actions do. */
	static class Step extends TimedAction {
		int runs;

		@Override
		public void update() {
			runs++;
			stop();
		}
	}

	/** A started sequence runs none of its actions before its delay, then each once, and then leaves the manager. */
	@Test
	public void sequenceRunsItsActionsAfterItsDelay() {
		FrameTimer clock = new FrameTimer();
		TimedActionManager manager = new TimedActionManager();
		ActionSequence sequence = new ActionSequence();
		Step first = new Step(), second = new Step();
		sequence.addAction(first);
		sequence.addAction(second);
		sequence.setDuration(100);
		manager.start(sequence);

		// Robolectric's clock stands still unless advanced, so each frame moves it 16 ms before
		// the timer updates.
		for (int frame = 0; frame < 6; frame++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			clock.update(false);
			manager.updateAll();
		}
		// Six 16 ms frames make 96 ms, just short of the 100 ms delay, so nothing has run yet.
		assertEquals(0, first.runs + second.runs);
		assertEquals(1, manager.queue.size());

		// Three more frames reach 144 ms, past the delay, so each step runs once and the sequence
		// leaves the queue.
		for (int frame = 0; frame < 3; frame++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			clock.update(false);
			manager.updateAll();
		}
		assertEquals(1, first.runs);
		assertEquals(1, second.runs);
		assertEquals(0, manager.queue.size());
	}
}
