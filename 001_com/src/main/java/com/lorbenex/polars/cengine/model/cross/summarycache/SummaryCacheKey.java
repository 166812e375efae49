/*
 * Immutable key of four int bounds. Two keys are equal when all four bounds match, and hashCode
 * agrees with that. INSTANCE_SIZE holds the shallow size of one instance as measured by
 * ClassLayout.
 */
package com.lorbenex.polars.cengine.model.cross.summarycache;

import org.openjdk.jol.info.ClassLayout;

/**
 * Key of a cached cross summary: the row range of the y tree and the row range of the x tree.
 */
public final class SummaryCacheKey {
    /**
     * Measured once, when the class is initialized.
     */
    public static final int INSTANCE_SIZE = ClassLayout.parseClass(SummaryCacheKey.class).instanceSize();

    private final int yStart;
    private final int yEnd;
    private final int xStart;
    private final int xEnd;

    private SummaryCacheKey(int yStart, int yEnd, int xStart, int xEnd) {
        this.yStart = yStart;
        this.yEnd = yEnd;
        this.xStart = xStart;
        this.xEnd = xEnd;
    }

    /**
     * No check is made on the bounds; a start above its end is accepted as given.
     */
    public static SummaryCacheKey create(int yStart, int yEnd, int xStart, int xEnd) {
        return new SummaryCacheKey(yStart, yEnd, xStart, xEnd);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SummaryCacheKey)) {
            return false;
        }
        SummaryCacheKey that = (SummaryCacheKey) o;
        return yStart == that.yStart && yEnd == that.yEnd && xStart == that.xStart && xEnd == that.xEnd;
    }

    @Override
    public int hashCode() {
        // Order matters: (1, 2, 3, 4) hashes to 1 → 33 → 1026 → 31810, while (2, 1, 3, 4) gives a
        // different value.
        int result = yStart;
        result = 31 * result + yEnd;
        result = 31 * result + xStart;
        result = 31 * result + xEnd;
        return result;
    }
}
