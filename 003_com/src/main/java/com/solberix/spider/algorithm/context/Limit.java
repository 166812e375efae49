package com.solberix.spider.algorithm.context;

/**
 * Row limit of a query: at most limit rows after skipping offset rows.
 */
public final class Limit {

    private final int limit;
    private final int offset;

    public Limit(int limit, int offset) {
        this.limit = limit;
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }
}
