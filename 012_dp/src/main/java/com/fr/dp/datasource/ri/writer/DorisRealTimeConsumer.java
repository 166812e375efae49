/*
 * Writes real-time change events into a Doris table through stream load files rather than
 * row-by-row JDBC statements. initExtraColumns rejects any table that is not a unique-key
 * merge-on-read or merge-on-write table. It then fills the shared configuration with the load
 * columns, connection details and defaults, and prepares an HTTP file accessor and a row file
 * writer. Inserts and updates are deduplicated and committed as one INSERT batch. Deletes go
 * through stream load with a merge_type=DELETE header when the table supports batch delete, and
 * fall back to the parent JDBC delete otherwise or on any failure.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.datasource.accessor.impl.HttpFileAccessor;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.DorisDatasource;
import com.fr.dp.datasource.ds.DorisTableType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.filewriter.impl.RowFileWriter;
import com.fr.dp.datasource.loader.DorisStreamLoadHelper;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.util.BigdataErrorCode;
import com.fr.dp.datasource.util.DMLFileType;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.CommonJDBCBatchingRealTimeConsumer;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.I18nUtil;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * @see DorisRealTimeTargetConnector
 */
public class DorisRealTimeConsumer extends CommonJDBCBatchingRealTimeConsumer {
    private static final DPLogger LOGGER = DPLogger.getLogger();

    /**
     * Created in initParams; null until initExtraColumns has run, so no batch may be written
     * before initialisation.
     */
    private DPFileWriter fileWriter;
    /**
     * The same object is passed to the file accessor and file writer, and each batch mutates it
     * (current_dml_type, delete headers) before writing.
     */
    private final Configuration configuration;
    private final String connName;
    private final DorisDatasource dorisDatasource;
    /**
     * Decided once per table in initExtraColumns and chooses the stream load or JDBC path in
     * doBatchDelete.
     */
    private boolean supportBatchDelete;
    private final boolean updateTimestamp;
    /**
     * Names of the mapped target columns without the update timestamp column; published as
     * load_columns.
     */
    private List<String> columns;

    public DorisRealTimeConsumer(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener eventListener) {
        super(realTimeTaskConfig, tableConfig, logAdapter, eventListener);
        connName = realTimeTaskConfig.getConnName();
        configuration = tableConfig;
        dorisDatasource = (DorisDatasource) this.dataSource;
        updateTimestamp = realTimeTaskConfig.isAddUpdateTimestampEnabled();
    }

    @Override
    protected void initExtraColumns() {
        // Parent initialisation must run first, because the mapped column metadata and the
        // timestamp column name read below come from it.
        super.initExtraColumns();
        supportBatchDelete = dorisDatasource.supportBatchDelete(connName, targetDbTable);
        checkTableType();
        // Built before initParams, since initDefaultConfig copies this list into the
        // configuration. For example, mapped columns [id, name, upd_ts] with timestamp column
        // upd_ts give [id, name].
        columns = allFdlMappedTargetColumnsMetaInfoList.stream()
                .map(DPMetaColumn::getName)
                .filter(e -> !Objects.equals(e, updateTimestampColumnName))
                .collect(Collectors.toList());
        initParams();
    }

    private void checkTableType() {
        DorisTableType dorisTableType = dorisDatasource.getTableType(connName, targetDbTable);
        // Any other table type stops initialisation with TABLE_TYPE_ERROR, before any writer is
        // prepared.
        if (dorisTableType != DorisTableType.UNIQUE_MERGE_ON_READ && dorisTableType != DorisTableType.UNIQUE_MERGE_ON_WRITE) {
            throw FineDPException.asException(BigdataErrorCode.TABLE_TYPE_ERROR, String.format("Datapipeline does not support this table type for doris: %s, and target table is %s", dorisTableType.toString(), targetDbTable));
        }
    }

    private void initParams() {
        // Configuration is completed first because both prepare calls below receive it. The
        // accessor is prepared before the writer because the writer is handed that accessor.
        initDefaultConfig(configuration);
        DPFileAccessor dpFileAccessor = new HttpFileAccessor();
        fileWriter = new RowFileWriter();
        dpFileAccessor.prepare(configuration);
        fileWriter.prepare(configuration, dpFileAccessor);
    }

