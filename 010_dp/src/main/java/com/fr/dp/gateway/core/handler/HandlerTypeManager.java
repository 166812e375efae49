/*
 * Static registry of HandlerType by name; register fills it and GatewayExecutorConfigImpl reads
 * it.
 */
package com.fr.dp.gateway.core.handler;

import com.lorbenex.third.v2.org.ehcache.impl.internal.concurrent.ConcurrentHashMap;

import java.util.Map;

public class HandlerTypeManager {

    private static final Map<String, HandlerType<HandlerConfigEntity, Handler<HandlerConfigEntity>>> handlerTypeMap = new ConcurrentHashMap<>();

    public static <E extends HandlerConfigEntity, T extends Handler<E>> void register(HandlerType<E, T> t) {
        // A second type with the same name replaces the first; the cast drops the generic
        // parameters so all types share one map.
        handlerTypeMap.put(t.getName(), (HandlerType<HandlerConfigEntity, Handler<HandlerConfigEntity>>) t);
    }

    public static HandlerType<HandlerConfigEntity, Handler<HandlerConfigEntity>> get(String name) {
        // Returns null for a name that no type has registered.
        return handlerTypeMap.get(name);
    }
}
