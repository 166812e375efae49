/*
 * Identifies one database table by database, schema and table name plus an int engine type, as a
 * serializable value bean whose setters return this so calls can be chained.
 */
package com.solberix.api.fdl.common.bean;

import com.fr.stable.AssistUtils;

import java.io.Serializable;

public class DBTableBean implements Serializable {
    private static final long serialVersionUID = -7255936263959036258L;
    private String dbName;
    private String schemaName;
    private String tableName;
    /**
     * Defaults to 0, which is neither BI.ENGINE_TYPE.DIRECT (1) nor SPIDER (2), until
     * setEngineType is called.
     */
    private int engineType;

    public String getDbName() {
        return dbName;
    }

    public DBTableBean setDbName(String dbName) {
        this.dbName = dbName;
        return this;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public DBTableBean setSchemaName(String schemaName) {
        this.schemaName = schemaName;
        return this;
    }

    public String getTableName() {
        return tableName;
    }

    public DBTableBean setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    public int getEngineType() {
        return engineType;
    }

    public DBTableBean setEngineType(int engineType) {
        this.engineType = engineType;
        return this;
    }

    /**
     * Two beans are equal only when all four fields match, engine type included. hashCode uses the
     * same four fields, so the two stay consistent, but changing any field after the bean is
     * placed in a hash-based collection leaves it under the wrong hash there.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof DBTableBean
                && AssistUtils.equals(this.engineType, ((DBTableBean) obj).engineType)
                && AssistUtils.equals(this.dbName, ((DBTableBean) obj).dbName)
                && AssistUtils.equals(this.schemaName, ((DBTableBean) obj).schemaName)
                && AssistUtils.equals(this.tableName, ((DBTableBean) obj).tableName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.dbName, this.schemaName, this.tableName, this.engineType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
