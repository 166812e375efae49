/*
 * Process-wide registry of string properties for front-end script updates, kept in a concurrent
 * map.
 */
package com.fr.decision.update.acquirer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 更新前端脚本时可用的属性
 */
public abstract class AbstractAcquirer {

    private static final Map<String, String> JS_PROPERTIES = new ConcurrentHashMap<>();

    /**
     * 登记一个属性, 同名属性被替换
     */
    public static void registerJsProperties(String key, String value) {
        // A null key or value throws NullPointerException, as ConcurrentHashMap rejects nulls.
        JS_PROPERTIES.put(key, value);
    }

    /**
     * @return 所有属性的副本
     */
    public static Map<String, String> getJsProperties() {
        // A snapshot: later registrations do not appear in it, and edits to it do not reach the
        // registry.
        return new HashMap<>(JS_PROPERTIES);
    }
}
