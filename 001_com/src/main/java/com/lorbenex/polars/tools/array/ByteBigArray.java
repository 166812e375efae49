package com.lorbenex.polars.tools.array;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.tools.RamUsageEstimator;

import io.airlift.slice.SizeOf;

import org.openjdk.jol.info.ClassLayout;

/**
 * Byte array addressed by long index, stored as 1024-element segments. Newly allocated slots
 * hold initialValue. get, set and add neither check bounds nor grow, so ensureCapacity must cover
 * the index first.
 */
public class ByteBigArray implements KnownSize {

    private static final long INSTANCE_SIZE = ClassLayout.parseClass(ByteBigArray.class).instanceSize();
    private static final long SIZE_OF_SEGMENT = SizeOf.sizeOfByteArray(BigArrays.SEGMENT_SIZE);

    private final byte initialValue;
    private byte[][] array;
    private int capacity;
    private int segments;

    public ByteBigArray()
    {
        this((byte) 0);
    }
    /**
     * Slots beyond other.length, up to the end of the last segment, keep initialValue.
     */
    public ByteBigArray(byte initialValue, byte[] other) {
        this.initialValue = initialValue;
        array = new byte[BigArrays.INITIAL_SEGMENTS][];
        copySegments(other);
    }

    private void copySegments(byte[] values) {
        ensureCapacity(values.length);
        // 2500 values need segments 0 to 2, and the last receives 452 values.
        int neededSegments = BigArrays.segment(values.length) + 1;
        int index = 0;
        for (int i = 0; i < neededSegments; i++) {
            byte[] segment = array[i];
            if (index < values.length) {
                System.arraycopy(values, index, segment, 0, Math.min(segment.length, values.length - index));
            }
            index += BigArrays.SEGMENT_SIZE;
        }
    }

    public ByteBigArray(byte initialValue)
    {
        this.initialValue = initialValue;
        array = new byte[BigArrays.INITIAL_SEGMENTS][];
        allocateNewSegment();
    }

    @Override
    public long getRetainedSize()
    {
        // Counts the element bytes in each allocated segment and a header for each segment
        // plus the outer array. Every outer slot counts as a reference, including empty ones.
        return INSTANCE_SIZE +
                segments * (long) BigArrays.SEGMENT_SIZE * Byte.BYTES +
                (long) (segments + 1) * RamUsageEstimator.NUM_BYTES_ARRAY_HEADER +
                (long) array.length * RamUsageEstimator.NUM_BYTES_OBJECT_REF;
    }

    public byte get(long index)
    {
        return array[BigArrays.segment(index)][BigArrays.offset(index)];
    }

    public void set(long index, byte value)
    {
        array[BigArrays.segment(index)][BigArrays.offset(index)] = value;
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

    private void allocateNewSegment()
    {
        byte[] newSegment = new byte[BigArrays.SEGMENT_SIZE];
        // New arrays already hold zero.
        if (initialValue != 0) {
            java.util.Arrays.fill(newSegment, initialValue);
        }
        array[segments] = newSegment;
        capacity += BigArrays.SEGMENT_SIZE;
        segments++;
    }

}
