/*
 * DEL event carrying a topic, key and value; NEventType.DEL.createEvent builds it and accept hands
 * it to the visitor.
 */
package com.fr.dp.cache.domain.valueobject;

import com.fr.dp.cache.infrastructure.notification.visit.FDLCacheEventVisitor;

public class FDLCacheDelEvent<K, V> extends AbstractFDLCacheEvent<K, V> {

    public FDLCacheDelEvent(String topic, K key, V value) {
        super(topic, key, value);
    }


    @Override
    public NEventType getType() {
        return NEventType.DEL;
    }

    @Override
    public void accept(FDLCacheEventVisitor<K, V> visitor) {
        visitor.visit(this);
    }

}
