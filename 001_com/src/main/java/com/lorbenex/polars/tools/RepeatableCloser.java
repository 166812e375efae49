/*
 * A Closeable whose close runs the shared Closer only on the first call; later calls do nothing.
 * The flag is set before closing, so a close that fails is not retried.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.report.common.io.Closer;

import java.io.Closeable;
import java.io.IOException;

import javax.annotation.concurrent.NotThreadSafe;

@NotThreadSafe
public class RepeatableCloser implements Closeable {

    protected final Closer closer = Closer.create();
    private boolean isClosed = false;

    @Override
    public void close() throws IOException {
        if (!isClosed) {
            isClosed = true;
            closer.close();
        }
    }
}
