package com.solberix.spider.impl.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ETL edit caches, one per session id.
 */
public enum SpiderCacheSessionMap {
    INSTANCE;

    private final Map<String, AnalysisSessionCache> caches = new ConcurrentHashMap<>();

    /**
     * Null when the session has no cache.
     */
    public AnalysisSessionCache getSessionCache(String sessionId) {
        return caches.get(sessionId);
    }

    public void addSessionCache(String sessionId, AnalysisSessionCache cache) {
        caches.put(sessionId, cache);
    }

    public void removeSessionCache(String sessionId) {
        caches.remove(sessionId);
    }
}
