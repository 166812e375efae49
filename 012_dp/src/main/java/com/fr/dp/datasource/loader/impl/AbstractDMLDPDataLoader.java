/*
 * Streams records from a reader, classifies each as an insert, update, delete or logical delete,
 * and passes runs of the same kind to the subclass's batch methods. prepare must run first: it
 * stores the configuration, collector and file writer, resolves the datasource by connection name,
 * and calls initParams to work out the column reordering and the mark column's position. startLoad
 * then registers a dirty-record collector, buffers records, flushes when the kind changes or a
 * threshold is reached, flushes the remainder and finishes the file writer. currentBatchSize and
 * currentType are shared by the loop, writeBatch and collectBatch, so subclasses see the batch
 * being written.
 */
package com.fr.dp.datasource.loader.impl;

import com.fr.dp.datasource.di.rdbms.util.RdbmsUtil;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.loader.DPDataLoader;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DirtyRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.datasource.util.ConfigurationUtils;
import com.fr.dp.datasource.util.DMLFileType;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.integration.core.statistics.communication.DirtyRecordCollector;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Base of the loaders that write inserts, updates, deletes and logical deletes as separate
 * batches. Without configured marks every record is an insert; with marks (markValueMap added,
 * changed, removed on markColumn) each record goes by its mark, a removed one as a delete
 * (deleteMode 0) or a logical delete (deleteMode 1), and an unmarked one is skipped. Records keep
 * their order: a batch is written when the operation changes or when it reaches the row or byte
 * threshold.
 */
public abstract class AbstractDMLDPDataLoader implements DPDataLoader {

    protected Configuration configuration;

    protected ConfigurationUtils configurationUtils;

    protected TaskPluginCollector taskPluginCollector;

    protected DPFileWriter fileWriter;

    protected String connName;

    protected String tableName;

    protected RdbmsDatasource datasource;

    /**
     * Bytes of the batch being written.
     */
    protected long currentBatchSize;

    /**
     * For each written column, its position in the incoming record; null writes records as they
     * come.
     */
    protected int[] columnIndex;

    /**
     * Kind of the records in the current buffer. It is null until the first classified record, so
     * the first record never forces a flush.
     */
    private DMLFileType currentType;

    /**
     * Position of the mark column in fromColumns. A value of -1 means marks are not used, and
     * every record is then an insert.
     */
    private int markIndex = -1;

    private String insertMark;

    private String updateMark;

    private String deleteMark;

    /**
     * 0 turns removed records into deletes and 1 into logical deletes. Any other value, including
     * the default -1, skips them.
     */
    private int deleteMode;

    @Override
    public void prepare(Configuration config, TaskPluginCollector taskPluginCollector, DPFileWriter fileWriter) {
        this.configuration = config;
        this.taskPluginCollector = taskPluginCollector;
        this.fileWriter = fileWriter;
        this.configurationUtils = new ConfigurationUtils(config);
        this.connName = configurationUtils.getConnectionName();
        this.tableName = configurationUtils.getTableName();
        // This step needs connName, so it must follow the reads above. initParams runs last, so
        // subclass overrides can already use the datasource.
        this.datasource = getDatasource();
        initParams();
    }

    /**
     * Reads the column mapping and the marks; subclasses add their own settings after it.
     */
    protected void initParams() {
        List<String> sourceColumns = configuration.getList("sourceColumns", String.class);
        List<String> fromColumns = configuration.getList("fromColumns", String.class);
        if (sourceColumns != null && fromColumns != null) {
            // Set only when both lists are present. Otherwise columnIndex stays null and records
            // keep their incoming layout.
            columnIndex = RdbmsUtil.getColumnIndex(sourceColumns, fromColumns);
        }
        Map<String, String> markValueMap = configuration.getMap("markValueMap", Collections.emptyMap(), String.class);
        insertMark = markValueMap.get("added");
        updateMark = markValueMap.get("changed");
        deleteMark = markValueMap.get("removed");
        deleteMode = configuration.getInt("deleteMode", -1);
        String markColumn = configuration.getString("markColumn");
        // The mark column is matched case-insensitively against fromColumns, the incoming layout.
        // Without any mark value, or when the column is not found, markIndex stays -1 and every
        // record is treated as an insert.
        if (markColumn != null && fromColumns != null && (insertMark != null || updateMark != null || deleteMark != null)) {
            for (int i = 0; i < fromColumns.size(); i++) {
                if (markColumn.equalsIgnoreCase(fromColumns.get(i))) {
                    markIndex = i;
                    break;
                }
            }
        }
    }

