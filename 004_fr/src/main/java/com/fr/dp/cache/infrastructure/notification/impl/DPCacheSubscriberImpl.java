/*
 * Adapts a visitor to the subscriber interface. Each event received by onEvent is passed to
 * event.accept with the visitor fixed at construction, so the handling for each event type lives
 * in the visitor.
 */
package com.fr.dp.cache.infrastructure.notification.impl;

import com.fr.dp.cache.domain.valueobject.FDLCacheEvent;
import com.fr.dp.cache.infrastructure.notification.DPCacheSubscriber;
import com.fr.dp.cache.infrastructure.notification.visit.FDLCacheEventVisitor;

public class DPCacheSubscriberImpl<K, V> implements DPCacheSubscriber<K, V>{
    private final FDLCacheEventVisitor<K, V> visitor;

    public DPCacheSubscriberImpl(FDLCacheEventVisitor<K, V> visitor) {
        this.visitor = visitor;
    }

    @Override
    public void onEvent(FDLCacheEvent<K, V> event) {
        event.accept(visitor);
    }
}
