/*
 * Shared base for data references that keeps a fixed sequence number and an atomic reference
 * count. The count starts at the given value and is only ever lowered by this class.
 */
package com.lorbenex.polars.data.service;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseDataReference implements DataReference {
    private final AtomicInteger refNumber;
    private final long sequenceNumber;

    public BaseDataReference(int startRefNumber, long sequenceNumber) {
        this.refNumber = new AtomicInteger(startRefNumber);
        this.sequenceNumber = sequenceNumber;
    }

    @Override
    public long getSequenceNumber() {
        return sequenceNumber;
    }

    @Override
    public void decrementRefNumber() {
        // The decrement is atomic, so several readers can each release their share concurrently
        // without a lock.
        refNumber.decrementAndGet();
    }

    @Override
    public int getRefNumber() {
        return refNumber.get();
    }
}
