/*
 * Streams captured row changes from a realtime task into a primary-keyed data-lake table that
 * backs a public dataset. The constructor resolves the lake connection, the table identifier and a
 * map from field names to real lake column names. doInitColumns then lines the configured column
 * mappings up with the lake schema and builds the index array that convertToRow uses to place each
 * source value. doBatch turns each event into a one-row block tagged UPSERT, DELETE or APPEND,
 * writes the blocks through a primary-key delta writer inside one table transaction, and notifies
 * the BI side only after the commit. Column-change events are rejected.
 */
package com.fr.dp.datasource.ri.writer;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.lake.AppendBlockResult;
import com.lorbenex.polars.api.lake.LakeBaseOperation;
import com.lorbenex.polars.api.lake.LakePrimaryKeyDeltaWriter;
import com.lorbenex.polars.api.lake.LakeTransaction;
import com.lorbenex.polars.api.lake.LakeWriteBlockType;
import com.lorbenex.polars.api.lake.LakeWriteData;
import com.lorbenex.polars.api.lake.TableIdentifier;
import com.lorbenex.polars.spi.data.BlockBuilder;
import com.solberix.burger.api.response.publicdata.FieldMetaBean;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.di.rdbms.util.RdbmsUtil;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.ri.writer.ddl.PolarDataLakeDdlHandler;
import com.fr.dp.datasource.ri.writer.ddl.PolarDataLakeDdlHandlerContext;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.ColumnChangeEventRecord;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.taskgroup.writer.ColumnConverter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.nrdbms.NRdbmsRealTimeConsumer;
import com.fr.dp.integration.datasource.rdbms.ddl.DdlHandlerContext;
import com.fr.dp.interfaces.domain.beans.PublicDatasetTableBean;
import com.fr.dp.log.DPLogger;
import com.fr.dp.publicdata.bi.convertor.FDL2BIDataConvertor;
import com.fr.dp.publicdata.bi.rmi.BIRealtimeTableService;
import com.fr.dp.publicdata.bi.rmi.BITableService;
import com.fr.dp.publicdata.bi.write.FDL2BISpiderConnector;
import com.fr.dp.publicdata.fdl.service.PublicDataService;
import com.fr.dp.publicdata.fdl.utils.PolarsDriverWrapper;
import com.fr.dp.util.Configuration;
import com.fr.general.ComparatorUtils;
import com.fr.third.org.apache.commons.io.IOUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * PublicDataSet PolarsDataLake realtime consumer
 */
public class PublicDatasetPolarsDataLakeRealtimeConsumer extends NRdbmsRealTimeConsumer {
    /**
     * Lake table schema loaded in doInitColumns; its order and length fix the layout of every row
     * built by convertToRow and of every block builder.
     */
    private ColumnInfo[] columnInfos;
    private TableIdentifier tableIdentifier;
    private BIRealtimeTableService realtimeTableService;
    private PublicDataService publicDataService = DPServiceFactory.getService(PublicDataService.class);

    private String connName;
    /**
     * Taken from the table name the superclass configured, before the constructor replaces
     * targetDbTable; it is the key for every metadata lookup and for the BI update notice.
     */
    private String tableId;
    private Config config;
    private Session session;
    private LakeBaseOperation lakeBaseOperation;
    // the index of target column name to columnInfo index
    private int[] targetToPolarsColumnIndexes;
    /**
     * Maps each field name to its real column name in the lake; it is built with Collectors.toMap,
     * so two fields with the same name throw IllegalStateException during construction.
     */
    private Map<String, String> nameToRealName;
    /**
     * Target primary key columns translated to real lake names; the delta writer matches rows on
     * these names, not on the mapped target names.
     */
    private List<String> realTargetPrimaryColumns;

