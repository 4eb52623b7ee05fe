package com.wellelia.pixelengine;

/**
 * Declaration order differs from the run order; GameThread goes Preload, Allocate, AllocateDone,
 * Initialize, ReadyWait.
 */
public enum EngineState {
    Preload,   // Start loading and setup everything
    Allocate, // Allocate once the renderer has finished allocating
    Initialize,
    AllocateDone,
    ReadyWait, // Initialized, but not running until resumed
    ReadyRunning, // Now initialized and ready to run
    Replay
}
