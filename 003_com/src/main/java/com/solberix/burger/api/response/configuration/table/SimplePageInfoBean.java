/*
 * Stores paging numbers for a table response as three ints: total row count, page size and page
 * index. Each defaults to 0 until set, and equals, hashCode and clone all use all three values.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class SimplePageInfoBean implements Bean {
    private int totalRows;
    private int pageSize;
    private int pageIndex;

    /**
     * The parameters are positional ints in the order total rows, page size, page index. For
     * example, create(500, 20, 3) gives totalRows 500, pageSize 20 and pageIndex 3, and swapping
     * two arguments would still compile.
     */
    public static SimplePageInfoBean create(int totalRows,int pageSize,int pageIndex){
        SimplePageInfoBean bean = new SimplePageInfoBean();
        bean.setTotalRows(totalRows);
        bean.setPageSize(pageSize);
        bean.setPageIndex(pageIndex);
        return bean;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares fields in a different order from create's parameters but covers the same three,
        // matching hashCode.
        return obj instanceof SimplePageInfoBean &&
                AssistUtils.equals(totalRows,((SimplePageInfoBean) obj).totalRows) &&
                AssistUtils.equals(pageIndex,((SimplePageInfoBean) obj).pageIndex) &&
                AssistUtils.equals(pageSize,((SimplePageInfoBean) obj).pageSize);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(totalRows,pageIndex,pageSize);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SimplePageInfoBean clone() {
        // The fields are only primitives, so copying the values gives a fully separate clone.
        SimplePageInfoBean clone = new SimplePageInfoBean();
        clone.setTotalRows(this.totalRows);
        clone.setPageSize(this.pageSize);
        clone.setPageIndex(this.pageIndex);
        return clone;
    }
}
