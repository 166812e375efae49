/*
 * Drives the Polars engine lifecycle: start calls the shared start manager, shutdown does nothing,
 * and no engine nodes are reported.
 */
package com.solberix.polars;

import com.solberix.adapt.polars.impl.PolarsStartManager;
import com.solberix.engine.EngineLifecycleManager;
import com.solberix.engine.EngineNode;

import java.util.Collection;
import java.util.Collections;
import java.util.Properties;

public class PolarsEngineLifecycleManager implements EngineLifecycleManager {
    @Override
    public void start(Properties properties) {
        // The properties argument is not passed on to the start manager.
        PolarsStartManager.get().start();
    }

    @Override
    public void shutdown() {

    }

    @Override
    public Collection<EngineNode> getAllEngineNodes() {
        // Returns an immutable empty list, so callers cannot add nodes to it.
        return Collections.emptyList();
    }
}
