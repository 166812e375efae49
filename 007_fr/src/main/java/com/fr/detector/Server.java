/*
 * Lists the state server kinds, each with a lowercase type name that fromString matches
 * case-insensitively.
 */
package com.fr.detector;

/**
 * 状态服务器类型
 */
public enum Server {

    REDIS("redis"),

    REDIS_CLUSTER("redis_cluster"),

    REDIS_SENTINEL("redis_sentinel");

    private final String type;

    Server(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * @param type 类型名, 不区分大小写
     * @return 对应的类型, 不认识时为 null
     */
    public static Server fromString(String type) {
        // A linear scan over the constants; null or unknown input gives null, since
        // equalsIgnoreCase(null) is false.
        for (Server server : values()) {
            if (server.type.equalsIgnoreCase(type)) {
                return server;
            }
        }
        return null;
    }
}
