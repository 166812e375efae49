/*
 * Contract for a configuration store addressed by group, node and key that also tracks which keys
 * are synced. The key-only getValue and setValue overloads address the global entry with wildcard
 * group and node, which AutoConfigurationServer consults last when it resolves a read.
 */
package com.lorbenex.polars.conf.auto;

import java.util.Iterator;
import java.util.Optional;
import java.util.Set;

/**
 * 配置中心的服务器接口
 *
 */
public interface ConfigurationServer {

    default Optional<String> getValue(String key) {
        return getValue(ConfigurationKey.DEFAULT_WILDCARD_GROUP_NAME, ConfigurationKey.DEFAULT_WILDCARD_NODE_NAME, key);
    }

    Optional<String> getValue(String groupName, String nodeName, String key);

    void setValue(String groupName, String nodeName, String key, String value);

    default void setValue(String key, String value) {
        setValue(ConfigurationKey.DEFAULT_WILDCARD_GROUP_NAME, ConfigurationKey.DEFAULT_WILDCARD_NODE_NAME, key, value);
    }

    void deleteConfig(String groupName, String nodeName, String key);

    /**
     * 停止对特定key的同步，注意group和node没用
     *
     * @param key {@link ConfigurationKey#getKey()}
     */
    void stopSyncConfig(String key);

    /**
     * 继续特定key的同步，注意group和node没用
     *
     * @param key {@link ConfigurationKey#getKey()}
     */
    void resumeSyncConfig(String key);

    /**
     * Keys only, without group or node; ConfigurationReader iterates this set in each round.
     */
    Set<String> getAllSyncConfigKeys();

    Iterator<ConfigurationKey> getKeys();
}
