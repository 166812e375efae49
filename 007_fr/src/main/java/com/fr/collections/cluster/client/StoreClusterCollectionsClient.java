/*
 * Narrows the inherited store client to configurations of type "redis_cluster" whose Redis flag is
 * enabled.
 */
package com.fr.collections.cluster.client;

import com.fr.collections.config.CollectionsConfig;
import com.fr.collections.config.redis.RedisCollectionConfig;

/**
 * redis 集群上的共享集合客户端
 */
public class StoreClusterCollectionsClient extends StoreCollectionsClient {

    @Override
    public boolean accept(CollectionsConfig config) {
        // The type comparison runs first, so the cast is reached only for cluster-typed configs.
        return "redis_cluster".equals(config.getType()) && ((RedisCollectionConfig) config).isRedisEnable();
    }
}
