package com.solberix.engine.data.writing;

/**
 * Creates the writers that load rows into an engine's tables.
 */
public interface EngineDataWriterFactory {
}
