/*
 * APPEND event carrying a topic, key and value; NEventType.APPEND.createEvent builds it.
 */
package com.fr.dp.cache.domain.valueobject;

import com.fr.dp.cache.infrastructure.notification.visit.FDLCacheEventVisitor;

/**
 * @Package: com.fr.dp.cache.domain.valueobject
 */
public class FDLCacheAppendEvent<K, V> extends AbstractFDLCacheEvent<K, V> {

    public FDLCacheAppendEvent(String topic, K key, V value) {
        super(topic, key, value);
    }

    @Override
    public NEventType getType() {
        return NEventType.APPEND;
    }

    @Override
    public void accept(FDLCacheEventVisitor<K, V> visitor) {
        // Passes itself to the visitor as its concrete type.
        visitor.visit(this);
    }

}
