/*
 * Keeps locks in per-table concurrent maps inside this process; a key stays held from a successful
 * setIfNotExist until deleteLock removes it.
 */
package com.fr.store.impl;

import com.fr.store.Lock;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 单机内存锁：锁项保存在本进程内
 */
public class MemoryLock implements Lock {

    private final ConcurrentMap<String, ConcurrentMap<String, Object>> tables = new ConcurrentHashMap<String, ConcurrentMap<String, Object>>();

    @Override
    public boolean setIfNotExist(String tableName, String key, Object value) {
        // putIfAbsent is atomic, so of two racing callers only one sees null and gets true;
        // ConcurrentHashMap rejects a null key or value with NullPointerException.
        return table(tableName).putIfAbsent(key, value) == null;
    }

    @Override
    public boolean deleteLock(String tableName, String key) {
        return table(tableName).remove(key) != null;
    }

    private ConcurrentMap<String, Object> table(String tableName) {
        return tables.computeIfAbsent(tableName, k -> new ConcurrentHashMap<String, Object>());
    }
}
