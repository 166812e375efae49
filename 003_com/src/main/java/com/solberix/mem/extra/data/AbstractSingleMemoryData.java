/*
 * Base for single-value holders. It keeps the value in a protected field that the array and
 * collection holders take over directly, and builds read-then-release operations on top of the
 * subclass's release.
 */
package com.solberix.mem.extra.data;

import java.util.function.Consumer;
import java.util.function.Function;

public abstract class AbstractSingleMemoryData<T> implements SingleMemoryData<T> {
    protected T data;

    @Override
    public final T getData() {
        return data;
    }

    @Override
    public T getDataAndRelease() {
        T result = data;
        release();
        return result;
    }

    @Override
    public void consumeAndRelease(Consumer<T> consumer) {
        try {
            consumer.accept(data);
        } finally {
            release();
        }
    }

    @Override
    public <K> SingleMemoryData<K> map(Function<T, K> function) {
        K newData;
        try {
            newData = function.apply(data);
        } catch (Throwable t) {
            release();
            throw t;
        }
        return map(newData);
    }
}
