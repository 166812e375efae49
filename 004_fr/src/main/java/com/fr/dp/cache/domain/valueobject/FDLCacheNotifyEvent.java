/*
 * NOTIFY event about the cache as a whole rather than one key. Its topic and key are fixed to
 * empty strings and only the value is carried.
 */
package com.fr.dp.cache.domain.valueobject;

import com.fr.dp.cache.infrastructure.notification.visit.FDLCacheEventVisitor;

/**
 * @Package: com.fr.dp.cache.domain.valueobject
 * @Description: 整体事件通知，不针对某一key
 */
public class FDLCacheNotifyEvent<V> extends AbstractFDLCacheEvent<String, V> {

    public FDLCacheNotifyEvent(V value) {
        // Because the key is a non-null string, toString can call getKey().toString().
        super("", "", value);
    }

    @Override
    public NEventType getType() {
        return NEventType.NOTIFY;
    }

    @Override
    public void accept(FDLCacheEventVisitor<String, V> visitor) {
        visitor.visit(this);
    }
}
