/*
 * Statement asking for an appender on one table. It names the catalog, schema and table as
 * separate strings, plus a table transaction id, a connection id, a WriteInfo and extra string
 * properties. All seven values are stored unchecked and returned by plain getters. The properties
 * map is kept by reference, so later changes made by the caller show through getProperties.
 */
package com.lorbenex.polars.lake.base.statement;

import com.lorbenex.polars.lake.base.WriteInfo;

import java.util.Map;

public class PdlApplyAppenderIdStatement extends PdlStatement{
    private final String catalog;
    private final String schema;
    private final String table;
    private final String tableTxnId;
    private final String connectionId;
    private final WriteInfo writeInfo;

    private final Map<String, String> properties;

    public PdlApplyAppenderIdStatement(String catalog, String schema, String table,
                                       String tableTxnId, String connectionId, WriteInfo writeInfo, Map<String, String> properties) {
        this.catalog = catalog;
        this.schema = schema;
        this.table = table;
        this.tableTxnId = tableTxnId;
        this.connectionId = connectionId;
        this.writeInfo = writeInfo;
        this.properties = properties;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getTable() {
        return table;
    }

    public String getTableTxnId() {
        return tableTxnId;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public WriteInfo getWriteInfo() {
        return writeInfo;
    }
}
