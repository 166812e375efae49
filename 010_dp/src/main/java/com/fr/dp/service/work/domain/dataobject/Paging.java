package com.fr.dp.service.work.domain.dataobject;

/**
 * 1-based page number and page size of a data service query.
 */
public class Paging {

    private final long pageNum;

    private final long pageSize;

    public Paging(long pageNum, long pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    public long getPageNum() {
        return pageNum;
    }

    public long getPageSize() {
        return pageSize;
    }

    @Override
    public String toString() {
        return "Paging{pageNum=" + pageNum + ", pageSize=" + pageSize + '}';
    }
}
