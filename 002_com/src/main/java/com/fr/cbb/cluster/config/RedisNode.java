package com.fr.cbb.cluster.config;

import java.util.Objects;

/**
 * Address of one Redis server (host and port). Equal when host and port are equal.
 */
public class RedisNode {

    public static final int DEFAULT_PORT = 6379;

    private final String host;
    private final int port;

    public RedisNode(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Parses "host:port". The last colon separates the port, so IPv6 forms such as "::1:6379" work.
     * Without a colon the default port 6379 is used.
     */
    public static RedisNode parseFrom(String hostAndPort) {
        if (hostAndPort == null) {
            throw new IllegalArgumentException("[cbb-redis-tool] redis node address is null");
        }
        String text = hostAndPort.trim();
        int index = text.lastIndexOf(':');
        if (index < 0) {
            return new RedisNode(text, DEFAULT_PORT);
        }
        String host = text.substring(0, index);
        if (host.startsWith("[") && host.endsWith("]")) {
            host = host.substring(1, host.length() - 1);
        }
        return new RedisNode(host, Integer.parseInt(text.substring(index + 1).trim()));
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RedisNode)) {
            return false;
        }
        RedisNode that = (RedisNode) o;
        return port == that.port && Objects.equals(host, that.host);
    }

    @Override
    public int hashCode() {
        return Objects.hash(host, port);
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
