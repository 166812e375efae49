/*
 * Mutable settings for connecting to a Redis cluster: the seed nodes plus password, connection cap
 * and timeouts.
 */
package com.fr.mq.impl.redis.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Redis集群的连接配置
 */
public class RedisClusterConfig {

    /**
     * The getter returns this list itself, so changes made through it alter the config.
     */
    private List<RedisClusterNode> nodes = new ArrayList<>();

    public List<RedisClusterNode> getNodes() {
        return nodes;
    }

    public void setNodes(List<RedisClusterNode> nodes) {
        // Null becomes an empty list, so getNodes never returns null.
        this.nodes = nodes == null ? new ArrayList<>() : nodes;
    }

    private String password;
    /**
     * Defaults apply until set: 50 connections, connect timeout 15000 and socket timeout 10000.
     */
    private int maxConnection = 50;
    private int connectionTimeout = 15000;
    private int soTimeout = 10000;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getMaxConnection() {
        return maxConnection;
    }

    public void setMaxConnection(int maxConnection) {
        this.maxConnection = maxConnection;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getSoTimeout() {
        return soTimeout;
    }

    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }
}
