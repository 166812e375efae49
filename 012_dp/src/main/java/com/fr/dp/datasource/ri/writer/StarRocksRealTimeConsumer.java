/*
 * Writes real-time change events into a StarRocks primary-key table by stream load, which sends
 * rows over HTTP instead of running JDBC statements. When extra columns are set up, it checks the
 * table type and collects the target column names. It then fills the shared table configuration
 * with load settings and connection details, and prepares an HTTP accessor and a row file writer.
 * Both the insert/update batch and the delete batch reuse that writer and configuration. Before
 * each write they set the DML type, and for deletes the delete headers, on the configuration. Load
 * failures either mark the batch as dirty, are rethrown, or, for deletes, fall back to the
 * parent's JDBC delete.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.datasource.accessor.impl.HttpFileAccessor;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.ds.StarRocksDatasource;
import com.fr.dp.datasource.ds.StarRocksTableType;
import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.filewriter.impl.RowFileWriter;
import com.fr.dp.datasource.loader.StarRocksStreamLoadHelper;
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

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class StarRocksRealTimeConsumer extends CommonJDBCBatchingRealTimeConsumer {
    private static final DPLogger LOGGER = DPLogger.getLogger();

    /**
     * Stays null until initExtraColumns has run initParams, so no batch can be written before
     * then.
     */
    private DPFileWriter fileWriter;
    private final Configuration configuration;
    private final String connName;
    private final boolean updateTimestamp;
    /**
     * Target column names sent as the load's column list; the update-timestamp column is kept out
     * because the load sets it separately.
     */
    private List<String> columns;

    public StarRocksRealTimeConsumer(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig,
                                     RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener eventListener) {
        super(realTimeTaskConfig, tableConfig, logAdapter, eventListener);
        this.connName = realTimeTaskConfig.getConnName();
        this.configuration = tableConfig;
        this.updateTimestamp = realTimeTaskConfig.isAddUpdateTimestampEnabled();
    }

    @Override
    protected void initExtraColumns() {
        super.initExtraColumns();
        // Runs before any configuration is built, so a table that is not a primary-key table fails
        // here with TABLE_TYPE_ERROR.
        checkTableType();
        columns = allFdlMappedTargetColumnsMetaInfoList.stream()
                .map(DPMetaColumn::getName)
                .filter(e -> !Objects.equals(e, updateTimestampColumnName))
                .collect(Collectors.toList());
        // Must come after columns is assigned, because initDefaultConfig stores that list under
        // load_columns.
        initParams();
    }

    private void checkTableType() {
        // Casts dataSource to StarRocksDatasource, so it relies on getDataSource having returned
        // the StarRocks datasource.
        StarRocksTableType starRocksTableType = ((StarRocksDatasource) dataSource).getTableType(connName, targetDbTable);
        if (starRocksTableType != StarRocksTableType.PRIMARY) {
            throw FineDPException.asException(BigdataErrorCode.TABLE_TYPE_ERROR, String.format("Datapipeline does not support this table type for StarRocks: %s", starRocksTableType.toString()));
        }
    }

    /**
     * 初始化文件写出相关的参数
     */
    private void initParams() {
        initDefaultConfig(configuration);
        DPFileAccessor dpFileAccessor = new HttpFileAccessor();
        fileWriter = new RowFileWriter();
        dpFileAccessor.prepare(configuration);
        fileWriter.prepare(configuration, dpFileAccessor);
    }

    private void initDefaultConfig(Configuration configuration) {
        if (updateTimestamp) {
            // Stored as a backtick-quoted assignment, for example a column named upd_ts gives
            // `upd_ts`= followed by the dialect's UTC-millisecond expression.
            configuration.set("utc_timestamp_column", String.format("`%s`=%s", updateTimestampColumnName, dialect.utcTimestampMillisExpression()));
        }

        configuration.set("load_columns", columns);
        configuration.set("source_columns", sourceColumns);
        configuration.set("record_type", "event");
        DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(connName);
        // The stream-load endpoint comes from the pooled connection's loadUrl property, not from
        // the JDBC URL.
        configuration.set("loadUrl", connection.getProperties().get("loadUrl"));
        configuration.set("username", connection.getUser());
        configuration.set("password", connection.getPassword());
        // Called last, after the URL and credentials are already on the configuration.
        StarRocksStreamLoadHelper.setLoadDefaultParams(connName, configuration);
    }

    @Override
    protected void doInsertUpdate(JDBCExecutor connectionExecutor, List<DataEventRecord> eventRecords) {
        // The file writer receives the deduplicated list. Failure flags below are set on the
        // original eventRecords.
        List<DataEventRecord> deduplicate = deduplicate(eventRecords);
        try {
            // Set on the shared configuration before writing, because a delete batch may have left
            // it set to DELETE.
            configuration.set("current_dml_type", DMLFileType.INSERT.name());
            fileWriter.writeRecords(deduplicate);
            fileWriter.commitBatch();
        } catch (FineDPException ex) {
            LOGGER.error("table {} commit a batch of data encountered an exception: {} ", targetDbTable.getFullName(), ex.getMessage());
            // 抛出非脏数据异常
            if (ex.getErrorCode() != BigdataErrorCode.DATA_LOAD_FAILED) {
                 throw ex;
            }

            String rowsStr = String.format("This batch of failed data has %s rows", eventRecords.size());
            String errorMessage = String.format("The failure message is %s", ex.getMessage());
            LOGGER.error("Failed to write a batch of data to the StarRocks table using the stream load method. {},{}", rowsStr, errorMessage);

            DirtyDataErrorBean errorType = dataSource.getErrorType(ex);
            // Every record of the incoming batch gets the same failure flag and error bean, since
            // stream load rejects the batch as a whole.
            for (DataEventRecord dataEventRecord : eventRecords) {
                dataEventRecord.setFailed(true);
                dataEventRecord.setErrorBean(errorType);
            }
        }
    }

    @Override
    protected void doBatchDelete(JDBCExecutor connectionExecutor, List<DataEventRecord> eventRecords) {
        try {
            configuration.set("current_dml_type", DMLFileType.DELETE.name());
            // These two keys make the load send a columns header with __op='delete', so the rows
            // are treated as deletions.
            configuration.set("delete_header_key", "columns");
            configuration.set("delete_header_value", "__op='delete'");
            fileWriter.writeRecords(eventRecords);
            fileWriter.commitBatch();
        } catch (Exception ex) {
            LOGGER.error(String.format("Failed to synchronize pipeline data in the StarRocks stream load method, try to use jdbc method to synchronize. %s", ex.getMessage()));
            // Retries the same records through the inherited JDBC batch delete on the given
            // executor.
            super.doBatchDelete(connectionExecutor, eventRecords);
        }
    }

    @Override
    protected RdbmsDatasource getDataSource() {
        // The datasource is looked up in the registry by the key "starrocks".
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("starrocks");
    }
}
