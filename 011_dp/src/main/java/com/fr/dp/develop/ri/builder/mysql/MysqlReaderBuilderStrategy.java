/*
 * Builds a MySQL binlog reader for a pipeline task. It resolves the binlog save point and the
 * per-table columns and charset through MysqlBinlogSavePointUtils, then lets the base strategy
 * build the common reader. After that it adds the binlog file, the position, a client server id
 * and the case sensitivity. Per-table schema columns and charset reach the builder through the
 * rOtherTableInfo hook, which reads the map that buildReader fills, so buildReader must run before
 * that hook is used.
 */
package com.fr.dp.develop.ri.builder.mysql;

import com.fr.dp.conf.bean.SourceConfigBean;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.develop.ri.builder.ReaderBuildStrategy;
import com.fr.dp.integration.configuration.read.MysqlDBReaderBuilder;
import com.fr.dp.integration.datasource.rdbms.mysql.MysqlBinlogUtils;
import com.fr.dp.savepoint.domain.dataobject.MySQLBinlogSavePoint;

import java.util.List;
import java.util.Map;

public class MysqlReaderBuilderStrategy extends ReaderBuildStrategy<MysqlDBReaderBuilder> {

    /**
     * Keyed by database-qualified full table name, the same form rOtherTableInfo looks up;
     * refilled on each buildReader call.
     */
    private Map<String, MysqlBinlogTableInfo> tableInfos;

    public MysqlReaderBuilderStrategy() {
        super(DatasourceType.INSTANCE.getDatasource("mysql"));
    }

    @Override
    protected void buildReader(String pipelineId, String pipelineTaskName, SourceConfigBean sourceConfigBean, List<PipelineSourceTableEntity> sourceTableEntities) {
        // One flag drives both the save-point lookup and the column lookup, so both agree on
        // whether the task starts from a fresh position.
        boolean isNewPosition = MysqlBinlogSavePointUtils.isNewPosition(pipelineId, sourceTableEntities);
        MySQLBinlogSavePoint binlogPosition = MysqlBinlogSavePointUtils.getBinlogPosition(pipelineId, sourceConfigBean, isNewPosition);

        // Filled before super.buildReader so that rOtherTableInfo finds the map populated.
        tableInfos = MysqlBinlogSavePointUtils.getTableColumns(pipelineId, sourceConfigBean.getConnectionName(), sourceTableEntities, binlogPosition, isNewPosition);

        super.buildReader(pipelineId, pipelineTaskName, sourceConfigBean, sourceTableEntities);
        // The client server id is the current time in milliseconds, so each build gets a different
        // id.
        readerBuilder
                .rClientServerId(System.currentTimeMillis())
                .rFileName(binlogPosition.getFile())
                .rPosition(binlogPosition.getPosition())
                .rCaseSensitive(MysqlBinlogUtils.isCaseSensitive(sourceConfigBean.getConnectionName()));
    }

    @Override
    protected void rOtherTableInfo(String database, String table) {
        String tableFullName = DBTable.ofDataBaseTable(database, table).getFullName();
        // A table with no entry yields null here, and the next line then throws
        // NullPointerException.
        MysqlBinlogTableInfo mysqlBinlogTableInfo = tableInfos.get(tableFullName);
        this.readerBuilder.rSchemaColumns(mysqlBinlogTableInfo.getColumns());
        this.readerBuilder.rTableCharset(mysqlBinlogTableInfo.getCharset());
    }

    @Override
    protected MysqlDBReaderBuilder createReaderBuilder(DPDatasource ds) {
        return new MysqlDBReaderBuilder(ds);
    }
}
