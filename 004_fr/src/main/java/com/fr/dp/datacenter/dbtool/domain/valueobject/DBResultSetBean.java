/*
 * Carries one page of a query result: the column fields, the rows as lists of values, whether
 * another page follows, and an optional view-source SQL. The three-argument constructor leaves
 * viewSourceSql null.
 */
package com.fr.dp.datacenter.dbtool.domain.valueobject;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;

import java.util.List;

/**
 * 数据库操作结果集
 */
public class DBResultSetBean {

    private List<SqlFieldBean> fields;

    /**
     * Each inner list is one row. The constructor and setter keep the list reference they are
     * given.
     */
    private List<List<Object>> data;

    /**
     * Tells the caller whether more rows exist beyond this page.
     */
    private boolean hasNextPage;

    private String viewSourceSql;

    public DBResultSetBean() {
    }

    public DBResultSetBean(List<SqlFieldBean> fields, List<List<Object>> data, boolean hasNextPage) {
        this.fields = fields;
        this.data = data;
        this.hasNextPage = hasNextPage;
    }

    public List<SqlFieldBean> getFields() {
        return fields;
    }

    public void setFields(List<SqlFieldBean> fields) {
        this.fields = fields;
    }

    public List<List<Object>> getData() {
        return data;
    }

    public void setData(List<List<Object>> data) {
        this.data = data;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public String getViewSourceSql() {
        return viewSourceSql;
    }

    public void setViewSourceSql(String viewSourceSql) {
        this.viewSourceSql = viewSourceSql;
    }
}
