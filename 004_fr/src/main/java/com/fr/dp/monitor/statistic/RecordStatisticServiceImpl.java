/*
 * Service over the StatisticCache singleton that adds per-step start times and a workId to
 * executeId map. init must run before get, getWithCompute, remove or stop, and stop clears the
 * whole cache and drops the reference until init runs again.
 */
package com.fr.dp.monitor.statistic;

import com.fr.dp.monitor.RecordStatisticService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RecordStatisticServiceImpl implements RecordStatisticService {
    private StatisticCache cache;
    private final Map<String, Long> startTimeMap = new ConcurrentHashMap<>();
    private final Map<String, String> WORK_ID_TO_EXEC_ID = new ConcurrentHashMap<>();

    public void init() {
        this.cache = StatisticCache.INSTANCE;
    }

    /**
     * Before init this does nothing; after it, the provider is swapped on the shared singleton,
     * which affects every user of it.
     */
    public void setCacheProvider(Map<String, String> cacheProvider) {
        if (this.cache != null) {
            cache.setCacheProvider(cacheProvider);
        }
    }

    @Override
    public void startTimeMark(String stepId, Long startTime) {
        startTimeMap.put(stepId, startTime);
    }

    @Override
    public long getStartTimeMark(String stepId) {
        // A mark must have been recorded for stepId, as the stored Long is unboxed.
        return startTimeMap.get(stepId);
    }

    @Override
    public Map<String, StatisticInfo> get(String workId) {
        return cache.get(workId);
    }

    @Override
    public Map<String, StatisticInfo> getWithCompute(String workId, String executeId) {
        // Records the execute id, then hands back the live map for the work, created empty on
        // first use, so entries put into it are kept.
        WORK_ID_TO_EXEC_ID.put(workId, executeId);
        return cache.getInMap(workId);
    }

    public String getExecuteId(String workId) {
        return WORK_ID_TO_EXEC_ID.get(workId);
    }

    @Override
    public void remove(String workId) {
        WORK_ID_TO_EXEC_ID.remove(workId);
        // get may load the map from the provider. The cache entry is removed whenever something
        // was found, even an empty map.
        Map<String, StatisticInfo> stringStatisticInfoMap = get(workId);
        if (stringStatisticInfoMap != null) {
            cache.remove(workId);
        }
    }

    @Override
    public void stop() {
        cache.removeAll();
        cache = null;
    }
}
