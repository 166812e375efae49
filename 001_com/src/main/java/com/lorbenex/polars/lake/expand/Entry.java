/*
 * Carries one sequenced unit of data for a bottle key as an array of EntryBody parts. Its retained
 * size is the sum of those parts' sizes.
 */
package com.lorbenex.polars.lake.expand;

import com.lorbenex.polars.spi.data.KnownSize;

public class Entry implements KnownSize {
    private final String bottleKey;
    private final long seqIndex;
    private final EntryBody[] bodies;
    private long size;

    public Entry(String bottleKey, long seqIndex, EntryBody[] bodies) {
        this.bottleKey = bottleKey;
        this.seqIndex = seqIndex;
        this.bodies = bodies;
        // The size is summed once, here. bodies and every element must be non-null, and later
        // changes to the array do not change the stored size. Example: bodies of 10 and 6 bytes
        // give 16.
        for (int i = 0; i < bodies.length; i++) {
            size += bodies[i].getRetainedSize();
        }
    }

    /**
     * Wraps a single operation and its payload as a one-body entry.
     */
    public static Entry create(String bottleKey, long seqIndex, int operation, byte[] data) {
        return new Entry(bottleKey, seqIndex, new EntryBody[]{new EntryBody(operation, data)});
    }

    public String getBottleKey() {
        return bottleKey;
    }

    public long getSeqIndex() {
        return seqIndex;
    }

    public EntryBody[] getBodies() {
        return bodies;
    }

    @Override
    public long getRetainedSize() {
        return size;
    }
}
