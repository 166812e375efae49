package com.solberix.mem.model;

/**
 * Creates the engine that measures object graphs: the query engine's own
 * (com.lorbenex.polars.mem.model.SizeOfEngineFactory), so both engines measure alike.
 */
public final class SizeOfEngineFactory {

    private SizeOfEngineFactory() {
    }

    public static SizeOfEngine buildSizeOfEngine() {
        return obj -> com.lorbenex.polars.mem.model.SizeOfEngineFactory.buildSizeOfEngine().sizeOf(obj);
    }
}
