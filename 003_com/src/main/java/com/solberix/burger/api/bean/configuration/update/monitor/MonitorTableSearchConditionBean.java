/*
 * Holds a paged table-search request made of a page number, a page size and a table name, with
 * value equality, hashing, text form and copying. equals, hashCode and clone all cover the same
 * three fields. A field added later must be added to all three, so that equal beans keep hashing
 * alike and copies stay complete.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class MonitorTableSearchConditionBean implements Bean {
    private static final long serialVersionUID = 3378771105724895643L;
    private long page;
    private long pageSize;
    private String tableName;

    public long getPage() {
        return page;
    }

    public void setPage(long page) {
        this.page = page;
    }

    public long getPageSize() {
        return pageSize;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public boolean equals(Object obj) {
        // The long page fields are autoboxed to reach AssistUtils.equals. A match needs the other
        // object to pass instanceof this class and all three fields to match.
        return obj instanceof MonitorTableSearchConditionBean
                && AssistUtils.equals(page, ((MonitorTableSearchConditionBean) obj).page)
                && AssistUtils.equals(pageSize, ((MonitorTableSearchConditionBean) obj).pageSize)
                && AssistUtils.equals(tableName, ((MonitorTableSearchConditionBean) obj).tableName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(page, pageSize, tableName);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public MonitorTableSearchConditionBean clone() {
        // The fields are two primitives and an immutable String, so copying their values leaves
        // the copy sharing no mutable state.
        MonitorTableSearchConditionBean bean = new MonitorTableSearchConditionBean();
        bean.setPage(page);
        bean.setPageSize(pageSize);
        bean.setTableName(tableName);
        return bean;
    }
}
