/*
 * Wraps a single SQL string for return. equals, hashCode and clone all depend on that one field
 * alone, and a new instance holds null until setSql is called.
 */
package com.solberix.burger.api.response.configuration.table.etl;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

/**
 * Desc: 返回结果给界面的类
 */
public class TableExecuteSqlBean implements Bean {
    private String sql;

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TableExecuteSqlBean && AssistUtils.equals(sql, ((TableExecuteSqlBean) o).sql);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(sql);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableExecuteSqlBean clone() {
        TableExecuteSqlBean clone = new TableExecuteSqlBean();
        // String is immutable, so the clone can share the same sql instance without a change to
        // one reaching the other.
        clone.setSql(sql);
        return clone;
    }
}
