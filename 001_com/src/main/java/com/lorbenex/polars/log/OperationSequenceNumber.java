/*
 * Increasing operation numbers: a shared counter seeded with the clock at class load gives each
 * new instance the next value, so numbers are unique within one JVM and ordered by creation.
 */
package com.lorbenex.polars.log;

import java.util.concurrent.atomic.AtomicLong;

public final class OperationSequenceNumber {


    /**
     * Only the seed is a time value; later numbers are the seed plus the count of instances made.
     */
    public static final AtomicLong NUM_GEN = new AtomicLong(System.currentTimeMillis());

    /**
     * 时间（System.currentTimeMillis()）,我们在启动的时候初始化它。
     */
    public static final OperationSequenceNumber START_OF_TIME = new OperationSequenceNumber(NUM_GEN.getAndIncrement());

    //操作编号。

    public final long number;

    public OperationSequenceNumber() {
        this.number = NUM_GEN.getAndIncrement();
    }

    private OperationSequenceNumber(long number) {
        this.number = number;
    }

    public static OperationSequenceNumber create() {
        return new OperationSequenceNumber();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OperationSequenceNumber)) {
            return false;
        }

        OperationSequenceNumber that = (OperationSequenceNumber) o;

        if (this.number != that.number) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits together, the same mix Long.hashCode uses.
        return (int) (number ^ (number >>> 32));
    }

    @Override
    public String toString() {
        return "(" + number + ')';
    }

    /**
     * Strictly greater, so an equal number is not fresher; the argument must not be null.
     */
    public boolean freshThan(OperationSequenceNumber snapshotSequenceNumber) {
        return number > snapshotSequenceNumber.number;
    }

    public boolean isStartOfTime() {
        // Compares identity, not number, so only the START_OF_TIME instance itself matches.
        return this == START_OF_TIME;
    }
}
