/*
 * Keeps search providers in a static concurrent map keyed by each provider's markString, where
 * registering under a mark already present replaces the earlier provider.
 */
package com.fr.decision.log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按标识登记的日志查询提供者
 */
public class LogSearchBox {

    private static final Map<String, LogSearchProvider> PROVIDERS = new ConcurrentHashMap<>();

    private LogSearchBox() {
    }

    public static void register(LogSearchProvider provider) {
        PROVIDERS.put(provider.markString(), provider);
    }

    public static void unregister(LogSearchProvider provider) {
        // The two-argument remove drops the entry only while it still maps to this provider, so
        // unregistering a replaced provider leaves its successor in place.
        PROVIDERS.remove(provider.markString(), provider);
    }

    /**
     * @return 该标识的提供者, 没有登记时为null
     */
    public static LogSearchProvider fromMarkString(String mark) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        return mark == null ? null : PROVIDERS.get(mark);
    }
}
