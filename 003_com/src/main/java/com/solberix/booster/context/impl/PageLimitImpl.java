/*
 * Page size plus optional per-column offsets, where null offsets count as none.
 */
package com.solberix.booster.context.impl;

import com.solberix.booster.context.PageLimit;

public class PageLimitImpl implements PageLimit {
    private final int limit;
    private final Object[] offsets;

    PageLimitImpl(int limit, Object[] offsets) {
        this.limit = limit;
        this.offsets = offsets;
    }

    @Override
    public int limit() {
        return limit;
    }

    @Override
    public int offsetSize() {
        return offsets == null ? 0 : offsets.length;
    }

    /**
     * Call only with col below offsetSize(). With two offsets, cols 0 and 1 are valid; with null
     * offsets, any call throws NullPointerException.
     */
    @Override
    public Object getOffset(int col) {
        return offsets[col];
    }
}
