/*
 * Receives cache events typed by key K and value V, one callback per event.
 */
package com.fr.dp.cache.infrastructure.notification;

import com.fr.dp.cache.domain.valueobject.FDLCacheEvent;

public interface DPCacheSubscriber<K, V> {
    void onEvent(FDLCacheEvent<K, V> event);
}
