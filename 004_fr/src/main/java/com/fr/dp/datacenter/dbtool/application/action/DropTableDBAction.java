/*
 * Drops one table or view, chosen by tableType, using the dialect's drop SQL for the quoted full
 * name. The statement runs through executeUpdate, so cancel can stop it and its update count lands
 * in the result.
 */
package com.fr.dp.datacenter.dbtool.application.action;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.domain.valueobject.DBTableType;

/**
 * 删除表
 */
public class DropTableDBAction extends AbstractDBAction {

    private final String table;
    private final String tableType;

    public DropTableDBAction(String actionId, String connection, String database, String schema, String table, String tableType) {
        super(actionId, connection, database, schema);
        this.table = table;
        this.tableType = tableType;
    }

    @Override
    protected void handleAction(RdbmsDatasource datasource, DPDialect dialect) {
        String fullTableName = dialect.fullNameWithQuote(DBTable.ofDBTable(database, schema, table));
        // Only a tableType equal to "VIEW", ignoring case, drops a view; any other value,
        // including null, drops a table.
        String sql = DBTableType.VIEW.name().equalsIgnoreCase(tableType) ? dialect.dropViewSql(fullTableName) : dialect.dropTableSql(fullTableName);
        executeUpdate(sql);
    }

    @Override
    public String toString() {
        return "DropTableDBAction{" +
                "table='" + table + '\'' +
                ", connection='" + connection + '\'' +
                ", database='" + database + '\'' +
                ", schema='" + schema + '\'' +
                '}';
    }
}
