package com.lorbenex.polars.lake.base.statement;

import com.lorbenex.polars.lake.table.TableChangeItem;

import java.util.List;
import java.util.Optional;

/**
 * Applies table changes to a lake table, inside the given table transaction when one is named.
 */
public class PdlTableChangeStatement extends PdlStatement {
    private final String catalog;
    private final String schemaName;
    private final String tableName;
    private final String tableTxnId;
    private final List<TableChangeItem> tableChangeItems;

    /**
     * @param tableTxnId id of an open table transaction, or null to commit the changes at once
     */
    public PdlTableChangeStatement(String catalog, String schemaName, String tableName, String tableTxnId, List<TableChangeItem> tableChangeItems) {
        this.catalog = catalog;
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.tableTxnId = tableTxnId;
        this.tableChangeItems = tableChangeItems;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    public Optional<String> getTableTxnId() {
        return Optional.ofNullable(tableTxnId);
    }

    public List<TableChangeItem> getTableChangeItems() {
        return tableChangeItems;
    }
}
