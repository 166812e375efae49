package com.fr.cbb.cluster.config.redis;

/**
 * Deployment mode of the Redis servers behind a {@link RedisConfig}.
 */
public enum RedisType {
    STANDALONE("standalone"),
    SENTINEL("sentinel"),
    CLUSTER("cluster");

    private final String name;

    RedisType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
