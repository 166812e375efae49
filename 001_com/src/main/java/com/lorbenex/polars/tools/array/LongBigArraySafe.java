/*
 * Growable long array indexed by long, kept in 1024-slot segments, that also tracks a logical
 * size. Reads at or past size throw. set, add, increment and append extend size to cover the
 * written index and grow the segments first, so callers need no separate ensureCapacity call. The
 * values constructor copies a plain long[] into fresh segments and sets size to its length.
 */
package com.lorbenex.polars.tools.array;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.tools.RamUsageEstimator;

import io.airlift.slice.SizeOf;

import org.openjdk.jol.info.ClassLayout;

import java.util.Arrays;

public final class LongBigArraySafe
        implements KnownSize
{
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(LongBigArraySafe.class).instanceSize();
    private static final long SIZE_OF_SEGMENT = SizeOf.sizeOfLongArray(1024);
    private final long initialValue;
    private long[][] array;
    private int capacity;
    private int segments;

    /**
     * Logical length, one past the highest index written or copied; distinct from capacity, which
     * counts allocated slots.
     */
    private long size;

    public LongBigArraySafe()
    {
        this(0L);
    }

    public LongBigArraySafe(long initialValue, long[] values)
    {
        this.initialValue = initialValue;
        this.array = new long[1024][];
        copySegments(values);
        this.size = values.length;
    }

    public LongBigArraySafe(long initialValue)
    {
        this.initialValue = initialValue;
        array = new long[1024][];
        allocateNewSegment();
    }

    /**
     * index steps by 1024 per segment, and each copy takes at most one segment's worth, so 2500
     * values go out as chunks of 1024, 1024 and 452.
     */
    private void copySegments(long[] values)
    {
        ensureCapacity(values.length);
        int requiredSegments = BigArrays.segment(values.length) + 1;
        int index = 0;
        for (int i = 0; i < requiredSegments; i++) {
            long[] segment = array[i];
            // Segments past the end of values are skipped and keep their initialValue fill.
            if (index < values.length) {
                System.arraycopy(values, index, segment, 0, Math.min(segment.length, values.length - index));
            }
            index += 1024;
        }
    }

    public long sizeOf()
    {
        return INSTANCE_SIZE + SizeOf.sizeOf(array);
    }

    @Override
    public long getRetainedSize()
    {
        // Same formula as the float array, but with 8 bytes per long.
        return INSTANCE_SIZE +
                segments * 1024L * 8L + (long) (segments + 1) * RamUsageEstimator.NUM_BYTES_ARRAY_HEADER +
                (long) array.length * RamUsageEstimator.NUM_BYTES_OBJECT_REF;
    }

    public long get(long index)
    {
        // Only the upper bound is checked; a slot reached by growth but never written returns
        // initialValue.
        if (index >= size) {
            throw new ArrayIndexOutOfBoundsException("index " + index + " is out of bounds for size " + size);
        }
        return array[BigArrays.segment(index)][BigArrays.offset(index)];
    }

    public void set(long index, long value)
    {
        if (index >= size) {
            // size is raised before ensureCapacity, so after a write far past the end every slot
            // in between is readable and holds initialValue unless written earlier.
            size = index + 1;
            ensureCapacity(size);
        }
        array[BigArrays.segment(index)][BigArrays.offset(index)] = value;
    }

    public void increment(long index)
    {
        if (index >= size) {
            size = index + 1;
            ensureCapacity(size);
        }
        array[BigArrays.segment(index)][BigArrays.offset(index)] += 1;
    }

    public void add(long index, long value)
    {
        if (index >= size) {
            size = index + 1;
            ensureCapacity(size);
        }
        array[BigArrays.segment(index)][BigArrays.offset(index)] += value;
    }

    public void ensureCapacity(long length)
    {
        if (capacity > length) {
            return;
        }
        grow(length);
    }

    private void grow(long length)
    {
        int requiredSegments = BigArrays.segment(length) + 1;
        if (array.length < requiredSegments) {
            array = Arrays.copyOf(array, requiredSegments);
        }
        while (segments < requiredSegments) {
            allocateNewSegment();
        }
    }

    private void allocateNewSegment()
    {
        long[] newSegment = new long[1024];
        if (initialValue != 0) {
            Arrays.fill(newSegment, initialValue);
        }
        array[segments] = newSegment;
        capacity += 1024;
        segments++;
    }

    public void append(long value)
    {
        ensureCapacity(size + 1);
        // segment(size) is evaluated before offset(size++), so both see the old size as the slot
        // and size then grows by one.
        array[BigArrays.segment(size)][BigArrays.offset(size++)] = value;
    }

    public long size()
    {
        return size;
    }
}
