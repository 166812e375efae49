/*
 * Renames the current thread for the span of a try-with-resources block. Construction saves the
 * old name and sets one built by String.format, suffixed with "-" and the thread id when
 * requested. close restores the saved name on whichever thread calls it, so that must be the
 * creating thread. Example: "scan-%s", 7, id 12 gives "scan-7-12".
 */
package com.lorbenex.polars.spi.data.utils;

import java.io.Closeable;
import java.util.Objects;

public class SetThreadName implements Closeable {

    private final String originalThreadName;

    private SetThreadName(String format, boolean withThreadId, Object... args) {
        Objects.requireNonNull(format, "format is null");
        this.originalThreadName = Thread.currentThread().getName();
        String newThreadName = String.format(format, args);
        if (withThreadId) {
            newThreadName += "-" + Thread.currentThread().getId();
        }
        Thread.currentThread().setName(newThreadName);
    }

    public static SetThreadName create(String format, Object... args) {
        return new SetThreadName(format, true, args);
    }

    public static SetThreadName create(boolean withThreadId, String format, Object... args) {
        return new SetThreadName(format, withThreadId, args);
    }

    @Override
    public void close() {
        Thread.currentThread().setName(originalThreadName);
    }
}
