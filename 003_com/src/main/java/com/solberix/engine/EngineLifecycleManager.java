package com.solberix.engine;

import java.util.Collection;
import java.util.Properties;

/**
 * Starts and stops an engine and lists the nodes it runs on.
 */
public interface EngineLifecycleManager {

    void start(Properties properties);

    void shutdown();

    Collection<EngineNode> getAllEngineNodes();
}
