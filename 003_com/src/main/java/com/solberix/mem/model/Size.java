package com.solberix.mem.model;

/**
 * A measured size in bytes, and whether the object reported it itself.
 */
public class Size {

    private static final Size ZERO = new Size(0L, true);

    private final long size;
    private final boolean known;

    public Size(long size, boolean known) {
        this.size = size;
        this.known = known;
    }

    public static Size zero() {
        return ZERO;
    }

    public long value() {
        return size;
    }

    public boolean isKnown() {
        return known;
    }
}
