/*
 * A Closeable that runs its Closer only on the first close call. The method is synchronized, so a
 * concurrent caller waits until the first close returns and then sees the flag set.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.report.common.io.Closer;

import java.io.Closeable;
import java.io.IOException;

import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
public class SafeRepeatableCloser implements Closeable {

    protected final Closer closer = Closer.create();
    private boolean isClosed = false;

    @Override
    public synchronized void close() throws IOException {
        if (!isClosed) {
            isClosed = true;
            closer.close();
        }
    }
}
