/*
 * Holds one SQL text with a query id and an int type, and compares, hashes and copies all three
 * fields.
 */
package com.solberix.foundation.api.bean.perform;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class PerformSqlBean implements Bean {
    private int type;
    private String queryId;
    private String sql;

    public String getQueryId() {
        return queryId;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    @Override
    public boolean equals(Object obj) {
        // type is a primitive and is compared with ==, while the two strings go through
        // AssistUtils.equals, so equals covers the same three fields that hashCode uses.
        return obj instanceof PerformSqlBean
                && type == ((PerformSqlBean) obj).type
                && AssistUtils.equals(queryId, ((PerformSqlBean) obj).queryId)
                && AssistUtils.equals(sql, ((PerformSqlBean) obj).sql);
    }

    @Override
    public int hashCode() {
        // type is boxed into the Object array, so the hash covers the same three fields that
        // equals compares.
        return AssistUtils.hashCode(new Object[]{type, queryId, sql});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public PerformSqlBean clone() {
        // A flat copy is complete here, because the int is copied by value and both strings are
        // immutable, so no change made through the copy reaches the source.
        PerformSqlBean performSqlBean = new PerformSqlBean();
        performSqlBean.setType(type);
        performSqlBean.setQueryId(queryId);
        performSqlBean.setSql(sql);

        return performSqlBean;
    }
}
