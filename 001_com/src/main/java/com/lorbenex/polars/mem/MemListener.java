/*
 * Receives memory records and releases, each keyed by name.
 */
package com.lorbenex.polars.mem;

/**
 * 统一的MemListener 用于监听内存的变化
 */
public interface MemListener {

    void recordMem(String key, long memSize);

    void releaseMem(String key);
}
