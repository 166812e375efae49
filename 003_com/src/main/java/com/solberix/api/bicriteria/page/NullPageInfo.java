package com.solberix.api.bicriteria.page;

import com.solberix.api.model.BITableKey;

import java.util.Objects;

/**
 * Page info meaning "no paging": the whole result is one page that is both the first and the
 * last, and the page size is -1 (unlimited).
 */
public class NullPageInfo implements BIPageInfo {

    private static final long serialVersionUID = 1L;

    private BITableKey tableKey;

    public NullPageInfo() {
    }

    @Override
    public void setBITableKey(BITableKey tableKey) {
        this.tableKey = tableKey;
    }

    @Override
    public BITableKey getBITableKey() {
        return tableKey;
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
     * A fresh instance without the table key.
     */
    @Override
    public NullPageInfo clearCacheStatus() {
        return new NullPageInfo();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == NullPageInfo.class
                && Objects.equals(tableKey, ((NullPageInfo) o).tableKey);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(tableKey);
    }

    @Override
    public String toString() {
        return "NullPageInfo";
    }
}
