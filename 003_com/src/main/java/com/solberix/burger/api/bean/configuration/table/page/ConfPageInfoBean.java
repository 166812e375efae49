/*
 * Carries the page index and page size of a preview as two ints, with value equality, hashing and
 * copying over both.
 */
package com.solberix.burger.api.bean.configuration.table.page;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * The page of a preview: its index and size.
 */
public class ConfPageInfoBean implements Bean {
    private int page;
    /**
     * Both ints default to 0 and the setters accept any value, including negatives.
     */
    private int pageSize;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Page 2 of size 50 equals only another page 2 of size 50; hashCode uses the same pair.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ConfPageInfoBean)) {
            return false;
        }
        ConfPageInfoBean that = (ConfPageInfoBean) o;
        return AssistUtils.equals(page, that.page)
                && AssistUtils.equals(pageSize, that.pageSize);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(page, pageSize);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Returns a new bean with the same two numbers.
     */
    @Override
    public ConfPageInfoBean clone() {
        ConfPageInfoBean clone = new ConfPageInfoBean();
        clone.page = page;
        clone.pageSize = pageSize;
        return clone;
    }
}
