/*
 * Singleton that collects state-hub service names. A JVM shutdown hook, installed when the
 * instance is created, calls clearAll on each registered service.
 */
package com.fr.cleaner;

import com.fr.log.FineLoggerFactory;
import com.fr.store.StateHubManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 记下停止时要清空的状态服务, 在 JVM 退出时清空
 */
public class CleanerManager {

    private static final CleanerManager INSTANCE = new CleanerManager();

    /**
     * Copy-on-write set: duplicate names collapse, and the shutdown loop iterates over a snapshot
     * that concurrent register or unregister calls cannot disturb.
     */
    private final Set<String> names = new CopyOnWriteArraySet<>();

    private CleanerManager() {
        Runtime.getRuntime().addShutdownHook(new Thread(this::clean, "CleanerManager-shutdown"));
    }

    public static CleanerManager getInstance() {
        return INSTANCE;
    }

    public void registryToClear(String serviceName) {
        if (serviceName != null) {
            names.add(serviceName);
        }
    }

    public void unregister(String serviceName) {
        if (serviceName != null) {
            names.remove(serviceName);
        }
    }

    private void clean() {
        // If the state hub is not ready at exit, nothing is cleared.
        if (!StateHubManager.isReady()) {
            return;
        }
        for (String name : names) {
            // Each service is cleared in its own try, so a failure is logged and the remaining
            // services are still cleared.
            try {
                StateHubManager.applyForCleanableService(name).clearAll();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }
}
