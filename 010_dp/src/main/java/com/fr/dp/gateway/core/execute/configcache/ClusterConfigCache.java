/*
 * Stores gateway executor configs by path in a named cache taken from the FDL cache service; the
 * cache is looked up once, in the constructor.
 */
package com.fr.dp.gateway.core.execute.configcache;

import com.fr.dp.cache.domain.entities.FDLCache;
import com.fr.dp.cache.service.FDLCacheServiceManager;
import com.fr.dp.gateway.core.execute.config.GatewayExecutorConfigImpl;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;

public class ClusterConfigCache implements ConfigCache {

    private final FDLCache<String, GatewayExecutorConfigImpl> cache;

    public ClusterConfigCache() {
        // The TypeReference tells the cache how to turn stored values back into
        // GatewayExecutorConfigImpl objects.
        cache = FDLCacheServiceManager.getInstance().getCacheService().getCache("FDL_DATASERVICE_GATEWAY_MANAGER", new TypeReference<GatewayExecutorConfigImpl>() {
        });
    }

    @Override
    public void put(String path, GatewayExecutorConfigImpl config) {
        cache.set(path, config);
    }

    @Override
    public void remove(String path) {
        cache.del(path);
    }

    @Override
    public GatewayExecutorConfigImpl get(String path) {
        // An absent path yields null without calling get, the same result LocalConfigCache gives.
        if (!cache.exists(path)){
            return null;
        }
        return cache.get(path);
    }
}
