package com.lorbenex.polars.spi.data.column.statistics.cardinality;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;

import org.openjdk.jol.info.ClassLayout;

/**
 * HyperLogLog with one byte register per bucket. The top indexBitLength bits of a hash pick the
 * bucket; the register keeps the largest position of the first set bit seen in the rest.
 * <p>
 * Serialized form: a format byte, the index bit length, then the registers.
 */
public class DenseHll implements HllInstance {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(DenseHll.class).instanceSize();
    private static final byte FORMAT = 1;

    private final int indexBitLength;
    private final byte[] registers;

    public DenseHll(int indexBitLength) {
        Preconditions.checkArgument(indexBitLength >= 1 && indexBitLength <= 16, "indexBitLength out of range [1, 16]: %s", indexBitLength);
        this.indexBitLength = indexBitLength;
        this.registers = new byte[1 << indexBitLength];
    }

    /**
     * Reads a sketch written by serialize.
     */
    public DenseHll(Slice serialized) {
        byte[] bytes = serialized.getBytes();
        Preconditions.checkArgument(bytes.length >= 2 && bytes[0] == FORMAT, "invalid dense hll");
        this.indexBitLength = bytes[1];
        this.registers = new byte[1 << indexBitLength];
        Preconditions.checkArgument(bytes.length == registers.length + 2, "invalid dense hll length: %s", bytes.length);
        System.arraycopy(bytes, 2, registers, 0, registers.length);
    }

    @Override
    public void insertHash(long hash) {
        int bucket = (int) (hash >>> (Long.SIZE - indexBitLength));
        // The sentinel bit bounds the count when the remaining bits are all zero.
        int value = Long.numberOfLeadingZeros((hash << indexBitLength) | (1L << (indexBitLength - 1))) + 1;
        if (value > registers[bucket]) {
            registers[bucket] = (byte) value;
        }
    }

    /**
     * The raw HyperLogLog estimate, with linear counting while empty buckets make it the better
     * one.
     */
    @Override
    public long cardinality() {
        int buckets = registers.length;
        double sum = 0;
        int zeros = 0;
        for (byte register : registers) {
            sum += 1.0 / (1L << register);
            if (register == 0) {
                zeros++;
            }
        }
        double estimate = alpha(buckets) * buckets * buckets / sum;
        if (zeros > 0 && estimate <= 2.5 * buckets) {
            estimate = buckets * Math.log((double) buckets / zeros);
        }
        return Math.round(estimate);
    }

    private static double alpha(int buckets) {
        switch (buckets) {
            case 16:
                return 0.673;
            case 32:
                return 0.697;
            case 64:
                return 0.709;
            default:
                return 0.7213 / (1 + 1.079 / buckets);
        }
    }

    @Override
    public int getIndexBitLength() {
        return indexBitLength;
    }

    @Override
    public int estimatedInMemorySize() {
        return INSTANCE_SIZE + registers.length + 16;
    }

    @Override
    public int estimatedSerializedSize() {
        return registers.length + 2;
    }

    @Override
    public Slice serialize() {
        byte[] bytes = new byte[estimatedSerializedSize()];
        bytes[0] = FORMAT;
        bytes[1] = (byte) indexBitLength;
        System.arraycopy(registers, 0, bytes, 2, registers.length);
        return Slices.wrappedBuffer(bytes);
    }

    @Override
    public DenseHll toDense() {
        return this;
    }

    @Override
    public void verify() {
        int max = Long.SIZE - indexBitLength + 1;
        for (int i = 0; i < registers.length; i++) {
            Preconditions.checkState(registers[i] >= 0 && registers[i] <= max, "register %s out of range: %s", i, registers[i]);
        }
    }
}
