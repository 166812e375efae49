/*
 * Immutable value that identifies a configuration entry by group, node and key, with reserved
 * wildcard names for group and node. Equality and hashing cover all three parts. This suits it for
 * use as a hash key and lets the server's fallback lookups build fresh instances that still match
 * stored ones.
 */
package com.lorbenex.polars.conf.auto;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 一个配置项的标识，包括group和node和key，同时支持wildcard匹配所有。
 *
 */
public class ConfigurationKey {
    /**
     * The wildcards are ordinary strings compared by equality, so a real group or node with
     * exactly this name is treated as the wildcard.
     */
    public static final String DEFAULT_WILDCARD_GROUP_NAME = "__wildcard_group";
    public static final String DEFAULT_WILDCARD_NODE_NAME = "__wildcard_node";
    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationKey.class);

    private final String groupName;
    private final String nodeName;
    private final String key;

    public ConfigurationKey(String groupName, String nodeName, String key) {
        this.groupName = groupName;
        this.nodeName = nodeName;
        this.key = key;
    }

    public static ConfigurationKey create(String groupName, String nodeName, String key) {
        return new ConfigurationKey(groupName, nodeName, key);
    }

    /**
     * Shorthand for a global entry; for example, create("x") prints as
     * "__wildcard_group#__wildcard_node#x".
     */
    public static ConfigurationKey create(String key) {
        return create(DEFAULT_WILDCARD_GROUP_NAME, DEFAULT_WILDCARD_NODE_NAME, key);
    }

    public String getGroupName() {
        return groupName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class check, so a subclass instance never equals a plain ConfigurationKey with the
        // same parts.
        if (o == null || getClass() != o.getClass()) return false;
        ConfigurationKey that = (ConfigurationKey) o;
        return Objects.equals(groupName, that.groupName) && Objects.equals(nodeName, that.nodeName) && Objects.equals(key, that.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(groupName, nodeName, key);
    }

    @Override
    public String toString() {
        // Parts are joined with '#', so ("a#b", "c", "d") and ("a", "b#c", "d") print alike while
        // staying unequal.
        return groupName + '#' + nodeName + '#' + key;
    }

}
