/*
 * Immutable host and port pair for one Redis node; toString renders it as host:port, for example
 * localhost:6379.
 */
package com.fr.collections.config.redis;

/**
 * 集群或哨兵的一个节点地址
 */
public class RedisClusterNode {

    private final String host;

    private final int port;

    public RedisClusterNode(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
