/*
 * A closeable hook that can wrap a value supplier according to connector type and engine context.
 */
package com.solberix.spider.impl.cluster;

import com.solberix.context.engine.EngineContext;

import java.io.Closeable;
import java.util.function.Supplier;

public interface ClusterExtend extends Closeable {
    <T> Supplier<T> pick(Supplier<T> supplier, ConnectorType type, EngineContext context);
}
