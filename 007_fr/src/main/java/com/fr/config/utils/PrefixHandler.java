/*
 * Joins a namespace prefix and a key into one configuration key.
 */
package com.fr.config.utils;

/**
 * 拼接配置键
 */
public class PrefixHandler {

    public static final String SEPARATOR = ".";

    private PrefixHandler() {
    }

    /**
     * @return 前缀.键，前缀为空时为键本身
     */
    public static String concatPrefix(String prefix, String key) {
        if (prefix == null || prefix.isEmpty()) {
            return key;
        }
        if (key == null || key.isEmpty()) {
            return prefix;
        }
        // Both parts are non-empty here, e.g. "a" and "b" give "a.b".
        return prefix + SEPARATOR + key;
    }
}
