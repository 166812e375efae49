/*
 * Flattens an iterator of messages into one iterator of items. Each message is turned into an
 * Object[] by dataBuilder, and its elements are returned one by one before the next message is
 * read. hasNext looks ahead once and caches the answer until next consumes it.
 */
package com.solberix.spider.impl.helper;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Function;

public class DataReceiver<D, T> implements Iterator<D> {

    private Iterator<T> iterator;
    private Object[] buffer;
    private int index = 0;
    private Function<T, Object[]> dataBuilder;
    private D current;
    private boolean hasNextWasCalled;
    private boolean hasNext;

    public DataReceiver(Iterator<T> iterator, Function<T, Object[]> dataBuilder) {
        this.iterator = iterator;
        this.dataBuilder = dataBuilder;
    }

    @Override
    public boolean hasNext() {
        if (!hasNextWasCalled) {
            this.hasNext = advanceNext();
            hasNextWasCalled = true;
        }
        return this.hasNext;
    }

    @Override
    public D next() {
        if (hasNext()) {
            hasNextWasCalled = false;
            return current;
        }
        throw new NoSuchElementException();
    }

    /**
     * Example: messages that build [a,b] and then [c] yield a, b, c. After that it returns false
     * and resets current to null.
     */
    private boolean advanceNext() {
        if (buffer != null) {
            if (index != buffer.length) {
                current = (D) buffer[index++];
                return true;
            } else {
                index = 0;
                buffer = null;
            }
        }
        if (iterator.hasNext()) {
            index = 0;
            buffer = dataBuilder.apply(iterator.next());
            current = (D) buffer[index++];
            return true;
        }
        current = null;
        return false;
    }
}
