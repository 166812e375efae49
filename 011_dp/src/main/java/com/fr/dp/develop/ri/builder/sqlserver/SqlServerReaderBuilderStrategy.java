/*
 * Builds the SQL Server reader configuration for a realtime pipeline. After the parent setup, it
 * gets each table's CDC save point from SqlServerCdcUtils and groups the source tables by schema.
 * It then passes one connection configuration per schema to readerBuilder, each listing its tables
 * with their columns, LSN and capture instance. createReaderBuilder supplies a
 * SqlServerDBReaderBuilder for the given datasource.
 */
package com.fr.dp.develop.ri.builder.sqlserver;

import com.fr.dp.conf.bean.PipelineColumnBean;
import com.fr.dp.conf.bean.SourceConfigBean;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.develop.ri.builder.ReaderBuildStrategy;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;
import com.fr.dp.integration.configuration.read.SqlServerDBReaderBuilder;
import com.fr.dp.savepoint.domain.dataobject.SqlServerLsnSavePoint;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class SqlServerReaderBuilderStrategy extends ReaderBuildStrategy<SqlServerDBReaderBuilder> {

    /**
     * Holds the save points from the last buildReader call, keyed by schema and table.
     * getSqlServerLsn has already persisted them.
     */
    private Map<DBTable, SqlServerLsnSavePoint> savePointMap;

    /**
     * 默认的读取插件构造方法
     */
    public SqlServerReaderBuilderStrategy() {
        super(DatasourceType.INSTANCE.getDatasource("sqlserver"));
    }

    /**
     * 实时读取插件Builder构造
     *
     * @param pipelineId          任务id
     * @param pipelineTaskName    任务名
     * @param sourceConfigBean    数据源配置信息
     * @param sourceTableEntities 表信息公共字段
     */
    @Override
    protected void buildReader(String pipelineId, String pipelineTaskName, SourceConfigBean sourceConfigBean, List<PipelineSourceTableEntity> sourceTableEntities) {
        // The parent call runs first. The configuration built below is handed to readerBuilder,
        // which this method does not create.
        super.buildReader(pipelineId, pipelineTaskName, sourceConfigBean, sourceTableEntities);

        //获取sqlserver位点信息
        savePointMap = SqlServerCdcUtils.getSqlServerLsn(pipelineId, sourceConfigBean, sourceTableEntities);

        Map<String, List<PipelineSourceTableEntity>> schemaToTablesMap = sourceTableEntities.stream()
                .collect(Collectors.groupingBy(PipelineSourceTableEntity::getSchema));

        List<Configuration> connectionConf = new ArrayList<>();
        // 按schema分组，每个schema一份连接配置
        for (String schema : schemaToTablesMap.keySet()) {
            Configuration confOfOneSchema = Configuration.newDefault();
            confOfOneSchema.set("database", null);
            confOfOneSchema.set("schema", schema);
            List<PipelineSourceTableEntity> tableEntities = schemaToTablesMap.get(schema);
            // The index restarts for each schema, so keys run tables[0], tables[1] and so on
            // within each schema configuration.
            for (int i = 0; i < tableEntities.size(); i++) {
                PipelineSourceTableEntity sourceTableEntity = tableEntities.get(i);
                DBTable dbTable = DBTable.ofSchemaTable(sourceTableEntity.getSchema(), sourceTableEntity.getTable());
                List<PipelineColumnBean> columns = sourceTableEntity.getColumns();
                List<String> syncColumnNames = new ArrayList<>();
                List<DialectMetaColumn> metaColumns = new ArrayList<>();
                for (PipelineColumnBean column : columns) {
                    // Only valid columns are named for syncing, while every column, valid or not,
                    // goes into the metadata list.
                    if (column.columnValid()) {
                        syncColumnNames.add(column.getName());
                    }
                    metaColumns.add(SqlFieldBeanConverter.sqlFieldBeanToDialectMetaColumn(column));
                }
                Configuration confOfOneTable = Configuration.newDefault();
                confOfOneTable.set("name", sourceTableEntity.getTable());
                confOfOneTable.set("sourceTableId", sourceTableEntity.getId());
                confOfOneTable.set("columns", metaColumns);
                confOfOneTable.set("syncColumnNames", syncColumnNames);
                // getSqlServerLsn returns an entry for every source table, so this lookup finds
                // the point built or loaded for this table.
                SqlServerLsnSavePoint sqlServerLsnSavePoint = savePointMap.get(dbTable);
                confOfOneTable.set("lsn", sqlServerLsnSavePoint.getLsn());
                confOfOneTable.set("captureInstance", sqlServerLsnSavePoint.getCaptureInstance());
                confOfOneSchema.set(String.format("tables[%s]", i), confOfOneTable);
            }
            connectionConf.add(confOfOneSchema);
        }
        readerBuilder.rConnection(connectionConf);
    }

    @Override
    protected SqlServerDBReaderBuilder createReaderBuilder(DPDatasource ds) {
        return new SqlServerDBReaderBuilder(ds);
    }


}
