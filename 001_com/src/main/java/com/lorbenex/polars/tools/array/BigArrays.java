package com.lorbenex.polars.tools.array;

/**
 * Index math for arrays split into 1024-element segments. Index 3000 is segment 2, offset 952,
 * since 2 * 1024 + 952 = 3000.
 */
public class BigArrays {

    /** The shift used to obtain the segment number of an index in a quasi-big array. */
    public static final int SEGMENT_SHIFT = 10;
    /** The length of all segments but the last one. */
    public static final int SEGMENT_SIZE = 1 << SEGMENT_SHIFT;
    /** The mask used to obtain the offset in a segment of an index in a quasi-big array. */
    public static final int SEGMENT_MASK = SEGMENT_SIZE - 1;

    /**
     * Length of the outer array created up front; segments themselves are allocated only as
     * needed.
     */
    public static final int INITIAL_SEGMENTS = 1024;

    /** Returns the segment number associated with an index in a quasi-big array.
     *
     * @param index a long value.
     * @return the corresponding segment number.
     */
    public static int segment(final long index) {
        return (int)(index >>> SEGMENT_SHIFT);
    }

    /** Returns the offset in a segment of an index in a quasi-big array.
     *
     * @param index a long value.
     * @return the corresponding offset in a segment.
     */
    public static int offset(final long index) {
        return (int)(index & SEGMENT_MASK);
    }
}
