package com.fr.dp.util;

import com.fr.dp.log.DPLogger;

/**
 * Closing without failing.
 */
public final class CloseableUtils {

    private CloseableUtils() {
    }

    /**
     * Closes the resource if there is one; a failure is only logged.
     */
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            DPLogger.getLogger().warn("close resource failed: {}", e.getMessage());
        }
    }
}
