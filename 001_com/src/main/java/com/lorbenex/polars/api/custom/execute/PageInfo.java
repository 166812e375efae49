package com.lorbenex.polars.api.custom.execute;

import com.lorbenex.polars.report.common.base.Preconditions;

/**
 * Holds a page index counted from 1 and a page size that is zero or more; the constructor rejects
 * any other values. A page size of 0 passes the check.
 */
public class PageInfo {

    private final int pageSize;

    private final int pageIndex;


    /**
     * @param pageIndexFromOne 从1开始
     * @param pageSizeCantBeNegative 不能为负
     */
    public PageInfo(int pageIndexFromOne, int pageSizeCantBeNegative) {
        Preconditions.checkArgument(pageIndexFromOne >= 1);
        Preconditions.checkArgument(pageSizeCantBeNegative >= 0);
        this.pageIndex = pageIndexFromOne;
        this.pageSize = pageSizeCantBeNegative;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }
}
