/*
 * Empties one table: the dialect wraps the quoted full table name in its truncate statement, which
 * runs through the inherited executeUpdate.
 */
package com.fr.dp.datacenter.dbtool.application.action;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;

public class TruncateDBAction extends AbstractDBAction {

    private final String table;

    public TruncateDBAction(String id, String connection, String database, String schema, String table) {
        super(id, connection, database, schema);
        this.table = table;
    }

    @Override
    protected void handleAction(RdbmsDatasource ds, DPDialect dialect) {
        // Dialects differ in truncate syntax, so the statement text comes from the dialect and
        // receives the already-quoted name.
        String truncateSql = dialect.truncateSql(dialect.fullNameWithQuote(DBTable.ofDBTable(database, schema, table)));
        executeUpdate(truncateSql);
    }

    @Override
    public String toString() {
        return "TruncateDBAction{" +
                "table='" + table + '\'' +
                ", connection='" + connection + '\'' +
                ", database='" + database + '\'' +
                ", schema='" + schema + '\'' +
                '}';
    }
}
