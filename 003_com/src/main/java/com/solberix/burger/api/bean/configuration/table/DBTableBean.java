/*
 * Cloning, equality and hashing each deal with the inherited part first, through cloneValueTo,
 * super.equals and super.hashCode, and then add the connection name, schema and table name
 * declared here.
 */
package com.solberix.burger.api.bean.configuration.table;

import com.fr.stable.AssistUtils;

/**
 * A table read as it is from a database connection. It adds the connection, schema and table name
 * to the inherited fields, and reports a fixed type.
 */
public class DBTableBean extends AbstractBusinessTableBean {
    private String connectionName;
    private String schema;
    private String dbTableName;

    @Override
    @SuppressWarnings("CloneDoesntCallSuperClone")
    public DBTableBean clone() {
        DBTableBean dbTableBean = new DBTableBean();
        // Inherited values are copied onto the new bean before the three own fields are set
        // through their setters.
        cloneValueTo(dbTableBean);
        dbTableBean.setConnectionName(connectionName);
        dbTableBean.setSchema(schema);
        dbTableBean.setDbTableName(dbTableName);
        return dbTableBean;
    }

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

    /**
     * Database table type, the code JsonTableBeanDriverFactory registers this class under.
     */
    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean equals(Object o) {
        // super.equals runs first, so the inherited fields must match before the three own fields
        // are compared.
        return o instanceof DBTableBean
                && super.equals(o)
                && AssistUtils.equals(connectionName, ((DBTableBean) o).connectionName)
                && AssistUtils.equals(schema, ((DBTableBean) o).schema)
                && AssistUtils.equals(dbTableName, ((DBTableBean) o).dbTableName);
    }

    @Override
    public int hashCode() {
        // Combines the parent's hash with the three own fields, matching what equals compares.
        return AssistUtils.hashCode(super.hashCode(), connectionName, schema, dbTableName);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
