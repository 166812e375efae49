/*
 * Page info for a page after the first: it carries the offset values, completion flag and query
 * page size, and isFirst always returns false.
 */
package com.solberix.booster.context;

import com.solberix.api.bicriteria.page.PageInfo;

import java.util.Arrays;

public class GroupBoosterPageInfo implements BoosterPageInfo {

    private Object[] values;
    
    private boolean isEnd;
    
    private int queryPageSize;

    private GroupBoosterPageInfo() {
    }

    /**
     * values is stored as given, not copied, and getOffsets returns that same array.
     */
    public GroupBoosterPageInfo(Object[] values, boolean isEnd, int queryPageSize) {
        this.values = values;
        this.isEnd = isEnd;
        this.queryPageSize = queryPageSize;
    }

    @Override
    public Object[] getOffsets() {
        return values;
    }

    @Override
    public boolean isFirst() {
        return false;
    }

    @Override
    public boolean isEnd() {
        return isEnd;
    }

    @Override
    public int getPageSize() {
        return queryPageSize;
    }

    /**
     * Returns a new instance sharing the same values array and flags. This class holds no other
     * state.
     */
    @Override
    public PageInfo clearCacheStatus() {
        return new GroupBoosterPageInfo(values, isEnd, queryPageSize);
    }

    @Override
    public String toString() {
        return "GroupBoosterPageInfo{" +
                "values=" + Arrays.toString(values) +
                ", isEnd=" + isEnd +
                ", queryPageSize=" + queryPageSize +
                '}';
    }
}
