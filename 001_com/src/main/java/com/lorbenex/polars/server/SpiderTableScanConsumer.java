/*
 * Turns a table scan request into a plan node for the current transaction. It finds the table
 * snapshot, taking the latest one when the requested version is 0 and otherwise exactly that
 * version. It then maps each requested column name to its column and makes one output variable per
 * column. SPIDER tables get a SpiderTableScanSource carrying the request properties, and all
 * others get a plain table scan.
 */
package com.lorbenex.polars.server;

import com.lorbenex.polars.api.proto.TableScanProto;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.block.planner.plan.SpiderTableScanSource;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.data.consumer.TableScanConsumer;
import com.lorbenex.polars.exception.TableVersionNotFoundException;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.io.StorageType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class SpiderTableScanConsumer extends TableScanConsumer {
    public SpiderTableScanConsumer(DBManagerService manager, TransactionProto transaction) {
        super(manager, transaction);
    }

    @Override
    public void apply(TableScanProto tableScanProto, PlanNodeBuilder builder) {
        // Finds the transaction named in the request through its table space, so the snapshot
        // lookups below see that transaction's view of the tables.
        Transaction txn = manager.getTableSpace(transaction.getTableSpace()).getTxn(transaction.getId());
        long version = tableScanProto.getVersion();
        SnapTable snapTable = null;
        TableIdentifier tableIdentifier = TableIdentifier.create(
                txn.getTableSpaceName(),
                tableScanProto.getSchemaName(),
                tableScanProto.getTableName()
        );
        // Version 0 selects the latest snapshot. Any other value must match a stored version
        // exactly, or the scan fails with TableVersionNotFoundException.
        if (version == 0) {
            Optional<SnapTable> optional = txn.getLatestTableByTableName(tableIdentifier);
            if (optional.isPresent()) {
                snapTable = optional.get();
            } else {
                throw new IllegalArgumentException("the table:[" + transaction.getTableSpace() + "." + tableScanProto.getTableName() + "] not" + " exist");
            }

        } else {
            Optional<SnapTable> specificSnapTable = txn.getSpecificSnapTable(tableIdentifier, version);

            if (specificSnapTable.isPresent()) {
                snapTable = specificSnapTable.get();
            } else {
                throw new  TableVersionNotFoundException(String.format("not found version %s of table %s in schema %s" +
                        ".%s", version, tableScanProto.getTableName(), tableScanProto.getSchemaName(), transaction.getTableSpace()));
            }
        }

        //取出要获取的列
        com.lorbenex.polars.core.Column[] columns = new Column[tableScanProto.getColumnNamesCount()];
        // Keeps the request's column order, so columns[i] is the column named by
        // getColumnNames(i). One unknown name fails the whole scan.
        for (int i = 0; i < tableScanProto.getColumnNamesCount(); i++) {
            Optional<com.lorbenex.polars.core.Column> column = snapTable.getColumn(tableScanProto.getColumnNames(i));
            if (column.isPresent()) {
                columns[i] = column.get();
            } else {
                throw new IllegalArgumentException("Column:[" + snapTable.name + "." + tableScanProto.getColumnNames(i) + "] missing");
            }
        }

        List<VariableReferenceExpression> outputs = new ArrayList<>();
        Map<VariableReferenceExpression, com.lorbenex.polars.core.Column> assignments = new HashMap<>();
        for (com.lorbenex.polars.core.Column c : columns) {
            // Checks that each resolved column is present in the snapshot with the same name and
            // type before it is exposed.
            Preconditions.checkArgument(Utils.TableSnap.containByNameAndType(snapTable, c));
            // Each variable is named and typed like its column. outputs keeps the column order,
            // while assignments ties each variable back to its column.
            VariableReferenceExpression var = new VariableReferenceExpression(c.name, c.type);
            outputs.add(var);
            assignments.put(var, c);
        }
        // Only SPIDER storage uses the variables, assignments and request properties. Other
        // storage types scan the column array directly.
        if (snapTable.storageType == StorageType.SPIDER) {
            builder.dataSource(new SpiderTableScanSource(tableIdentifier.getSchemaName(), snapTable, outputs,
                    assignments, tableScanProto.getPropertiesMap()));
        } else {
            builder.tableScan(tableIdentifier.getSchemaName(), snapTable, columns);
        }
    }
}
