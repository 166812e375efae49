/*
 * Loads records into a Doris table. Inserts go through stream load using the inherited file
 * writer, and update, delete and logical-delete batches go through a JDBC file writer according to
 * the table model. prepare runs the parent's preparation, then copies the connection's loadUrl,
 * user and password into the shared configuration and adds the stream-load defaults. initParams
 * caches the Doris datasource, table model and batch-delete support, which the batch methods
 * consult. Every batch sets current_dml_type in the shared configuration before writing, so the
 * configuration always names the operation currently being written.
 */
package com.fr.dp.datasource.loader;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.DorisDatasource;
import com.fr.dp.datasource.ds.DorisTableType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.filewriter.impl.JDBCFileWriter;
import com.fr.dp.datasource.loader.impl.AbstractDMLDPDataLoader;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.util.BigdataErrorCode;
import com.fr.dp.datasource.util.DMLFileType;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.third.guava.base.Strings;

import java.util.List;

public class DorisStreamLoadDataLoader extends AbstractDMLDPDataLoader {
    private final static DPLogger LOGGER = DPLogger.getLogger();
    // doris 表是否支持批量删除
    private boolean supportBatchDelete = false;
    /**
     * Table model looked up in initParams; it decides which branch doUpdateBatch, doDeleteBatch
     * and doLogicalDeleteBatch take.
     */
    private DorisTableType dorisTableType;
    private DorisDatasource dorisDatasource;
    /**
     * Created in startLoad just before the parent load begins; it carries update, delete and
     * logical-delete writes, while the inherited fileWriter carries stream-load inserts.
     */
    private JDBCFileWriter jdbcFileWriter;


    @Override
    public void prepare(Configuration config, TaskPluginCollector taskPluginCollector, DPFileWriter fileWriter) {
        super.prepare(config, taskPluginCollector, fileWriter);
        initDefaultConfig(configuration);
    }

    /**
     * Fails with CONFIGURATION_ERROR when the connection has no loadUrl property, because stream
     * load has no target without it. Otherwise it stores the URL and credentials and then applies
     * the helper defaults, which read the table name already in the configuration.
     */
    private void initDefaultConfig(Configuration configuration) {
        DPRdbmsConnection dpRdbmsConnection = DPConnectionPool.getRdbmsConnection(connName);
        String loadUrl = dpRdbmsConnection.getProperties().get("loadUrl");
        if (Strings.isNullOrEmpty(loadUrl)) {
            throw FineDPException.asException(BigdataErrorCode.CONFIGURATION_ERROR, "The LOAD_URL parameter is not configured, please check the configuration");
        }
        configuration.set("loadUrl", loadUrl);
        configuration.set("username", dpRdbmsConnection.getUser());
        configuration.set("password", dpRdbmsConnection.getPassword());
        DorisStreamLoadHelper.setLoadDefaultParams(connName, configuration);
    }


    @Override
    public void startLoad(RecordReceiver<Record> recordReceiver) {
        jdbcFileWriter = new JDBCFileWriter(dorisDatasource, this.connName, configuration, taskPluginCollector);
        super.startLoad(recordReceiver);
    }

    @Override
    protected void initParams() {
        super.initParams();
        this.dorisDatasource = (DorisDatasource) datasource;
        this.dorisTableType = this.dorisDatasource.getTableType(this.connName, configurationUtils.getDbTable());
        this.supportBatchDelete = this.dorisDatasource.supportBatchDelete(connName, this.configurationUtils.getDbTable());
    }

    /**
     * Resolves the datasource registered under the name doris; initParams later casts the
     * inherited datasource to DorisDatasource.
     */
    @Override
    protected RdbmsDatasource getDatasource() {
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("doris");
    }

