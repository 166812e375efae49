package com.solberix.mem.model;

import org.openjdk.jol.info.GraphLayout;

/**
 * Creates the engine that measures object graphs.
 */
public final class SizeOfEngineFactory {

    private static final SizeOfEngine ENGINE = new GraphSizeOfEngine();

    private SizeOfEngineFactory() {
    }

    public static SizeOfEngine buildSizeOfEngine() {
        return ENGINE;
    }

    /**
     * Walks the object graph; null costs nothing.
     */
    private static final class GraphSizeOfEngine implements SizeOfEngine {

        @Override
        public long sizeOf(Object obj) {
            if (obj == null) {
                return 0L;
            }
            return GraphLayout.parseInstance(obj).totalSize();
        }
    }
}
