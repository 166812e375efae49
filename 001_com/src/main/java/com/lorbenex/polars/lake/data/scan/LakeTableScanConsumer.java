/*
 * Resolves a table scan request against its transaction. It picks the table snapshot by version,
 * looks up the requested columns by name in request order, and then adds a node to the plan
 * builder. Lake tables get a lake data source with one variable per column and the scan properties
 * as config; tables of other storages get a plain table scan over the same columns.
 */
package com.lorbenex.polars.lake.data.scan;

import com.lorbenex.polars.api.proto.TableScanProto;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Turns a scan of a lake table into a lake data source, with the scan's properties as the lake
 * table config. Tables of other storages become plain table scans.
 */
public class LakeTableScanConsumer extends TableScanConsumer {

    public LakeTableScanConsumer(DBManagerService manager, TransactionProto transaction) {
        // The manager and transaction handed on here are what apply reads to find the table space
        // and its open transaction.
        super(manager, transaction);
    }

    /**
     * A version of 0 reads the latest snapshot of the table; any other version must exist.
     */
    @Override
    public void apply(TableScanProto tableScanProto, PlanNodeBuilder builder) {
        Transaction txn = manager.getTableSpace(transaction.getTableSpace()).getTxn(transaction.getId());
        TableIdentifier tableIdentifier = TableIdentifier.create(txn.getTableSpaceName(),
                tableScanProto.getSchemaName(), tableScanProto.getTableName());
        long version = tableScanProto.getVersion();
        SnapTable snapTable;
        if (version == 0) {
            Optional<SnapTable> latest = txn.getLatestTableByTableName(tableIdentifier);
            if (!latest.isPresent()) {
                throw new IllegalArgumentException("the table:[" + transaction.getTableSpace() + "." + tableScanProto.getTableName() + "] not exist");
            }
            snapTable = latest.get();
        } else {
            Optional<SnapTable> specific = txn.getSpecificSnapTable(tableIdentifier, version);
            if (!specific.isPresent()) {
                throw new TableVersionNotFoundException(String.format("not found version %s of table %s in schema %s.%s",
                        version, tableScanProto.getTableName(), tableScanProto.getSchemaName(), transaction.getTableSpace()));
            }
            snapTable = specific.get();
        }

        Column[] columns = new Column[tableScanProto.getColumnNamesCount()];
        // Columns keep the order of the request's column names, and a name the snapshot lacks
        // fails the whole scan rather than being skipped.
        for (int i = 0; i < columns.length; i++) {
            Optional<Column> column = snapTable.getColumn(tableScanProto.getColumnNames(i));
            if (!column.isPresent()) {
                throw new IllegalArgumentException("Column:[" + snapTable.name + "." + tableScanProto.getColumnNames(i) + "] missing");
            }
            columns[i] = column.get();
        }

        // The storage check comes after column resolution, so both paths reject missing columns
        // the same way.
        if (snapTable.storageType != StorageType.DATA_LAKE) {
            builder.tableScan(tableIdentifier.getSchemaName(), snapTable, columns);
            return;
        }
        List<VariableReferenceExpression> outputs = new ArrayList<>(columns.length);
        Map<VariableReferenceExpression, Column> assignments = new LinkedHashMap<>();
        for (Column column : columns) {
            // Each column must also match the snapshot by name and type; otherwise checkArgument
            // throws before any variable is made.
            Preconditions.checkArgument(Utils.TableSnap.containByNameAndType(snapTable, column));
            // The variable reuses the column's name and type, and the linked map keeps the request
            // order, which the data source later uses for its assignments.
            VariableReferenceExpression variable = new VariableReferenceExpression(column.name, column.type);
            outputs.add(variable);
            assignments.put(variable, column);
        }
        // The scan's properties map becomes the lake table config, which the data source passes to
        // the storage on every read.
        builder.dataSource(new PolarsLakeTableDataSource(tableIdentifier.getSchemaName(), snapTable, outputs,
                assignments, tableScanProto.getPropertiesMap()));
    }
}
