/*
 * Holds one immutable key and value that describe a server when a service is published. Instances
 * come only from the static factories.
 */
package com.fr.comm.info;

/**
 * 发布服务时服务端的一个属性
 */
public class CommAttribute {

    private final String key;
    private final Object value;

    private CommAttribute(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public static CommAttribute create(String key, Object value) {
        return new CommAttribute(key, value);
    }

    public static CommAttribute port(int port) {
        // Stores the port boxed as an Integer under the key port; for example, port(8080) gives
        // key port and value 8080.
        return new CommAttribute("port", port);
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
