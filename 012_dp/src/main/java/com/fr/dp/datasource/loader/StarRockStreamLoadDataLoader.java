/*
 * Writes records to a StarRocks table and chooses how to apply each kind of write from the table
 * model (primary, unique, duplicate or aggregate) read once in initParams. Inserts go through the
 * injected file writer as Stream Load batches. Updates, deletes and logical deletes go through a
 * JDBCFileWriter that is built in startLoad with this same configuration. The kind of write is
 * passed by setting current_dml_type on the configuration before each writeRecords call, so that
 * setting must precede every write. prepare adds the Stream Load defaults through
 * StarRocksStreamLoadHelper.
 */
package com.fr.dp.datasource.loader;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.ds.StarRocksDatasource;
import com.fr.dp.datasource.ds.StarRocksTableType;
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

import java.util.List;

/**
 * StarRocks Stream Load for batch data import and update
 */
public class StarRockStreamLoadDataLoader extends AbstractDMLDPDataLoader {

    private static final DPLogger LOGGER = DPLogger.getLogger();

    /**
     * StarRocks 数据仓库表类型
     */
    private StarRocksTableType starRocksTableType;
    /**
     * 当前数据源
     */
    private StarRocksDatasource starRocksDatasource;

    /**
     * 用于更新和删除操作
     */
    private JDBCFileWriter jdbcFileWriter;


    @Override
    public void prepare(Configuration config, TaskPluginCollector taskPluginCollector, DPFileWriter fileWriter) {
        super.prepare(config, taskPluginCollector, fileWriter);
        // Runs after super.prepare, which sets connName and configuration, both used by
        // initDefaultConfig.
        initDefaultConfig(this.configuration);
    }

    private void initDefaultConfig(Configuration configuration) {
        DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(this.connName);
        // The load URL, user and password come from the pooled connection, before the helper adds
        // format and delimiter settings.
        configuration.set("loadUrl", connection.getProperties().get("loadUrl"));
        configuration.set("username", connection.getUser());
        configuration.set("password", connection.getPassword());
        StarRocksStreamLoadHelper.setLoadDefaultParams(this.connName, configuration);
    }

    @Override
    public void startLoad(RecordReceiver<Record> receiver) {
        // Built before super.startLoad so it exists before any batch method that uses it can run.
        this.jdbcFileWriter = new JDBCFileWriter(this.starRocksDatasource, this.connName, this.configuration, this.taskPluginCollector);
        super.startLoad(receiver);
    }

    @Override
    protected void initParams() {
        super.initParams();
        this.connName = this.configurationUtils.getConnectionName();
        this.tableName = configurationUtils.getTableName();
        this.starRocksDatasource = (StarRocksDatasource) this.datasource;
        // The table model is fetched once per load, and every batch method below switches on it.
        this.starRocksTableType = this.starRocksDatasource.getTableType(this.connName, this.configurationUtils.getDbTable());
    }

    /**
     * starRocks 使用 stream load 的方式进行数据插入
     */
    @Override
    protected void doInsertBatch(List<Record> writeBuffer) {
        //执行插入操作
        try {
            // Committing after the write sends the batch. collectBatch is only reached when both
            // calls succeed.
            this.configuration.set("current_dml_type", DMLFileType.INSERT.name());
            this.fileWriter.writeRecords(writeBuffer);
            this.fileWriter.commitBatch();
            LOGGER.info(String.format("StarRocks table successfully imported a batch of data. rows: %s, size: %sB", writeBuffer.size(), this.currentBatchSize));
            collectBatch(writeBuffer);
        } catch (FineDPException e) {
            // Only DATA_LOAD_FAILED is absorbed, and the whole batch then goes to dirty records.
            // Any other error code is rethrown.
            if (e.getErrorCode() != BigdataErrorCode.DATA_LOAD_FAILED) {
                throw e;
            }
            String rowsStr = String.format("This batch of failed data has %s rows", writeBuffer.size());
            String errorMessage = String.format("The failure message is %s", e.getMessage());
            LOGGER.error(String.format("Failed to write a batch of data to the StarRocks table using the stream load method. %s , %s", rowsStr, errorMessage));
            //如果文件的写入出错，也需要记录详细的错误信息并且按批次记录脏数据
            DirtyDataErrorBean errorType = this.datasource.getErrorType(e);
            //错误批次写入dirty record
            collectDirtyRecords(writeBuffer, errorType, e);
        }
    }