    public PublicDatasetPolarsDataLakeRealtimeConsumer(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener listener) {
        super(realTimeTaskConfig, tableConfig, logAdapter, listener);
        this.connName = realTimeTaskConfig.getConnName();

        realtimeTableService = DPServiceFactory.getService(BIRealtimeTableService.class);
        config = realtimeTableService.getLakeLinks(connName);
        // Must run before targetDbTable is reassigned below, because it reads the table name the
        // superclass set from the task configuration.
        this.tableId = targetDbTable.getTableName();
        PublicDatasetTableBean pubicDataTableInfo = publicDataService.getPubicDataTableInfo(tableId, connName);
        // Replaces the target table with one that carries the dataset's display name and keeps the
        // configured database and table values.
        this.targetDbTable = DBTable.ofDBTable(tableConfig.getString("database"), pubicDataTableInfo.getShowName(), tableConfig.getString("table"));
        session = PolarsDriverWrapper.getSession(config);
        lakeBaseOperation = session.getLakeBaseOperation();
        tableIdentifier = realtimeTableService.getTableIdentifier(tableId, connName);
        nameToRealName = DPServiceFactory.getService(BITableService.class).getTableMetaData(tableId, connName, false)
                .getFields().stream()
                .collect(Collectors.toMap(FieldMetaBean::getName, FieldMetaBean::getRealName));

        // Built last because the context captures lakeBaseOperation and tableIdentifier, which
        // would still be null if it were built before the lines above.
        ddlHandlerContext = getDdlHandlerContext();
    }


    @Override
    protected DdlHandlerContext getDdlHandlerContext() {
        // Passes the same lake operation and table identifier the writes use, and resolves
        // source-to-target names through this consumer's getTargetColumnNameBySourceColumnName.
        return new PolarDataLakeDdlHandlerContext(columnConfigs, targetDbTable, this::getTargetColumnNameBySourceColumnName, isApplyDdl(), caseRule, logAdapter, eventListener, mappingRule, lakeBaseOperation, tableIdentifier);
    }

    /**
     * Initialize the column properties in this consumer
     */
    @Override
    protected void doInitColumns() {
        // The converter supplies the mapped target columns, the source columns and both primary
        // key lists; the lake schema is then fetched and may widen the first two.
        ColumnConverter columnConverter = new ColumnConverter(columnConfigs);
        // Initialize the following properties based on column mapping files
        // 1. allFdlMappedTargetColumns
        // 2. targetPkColsInSourceTable
        // 3. sourceColumns
        // 4. targetPrimaryColumns
        allFdlMappedTargetColumns = columnConverter.getTargetColumns();
        targetPkColsInSourceTable = columnConverter.getSourcePrimaryColumns();
        sourceColumns = columnConverter.getSourceColumns();
        targetPrimaryColumns = columnConverter.getTargetPrimaryColumns();

        // init the polars table struct information
        columnInfos = lakeBaseOperation.getTableInfo(tableIdentifier).get().columns;

        // public dataset : data lake may have more than fdl column config column
        if (allFdlMappedTargetColumns.size() < columnInfos.length) {
            // Mutable copies are made because lake column names are inserted below, at the same
            // index in both lists so they stay aligned. Example: mapped [a,b] and lake [a,x,b]:
            // i=0 matches, i=1 inserts x to give [a,x,b], i=2 matches b.
            sourceColumns = new ArrayList<>(sourceColumns);
            allFdlMappedTargetColumns = new ArrayList<>(allFdlMappedTargetColumns);
            int len = columnInfos.length;
            for (int i = 0; i < len; i++) {
                String name = columnInfos[i].getName();
                if (i < allFdlMappedTargetColumns.size()) {
                    if (!Objects.equals(allFdlMappedTargetColumns.get(i), name)) {
                        allFdlMappedTargetColumns.add(i, name);
                        sourceColumns.add(i, name);
                    }
                } else {
                    // Positions past the end of the mapped list are lake-only columns, added with
                    // the lake name as both the source name and the target name.
                    allFdlMappedTargetColumns.add(i, name);
                    sourceColumns.add(i, name);
                }
            }
        }

        // Every mapped column, including the lake-only ones added above, is treated as settable.
        allSettableTargetColumns = new ArrayList<>(allFdlMappedTargetColumns);
        DPLogger.getLogger().info("realtime columnInfos: {}", Arrays.toString(columnInfos));

        // Target names are first translated to real lake names, then located among the lake
        // columns; entry i is read by convertToRow as the columnInfos slot for
        // sourceColumns.get(i).
        targetToPolarsColumnIndexes = RdbmsUtil.getColumnIndex(allFdlMappedTargetColumns.stream()
                .map(targetName -> nameToRealName.get(targetName)).collect(Collectors.toList()),
                Arrays.stream(columnInfos).map(ColumnInfo::getName).collect(Collectors.toList()));
        // public dataset : use realName of polar data lake
        realTargetPrimaryColumns = targetPrimaryColumns.stream()
                .map(targetName -> nameToRealName.get(targetName)).collect(Collectors.toList());
    }

