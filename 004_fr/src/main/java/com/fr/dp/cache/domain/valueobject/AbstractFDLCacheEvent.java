/*
 * Base event that holds its topic, key and value, each set once in the constructor. Subclasses
 * supply only the type and the visitor dispatch.
 */
package com.fr.dp.cache.domain.valueobject;

public abstract class AbstractFDLCacheEvent<K, V> implements FDLCacheEvent<K, V> {
    protected final K key;

    protected final V value;

    protected final String topic;

    public AbstractFDLCacheEvent(String topic, K key, V value) {
        this.key = key;
        this.value = value;
        this.topic = topic;
    }

    @Override
    public K getKey() {
        return key;
    }

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public String getTopic() {
        return topic;
    }

    @Override
    public String toString() {
        // Prints the key and the type name, but not the value or the topic.
        return String.format("[DPCacheEvent={ Key: %s, NEventType: %s }]",
                getKey().toString(),
                getType().name());
    }


}
