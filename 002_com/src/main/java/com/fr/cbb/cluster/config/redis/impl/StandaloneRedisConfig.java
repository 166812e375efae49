/*
 * Keeps the settings for one Redis server on top of the base config: a single node, replaced
 * through a chained setter and appended by getMetricInfo to the base text.
 */
package com.fr.cbb.cluster.config.redis.impl;

import com.fr.cbb.cluster.config.RedisNode;
import com.fr.cbb.cluster.config.redis.BaseRedisConfig;
import com.fr.cbb.cluster.config.redis.RedisType;

/**
 * A single Redis server. The node defaults to localhost:6379.
 */
public class StandaloneRedisConfig extends BaseRedisConfig<StandaloneRedisConfig> {

    private RedisNode node = new RedisNode("localhost", RedisNode.DEFAULT_PORT);

    public RedisNode getNode() {
        return node;
    }

    public StandaloneRedisConfig setNode(RedisNode node) {
        // There is no null check, so a null node is stored and later prints as "node: null".
        this.node = node;
        return this;
    }

    @Override
    public RedisType getRedisType() {
        return RedisType.STANDALONE;
    }

    @Override
    public String getMetricInfo() {
        return super.getMetricInfo() + System.lineSeparator() + "node: " + node;
    }
}