    /**
     * Writes the buffer through the stream-load writer and commits it as one batch. Only
     * DATA_LOAD_FAILED is absorbed: the batch is logged and the whole buffer goes to
     * collectDirtyRecords with the error type the datasource maps from the exception. Any other
     * error code propagates. For example, a failed 500-row batch hands all 500 rows to dirty-data
     * handling instead of stopping the task.
     */
    @Override
    protected void doInsertBatch(List<Record> writeBuffer) {
        try {
            configuration.set("current_dml_type", DMLFileType.INSERT.name());
            fileWriter.writeRecords(writeBuffer);
            fileWriter.commitBatch();
            LOGGER.info(String.format("Doris table successfully imported a batch of data. rows: %s, size: %sB", writeBuffer.size(), currentBatchSize));
            collectBatch(writeBuffer);
        } catch (FineDPException e) {
            if (e.getErrorCode() != BigdataErrorCode.DATA_LOAD_FAILED) {
                throw e;
            }
            // 脏数据处理
            String rowsStr = String.format("This batch of failed data has %s rows", writeBuffer.size());
            String errorMessage = String.format("The failure message is %s", e.getMessage());
            LOGGER.error(String.format("Failed to write a batch of data to the Doris table using the stream load method. %s , %s", rowsStr, errorMessage));
            DirtyDataErrorBean errorType = datasource.getErrorType(e);
            collectDirtyRecords(writeBuffer, errorType, e);
        }
    }

    /**
     * Unique-key tables in either merge mode take the update through the JDBC writer alone.
     * Duplicate tables emulate an update as delete then insert: the JDBC writer deletes the
     * matching rows, and the stream-load writer inserts and commits the new ones. Any other model,
     * such as aggregate, fails with TABLE_TYPE_ERROR.
     */
    @Override
    protected void doUpdateBatch(List<Record> writeBuffer) {
        switch (dorisTableType) {
            case UNIQUE_MERGE_ON_READ:
            case UNIQUE_MERGE_ON_WRITE:
                configuration.set("current_dml_type", DMLFileType.UPDATE.name());
                jdbcFileWriter.writeRecords(writeBuffer);
                break;
            case DUPLICATE:
                configuration.set("current_dml_type", DMLFileType.DELETE.name());
                jdbcFileWriter.writeRecords(writeBuffer);
                configuration.set("current_dml_type", DMLFileType.INSERT.name());
                fileWriter.writeRecords(writeBuffer);
                fileWriter.commitBatch();
                // Sets the type back to UPDATE after the insert step, so the value left in the
                // configuration matches this batch's operation.
                configuration.set("current_dml_type", DMLFileType.UPDATE.name());
                collectBatch(writeBuffer);
                break;
            default:
                throw FineDPException.asException(
                        BigdataErrorCode.TABLE_TYPE_ERROR,
                        String.format("The update operation of the doris %s table is not supported", dorisTableType));
        }
    }

    /**
     * Only aggregate tables are rejected; every other model deletes through the JDBC writer and
     * then passes the batch to collectBatch.
     */
    @Override
    protected void doDeleteBatch(List<Record> writeBuffer) {
        if (dorisTableType == DorisTableType.AGGREGATE) {
            throw FineDPException.asException(BigdataErrorCode.TABLE_TYPE_ERROR,
                    "The Delete operation of the doris aggregation table is not supported");
        }
        configuration.set("current_dml_type", DMLFileType.DELETE.name());
        jdbcFileWriter.writeRecords(writeBuffer);
        collectBatch(writeBuffer);
    }

    /**
     * Logical deletes are allowed only for unique-key tables in either merge mode; duplicate and
     * aggregate tables fail with TABLE_TYPE_ERROR.
     */
    @Override
    protected void doLogicalDeleteBatch(List<Record> writeBuffer) {
        switch (dorisTableType) {
            case UNIQUE_MERGE_ON_READ:
            case UNIQUE_MERGE_ON_WRITE:
                configuration.set("current_dml_type", DMLFileType.LOGICAL_DELETE.name());
                jdbcFileWriter.writeRecords(writeBuffer);
                break;
            default:
                throw FineDPException.asException(
                        BigdataErrorCode.TABLE_TYPE_ERROR,
                        String.format("The LogicalDelete operation of the doris %s table is not supported", dorisTableType));
        }
    }


}
