package com.lorbenex.polars.spi.data.column.statistics.cardinality;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;

/**
 * Distinct count sketch of a column. The sketch itself is the stats library's HyperLogLog, so the
 * serialized form is that library's.
 */
public class HyperLogLog {

    private final com.facebook.airlift.stats.cardinality.HyperLogLog hll;

    private HyperLogLog(com.facebook.airlift.stats.cardinality.HyperLogLog hll) {
        this.hll = hll;
    }

    /**
     * @param numberOfBuckets a power of two
     */
    public static HyperLogLog newInstance(int numberOfBuckets) {
        return new HyperLogLog(com.facebook.airlift.stats.cardinality.HyperLogLog.newInstance(numberOfBuckets));
    }

    /**
     * Reads a sketch written by serialize.
     */
    public static HyperLogLog newInstance(Slice serialized) {
        return new HyperLogLog(com.facebook.airlift.stats.cardinality.HyperLogLog.newInstance(
                io.airlift.slice.Slices.wrappedBuffer(serialized.getBytes())));
    }

    /**
     * Adds a value; the value is hashed first.
     */
    public void add(long value) {
        hll.add(value);
    }

    /**
     * Adds an already hashed value.
     */
    public void addHash(long hash) {
        hll.addHash(hash);
    }

    public long cardinality() {
        return hll.cardinality();
    }

    public Slice serialize() {
        return Slices.wrappedBuffer(hll.serialize().getBytes());
    }
}
