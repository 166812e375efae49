/*
 * A DataInfo that also carries its entry's sequence number, as produced by the queue's getData
 * iterator.
 */
package com.lorbenex.polars.data.service;

import com.lorbenex.polars.spi.data.Block;

public class DataResultInfo extends DataInfo {
    private final long sequenceNumber;
    public DataResultInfo(Block block, boolean isFinish, long sequenceNumber) {
        super(block, isFinish);
        this.sequenceNumber = sequenceNumber;
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }
}
