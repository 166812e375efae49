/*
 * Builds the default property map by walking four key enums and copying each non-null default
 * under the key's string form; merge then lets persisted values overwrite defaults with the same
 * key.
 */
package com.solberix.config;

import java.util.HashMap;
import java.util.Map;

public class DistributedConfigManager {

    /**
     * 浏览并搜集默认配置信息
     */
    static Map<String, String> scanProperties() {

        // A new map on each call, so callers such as ClientConfig can fill or change it without
        // affecting other callers.
        Map<String, String> propertiesMap = new HashMap<String, String>();

        // The enums are walked in the order ClientPropertyKey, SparkKey, SpiderEnvPropertyKey,
        // GrpcKey; if two share a key string, the later enum's default wins.
        ClientPropertyKey[] clientProperties = ClientPropertyKey.values();
        for (ClientPropertyKey property : clientProperties) {
            // Null defaults are left out, which keeps the map usable with ClientConfig's
            // ConcurrentHashMap putAll, as that map rejects null values.
            if (property.getDefaultValue() != null) {
                propertiesMap.put(property.toString(), property.getDefaultValue());
            }
        }

        SparkKey[] sparkProperties = SparkKey.values();
        for (SparkKey property : sparkProperties) {
            if (property.getDefaultValue() != null) {
                propertiesMap.put(property.toString(), property.getDefaultValue());
            }
        }

        SpiderEnvPropertyKey[] spiderEnvPropertyKeys = SpiderEnvPropertyKey.values();

        for (SpiderEnvPropertyKey property : spiderEnvPropertyKeys) {
            if (property.getDefaultValue() != null) {
                propertiesMap.put(property.toString(), property.getDefaultValue());
            }
        }


        GrpcKey[] grpProperties = GrpcKey.values();
        for (GrpcKey property : grpProperties) {
            if (property.getDefaultValue() != null) {
                propertiesMap.put(property.toString(), property.getDefaultValue());
            }
        }

        return propertiesMap;
    }


    /**
     * @param defaultConfig 默认
     * @param persistConfig 持久化的
     */
    public static void merge(Map<String, String> defaultConfig, Map<String, String> persistConfig) {
        //  这样的配置优先级 defaultConfig <- persistConfig
        defaultConfig.putAll(persistConfig);
    }
}
