/*
 * Keeps the settings for a sentinel-backed Redis on top of the base config: a master name and a
 * growing list of sentinel nodes. Setters return this so calls chain, and getMetricInfo appends
 * both values to the base text.
 */
package com.fr.cbb.cluster.config.redis.impl;

import com.fr.cbb.cluster.config.RedisNode;
import com.fr.cbb.cluster.config.redis.BaseRedisConfig;
import com.fr.cbb.cluster.config.redis.RedisType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Redis behind sentinels. The nodes are the sentinel addresses; the master is looked up by name.
 */
public class SentinelRedisConfig extends BaseRedisConfig<SentinelRedisConfig> {

    /**
     * Stays "mymaster" until setMasterName replaces it, and a null passed there is stored as
     * given.
     */
    private String masterName = "mymaster";

    private final List<RedisNode> nodes = new ArrayList<>();

    public String getMasterName() {
        return masterName;
    }

    public SentinelRedisConfig setMasterName(String masterName) {
        this.masterName = masterName;
        return this;
    }

    /**
     * Adds sentinel addresses; null entries are skipped.
     */
    public SentinelRedisConfig addNodes(RedisNode... nodes) {
        if (nodes != null) {
            Arrays.stream(nodes).filter(n -> n != null).forEach(this.nodes::add);
        }
        return this;
    }

    public List<RedisNode> getNodes() {
        // The wrapper reads the live list, so nodes added later show through it, but callers
        // cannot add or remove through it.
        return Collections.unmodifiableList(nodes);
    }

    @Override
    public RedisType getRedisType() {
        return RedisType.SENTINEL;
    }

    @Override
    public String getMetricInfo() {
        return super.getMetricInfo() + System.lineSeparator() + "master: " + masterName
                + System.lineSeparator() + "sentinels: " + nodes;
    }
}
