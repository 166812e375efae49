/*
 * Holds a row limit and an offset, both fixed at construction. Equality and hashing use both
 * values, so two limits with the same numbers are interchangeable, for example as map keys.
 */
package com.solberix.selector.impl.limit;

import com.solberix.selector.api.limit.Limit;

/**
 * A row limit with an offset.
 */
public class LimitImpl implements Limit {

    private static final long serialVersionUID = 1L;

    private final int limit;
    private final int offset;

    public LimitImpl(int limit, int offset) {
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    public int getLimit() {
        return limit;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LimitImpl && limit == ((LimitImpl) o).limit && offset == ((LimitImpl) o).offset;
    }

    @Override
    public int hashCode() {
        // Combines both fields, e.g. limit 10 and offset 5 give 31 * 10 + 5 = 315.
        return 31 * limit + offset;
    }

    @Override
    public String toString() {
        return "{\"limit\":" + limit + ",\"offset\":" + offset + '}';
    }
}
