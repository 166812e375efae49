/*
 * Contract for a HyperLogLog sketch that takes 64-bit hashes and estimates their distinct count,
 * reports its index bit length and sizes, serializes to a Slice and converts to dense form; verify
 * is marked visible for testing.
 */
package com.lorbenex.polars.spi.data.column.statistics.cardinality;

import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.spi.data.Slice;

/**
 * HyperLogLog 实现
 */
public interface HllInstance {

    /**
     * @param hash 待插入
     */
    void insertHash(long hash);

    /**
     * @return 基数
     */
    long cardinality();

    int getIndexBitLength();

    int estimatedInMemorySize();

    int estimatedSerializedSize();

    Slice serialize();

    DenseHll toDense();


    @VisibleForTesting
    void verify();

}
