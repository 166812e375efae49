/*
 * Page info for a result with no paging: no offsets, both first and last page, and a page size of
 * -1.
 */
package com.solberix.booster.context;

public class EmptyPageInfo implements BoosterPageInfo {
    @Override
    public Object[] getOffsets() {
        return new Object[0];
    }

    @Override
    public boolean isFirst() {
        return true;
    }

    @Override
    public boolean isEnd() {
        return true;
    }

    @Override
    public int getPageSize() {
        return -1;
    }

    /**
     * The class holds no state, so a fresh instance is equivalent.
     */
    @Override
    public EmptyPageInfo clearCacheStatus() {
        return new EmptyPageInfo();
    }
}
