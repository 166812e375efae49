/*
 * Describes a page request by size and index, defaulting the size to 100 rows. It never reports
 * itself as the first or the last page. Clearing the cache status produces an equal copy.
 */
package com.solberix.impl.bicriteria.page;

import com.solberix.api.bicriteria.page.PageInfo;
import com.fr.stable.AssistUtils;

public class DetailPageInfo implements PageInfo {

    private static final int DEFAULT_PAGE_SIZE = 100;

    private int pageSize;
    private int pageIndex;

    public DetailPageInfo(int pageIndex) {
        this(DEFAULT_PAGE_SIZE, pageIndex);
    }

    public DetailPageInfo(int pageSize, int pageIndex) {
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public boolean isFirst() {
        return false;
    }

    @Override
    public boolean isEnd() {
        return false;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    /**
     * Builds a fresh instance with the same size and index, which compares equal to this one and
     * has the same hash code.
     */
    @Override
    public PageInfo clearCacheStatus() {
        return new DetailPageInfo(pageSize, pageIndex);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DetailPageInfo &&
                AssistUtils.equals(pageSize, ((DetailPageInfo) obj).pageSize) &&
                AssistUtils.equals(pageIndex, ((DetailPageInfo) obj).pageIndex);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(pageSize, pageIndex);
    }
}
