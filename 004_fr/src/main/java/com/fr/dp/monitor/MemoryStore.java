package com.fr.dp.monitor;

/**
 * 内存存储
 */
public interface MemoryStore {
    //返回存储占用的内存
    long getMemory();
}
