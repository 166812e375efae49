/*
 * Row stream of object arrays with explicit open, close and cancel steps; close narrows
 * Closeable.close so it throws no checked IOException.
 */
package com.solberix.api.model;

import java.io.Closeable;

public interface RowIterator extends Closeable {
    void open();

    boolean hasNext();

    Object[] next();

    @Override
    void close();

    void cancel();

}
