package com.solberix.engine.data.query;

/**
 * Creates the queries an engine runs on its data.
 */
public interface EngineDataQueryFactory {
}
