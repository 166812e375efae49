/*
 * A single enum instance holds a process-wide registry mapping task ids to the providers that
 * report their memory. Null or empty ids are ignored on register and give empty on lookup.
 */
package com.solberix.utils.engine;

import com.solberix.utils.StringUtils;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public enum TaskInEngineManager {

    INSTANCE;

    private final Map<String, EngineTaskInfoProvider> map = new ConcurrentHashMap<>();

    public void register(String taskId, EngineTaskInfoProvider provider) {
        if (StringUtils.isEmpty(taskId)) {
            return;
        }
        map.put(taskId, provider);
    }

    public void unregister(String taskId) {
        map.remove(taskId);
    }

    public Optional<EngineTaskInfoProvider> get(String taskId) {
        if (StringUtils.isEmpty(taskId)) {
            return Optional.empty();
        }
        return Optional.ofNullable(map.get(taskId));
    }
}
