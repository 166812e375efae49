/*
 * Keeps the set of modules registered for cloud operations analysis, safe for concurrent register
 * and unregister calls. Readers get a copy rather than the shared set.
 */
package com.fr.analysis.cloud;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * 已登记参与云端运维分析的模块
 */
public class CloudAnalysisManager {

    /**
     * A synchronized wrapper, so iterating it needs its own lock, as taken below.
     */
    private static final Set<CloudAnalysisModule> MODULES = Collections.synchronizedSet(EnumSet.noneOf(CloudAnalysisModule.class));

    private CloudAnalysisManager() {
    }

    public static void register(CloudAnalysisModule module) {
        MODULES.add(module);
    }

    public static void unregister(CloudAnalysisModule module) {
        MODULES.remove(module);
    }

    /**
     * @return 已登记模块的副本
     */
    public static Set<CloudAnalysisModule> getRegisteredCloudAnalysisModule() {
        // copyOf iterates the set, so it runs under the wrapper's lock; an empty set is handled
        // apart because EnumSet.copyOf rejects an empty collection that is not an EnumSet.
        synchronized (MODULES) {
            return MODULES.isEmpty() ? EnumSet.noneOf(CloudAnalysisModule.class) : EnumSet.copyOf(MODULES);
        }
    }
}
