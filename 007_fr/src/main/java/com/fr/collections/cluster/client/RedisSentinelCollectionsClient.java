/*
 * Narrows the inherited store client to configurations of type "redis_sentinel" whose Redis flag
 * is enabled.
 */
package com.fr.collections.cluster.client;

import com.fr.collections.config.CollectionsConfig;
import com.fr.collections.config.redis.RedisCollectionConfig;

/**
 * redis 哨兵模式下的共享集合客户端
 */
public class RedisSentinelCollectionsClient extends StoreCollectionsClient {

    @Override
    public boolean accept(CollectionsConfig config) {
        // The type comparison runs first, so the cast is reached only for sentinel-typed configs.
        return "redis_sentinel".equals(config.getType()) && ((RedisCollectionConfig) config).isRedisEnable();
    }
}
