package com.solberix.engine;

/**
 * The configuration of an engine.
 */
public interface EngineConfManager {
}
