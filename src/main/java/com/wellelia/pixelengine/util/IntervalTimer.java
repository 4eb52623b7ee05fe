/*
 * Counts milliseconds up toward an interval; callers add time with accumulate, test isFinished and
 * call reset to start over, and nothing here fires on its own.
 */
package com.wellelia.pixelengine.util;

/**
 * An Interval Timer just accumulates some amount and gets reset
 * back to 0.
 * 
 * 
 */
public class IntervalTimer
{
    private long interval; // milliseconds
    private long elapsed; // milliseconds

    public IntervalTimer()
    {
        interval = 0;
        elapsed = 0;
    }

    public IntervalTimer(long interval)
    {
        this.interval = interval;
        this.elapsed = 0;
    }

    public void accumulate()
    {
        // Adds the shared static FrameTimer.frameDelta, the latest frame's clamped delta.
        elapsed = elapsed + FrameTimer.frameDelta;
    }

    public void accumulate(long elapsed)
    {
        this.elapsed = this.elapsed + elapsed;
    }

    public void reset()
    {
        elapsed = 0;
    }

    public void setInterval(long interval)
    {
        this.interval = interval;
    }

    public long getInterval()
    {
        return interval;
    }

    public long getElapsed()
    {
        return elapsed;
    }

    public boolean isFinished()
    {
        // With the no-argument constructor the interval is 0, so the timer reports finished at
        // once.
        return elapsed >= interval;
    }

}
