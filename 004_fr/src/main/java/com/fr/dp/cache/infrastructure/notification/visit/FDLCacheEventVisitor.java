/*
 * Declares one visit overload for each of seven cache event classes, and the notify event is typed
 * only by the value V. Java picks an overload by the argument's compile-time type, so code holding
 * a general FDLCacheEvent reaches these methods through event.accept, as DPCacheSubscriberImpl
 * does.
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
 * 缓存事件的访问者，每种事件类型对应一个 visit 方法
 *
 * 使用时可继承 DefaultFDLCacheEventVisitor，只实现需要的方法
 */
public interface FDLCacheEventVisitor<K, V> {

    void visit(FDLCacheSetEvent<K, V> event);

    void visit(FDLCacheDelEvent<K, V> event);

    void visit(FDLCacheAppendEvent<K, V> event);

    void visit(FDLCacheLPushEvent<K, V> event);

    void visit(FDLCacheRPushEvent<K, V> event);

    void visit(FDLCacheSAddEvent<K, V> event);

    void visit(FDLCacheNotifyEvent<V> event);
}
