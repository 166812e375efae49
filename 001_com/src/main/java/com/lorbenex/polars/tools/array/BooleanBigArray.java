/*
 * Growable boolean array split into fixed segments of BigArrays.SEGMENT_SIZE (1024) values. A long
 * index is split so that its high bits pick the segment and its low ten bits the offset; index
 * 2050 lands in segment 2 at offset 2. New segments are filled with the initial value.
 * ensureCapacity must cover an index before get or set use it, because they do not grow the array.
 */
package com.lorbenex.polars.tools.array;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.tools.RamUsageEstimator;

import io.airlift.slice.SizeOf;

import org.openjdk.jol.info.ClassLayout;

public class BooleanBigArray implements KnownSize {

    private static final int INSTANCE_SIZE = ClassLayout.parseClass(BooleanBigArray.class).instanceSize();
    private static final long SIZE_OF_SEGMENT = SizeOf.sizeOfBooleanArray(BigArrays.SEGMENT_SIZE);

    private final boolean initialValue;
    private int segments;
    private boolean[][] array;
    private int capacity;

    public BooleanBigArray()
    {
        this(false);
    }

    public BooleanBigArray(boolean initialValue)
    {
        this.initialValue = initialValue;
        array = new boolean[BigArrays.INITIAL_SEGMENTS][];
        allocateNewSegment();
    }

    public BooleanBigArray(boolean initialValue, boolean[] array) {
        this.initialValue = initialValue;
        this.array = new boolean[BigArrays.INITIAL_SEGMENTS][];
        // No segments exist yet at this point; copySegments allocates them through ensureCapacity.
        copySegments(array);
    }

    // Merge from initial value and values
    private void copySegments(boolean[] values) {
        ensureCapacity(values.length);
        // 1500 values need segment(1500)+1 = 2 segments. The first 1024 are copied into the first
        // segment and 476 into the second, and the remaining 548 slots keep initialValue.
        int neededSegments = BigArrays.segment(values.length) + 1;
        int index = 0;
        for (int i = 0; i < neededSegments; i++) {
            boolean[] segment = array[i];
            if (index < values.length) {
                System.arraycopy(values, index, segment, 0, Math.min(segment.length, values.length - index));
            }
            index += BigArrays.SEGMENT_SIZE;
        }
    }

    @Override
    public long getRetainedSize()
    {
        // Counts one byte per boolean, one header for each segment plus the outer array, and one
        // reference per outer slot, including unused slots.
        return INSTANCE_SIZE +
                segments * (long) BigArrays.SEGMENT_SIZE +
                (long) (segments + 1) * RamUsageEstimator.NUM_BYTES_ARRAY_HEADER +
                (long) array.length * RamUsageEstimator.NUM_BYTES_OBJECT_REF;
    }


    public boolean get(long index)
    {
        return array[BigArrays.segment(index)][BigArrays.offset(index)];
    }

    public void set(long index, boolean value)
    {
        array[BigArrays.segment(index)][BigArrays.offset(index)] = value;
    }

    public void ensureCapacity(long length)
    {
        // Capacity must be strictly greater, so a length of 1024 with one segment still grows to 2
        // segments.
        if (capacity > length) {
            return;
        }
        grow(length);
    }

    private void grow(long length)
    {
        int neededSize = BigArrays.segment(length) + 1;
        if (array.length < neededSize) {
            // The outer array grows only when its 1024 preallocated slots run out.
            array = java.util.Arrays.copyOf(array, neededSize);
        }

        while (segments < neededSize) {
            allocateNewSegment();
        }
    }

    private void allocateNewSegment()
    {
        boolean[] newSegment = new boolean[BigArrays.SEGMENT_SIZE];
        if (initialValue) {
            java.util.Arrays.fill(newSegment, initialValue);
        }
        array[segments] = newSegment;
        capacity += BigArrays.SEGMENT_SIZE;
        segments++;
    }


}
