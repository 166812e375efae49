package com.solberix.engine.meta;

/**
 * The table meta an engine keeps.
 */
public interface EngineTableMetaManager {
}
