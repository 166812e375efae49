/*
 * Stores floats by long index in a growable list of fixed 1024-slot segments, so the total can
 * pass the int limit of one Java array. BigArrays.segment and BigArrays.offset split each index
 * into a segment and a slot within it. get, set and add do no checks, so ensureCapacity must first
 * cover the index. New segments are filled with initialValue, and getRetainedSize estimates memory
 * from the segment count.
 */
package com.lorbenex.polars.tools.array;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.tools.RamUsageEstimator;

import io.airlift.slice.SizeOf;

import org.openjdk.jol.info.ClassLayout;

import java.util.Arrays;

public class FloatBigArray
        implements KnownSize
{
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(FloatBigArray.class).instanceSize();
    private static final long SIZE_OF_SEGMENT = SizeOf.sizeOfFloatArray(1024);
    private final float initialValue;
    /**
     * Outer table of segments; starts with 1024 slots and is widened by grow only when more
     * segments are needed.
     */
    private float[][] array;
    /**
     * Slots in allocated segments, kept equal to segments times 1024.
     */
    private int capacity;
    private int segments;

    public FloatBigArray()
    {
        this(0.0f);
    }

    public FloatBigArray(float initialValue)
    {
        this.initialValue = initialValue;
        array = new float[1024][];
        allocateNewSegment();
    }


    @Override
    public long getRetainedSize()
    {
        // Example: two segments give 2 * 1024 * 4 = 8192 bytes of floats, plus three array headers
        // (two segments and the outer table), plus one reference per outer slot.
        return INSTANCE_SIZE +
                segments * 1024L * 4L + (long) (segments + 1) * RamUsageEstimator.NUM_BYTES_ARRAY_HEADER +
                (long) array.length * RamUsageEstimator.NUM_BYTES_OBJECT_REF;
    }

    public float get(long index)
    {
        return array[BigArrays.segment(index)][BigArrays.offset(index)];
    }

    public void set(long index, float value)
    {
        array[BigArrays.segment(index)][BigArrays.offset(index)] = value;
    }

    public void add(long index, float value)
    {
        array[BigArrays.segment(index)][BigArrays.offset(index)] += value;
    }

    public void ensureCapacity(long length)
    {
        // Growth also happens when length equals capacity, and grow allocates through the segment
        // that holds index length, so index length itself becomes valid.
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
        float[] newSegment = new float[1024];
        if (initialValue != 0.0) {
            Arrays.fill(newSegment, initialValue);
        }
        array[segments] = newSegment;
        capacity += 1024;
        segments++;
    }
}
