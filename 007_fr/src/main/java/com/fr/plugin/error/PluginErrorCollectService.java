/*
 * Records plugins whose context reports an error, grouped by the path of the current workspace so
 * each environment sees only its own failures. Collection happens only while the service is
 * started and the workspace is local; removal needs a local workspace but not the started flag.
 * Readers get new lists built from the entries of the current path.
 */
package com.fr.plugin.error;

import com.fr.plugin.context.PluginContext;
import com.fr.plugin.context.PluginMarker;
import com.fr.workspace.WorkContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 存储有问题的插件
 */
public class PluginErrorCollectService {
    /**
     * <环境路径, <插件标识符, 插件上下文>>
     */
    private Map<String, Map<PluginMarker, PluginContext>> cacheMap = new ConcurrentHashMap<>();
    /**
     * Gates collectError only; stop() leaves entries already collected in place.
     */
    private volatile boolean open = false;
    private static PluginErrorCollectService INSTANCE = new PluginErrorCollectService();

    public static PluginErrorCollectService getInstance() {
        return INSTANCE;
    }

    private PluginErrorCollectService() {
    }

    public void start() {
        open = true;
    }

    public void stop() {
        open = false;
    }

    public void collectError(PluginContext context) {
        if (!WorkContext.getCurrent().isLocal()) {
            return;
        }
        String path = WorkContext.getCurrent().getPath();
        // Only error contexts are stored; a later context with the same marker replaces the
        // earlier one for that path.
        if (open && context != null && context.isError()) {
            cacheMap.computeIfAbsent(path, k -> new ConcurrentHashMap<>()).put(context.getMarker(), context);
        }
    }

    public void removeError(PluginContext context){
        if (!WorkContext.getCurrent().isLocal()) {
            return;
        }
        String path = WorkContext.getCurrent().getPath();
        if (context != null && cacheMap.containsKey(path)) {
            Map<PluginMarker, PluginContext> map = cacheMap.get(path);
            // Stops at the first key equal to the context's marker; removing while iterating is
            // permitted on the concurrent inner map.
            for (PluginMarker marker : map.keySet()) {
                if (marker.equals(context.getMarker())) {
                    map.remove(marker);
                    return;
                }
            }
        }
    }

    public List<PluginContext> getErrorPlugins() {
        Map<PluginMarker, PluginContext> map = getCurrentEnvPlugins();
        return new ArrayList<>(map.values());
    }

    public List<PluginMarker> getErrorPluginMarkers() {
        Map<PluginMarker, PluginContext> map = getCurrentEnvPlugins();
        return new ArrayList<>(map.keySet());
    }

    private Map<PluginMarker, PluginContext> getCurrentEnvPlugins() {
        String path = WorkContext.getCurrent().getPath();
        if (cacheMap.containsKey(path)) {
            return cacheMap.get(path);
        }
        // An unknown path yields a fresh empty map that is not stored, so reading never creates
        // cache entries.
        return new HashMap<>();
    }

    public void clear() {
        // Drops the entries of every workspace path, not just the current one.
        cacheMap.clear();
    }
}
