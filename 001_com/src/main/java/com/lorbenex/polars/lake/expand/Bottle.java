/*
 * Defines lifecycle controls plus put, flush and clearStash operations, each returning a Future.
 */
package com.lorbenex.polars.lake.expand;

import java.util.concurrent.Future;

public interface Bottle<T> {
    void start();
    void suspend();
    void resume();
    void drop();
    Future<Object> put(T t);
    Future<Object> flush();
    Future<Object> clearStash();
}