    private void initDefaultConfig(Configuration configuration) {
        if (updateTimestamp) {
            // Only set when the task adds an update timestamp. The value is a backticked
            // assignment, e.g. column upd_ts gives "`upd_ts`=" followed by the dialect's UTC
            // millisecond expression.
            configuration.set("utc_timestamp_column", String.format("`%s`=%s", updateTimestampColumnName, dialect.utcTimestampMillisExpression()));
        }
        configuration.set("load_columns", columns);
        configuration.set("source_columns", sourceColumns);
        configuration.set("record_type", "event");
        // The stream load endpoint and credentials are taken from the pooled connection registered
        // under the task's connection name.
        DPRdbmsConnection rdbmsConnection = DPConnectionPool.getRdbmsConnection(connName);
        configuration.set("loadUrl", rdbmsConnection.getProperties().get("loadUrl"));
        configuration.set("username", rdbmsConnection.getUser());
        configuration.set("password", rdbmsConnection.getPassword());
        DorisStreamLoadHelper.setLoadDefaultParams(connName, configuration);
    }

    @Override
    protected void doInsertUpdate(JDBCExecutor connectionExecutor, List<DataEventRecord> eventRecords) {
        // Deduplication uses the inherited logic, so only the reduced list is written. The failure
        // branch still marks every record of the original list.
        List<DataEventRecord> deduplicate = deduplicate(eventRecords);
        try {
            // The DML type must be set on the shared configuration before writeRecords, because a
            // preceding delete batch may have left it at DELETE.
            configuration.set("current_dml_type", DMLFileType.INSERT.name());
            fileWriter.writeRecords(deduplicate);
            fileWriter.commitBatch();
        } catch (FineDPException ex) {
            LOGGER.error("table {} commit a batch of data encountered an exception: {} ", targetDbTable.getFullName(), ex.getMessage());
            logAdapter.errorTaskTargetWrite(I18nUtil.getLocText("Dec-Fdl_Pipeline_Writer_Batch_Failed", new String[]{targetFullName}), ex);
            // Only a load failure is absorbed. Each record in the batch is flagged as failed with
            // the error type derived from the exception, and the method returns normally. Other
            // FineDPException codes are rethrown, and other exception types are not caught here.
            if (ex.getErrorCode() == BigdataErrorCode.DATA_LOAD_FAILED) {
                String rowsStr = String.format("This batch of failed data has %s rows", eventRecords.size());
                String errorMessage = String.format("The failure message is %s", ex.getMessage());
                LOGGER.error("Failed to write a batch of data to the Doris table using the stream load method. {},{}", rowsStr, errorMessage);
                DirtyDataErrorBean errorType = dataSource.getErrorType(ex);
                for (DataEventRecord dataEventRecord : eventRecords) {
                    dataEventRecord.setFailed(true);
                    dataEventRecord.setErrorBean(errorType);
                }
            } else {
                throw ex;
            }
        }
    }

    @Override
    protected void doBatchDelete(JDBCExecutor connectionExecutor, List<DataEventRecord> eventRecords) {
        // Without batch delete support, deletes always use the parent's JDBC path.
        if (!supportBatchDelete) {
            super.doBatchDelete(connectionExecutor, eventRecords);
        } else {
            try {
                configuration.set("current_dml_type", DMLFileType.DELETE.name());
                // These keys make the stream load request carry merge_type=DELETE, so the written
                // rows are applied as deletions.
                configuration.set("delete_header_key", "merge_type");
                configuration.set("delete_header_value", "DELETE");
                fileWriter.writeRecords(eventRecords);
                fileWriter.commitBatch();
            } catch (Exception ex) {
                LOGGER.error(String.format("Failed to synchronize pipeline data in the Doris stream load method, try to use jdbc method to synchronize. %s", ex.getMessage()));
                super.doBatchDelete(connectionExecutor, eventRecords);
            }
        }
    }

    @Override
    protected RdbmsDatasource getDataSource() {
        // Looks up the shared registry entry named "doris"; the constructor casts this.dataSource
        // to DorisDatasource.
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("doris");
    }
}
