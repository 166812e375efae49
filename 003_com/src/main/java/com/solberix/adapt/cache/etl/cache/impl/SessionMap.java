/*
 * A process-wide registry, keyed by session key, of the block cache metas a session created and of
 * the last task registered for that session. Both maps are ConcurrentHashMap instances shared by
 * every caller of INSTANCE. removeSessionCache drops a session's list and, when the ETL cache
 * clean setting is on, also deletes each block's table.
 */
package com.solberix.adapt.cache.etl.cache.impl;

import com.solberix.adapt.parser.impl.BlockNodeMeta;
import com.solberix.adapt.polars.api.PolarsTableOperator;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.utils.CollectionUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum SessionMap {
    INSTANCE;

    private Map<String, List<BlockNodeMeta>> sessionInfos = new ConcurrentHashMap<>();

    private Map<String, BlockNodeMeta> lastTask = new ConcurrentHashMap<>();

    public BlockNodeMeta getLastTask(String sessionKey) {
        return lastTask.get(sessionKey);
    }

    public void registerLastTask(String sessionKey, BlockNodeMeta blockNodeMeta) {
        lastTask.put(sessionKey, blockNodeMeta);
    }

    public List<BlockNodeMeta> getSessionCache(String sessionKey) {
        return sessionInfos.get(sessionKey);
    }

    public void addSessionCache(String sessionKey, List<BlockNodeMeta> caches) {
        // Replaces any list already stored for the key rather than merging into it.
        sessionInfos.put(sessionKey, caches);
    }

    public void removeSessionCache(String sessionKey) {
        List<BlockNodeMeta> remove = sessionInfos.remove(sessionKey);
        // Tables are deleted only when the clean setting is true and the removed list has entries;
        // otherwise the entry just leaves the map and its tables remain.
        if (ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.ETL_CACHE_CLEAN) && CollectionUtils.isNotEmpty(remove)) {
            remove.forEach(cache -> PolarsTableOperator.operator(cache.getCacheSpace(), cache.getCacheSchema()).deleteTable(cache.getBlockName()));
        }
    }

    /**
     * Clears both maps without deleting any tables.
     */
    public void reset() {
        this.sessionInfos.clear();
        this.lastTask.clear();
    }
}
