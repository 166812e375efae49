/*
 * Page info for a first page of fixed size that never reports an end. Its table key is optional
 * and can be set after construction.
 */
package com.solberix.api.bicriteria.page;

import com.solberix.api.model.BITableKey;

import java.util.Objects;

public class DefaultFirstPageInfo implements BIPageInfo {

    private BITableKey tableKey;
    private int pageSize;

    public DefaultFirstPageInfo(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public void setBITableKey(BITableKey tableKey) {
        this.tableKey = tableKey;
    }

    @Override
    public BITableKey getBITableKey() {
        return this.tableKey;
    }

    /**
     * Drops the table key by building a fresh instance that keeps only the page size.
     */
    @Override
    public BIPageInfo clearCacheStatus() {
        return new DefaultFirstPageInfo(pageSize);
    }

    @Override
    public boolean isFirst() {
        return true;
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
     * The same-class check excludes subclasses; instances match when the page size and the table
     * key agree, with null keys compared through Objects.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DefaultFirstPageInfo that = (DefaultFirstPageInfo) o;
        return pageSize == that.pageSize &&
                Objects.equals(tableKey, that.tableKey);
    }

    @Override
    public int hashCode() {

        return Objects.hash(tableKey, pageSize);
    }
}
