/*
 * Pairs an integer operation code with a byte payload and reports the payload's length as its
 * retained size.
 */
package com.lorbenex.polars.lake.expand;

import com.lorbenex.polars.spi.data.KnownSize;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EntryBody implements KnownSize {
    private static final Logger LOGGER = LoggerFactory.getLogger(EntryBody.class);

    private final int operation;
    private final byte[] data;

    public EntryBody(int operation, byte[] data) {
        this.operation = operation;
        this.data = data;
    }

    @Override
    public long getRetainedSize() {
        // Counts only the array length, not object overhead. A null data array throws
        // NullPointerException here.
        return data.length;
    }

    public int getOperation() {
        return operation;
    }

    public byte[] getData() {
        return data;
    }
}
