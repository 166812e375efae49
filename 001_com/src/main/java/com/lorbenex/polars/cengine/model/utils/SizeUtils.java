/*
 * Estimates retained memory in bytes for arrays of primitives and KnownSize objects as element
 * count times element width. Each int or Integer element counts 4 bytes, and each long or double
 * element counts 8. Null arrays and null nested rows count as 0, and array headers and object
 * overhead are not added. FixedSizeable wraps a constant so a precomputed size can be reported
 * through the KnownSize interface.
 */
package com.lorbenex.polars.cengine.model.utils;

import com.lorbenex.polars.spi.data.KnownSize;

public class SizeUtils {

    public static KnownSize createFixed(long fixedSize) {
        return new FixedSizeable(fixedSize);
    }

    public static long getRetainedSize(int[][] intArray) {
        long retained = 0;
        if (intArray != null) {
            for (int[] ints : intArray) {
                if (ints != null) {
                    // Multiplying by the long 4L keeps the sum in long arithmetic. For {{1, 2, 3},
                    // null, {4}} the result is 3*4 + 0 + 1*4 = 16.
                    retained += ints.length * 4L;
                }
            }
        }
        return retained;
    }

    public static long getRetainedSize(long[][] longArray) {
        long retained = 0;
        if (longArray != null) {
            for (long[] longs : longArray) {
                if (longs != null) {
                    retained += longs.length * 8L;
                }
            }
        }
        return retained;
    }

    public static long getRetainedSize(double[][] doubleArray) {
        long retained = 0;
        if (doubleArray != null) {
            for (double[] doubles : doubleArray) {
                if (doubles != null) {
                    retained += doubles.length * 8L;
                }
            }
        }
        return retained;
    }

    public static long getRetainedSize(int[] intArray) {
        if (intArray != null) {
            return intArray.length * 4L;
        }
        return 0;
    }

    public static long getRetainedSize(Integer[] integerArray) {
        if (integerArray != null) {
            // Counts 4 bytes per element, the same as int[], regardless of the Integer objects
            // referenced.
            return integerArray.length * 4L;
        }
        return 0;
    }

    public static long getRetainedSize(long[] longArray) {
        if (longArray != null) {
            return longArray.length * 8L;
        }
        return 0;
    }

    public static long getRetainedSize(KnownSize[] knownArray) {
        long retained = 0;
        if (knownArray != null) {
            for (KnownSize knownSize : knownArray) {
                if (knownSize != null) {
                    // Sums each element's own reported size; null elements contribute nothing.
                    retained += knownSize.getRetainedSize();
                }
            }
        }
        return retained;
    }

    public static class FixedSizeable implements KnownSize {

        long size;

        public FixedSizeable(long size) {
            this.size = size;
        }

        @Override
        public long getRetainedSize() {
            return size;
        }
    }
}
