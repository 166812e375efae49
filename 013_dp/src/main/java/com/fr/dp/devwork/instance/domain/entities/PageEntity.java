package com.fr.dp.devwork.instance.domain.entities;

/**
 * A 1-based page number with its page size.
 */
public class PageEntity {

    private final int page;

    private final int numPerPage;

    public PageEntity(int page, int numPerPage) {
        this.page = page;
        this.numPerPage = numPerPage;
    }

    public int getPage() {
        return page;
    }

    public int getNumPerPage() {
        return numPerPage;
    }

    /**
     * Rows before this page; a page below 1 counts as the first.
     */
    public long getSkip() {
        return ((long) numPerPage) * Math.max(page - 1, 0);
    }

    /**
     * How many of the given number of rows, read from the start without skipping, may lie before
     * this page: the smaller of that number and {@link #getSkip()}.
     */
    public long getNotSkipCount(long unskippedSize) {
        return Math.max(0L, Math.min(unskippedSize, getSkip()));
    }
}
