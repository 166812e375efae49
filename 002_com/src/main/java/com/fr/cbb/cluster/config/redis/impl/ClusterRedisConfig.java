package com.fr.cbb.cluster.config.redis.impl;

import com.fr.cbb.cluster.config.RedisNode;
import com.fr.cbb.cluster.config.redis.BaseRedisConfig;
import com.fr.cbb.cluster.config.redis.RedisType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Redis Cluster. The nodes are seed addresses; the rest of the topology is discovered. Redis
 * Cluster only serves database 0, so the database setting is ignored.
 */
public class ClusterRedisConfig extends BaseRedisConfig<ClusterRedisConfig> {

    /**
     * Attempts per command when the slot moved or a node failed (Jedis default is 5).
     */
    private int maxAttempts = 5;

    private final List<RedisNode> nodes = new ArrayList<>();

    /**
     * Adds seed node addresses; null entries are skipped.
     */
    public ClusterRedisConfig addNodes(RedisNode... nodes) {
        if (nodes != null) {
            Arrays.stream(nodes).filter(n -> n != null).forEach(this.nodes::add);
        }
        return this;
    }

    public List<RedisNode> getNodes() {
        return Collections.unmodifiableList(nodes);
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public ClusterRedisConfig setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
        return this;
    }

    @Override
    public RedisType getRedisType() {
        return RedisType.CLUSTER;
    }

    @Override
    public String getMetricInfo() {
        return super.getMetricInfo() + System.lineSeparator() + "nodes: " + nodes;
    }
}
