/*
 * Maps each connection id to at most one append result processor in a concurrent map, with
 * register, lookup and removal.
 */
package com.lorbenex.polars.lake.base;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * 简单的写入结果处理器管理器
 */
public class SimpleAppendResultProcessorManager implements AppendResultProcessorManager {

    // 消费者对id 1:1
    private final Map<String, AppendResultProcessor> resultConsumers = new ConcurrentHashMap<>();

    @Override
    public void registerAppendResultProcessor(String connectionId, AppendResultProcessor consumer) {
        // putIfAbsent makes the duplicate check atomic: a second registration for the same id
        // leaves the first processor in place and throws.
        AppendResultProcessor appendResultProcessor = resultConsumers.putIfAbsent(connectionId, consumer);
        if (appendResultProcessor != null) {
            throw new IllegalArgumentException(String.format("Connection : %s has been register append result consumer", connectionId));
        }
    }

    @Override
    public Optional<AppendResultProcessor> getAppendResultProcessor(String connectionId) {
        return Optional.ofNullable(resultConsumers.get(connectionId));
    }

    @Override
    public void removeAppendResultProcessor(String connectionId, Consumer<AppendResultProcessor> consumer) {
        // The consumer runs only when a processor was actually removed, so removing an unknown id
        // does nothing.
        AppendResultProcessor remove = resultConsumers.remove(connectionId);
        if (remove != null) {
            consumer.accept(remove);
        }
    }
}
