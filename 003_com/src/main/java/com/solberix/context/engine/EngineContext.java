/*
 * Gives an engine key; empty() returns the shared EmptyContext singleton, whose key is the empty
 * string.
 */
package com.solberix.context.engine;

import com.solberix.context.engine.impl.EmptyContext;

/**
 * 定位范围为key的来源类型，总体可以粗分为operator前缀和sessionID前缀
 *
 *
 */
public interface EngineContext {
    static EngineContext empty() {
        return EmptyContext.INSTANCE;
    }

    /**
     * 引擎的key，cache和编译计划都用的同一个key推算，也就是这个key，建议规则制定的合理一些
     *
     * @return key
     */
    String getKey();
}
