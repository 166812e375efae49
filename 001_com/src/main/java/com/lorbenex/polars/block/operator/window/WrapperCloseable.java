/*
 * Holds at most one Closeable that can be set, cleared and closed; close forwards only when one is
 * held and then sets closed, which neither set nor remove resets.
 */
package com.lorbenex.polars.block.operator.window;

import java.io.Closeable;
import java.io.IOException;

class WrapperCloseable implements Closeable {
    private Closeable inner = null;
    /** 是否被回收过 */
    private boolean closed = false;

    public void set(Closeable inner) {
        this.inner = inner;
    }

    public void remove() {
        this.inner = null;
    }

    public boolean contains() {
        return inner != null;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() throws IOException {
        if (inner != null) {
            this.closed = true;
            inner.close();
        }
    }
}
