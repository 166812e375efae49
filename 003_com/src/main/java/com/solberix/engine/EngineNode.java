package com.solberix.engine;

/**
 * One node an engine runs on.
 */
public interface EngineNode {
}
