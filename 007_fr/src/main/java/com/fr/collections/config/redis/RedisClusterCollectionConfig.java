/*
 * Holds the settings for shared collections on a Redis cluster: every inherited single-server
 * setting plus a list of node addresses, reported under the type redis_cluster.
 */
package com.fr.collections.config.redis;

import java.util.ArrayList;
import java.util.List;

/**
 * redis 集群上的共享集合配置
 */
public class RedisClusterCollectionConfig extends RedisCollectionConfig {

    private static final RedisClusterCollectionConfig INSTANCE = new RedisClusterCollectionConfig();

    private List<RedisClusterNode> nodes = new ArrayList<>();

    public static RedisClusterCollectionConfig getInstance() {
        return INSTANCE;
    }

    @Override
    public String getType() {
        return "redis_cluster";
    }

    public List<RedisClusterNode> getNodes() {
        return nodes;
    }

    public void setNodes(List<RedisClusterNode> nodes) {
        // A null list is replaced by a new empty list, so getNodes never returns null; a non-null
        // list is kept as given.
        this.nodes = nodes == null ? new ArrayList<RedisClusterNode>() : nodes;
    }
}
