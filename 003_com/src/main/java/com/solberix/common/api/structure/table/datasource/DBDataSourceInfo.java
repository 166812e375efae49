/*
 * Describes a table read over a database connection. It names the connection and then either a
 * schema and table name or an SQL text with its parameters. getType reports the database driver
 * type for every instance, so drivers keyed by type handle this source. clone copies the strings
 * and passes the parameter list through StructureCloneUtils.cloneBeans, while equals and hashCode
 * cover all five fields.
 */
package com.solberix.common.api.structure.table.datasource;

import com.solberix.base.driver.DefaultDriverTypes;
import com.solberix.base.driver.DriverType;
import com.solberix.common.api.structure.StructureCloneUtils;
import com.solberix.common.api.structure.table.parameter.ParameterInfo;
import com.fr.stable.AssistUtils;

import java.util.Collections;
import java.util.List;

/**
 * A table read from a database connection: a table of a schema, or the result of an SQL with
 * parameters when sql is set.
 */
public class DBDataSourceInfo implements DataSourceInfo {
    private String connectionName;
    private String schema;
    private String dbTableName;
    /**
     * When not empty, the database engine driver reads this SQL as a sub-query and does not use
     * schema or dbTableName.
     */
    private String sql;
    /**
     * Starts as the immutable Collections.emptyList, so adding to the default list throws; replace
     * the list through setParamSetting instead.
     */
    private List<ParameterInfo> paramSetting = Collections.emptyList();

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getDbTableName() {
        return dbTableName;
    }

    public void setDbTableName(String dbTableName) {
        this.dbTableName = dbTableName;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public List<ParameterInfo> getParamSetting() {
        return paramSetting;
    }

    public void setParamSetting(List<ParameterInfo> paramSetting) {
        // Stores the given list itself, not a copy, so later changes by the caller show here.
        this.paramSetting = paramSetting;
    }

    @Override
    public DriverType getType() {
        // Fixed for every instance, and the same type the database engine driver reports, which
        // ties this source to that driver.
        return DefaultDriverTypes.DATABASE;
    }

    @Override
    public DBDataSourceInfo clone() {
        DBDataSourceInfo clone = new DBDataSourceInfo();
        clone.setConnectionName(connectionName);
        clone.setSchema(schema);
        clone.setDbTableName(dbTableName);
        clone.setSql(sql);
        // Unlike the string fields, which are immutable, the parameter list goes through
        // StructureCloneUtils.cloneBeans rather than being handed over as the same reference.
        clone.setParamSetting(StructureCloneUtils.cloneBeans(paramSetting));
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DBDataSourceInfo
                && AssistUtils.equals(connectionName, ((DBDataSourceInfo) o).connectionName)
                && AssistUtils.equals(schema, ((DBDataSourceInfo) o).schema)
                && AssistUtils.equals(dbTableName, ((DBDataSourceInfo) o).dbTableName)
                && AssistUtils.equals(sql, ((DBDataSourceInfo) o).sql)
                && AssistUtils.equals(paramSetting, ((DBDataSourceInfo) o).paramSetting);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(connectionName, schema, dbTableName, sql, paramSetting);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
