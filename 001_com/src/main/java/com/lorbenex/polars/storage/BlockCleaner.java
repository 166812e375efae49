/*
 * Interface for a closeable resource that marks blocks of the given columns by their long ids and
 * can reset its state with clear.
 */
package com.lorbenex.polars.storage;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.io.Resource;

import java.io.Closeable;
import java.io.IOException;

public interface BlockCleaner extends Closeable, Resource {

    void markBlock(Column[] columns, long... blocks) throws IOException;

    /**
     * The default throws UnsupportedOperationException, so only implementations that override it
     * support this call.
     */
    default void markAvailable(Column[] columns, long... blocks) throws IOException {
        throw new UnsupportedOperationException();
    }

    void clear();

}
