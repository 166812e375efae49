/*
 * Holds one expired state entry: table name and key are fixed at construction, while value, expire
 * time and aliases are set afterwards and stay null or 0 until then.
 */
package com.fr.store.expire;

import java.util.Set;

/**
 * 一条过期状态: 表, 键, 值, 过期时刻和别名
 */
public class StoreExpireInfo {

    private final String tableName;

    private final String key;

    private Object value;

    private long expireTime;

    private Set<String> aliases;

    public StoreExpireInfo(String tableName, String key) {
        this.tableName = tableName;
        this.key = key;
    }

    public String getTableName() {
        return tableName;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Returns the stored set itself, not a copy, so changes made through it show here; null until
     * setAliases is called.
     */
    public Set<String> getAliases() {
        return aliases;
    }

    public void setAliases(Set<String> aliases) {
        this.aliases = aliases;
    }
}
