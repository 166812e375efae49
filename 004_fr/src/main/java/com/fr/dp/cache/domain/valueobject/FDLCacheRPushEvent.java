/*
 * RPUSH event carrying a topic, key and value; NEventType.RPUSH.createEvent builds it and accept
 * hands it to the visitor.
 */
package com.fr.dp.cache.domain.valueobject;

import com.fr.dp.cache.infrastructure.notification.visit.FDLCacheEventVisitor;

public class FDLCacheRPushEvent<K, V> extends AbstractFDLCacheEvent<K, V> {
    public FDLCacheRPushEvent(String topic, K key, V value) {
        super(topic, key, value);
    }


    @Override
    public NEventType getType() {
        return NEventType.RPUSH;
    }

    @Override
    public void accept(FDLCacheEventVisitor<K, V> visitor) {
        visitor.visit(this);
    }
}
