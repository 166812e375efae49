package com.lorbenex.polars.tools.array;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.tools.RamUsageEstimator;

import io.airlift.slice.SizeOf;

import org.openjdk.jol.info.ClassLayout;

/**
 * Long array addressed by long index, stored as 1024-element segments. Newly allocated slots
 * hold initialValue. get, set and add neither check bounds nor grow, so ensureCapacity must cover
 * the index first.
 */
public class LongBigArray implements KnownSize {

    private static final long INSTANCE_SIZE = ClassLayout.parseClass(LongBigArray.class).instanceSize();
    private static final long SIZE_OF_SEGMENT = SizeOf.sizeOfLongArray(BigArrays.SEGMENT_SIZE);

    private final long initialValue;
    private long[][] array;
    private int capacity;
    private int segments;

    public LongBigArray()
    {
        this(0L);
    }
    /**
     * Slots beyond other.length, up to the end of the last segment, keep initialValue.
     */
    public LongBigArray(long initialValue, long[] other) {
        this.initialValue = initialValue;
        array = new long[BigArrays.INITIAL_SEGMENTS][];
        copySegments(other);
    }

    private void copySegments(long[] values) {
        ensureCapacity(values.length);
        // 2500 values need segments 0 to 2, and the last receives 452 values.
        int neededSegments = BigArrays.segment(values.length) + 1;
        int index = 0;
        for (int i = 0; i < neededSegments; i++) {
            long[] segment = array[i];
            if (index < values.length) {
                System.arraycopy(values, index, segment, 0, Math.min(segment.length, values.length - index));
            }
            index += BigArrays.SEGMENT_SIZE;
        }
    }

    public LongBigArray(long initialValue)
    {
        this.initialValue = initialValue;
        array = new long[BigArrays.INITIAL_SEGMENTS][];
        allocateNewSegment();
    }

    @Override
    public long getRetainedSize()
    {
        // Counts the element bytes in each allocated segment and a header for each segment
        // plus the outer array. Every outer slot counts as a reference, including empty ones.
        return INSTANCE_SIZE +
                segments * (long) BigArrays.SEGMENT_SIZE * Long.BYTES +
                (long) (segments + 1) * RamUsageEstimator.NUM_BYTES_ARRAY_HEADER +
                (long) array.length * RamUsageEstimator.NUM_BYTES_OBJECT_REF;
    }

    public long get(long index)
    {
        return array[BigArrays.segment(index)][BigArrays.offset(index)];
    }

    public void set(long index, long value)
    {
        array[BigArrays.segment(index)][BigArrays.offset(index)] = value;
    }

    /**
     * On a slot never set, the value is added to initialValue.
     */
    public void add(long index, long value)
    {
        int segmentIndex = BigArrays.segment(index);
        array[segmentIndex][BigArrays.offset(index)] += value;
    }

    public void ensureCapacity(long length)
    {
        // Capacity must exceed length, so ensureCapacity(n) makes index n itself valid.
        if (capacity > length) {
            return;
        }
        grow(length);
    }

    private void grow(long length)
    {
        int neededSize = BigArrays.segment(length) + 1;
        if (array.length < neededSize) {
            array = java.util.Arrays.copyOf(array, neededSize);
        }

        while (segments < neededSize) {
            allocateNewSegment();
        }
    }

    public void increment(long index)
    {
        array[BigArrays.segment(index)][BigArrays.offset(index)]++;
    }

    public void decrement(long index)
    {
        array[BigArrays.segment(index)][BigArrays.offset(index)]--;
    }

    private void allocateNewSegment()
    {
        long[] newSegment = new long[BigArrays.SEGMENT_SIZE];
        // New arrays already hold zero.
        if (initialValue != 0L) {
            java.util.Arrays.fill(newSegment, initialValue);
        }
        array[segments] = newSegment;
        capacity += BigArrays.SEGMENT_SIZE;
        segments++;
    }

}
