/*
 * Closes any number of resources given singly, as varargs, as collection elements or as map
 * values, and none of these calls lets a close failure escape. Every overload ends in the
 * single-resource method, which skips null and logs each failure, so one bad close does not stop
 * the rest from being closed.
 */
package com.solberix.utils;

import com.fr.log.FineLoggerFactory;

import java.util.Collection;
import java.util.Map;

/**
 * Closes resources without letting a failure escape; failures are logged.
 */
public final class CloseUtils {

    private CloseUtils() {
    }

    public static void closeSafety(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        // Catching Throwable rather than Exception keeps even an Error from reaching the caller;
        // the throwable is passed to the logger with its message.
        try {
            closeable.close();
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public static void closeSafety(AutoCloseable... closeables) {
        if (closeables == null) {
            return;
        }
        // A null element in the array is passed on and skipped by the single-resource overload.
        for (AutoCloseable closeable : closeables) {
            closeSafety(closeable);
        }
    }

    /**
     * Closes every element that can be closed.
     */
    public static void closeSafety(Collection<?> closeables) {
        if (closeables == null) {
            return;
        }
        for (Object closeable : closeables) {
            // Elements that are not AutoCloseable are skipped without any log entry.
            if (closeable instanceof AutoCloseable) {
                closeSafety((AutoCloseable) closeable);
            }
        }
    }

    /**
     * Closes every value that can be closed.
     */
    public static void closeSafety(Map<?, ?> closeables) {
        if (closeables != null) {
            // Only the values are closed; keys are never touched.
            closeSafety(closeables.values());
        }
    }
}
