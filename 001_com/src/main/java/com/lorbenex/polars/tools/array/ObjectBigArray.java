package com.lorbenex.polars.tools.array;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.tools.RamUsageEstimator;

import java.util.Arrays;

import org.openjdk.jol.info.ClassLayout;

/**
 * Object array addressed by long index, stored as 1024-element segments. Newly allocated slots
 * hold initialValue. get and set neither check bounds nor grow, so ensureCapacity must cover the
 * index first.
 */
public class ObjectBigArray<T> implements KnownSize {

    private static final long INSTANCE_SIZE = ClassLayout.parseClass(ObjectBigArray.class).instanceSize();

    private final Object initialValue;
    private Object[][] array;
    private int capacity;
    private int segments;

    public ObjectBigArray()
    {
        this(null);
    }

    public ObjectBigArray(Object initialValue)
    {
        this.initialValue = initialValue;
        array = new Object[BigArrays.INITIAL_SEGMENTS][];
        allocateNewSegment();
    }

    /**
     * The segments and the outer array only, not the objects they refer to.
     */
    @Override
    public long getRetainedSize()
    {
        return INSTANCE_SIZE + getArrayReferenceHeaderRetainedSize();
    }

    /**
     * Array headers and reference slots of the outer array and of every segment.
     */
    public long getArrayReferenceHeaderRetainedSize()
    {
        return segments * (long) BigArrays.SEGMENT_SIZE * RamUsageEstimator.NUM_BYTES_OBJECT_REF +
                (long) (segments + 1) * RamUsageEstimator.NUM_BYTES_ARRAY_HEADER +
                (long) array.length * RamUsageEstimator.NUM_BYTES_OBJECT_REF;
    }

    @SuppressWarnings("unchecked")
    public T get(long index)
    {
        return (T) array[BigArrays.segment(index)][BigArrays.offset(index)];
    }

    public void set(long index, T value)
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
            array = Arrays.copyOf(array, neededSize);
        }

        while (segments < neededSize) {
            allocateNewSegment();
        }
    }

    private void allocateNewSegment()
    {
        Object[] newSegment = new Object[BigArrays.SEGMENT_SIZE];
        if (initialValue != null) {
            Arrays.fill(newSegment, initialValue);
        }
        array[segments] = newSegment;
        capacity += BigArrays.SEGMENT_SIZE;
        segments++;
    }
}
