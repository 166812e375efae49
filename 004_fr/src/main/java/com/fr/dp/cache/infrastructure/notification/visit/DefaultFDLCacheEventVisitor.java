/*
 * Gives each of the seven visit overloads an empty body, so a subclass overrides only the event
 * types it handles. Any event type left without an override is dropped with no error or log, so a
 * subscriber built on such a subclass ignores it silently. Add an override when that event type
 * must be acted on.
 */
package com.fr.dp.cache.infrastructure.notification.visit;

import com.fr.dp.cache.domain.valueobject.FDLCacheAppendEvent;
import com.fr.dp.cache.domain.valueobject.FDLCacheDelEvent;
import com.fr.dp.cache.domain.valueobject.FDLCacheLPushEvent;
import com.fr.dp.cache.domain.valueobject.FDLCacheNotifyEvent;
import com.fr.dp.cache.domain.valueobject.FDLCacheRPushEvent;
import com.fr.dp.cache.domain.valueobject.FDLCacheSAddEvent;
import com.fr.dp.cache.domain.valueobject.FDLCacheSetEvent;

/**
 * 一个默认的访问者，所有实现方法均为空，灵活选择实现
 */
public class DefaultFDLCacheEventVisitor<K, V> implements FDLCacheEventVisitor<K, V>{
    @Override
    public void visit(FDLCacheSetEvent<K, V> event) {

    }


    @Override
    public void visit(FDLCacheDelEvent<K, V> event) {

    }

    @Override
    public void visit(FDLCacheAppendEvent<K, V> event) {

    }

    @Override
    public void visit(FDLCacheLPushEvent<K, V> event) {

    }

    @Override
    public void visit(FDLCacheRPushEvent<K, V> event) {

    }

    @Override
    public void visit(FDLCacheSAddEvent<K, V> event) {

    }

    @Override
    public void visit(FDLCacheNotifyEvent<V> event) {

    }
}