    @Override
    protected void initDdlHandler() {
        ddlHandler = PolarDataLakeDdlHandler.getInstance();
    }

    @Override
    protected void handleAlterColumns(ColumnChangeEventRecord columnChangeEventRecord) {
        // Any column-change event ends in this exception, so the lake schema read in doInitColumns
        // is never refreshed while the consumer runs.
        throw new UnsupportedOperationException("public data don't support ddl");
    }

    @Override
    protected void processDMLEvents(DataEventRecord record) {
        // Queues the record through the inherited addBatchEvents instead of writing it at once;
        // the lake is written in doBatch.
        addBatchEvents(record);
    }

    @Override
    protected void doBatch(List<DataEventRecord> eventRecords) {
        // One transaction covers the whole batch, so on any failure every record in it is marked
        // failed together.
        LakeTransaction tableTxn = lakeBaseOperation.createTableTxn(tableIdentifier);
        tableTxn.begin();
        try {
            LakePrimaryKeyDeltaWriter primaryKeyDeltaWriter = tableTxn.createPrimaryKeyDeltaWriter(realTargetPrimaryColumns, new HashMap<>());
            primaryKeyDeltaWriter.init();
            // totalCount is the net row change sent to the BI notice: +1 per insert, -1 per
            // delete, 0 per update. For example, 3 inserts, 1 update and 2 deletes give 1.
            long totalCount = 0;
            long start = System.currentTimeMillis();
            try {
                List<LakeWriteData> data = new ArrayList<>(eventRecords.size());
                for (DataEventRecord eventRecord : eventRecords) {
                    // A fresh builder per event means each LakeWriteData holds one row, and the
                    // list keeps the order of the events.
                    BlockBuilder blockBuilder = BlockBuilder.create(Arrays.asList(columnInfos));
                    Map<String, Column> afterColumns = eventRecord.getAfterColumns();
                    Map<String, Column> beforeColumns = eventRecord.getBeforeColumns();
                    switch (eventRecord.getType()) {
                        case INSERT:
                            data.add(new LakeWriteData(blockBuilder.appendRow(convertToRow(afterColumns)).build(), LakeWriteBlockType.UPSERT));
                            totalCount++;
                            break;
                        case UPDATE:
                            // A changed key value is written as a DELETE of the before-image
                            // followed by an APPEND of the after-image; an update with unchanged
                            // keys is upserted from the after-image.
                            if (isModifyPrimary(eventRecord)) {
                                data.add(new LakeWriteData(blockBuilder.appendRow(convertToRow(beforeColumns)).build(), LakeWriteBlockType.DELETE));
                                // A new builder is needed because the previous one has already
                                // been built into the delete block.
                                blockBuilder = BlockBuilder.create(Arrays.asList(columnInfos));
                                data.add(new LakeWriteData(blockBuilder.appendRow(convertToRow(afterColumns)).build(), LakeWriteBlockType.APPEND));
                            } else {
                                data.add(new LakeWriteData(blockBuilder.appendRow(convertToRow(afterColumns)).build(), LakeWriteBlockType.UPSERT));
                            }
                            break;
                        case DELETE:
                            totalCount--;
                            // The delete block is built from the before-image, since that is where
                            // a delete event carries its row values.
                            data.add(new LakeWriteData(blockBuilder.appendRow(convertToRow(beforeColumns)).build(), LakeWriteBlockType.DELETE));
                    }

                }
                // All blocks go out in one call and are committed on the writer before the table
                // transaction commits below.
                doWrite(data, primaryKeyDeltaWriter, eventRecords);
                primaryKeyDeltaWriter.commit(String.format("committed at %s for %s row", System.currentTimeMillis(), data.size()));
            } catch (Exception e) {
                // Rolls back both the writer and the transaction, marks all records failed and
                // returns, so neither commitTxn nor the BI notice runs.
                primaryKeyDeltaWriter.rollback();
                tableTxn.rollbackTxn();
                handleError(eventRecords, e);
                return;
            }
            long end = System.currentTimeMillis();
            // Sent after commitTxn; the notice goes out only once the table commit succeeded.
            tableTxn.commitTxn();
            FDL2BISpiderConnector.notifyBIUpdateWithoutException(tableId, connName, totalCount, start, end);
        } catch (Exception e) {
            // Covers failures outside the inner block, such as creating or initialising the writer
            // or committing the transaction; the batch is rolled back and every record marked
            // failed.
            tableTxn.rollbackTxn();
            handleError(eventRecords, e);
        }

    }

