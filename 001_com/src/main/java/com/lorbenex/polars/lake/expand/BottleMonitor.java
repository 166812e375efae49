package com.lorbenex.polars.lake.expand;

import java.io.Closeable;

/**
 * Watches the bottles of one expected interval and asks for flushes when they are due.
 */
public interface BottleMonitor extends Closeable {

    /**
     * Records that the bottle got data at currentTime.
     */
    void touchBottle(String key, long currentTime);
}
