/*
 * Statement naming one table by catalog, schema and table strings, plus a connection id, all
 * stored as given. Unlike the statements that take a TableIdentifier, it keeps the three name
 * parts as separate strings.
 */
package com.lorbenex.polars.lake.base.statement;

public class PdlBeginTableTxnStatement extends PdlStatement {
    private final String catalog;
    private final String schema;
    private final String table;
    private final String connectionId;

    public PdlBeginTableTxnStatement(String catalog, String schema, String table, String connectionId) {
        this.catalog = catalog;
        this.schema = schema;
        this.table = table;
        this.connectionId = connectionId;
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

    public String getConnectionId() {
        return connectionId;
    }
}