    protected RdbmsDatasource getDatasource() {
        return DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connName);
    }

    @Override
    public void startLoad(RecordReceiver<Record> recordReceiver) {
        // Registered before any record is read, so a failed batch can be reported against the
        // target's columns.
        taskPluginCollector.registerDirtyRecordCollector(
                DirtyRecordCollector.of(configurationUtils.getDbTable().getFullName(), targetMetaColumns()));
        int rowThreshold = configurationUtils.getBatchRowSizeThreshold(false);
        int byteThreshold = configurationUtils.getBatchByteSizeThreshold(false);
        List<Record> buffer = new ArrayList<>();
        Record record;
        while ((record = recordReceiver.getFromReader()) != null) {
            DMLFileType type = dmlType(record);
            if (type == DMLFileType.UNKNOWN) {
                continue;
            }
            // A change of kind flushes the buffer first, so operations reach the target in
            // incoming order. For example, insert, insert, update writes a batch of two inserts
            // and then a batch of one update.
            if (type != currentType && !buffer.isEmpty()) {
                writeBatch(buffer);
                buffer = new ArrayList<>();
            }
            currentType = type;
            // Reordering happens after dmlType because markIndex refers to the incoming layout,
            // not the written one.
            if (columnIndex != null) {
                record.setColumnIndex(columnIndex);
            }
            buffer.add(record);
            currentBatchSize += record.getByteSize();
            // Checked after adding, so a batch can exceed the byte threshold by at most one
            // record. With a row threshold of 1000, the 1000th buffered record triggers the write.
            if (buffer.size() >= rowThreshold || currentBatchSize >= byteThreshold) {
                writeBatch(buffer);
                buffer = new ArrayList<>();
            }
        }
        if (!buffer.isEmpty()) {
            writeBatch(buffer);
        }
        // Reached only when the loop ends normally, so an exception from a batch leaves the file
        // writer unfinished.
        fileWriter.finish();
    }

    private List<DPMetaColumn> targetMetaColumns() {
        List<String> columns = configurationUtils.getColumns();
        if (columns == null || columns.isEmpty()) {
            return Collections.emptyList();
        }
        DPDialect dialect = datasource.getDialect(connName);
        // Metadata comes from running a select of the configured columns on the target table, so
        // dirty-record columns follow the target's order and types.
        return datasource.getColumnMetaData(connName, dialect.selectSql(columns, dialect.fullNameWithQuote(configurationUtils.getDbTable())));
    }

    private DMLFileType dmlType(Record record) {
        if (markIndex < 0) {
            return DMLFileType.INSERT;
        }
        Column column = record.getColumn(markIndex);
        // A null or absent mark skips the record, as does an unrecognised one. Marks are compared
        // case-sensitively.
        String mark = column == null || column.isNull() ? null : column.asString();
        if (mark == null) {
            return DMLFileType.UNKNOWN;
        }
        if (mark.equals(insertMark)) {
            return DMLFileType.INSERT;
        }
        if (mark.equals(updateMark)) {
            return DMLFileType.UPDATE;
        }
        if (mark.equals(deleteMark)) {
            // A removed record with a deleteMode other than 0 or 1 falls through to UNKNOWN and is
            // skipped.
            if (deleteMode == 0) {
                return DMLFileType.DELETE;
            }
            if (deleteMode == 1) {
                return DMLFileType.LOGICAL_DELETE;
            }
        }
        return DMLFileType.UNKNOWN;
    }

    private void writeBatch(List<Record> buffer) {
        // The count and byte size are published in the configuration before the subclass method
        // runs, so that method can read them for the batch it writes.
        configuration.set("current_batch_count", buffer.size());
        configuration.set("current_batch_size", currentBatchSize);
        switch (currentType) {
            case INSERT:
                doInsertBatch(buffer);
                break;
            case UPDATE:
                doUpdateBatch(buffer);
                break;
            case DELETE:
                doDeleteBatch(buffer);
                break;
            case LOGICAL_DELETE:
                doLogicalDeleteBatch(buffer);
                break;
            default:
                break;
        }
        // Reset only after the subclass call, so currentBatchSize still holds this batch's byte
        // size while that call runs.
        currentBatchSize = 0;
    }

    /**
     * Adds a written batch to the counters of its operation.
     */
    protected void collectBatch(List<Record> writeBuffer) {
        // Bytes are summed again from the records instead of being taken from currentBatchSize, so
        // the count is correct for any sublist a subclass passes in.
        long bytes = 0;
        for (Record record : writeBuffer) {
            bytes += record.getByteSize();
        }
        // Logical deletes count as deletes, and the default branch counts inserts. A batch of 50
        // updates adds 50 to updateSucceedRecords.
        String prefix;
        switch (currentType) {
            case UPDATE:
                prefix = "update";
                break;
            case DELETE:
            case LOGICAL_DELETE:
                prefix = "delete";
                break;
            default:
                prefix = "insert";
                break;
        }
        taskPluginCollector.collect(prefix + "SucceedRecords", writeBuffer.size());
        taskPluginCollector.collect(prefix + "SucceedBytes", bytes);
    }

    /**
     * Records every record of a failed batch as dirty with the error.
     */
    protected void collectDirtyRecords(List<Record> records, DirtyDataErrorBean errorBean, FineDPException e) {
        // Falls back to the exception's class name when its message is empty, so every dirty
        // record carries some text.
        String message = StringUtils.isEmpty(e.getMessage()) ? e.getClass().getName() : e.getMessage();
        for (Record record : records) {
            taskPluginCollector.collectDirtyRecord(DirtyRecord.asDirtyRecord(record, errorBean, message));
        }
    }

    protected abstract void doInsertBatch(List<Record> writeBuffer);

    protected abstract void doUpdateBatch(List<Record> writeBuffer);

    protected abstract void doDeleteBatch(List<Record> writeBuffer);

    protected abstract void doLogicalDeleteBatch(List<Record> writeBuffer);
}
