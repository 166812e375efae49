/*
 * Accumulates read and write byte counts with LongAdder, so concurrent adds need no lock, and
 * records when the object was created.
 */
package com.lorbenex.polars.ubs.store;

import java.util.concurrent.atomic.LongAdder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileMetric {
    private static final Logger LOGGER = LoggerFactory.getLogger(FileMetric.class);

    /**
     * Captured once at construction, in milliseconds since the epoch.
     */
    private final long loadTimestamp = System.currentTimeMillis();

    private final LongAdder readBytes = new LongAdder();
    private final LongAdder writeBytes = new LongAdder();

    public long getLoadTimestamp() {
        return loadTimestamp;
    }

    /**
     * Sums the adder at call time, so a reading taken during concurrent adds may miss updates
     * still in flight.
     */
    public long getReadBytes() {
        return readBytes.longValue();
    }

    public long getWriteBytes() {
        return writeBytes.longValue();
    }

    public void addReadBytes(long bytes) {
        readBytes.add(bytes);
    }

    public void addWriteBytes(long bytes) {
        writeBytes.add(bytes);
    }

}
