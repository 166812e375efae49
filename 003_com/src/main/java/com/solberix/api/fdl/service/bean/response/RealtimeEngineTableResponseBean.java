/*
 * Identifies a table by three strings: table space, schema and table name. It is the type that
 * FineFDLAdapterService.createRealtimeEngineTable returns. Setters return this for chaining, all
 * fields start as null, and equals and hashCode both cover all three names through AssistUtils.
 * Two beans naming the same schema and table in different table spaces are therefore not equal.
 */
package com.solberix.api.fdl.service.bean.response;

import com.fr.stable.AssistUtils;

import java.io.Serializable;

public class RealtimeEngineTableResponseBean implements Serializable {
    /**
     * Fixed so that serialized instances stay readable across recompiles; changing it makes
     * earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 7555366754250310521L;
    private String tableSpaceName;
    private String schemaName;
    private String tableName;

    public String getTableSpaceName() {
        return tableSpaceName;
    }

    public RealtimeEngineTableResponseBean setTableSpaceName(String tableSpaceName) {
        this.tableSpaceName = tableSpaceName;
        return this;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public RealtimeEngineTableResponseBean setSchemaName(String schemaName) {
        this.schemaName = schemaName;
        return this;
    }

    public String getTableName() {
        return tableName;
    }

    public RealtimeEngineTableResponseBean setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RealtimeEngineTableResponseBean
                && AssistUtils.equals(this.tableSpaceName, ((RealtimeEngineTableResponseBean) o).tableSpaceName)
                && AssistUtils.equals(this.schemaName, ((RealtimeEngineTableResponseBean) o).schemaName)
                && AssistUtils.equals(this.tableName, ((RealtimeEngineTableResponseBean) o).tableName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.tableSpaceName, this.schemaName, this.tableName});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
