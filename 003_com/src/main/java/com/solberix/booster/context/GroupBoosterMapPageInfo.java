/*
 * Page info that records only whether the result is complete. It always reports not-first.
 * Offsets, page size and clearCacheStatus throw UnsupportedOperationException, so callers must not
 * ask this type for them.
 */
package com.solberix.booster.context;

import com.solberix.api.bicriteria.page.PageInfo;

public class GroupBoosterMapPageInfo implements BoosterPageInfo {
    private boolean isEnd;

    private GroupBoosterMapPageInfo() {
    }

    public GroupBoosterMapPageInfo(boolean isEnd) {
        this.isEnd = isEnd;
    }

    @Override
    public Object[] getOffsets() {
        throw new UnsupportedOperationException();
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
        throw new UnsupportedOperationException();
    }

    @Override
    public PageInfo clearCacheStatus() {
        throw new UnsupportedOperationException();
    }
}
