/*
 * Scans a stored table snapshot and tracks the dictionaries of low-cardinality columns. open
 * resolves the snapshot, remapping version 0 to the latest by uuid. It rebinds the requested
 * columns to the snapshot's own column definitions, opens the storage block input stream, and
 * registers its release with closer. fillDictionaryHandle runs per batch. It stores each
 * low-cardinality column's dictionary once, attaches the field's handle, and schedules removal
 * both on close and before the transaction closes. It charges dictionary memory to the context a
 * single time.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.core.AdditionColumn;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.TaskInfo;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.logic.IF;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardDataColumn;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.context.DictionaryHandle;
import com.lorbenex.polars.storage.StorageIOService;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpiderTableScanOperator extends TableScanOperator {
    private static final Logger LOGGER = LoggerFactory.getLogger(SpiderTableScanOperator.class);

    private boolean[] registerDic;


    public SpiderTableScanOperator(String schemaName, SnapTable snapTable, Column[] columns) {
        super(schemaName, snapTable, columns);
    }

    public SpiderTableScanOperator(String schemaName, SnapTable snapTable, Column[] columns, Field[] fields,
                                   RowExpression predicate, Map<String, String> properties) {
        super(schemaName, snapTable, columns, fields, predicate,properties);
    }

    public SpiderTableScanOperator(String schemaName, SnapTable snapTable) {
        super(schemaName, snapTable);
    }

    @Override
    public void open(Context context) {
        // A non-null inner means the scan is already open, so a second open only logs a warning.
        if (inner == null) {
            SchemaIdentity schemaIdentity = context.getTxn().getSchemaIdentity0(schemaName);
            // Version 0 is replaced by the latest snapshot that the transaction finds for the same
            // uuid.
            if (snapTable.version == 0) {
                snapTable = context.getTxn().getLatestTableByUuid(schemaIdentity, snapTable.uuid);
            }

            Column[] projections = freshColumn();

            LOGGER.info("open table:{} storage block iterator,blockId:{},column choose:{}", snapTable.name, snapTable.blockIdSquare, Arrays.stream(projections).map(p -> p.name).toArray());

            StorageIOService storageIOService = context.getTxn().getStorageService(schemaIdentity);

            // The predicate is rejected before storage is opened, so no input stream is opened for
            // a predicate scan.
            if (predicate.isPresent()) {
                throw new UnsupportedOperationException("row expression can't push down to table scan.");
            }
            inner = storageIOService.openBlockInputStream(
                    schemaName,
                    snapTable,
                    TaskInfo.create(context),
                    SnapTableIdentity.create(snapTable),
                    snapTable.blockIdSquare,
                    projections,
                    null,
                    properties);

            // One flag per requested column. fillDictionaryHandle indexes it by data column
            // position, which assumes batches carry the columns in this order.
            registerDic = new boolean[columns.length];
            // The input stream is released through closer when this operator is closed.
            closer.register(() -> storageIOService.releaseInput(TableIdentity.create(snapTable), inner));
            inner.open(context);

        } else {
            LOGGER.warn("Can't open table:[{}] scan operator again when it is running now", snapTable.name);
        }
    }

    private Column[] freshColumn() {
        final Column[] projections;
        projections = new Column[columns.length];
        for (int i = 0; i < projections.length; i++) {
            // An AdditionColumn's expression is cast to IF. Only its second argument is rebound:
            // IF(c, ref x, e) becomes IF(c, ref to the snapshot's column named x with that
            // column's type, e). Other arguments are kept as they are.
            if (columns[i] instanceof AdditionColumn) {
                ImmutableList<RowExpression> arguments = ((IF) ((AdditionColumn) columns[i]).getExpr()).getArguments();
                RowExpression rowExpression = arguments.get(1);
                if (rowExpression instanceof VariableReferenceExpression) {
                    Column latestCol = snapTable.getColumnDe(((VariableReferenceExpression) rowExpression).getName());
                    projections[i] = new AdditionColumn(columns[i].name, columns[i].type.getDataType(), columns[i].serialPosition, new IF(arguments.get(0), new VariableReferenceExpression(latestCol.name, latestCol.type), arguments.get(2)));
                } else {
                    projections[i] = columns[i];
                }
            } else {
                // Plain columns are swapped for the snapshot's column with the same name.
                projections[i] = snapTable.getColumnDe(columns[i].name);
            }
        }
        return projections;
    }

    @Override
    protected void fillDictionaryHandle(DataColumn[] dataColumns, Context context) {
        // With no fields there is no handle to attach, so nothing is registered.
        if (fields == null) {
            return;
        }
        //如果是低基列，
        // 1. 把字典存到 dictionaryCenter 里
        // 2. 给列设置 field 的 handle
        boolean hasLowCard = false;
        int length = dataColumns.length;
        for (int i = 0; i < length; i++) {
            DataColumn dataColumn = dataColumns[i];
            if (dataColumn instanceof LowCardDataColumn) {
                Optional<DictionaryHandle> handle = fields[i].getDictionaryHandle();
                // A low-cardinality column whose field lacks a handle fails with
                // IllegalArgumentException.
                Preconditions.checkArgument(handle.isPresent(), "cannot get DictionaryHandle from field: {}", fields[i]);

                LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) dataColumn;
                DictionaryId dictionaryId = lowCardDataColumn.getHandleCreator().getId();

                //如果这一列的字典已经注册过了，就不用再存到 dictionaryCenter 里了
                if (!registerDic[i]) {
                    context.getTxn().getDictionaryCenter().getWritableDictionaryStore().store(
                            dictionaryId,
                            lowCardDataColumn.getDictionary(),
                            lowCardDataColumn.getDictionaryOrderWithoutInit());
                    registerDic[i] = true;
                    closer.register(() -> context.getTxn().getDictionaryCenter().getWritableDictionaryStore().removeDictionary(dictionaryId));

                    // Forced removal is also hooked to the transaction closing, in addition to the
                    // normal removal registered on closer.
                    context.getTxn().registerCallbackBeforeClose(nut -> context.getTxn().getDictionaryCenter().getWritableDictionaryStore().
                            forceRemoveDictionary(dictionaryId));
                    lowCardDataColumn.setHandle(handle.get());
                }
                hasLowCard = true;

            }
        }
        // Memory is charged once per operator through dictionaryReported. It covers the dictionary
        // of every low-cardinality field, not only the columns in this batch, and closer releases
        // it.
        if (hasLowCard && !dictionaryReported) {
            List<DataColumn> dictionaries = new ArrayList<>();
            for (Field field : fields) {
                if (FieldTypes.isLowCard(field.getFieldType())) {
                    dictionaries.add(field.getDictionaryHandle().get().getDictionary().get());
                }
            }
            for (DataColumn dict : dictionaries) {
                context.handleMem(dict);
            }
            closer.register(() -> {
                for (DataColumn dict : dictionaries) {
                    context.releaseMem(dict);
                }
            });
            this.dictionaryReported = true;
        }
    }
}
