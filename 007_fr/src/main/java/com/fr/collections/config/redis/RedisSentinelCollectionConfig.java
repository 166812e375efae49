/*
 * Holds settings for shared collections behind Redis Sentinel: the inherited single-server
 * settings plus the sentinel node list and master name, reported as redis_sentinel. It declares no
 * instance of its own, so getInstance called on it returns the parent's single-server instance.
 */
package com.fr.collections.config.redis;

import java.util.ArrayList;
import java.util.List;

/**
 * redis 哨兵模式下的共享集合配置
 */
public class RedisSentinelCollectionConfig extends RedisCollectionConfig {

    /**
     * 哨兵节点
     */
    private List<RedisClusterNode> nodes = new ArrayList<>();

    private String masterName = "";

    @Override
    public String getType() {
        return "redis_sentinel";
    }

    public List<RedisClusterNode> getNodes() {
        return nodes;
    }

    public void setNodes(List<RedisClusterNode> nodes) {
        // A null list becomes an empty one, so getNodes never returns null.
        this.nodes = nodes == null ? new ArrayList<RedisClusterNode>() : nodes;
    }

    public String getMasterName() {
        return masterName;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }
}