    /**
     * starRocks 数据更新逻辑：
     * 1. 主键模型： 使用 stream load 更新数据
     * 2. 唯一模型和重复模型：通过 delete + insert 的方式完成更新
     */
    @Override
    protected void doUpdateBatch(List<Record> insertBuffer) {
        switch (this.starRocksTableType) {
            case PRIMARY: {
                // 使用stream load更新数据
                this.configuration.set("current_dml_type", DMLFileType.UPDATE.name());
                // In the primary model one UPDATE write applies the batch, and this branch does
                // not call collectBatch.
                this.jdbcFileWriter.writeRecords(insertBuffer);
                break;
            }
            case UNIQUE:
            case DUPLICATE: {
                // delete
                this.configuration.set("current_dml_type", DMLFileType.DELETE.name());
                this.jdbcFileWriter.writeRecords(insertBuffer);
                // insert
                this.configuration.set("current_dml_type", DMLFileType.INSERT.name());
                this.fileWriter.writeRecords(insertBuffer);
                this.fileWriter.commitBatch();
                // reset
                this.configuration.set("current_dml_type", DMLFileType.UPDATE.name());
                this.collectBatch(insertBuffer);
                break;
            }
            default:
                // The aggregate model reaches this branch.
                throw FineDPException.asException(BigdataErrorCode.TABLE_TYPE_ERROR, String.format("fdl does not support data model deletion: %s", this.starRocksTableType.name()));
        }
    }

    /**
     * starRocks 的删除操作逻辑：
     * 1. 除聚合模型外的表模型支持 delete 操作。
     * 2. 聚合模型不支持delete操作
     */
    @Override
    protected void doDeleteBatch(List<Record> writeBuffer) {
        // Aggregate tables are rejected before the DML type is set or any write is made.
        if (this.starRocksTableType == StarRocksTableType.AGGREGATE) {
            throw FineDPException.asException(BigdataErrorCode.TABLE_TYPE_ERROR, "The Delete operation of the StarRocks aggregation table is not supported");
        }
        this.configuration.set("current_dml_type", DMLFileType.DELETE.name());
        this.jdbcFileWriter.writeRecords(writeBuffer);
        // Only the unique and duplicate models count the batch with collectBatch. The primary
        // model writes without it.
        switch (this.starRocksTableType) {
            case PRIMARY: {
                break;
            }
            case UNIQUE:
            case DUPLICATE: {
                collectBatch(writeBuffer);
                break;
            }
            default:
                throw FineDPException.asException(BigdataErrorCode.TABLE_TYPE_ERROR, String.format("The Delete operation of the StarRocks %s table is not supported", starRocksDatasource));
        }
    }

    /**
     * starRocks 进行逻辑删除
     * 1. 只有主键模型支持逻辑删除
     */
    @Override
    protected void doLogicalDeleteBatch(List<Record> writeBuffer) {
        switch (this.starRocksTableType) {
            case PRIMARY: {
                // Logical deletes are only written for the primary model, and every other model
                // throws.
                this.configuration.set("current_dml_type", DMLFileType.LOGICAL_DELETE.name());
                this.jdbcFileWriter.writeRecords(writeBuffer);
                return;
            }
            default:
                throw FineDPException.asException(BigdataErrorCode.TABLE_TYPE_ERROR, String.format("The LogicalDelete operation of the StarRocks %s table is not supported", this.starRocksTableType));
        }

    }

    @Override
    protected RdbmsDatasource getDatasource() {
        // Looks up the datasource registered as starrocks. initParams casts it to
        // StarRocksDatasource.
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("starrocks");
    }

}
