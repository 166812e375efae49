/*
 * Holds KnownSize objects by long index in 1024-slot segments that grow on demand, and estimates
 * its own memory footprint. The footprint counts the segments and references, plus one of two
 * element totals chosen at construction: the elements' own retained sizes summed on every call, or
 * a running total fed in through reportRetainedSize. Callers must call ensureCapacity before get
 * or set touch an index, since neither checks bounds.
 */
package com.lorbenex.polars.tools.array;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.tools.RamUsageEstimator;

import org.openjdk.jol.info.ClassLayout;

import java.util.Arrays;

public class KnownSizeBigArray<T extends KnownSize> implements KnownSize {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(KnownSizeBigArray.class).instanceSize();

    /**
     * When true, element sizes come only from reportRetainedSize and the elements are never
     * walked.
     */
    private final boolean useReportSize;
    private long reportSize = 0L;

    private final KnownSize initialValue;
    private KnownSize[][] array;
    private int capacity;
    private int segments;

    public KnownSizeBigArray(boolean useReportRetainedSize) {
        this(null, useReportRetainedSize);
    }

    public KnownSizeBigArray(KnownSize initialValue, boolean useReportRetainedSize) {
        this.initialValue = initialValue;
        array = new KnownSize[1024][];
        allocateNewSegment();

        useReportSize = useReportRetainedSize;
    }

    @Override
    public long getRetainedSize() {
        // The last term counts one reference per slot of every allocated segment, 1024 per
        // segment, whether or not the slot holds an element.
        return INSTANCE_SIZE +
                (useReportSize ? reportSize : getArrayArraySize(array, segments)) +
                (long) (segments + 1) * RamUsageEstimator.NUM_BYTES_ARRAY_HEADER +
                (long) array.length * RamUsageEstimator.NUM_BYTES_OBJECT_REF +
                segments * 1024L * RamUsageEstimator.NUM_BYTES_OBJECT_REF;
    }

    public void reportRetainedSize(long size) {
        // Checked only when assertions are enabled; otherwise a report made while walking is in
        // use is added but never read.
        assert useReportSize;
        reportSize += size;
    }

    private long getArrayArraySize(KnownSize[][] array, int length) {
        long size = 0;
        for (int i = 0; i < length; i++) {
            size += getArraySize(array[i]);
        }
        return size;
    }

    /**
     * Null slots add nothing; an element stored in several slots, such as a shared initialValue,
     * is counted once per slot.
     */
    private long getArraySize(KnownSize[] array) {
        long totalSize = 0L;
        for (KnownSize e : array) {
            if (e != null) {
                totalSize += e.getRetainedSize();
            }
        }
        return totalSize;
    }

    public T get(long index) {
        // The cast is unchecked, so an initialValue that is not a T is returned as is and fails
        // only where the caller uses it as T.
        return (T) array[BigArrays.segment(index)][BigArrays.offset(index)];
    }

    public void set(long index, T value) {
        array[BigArrays.segment(index)][BigArrays.offset(index)] = value;
    }

    public void ensureCapacity(long length) {
        if (capacity > length) {
            return;
        }
        grow(length);
    }

    private void grow(long length) {
        int requiredSegments = BigArrays.segment(length) + 1;
        if (array.length < requiredSegments) {
            array = Arrays.copyOf(array, requiredSegments);
        }
        while (segments < requiredSegments) {
            allocateNewSegment();
        }
    }

    private void allocateNewSegment() {
        KnownSize[] newSegment = new KnownSize[1024];
        if (initialValue != null) {
            Arrays.fill(newSegment, initialValue);
        }
        array[segments] = newSegment;
        capacity += 1024;
        segments++;
    }

}
