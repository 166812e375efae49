/*
 * Closeable source of Session objects, with start and apply.
 */
package com.lorbenex.polars.api;

import java.io.Closeable;

public interface SessionProvider extends Closeable {
    void start();

    Session apply();
}
