/*
 * Measures the uptime gap between frames and feeds it into nine fixed-period IntervalTimers.
 * update computes frameDelta, deltaSeconds and elapsedTime and adds the delta to every timer;
 * fireTimers then resets each timer that reached its period, flipping flashOn on the 50 ms
 * blinkTimer and pulseOn on the 100 ms pulseTimer. frameDelta is static, so it is shared by all
 * instances and is also what IntervalTimer.accumulate() reads.
 */
package com.wellelia.pixelengine.util;

import android.os.SystemClock;

public class FrameTimer
{
    public IntervalTimer fastTimer;
    public IntervalTimer blinkTimer;
    public IntervalTimer slowTimer;
    public IntervalTimer pulseTimer;
    public IntervalTimer midTimer;
    public IntervalTimer shakeTimer;
    public IntervalTimer halfSecondTimer;
    public IntervalTimer wobbleTimer;
    public IntervalTimer secondTimer;

    public boolean flashOn;
    public boolean pulseOn;

    /**
     * Written by every update, so with several FrameTimer instances it holds the delta of
     * whichever updated last.
     */
    public static long frameDelta = 0;
    public long lastUpdateTime;
    public float deltaSeconds;
    public long elapsedTime;

    public FrameTimer()
    {
        fastTimer = new IntervalTimer(20);
        blinkTimer = new IntervalTimer(50);
        slowTimer = new IntervalTimer(200);
        pulseTimer = new IntervalTimer(100);
        midTimer = new IntervalTimer(150);
        shakeTimer = new IntervalTimer(275);
        halfSecondTimer = new IntervalTimer(500);
        wobbleTimer = new IntervalTimer(729);
        secondTimer = new IntervalTimer(1000);

        reset();
    }

    public static long getUptimeMillis()
    {
        return SystemClock.uptimeMillis();
    }
    
    public void update(boolean paused)
    {
        long currentTime = getUptimeMillis();

        // Example: last update at 1000 ms and now 1070 ms gives 70, clamped to 50, so deltaSeconds
        // is 0.05 and every timer advances 50 ms.
        frameDelta = currentTime - lastUpdateTime;

        // Reasonable limit to prevent huge deltas
        if (frameDelta > 50)
        {
            frameDelta = 50;
        }

        lastUpdateTime = currentTime;
        deltaSeconds = frameDelta / 1000f;
        
        // Pausing stops only elapsedTime; the interval timers below keep accumulating.
        if(!paused)
            elapsedTime += frameDelta;

        fastTimer.accumulate(frameDelta);
        blinkTimer.accumulate(frameDelta);
        
        slowTimer.accumulate(frameDelta);
        pulseTimer.accumulate(frameDelta);
        midTimer.accumulate(frameDelta);

        shakeTimer.accumulate(frameDelta);
        halfSecondTimer.accumulate(frameDelta);
        wobbleTimer.accumulate(frameDelta);
        secondTimer.accumulate(frameDelta);
    }

    public void fireTimers()
    {
        // A finished timer is set back to 0 rather than reduced by its interval, so any overshoot
        // is dropped: with 16 ms frames the 50 ms blinkTimer fires after 4 frames, every 64 ms.
        if (fastTimer.isFinished())
        {
            fastTimer.reset();
        }

        if (blinkTimer.isFinished())
        {
            blinkTimer.reset();
            flashOn = !flashOn;
        }

        if (slowTimer.isFinished())
        {
            slowTimer.reset();
        }

        if (halfSecondTimer.isFinished())
        {
            halfSecondTimer.reset();
        }

        if (pulseTimer.isFinished())
        {
            pulseTimer.reset();
            pulseOn = !pulseOn;
        }

        if (midTimer.isFinished())
        {
            midTimer.reset();
        }

        if (shakeTimer.isFinished())
        {
            shakeTimer.reset();
        }

        if (wobbleTimer.isFinished())
        {
            wobbleTimer.reset();
        }

        if (secondTimer.isFinished())
        {
            secondTimer.reset();
        }
    }

    public void reset()
    {
        blinkTimer.reset();
        halfSecondTimer.reset();
        pulseTimer.reset();
        slowTimer.reset();
        midTimer.reset();
        shakeTimer.reset();
        wobbleTimer.reset();
        secondTimer.reset();

        frameDelta = 0;
        deltaSeconds = 0;
        // Starting from the current uptime makes the first update after a reset measure only the
        // time since the reset.
        lastUpdateTime = getUptimeMillis();
        elapsedTime = 0;
    }

    public long getElapsed()
    {
       // Milliseconds since the last update, read live from the clock and not clamped.
       return SystemClock.uptimeMillis() - lastUpdateTime;
    }
}
