/*
 * LPUSH event carrying a topic, key and value; NEventType.LPUSH.createEvent builds it and accept
 * hands it to the visitor.
 */
package com.fr.dp.cache.domain.valueobject;

import com.fr.dp.cache.infrastructure.notification.visit.FDLCacheEventVisitor;

public class FDLCacheLPushEvent<K, V> extends AbstractFDLCacheEvent<K, V> {


    public FDLCacheLPushEvent(String topic, K key, V value) {
        super(topic, key, value);
    }

    @Override
    public NEventType getType() {
        return NEventType.LPUSH;
    }

    @Override
    public void accept(FDLCacheEventVisitor<K, V> visitor) {
        visitor.visit(this);
    }

}
