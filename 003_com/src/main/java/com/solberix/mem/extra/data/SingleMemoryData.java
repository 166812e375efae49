/*
 * Contract for a tracked single value. put reports the value, hangUp and restore move its
 * accounting out and back again, and cast and map hand the value to a new holder.
 */
package com.solberix.mem.extra.data;

import java.util.function.Consumer;
import java.util.function.Function;

public interface SingleMemoryData<T> extends MemoryData {
    boolean put(T data);

    boolean restore();

    boolean restore(Thread thread);

    void hangUp();

    T getData();

    T getDataAndRelease();

    void consumeAndRelease(Consumer<T> consumer);

    <K> SingleMemoryData<K> cast();

    <K> SingleMemoryData<K> map(K data);

    <K> SingleMemoryData<K> map(Function<T, K> function);
}
