/*
 * Serializable host and port of one cluster node; the no-argument constructor leaves host null and
 * port 0 until the setters fill them.
 */
package com.fr.mq.impl.redis.config;

import java.io.Serializable;

/**
 * Redis集群的一个节点
 */
public class RedisClusterNode implements Serializable {

    private static final long serialVersionUID = -3818270416154125113L;

    private String host;
    private int port;

    public RedisClusterNode() {
    }

    public RedisClusterNode(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
