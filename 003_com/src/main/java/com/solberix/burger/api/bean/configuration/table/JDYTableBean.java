/*
 * Records a business table by table name, connection name and schema, three strings added to the
 * AbstractBusinessTableBean state. clone runs the inherited cloneValueTo on a new bean and then
 * assigns the three strings directly, which is enough because Java strings are immutable. equals
 * and hashCode each combine the superclass result with the same three strings, and getType returns
 * the fixed code 8.
 */
package com.solberix.burger.api.bean.configuration.table;

import com.fr.stable.AssistUtils;

public class JDYTableBean extends AbstractBusinessTableBean {

    private String tableName;

    private String connectionName;

    private String schema;

    @Override
    public JDYTableBean clone() {
        JDYTableBean bean = new JDYTableBean();
        this.cloneValueTo(bean);

        bean.setTableName(tableName);
        bean.setConnectionName(connectionName);
        bean.setSchema(schema);
        return bean;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    @Override
    public int getType() {
        return 8;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    @Override
    public boolean equals(Object o) {
        // A null or non-JDYTableBean argument fails the instanceof test, so the casts that follow
        // never throw.
        return o instanceof JDYTableBean && super.equals(o)
                && AssistUtils.equals(tableName, ((JDYTableBean) o).tableName)
                && AssistUtils.equals(connectionName, ((JDYTableBean) o).connectionName)
                && AssistUtils.equals(schema, ((JDYTableBean) o).schema);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), tableName, connectionName, schema);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
