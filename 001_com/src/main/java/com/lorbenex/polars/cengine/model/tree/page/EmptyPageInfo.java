/*
 * Page info for an empty result: no offsets, counted as both the first and last page, and page
 * size -1.
 */
package com.lorbenex.polars.cengine.model.tree.page;

public class EmptyPageInfo implements BoosterPageInfo {
    @Override
    public Object[] getOffsets() {
        return new Object[]{};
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
}
