/*
 * Describes a table preview request made of a table name, a connection name and an SQL text. It is
 * built directly or through the create factory, with equality, hashing and copying over all three
 * strings.
 */
package com.solberix.burger.api.bean.configuration.update;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class UpdatePreviewTableBean implements Bean {
    private String tableName;
    private String sql;
    private String connectionName;

    /**
     * The parameter order is tableName, connectionName, sql, which differs from the field order
     * tableName, sql, connectionName. For example, create("t", "c", "select 1") sets
     * connectionName to "c" and sql to "select 1".
     */
    public static UpdatePreviewTableBean create(String tableName, String connectionName, String sql) {
        UpdatePreviewTableBean bean = new UpdatePreviewTableBean();
        bean.setTableName(tableName);
        bean.setConnectionName(connectionName);
        bean.setSql(sql);
        return bean;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when table name, SQL and connection name all match, and hashCode hashes the
        // same three fields.
        return (o instanceof UpdatePreviewTableBean)
                && AssistUtils.equals(tableName, ((UpdatePreviewTableBean) o).tableName)
                && AssistUtils.equals(sql, ((UpdatePreviewTableBean) o).sql)
                && AssistUtils.equals(connectionName, ((UpdatePreviewTableBean) o).connectionName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{tableName, sql, connectionName});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public UpdatePreviewTableBean clone() {
        // All three fields are immutable Strings, so plain assignment gives a copy that shares no
        // changeable state.
        UpdatePreviewTableBean bean = new UpdatePreviewTableBean();
        bean.setTableName(this.tableName);
        bean.setConnectionName(this.connectionName);
        bean.setSql(this.sql);
        return bean;
    }
}
