/*
 * Immutable record of one buffered counter call: collect true means add value to key, false means
 * reset key, and entries are replayed later in insertion order.
 */
package com.fr.dp.datasource.di.writer.universal.collector;

/**
 * 数据收集项：收集或重置
 */
public class CollectEntry {
    private final boolean collect;
    private final String key;
    private final long value;

    public CollectEntry(boolean collect, String key, long value) {
        this.collect = collect;
        this.key = key;
        this.value = value;
    }

    public boolean isCollect() {
        return collect;
    }

    public String getKey() {
        return key;
    }

    public long getValue() {
        return value;
    }
}
