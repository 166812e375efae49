/*
 * Carries a pushed-down offset and limit as plain values: equality and hashing use both numbers,
 * and toString writes them in SQL order, so new LimitExpression(5, 10) prints "LIMIT 10 OFFSET 5".
 */
package com.lorbenex.polars.spi.base;

/**
 * A limit pushed into a data source: skip offset rows, then read at most limit rows.
 */
public class LimitExpression implements DataSourceExpression {
    private final long offset;
    private final long limit;

    public LimitExpression(long offset, long limit) {
        // Zero is accepted for both, so LIMIT 0 is valid; only a negative value fails, at
        // construction.
        if (offset < 0 || limit < 0) {
            throw new IllegalArgumentException("offset and limit must not be negative: " + offset + ", " + limit);
        }
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public Operation op() {
        return Operation.LIMIT;
    }

    public long getOffset() {
        return offset;
    }

    public long getLimit() {
        return limit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LimitExpression that = (LimitExpression) o;
        return offset == that.offset && limit == that.limit;
    }

    @Override
    public int hashCode() {
        // Weighting offset by 31 keeps swapped pairs apart: (0, 1) hashes to 0*31+1 = 1, while (1,
        // 0) hashes to 1*31+0 = 31.
        return Long.hashCode(offset) * 31 + Long.hashCode(limit);
    }

    @Override
    public String toString() {
        return "LIMIT " + limit + " OFFSET " + offset;
    }
}
