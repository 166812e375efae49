/*
 * Turns one table-scan request into a plan node. It finds the transaction named by the
 * TransactionProto held from construction, then picks a table snapshot, and maps each requested
 * column name to a Column object. It hands the schema name, snapshot and columns to the
 * PlanNodeBuilder. A version of 0 selects the latest snapshot of the table, and any other value
 * selects that exact version.
 */
package com.lorbenex.polars.data.consumer;

import com.lorbenex.polars.api.proto.TableScanProto;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.exception.TableVersionNotFoundException;
import com.lorbenex.polars.schema.TableIdentifier;

import java.util.Optional;

public class DefaultTableScanConsumer extends TableScanConsumer {

    public DefaultTableScanConsumer(DBManagerService manager, TransactionProto transaction) {
        super(manager, transaction);
    }

    @Override
    public void apply(TableScanProto tableScanProto, PlanNodeBuilder builder) {
        // The tablespace and transaction id both come from the proto fixed at construction, so
        // every apply call on this consumer reads through the same transaction.
        Transaction txn = manager.getTableSpace(transaction.getTableSpace()).getTxn(transaction.getId());
        long version = tableScanProto.getVersion();
        SnapTable snapTable = null;
        TableIdentifier tableIdentifier = TableIdentifier.create(txn.getTableSpaceName(), tableScanProto.getSchemaName(), tableScanProto.getTableName());
        // A missing latest snapshot throws IllegalArgumentException. A missing specific version
        // throws TableVersionNotFoundException, whose message carries the requested version
        // number.
        if(version == 0){
            //查询最新的table版本
            Optional<SnapTable> optional = txn.getLatestTableByTableName(tableIdentifier);
            if (!optional.isPresent()) {
                throw new IllegalArgumentException("the table:[" + transaction.getTableSpace() + "." + tableScanProto.getTableName() + "] not exist");
            }
            snapTable = optional.get();
        } else {
            //查询特定版本的Table版本
            Optional<SnapTable> specificSnapTable = txn.getSpecificSnapTable(tableIdentifier, version);
            if (!specificSnapTable.isPresent()) {
                throw new TableVersionNotFoundException(String.format("not found version %s of table %s in schema %s.%s", version, tableScanProto.getTableName(), tableScanProto.getSchemaName(), transaction.getTableSpace()));
            }
            snapTable = specificSnapTable.get();
        }

        // Columns keep the order of the request, so columns[i] matches getColumnNames(i). The
        // first unknown name aborts the whole scan, and no partial array reaches the builder.
        Column[] columns = new Column[tableScanProto.getColumnNamesCount()];
        for (int i = 0; i < tableScanProto.getColumnNamesCount(); i++) {
            Optional<Column> column = snapTable.getColumn(tableScanProto.getColumnNames(i));
            if(!column.isPresent()){
                throw new IllegalArgumentException("Column:["+snapTable.name+"."+tableScanProto.getColumnNames(i)+"] missing");
            }
            columns[i] = column.get();
        }

        // The builder gets the resolved snapshot itself rather than the table name, so the scan
        // uses the version chosen above.
        builder.tableScan(tableIdentifier.getSchemaName(), snapTable, columns);
    }
}