    /**
     * Returns true at the first source primary key column whose raw value differs between the
     * before-image and the after-image, with equality decided by ComparatorUtils.equals; an empty
     * key list gives false.
     */
    private boolean isModifyPrimary(DataEventRecord eventRecord) {
        Map<String, Column> afterColumns = eventRecord.getAfterColumns();
        Map<String, Column> beforeColumns = eventRecord.getBeforeColumns();

        for (String primaryName : targetPkColsInSourceTable) {
            if (!ComparatorUtils.equals(afterColumns.get(primaryName).getRawData(), beforeColumns.get(primaryName).getRawData())) {
                return true;
            }
        }
        return false;
    }

    private void doWrite(List<LakeWriteData> data, LakePrimaryKeyDeltaWriter primaryKeyDeltaWriter, List<DataEventRecord> eventRecords) throws Exception {
        // A failed result marks the records failed and is then thrown, so doBatch rolls back
        // instead of committing.
        AppendBlockResult appendBlockResult = primaryKeyDeltaWriter.writeBatch(data).get();
        if (!appendBlockResult.isOk()) {
            Optional<AppendBlockResult.FailedInfo> info = appendBlockResult.getFailedInfo();
            // The message always starts with the process id; the failure detail and type are
            // added, and the message logged, only when the result carries them.
            String msg = String.format("%s write polar data lake failed", appendBlockResult.getProcessId());
            if (info.isPresent()) {
                AppendBlockResult.FailedInfo failedInfo = info.get();
                msg = String.format("%s: %s, failedType: %s", msg, failedInfo.getFailedInfo(), failedInfo.getType());
                DPLogger.getLogger().error(msg);
            }
            // The same error bean is attached to every record, so the whole batch is reported with
            // one message.
            DirtyDataErrorBean dirtyDataErrorBean = new DirtyDataErrorBean(DirtyDataErrorType.OTHER, msg);
            eventRecords.forEach(dataEventRecord -> {
                dataEventRecord.setFailed(true);
                dataEventRecord.setErrorBean(dirtyDataErrorBean);
            });
            throw new IllegalStateException(msg);
        }
    }

    private void handleError(List<DataEventRecord> eventRecords, Throwable t) {
        // Sets every record failed with an error bean built from the throwable; when the exception
        // comes from doWrite, this replaces the bean doWrite attached.
        eventRecords.forEach(dataEventRecord -> {
            dataEventRecord.setFailed(true);
            dataEventRecord.setErrorBean(DirtyDataErrorBean.getOtherError(t));
        });
    }

    private Object[] convertToRow(Map<String, Column> record) {
        // The row follows the lake schema, and lake columns that no index points at stay null.
        // Example: sourceColumns [id,name], indexes [2,0], three lake columns: id goes to row[2],
        // name to row[0], and row[1] stays null.
        Object[] row = new Object[columnInfos.length];
        int len = sourceColumns.size();
        for (int i = 0; i < len; i++) {
            // source column name
            String name = sourceColumns.get(i);
            Column column = record.get(name);
            int index = targetToPolarsColumnIndexes[i];
            // Each value is converted using the data type of the lake column at its destination
            // slot.
            row[index] = FDL2BIDataConvertor.convert(columnInfos[index].getFieldType().getDataType(), column);
        }
        return row;
    }

    @Override
    public void close() {
        // closeQuietly suppresses close errors; the null check covers a consumer whose lake
        // operation was never assigned.
        if (lakeBaseOperation != null) {
            IOUtils.closeQuietly(lakeBaseOperation);
        }
    }

}
