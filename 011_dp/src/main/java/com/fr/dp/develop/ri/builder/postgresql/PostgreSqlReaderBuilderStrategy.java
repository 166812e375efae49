/*
 * Configures a PostgreSQL reader for a pipeline. It names the source connection and sets the
 * replication slot and LSN from a stored or newly created save point. It then groups the source
 * tables by schema into one connection entry per schema. The constructor binds the strategy to the
 * datasource registered as postgresql. createReaderBuilder makes the builder type whose inherited
 * readerBuilder field buildReader fills.
 */
package com.fr.dp.develop.ri.builder.postgresql;

import com.fr.dp.conf.bean.PipelineColumnBean;
import com.fr.dp.conf.bean.SourceConfigBean;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.develop.ri.builder.ReaderBuildStrategy;
import com.fr.dp.integration.configuration.read.PostgreSqlDBReaderBuilder;
import com.fr.dp.savepoint.domain.dataobject.PostgreSqlLogicalDecodingSavePoint;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * PostgreSQL数据源构建Reader策略
 *
 */
public class PostgreSqlReaderBuilderStrategy extends ReaderBuildStrategy<PostgreSqlDBReaderBuilder> {

    public PostgreSqlReaderBuilderStrategy() {
        super(DatasourceType.INSTANCE.getDatasource("postgresql"));
    }


    @Override
    protected void buildReader(String pipelineId, String pipelineTaskName, SourceConfigBean sourceConfigBean, List<PipelineSourceTableEntity> sourceTableEntities) {
        readerBuilder.newReader(pipelineId, pipelineTaskName).rConnName(sourceConfigBean.getConnectionName());
        // May create and persist a new save point, so this runs on every build before the slot
        // name and LSN are set from it.
        PostgreSqlLogicalDecodingSavePoint savePoint = PostgreSqlWal2jsonUtils.getSavePoint(pipelineId, sourceConfigBean, sourceTableEntities);
        readerBuilder.rReplicationSlotName(savePoint.getReplicationSlotName());
        readerBuilder.rLsn(savePoint.getLsn());
        // Example: tables a in s1, b in s2 and c in s1 give s1 mapped to [a, c] and s2 mapped to
        // [b]. groupingBy throws on a null schema.
        Map<String, List<PipelineSourceTableEntity>> schemaToTablesMap = sourceTableEntities.stream()
                .collect(Collectors.groupingBy(PipelineSourceTableEntity::getSchema));
        List<Configuration> connectionConf = new ArrayList<>();
        // Iteration order over the grouped map is not specified, so schema entries may appear in
        // any order.
        for (String schema : schemaToTablesMap.keySet()) {
            Configuration confOfOneSchema = Configuration.newDefault();
            confOfOneSchema.set("schema", schema);
            List<PipelineSourceTableEntity> tableEntities = schemaToTablesMap.get(schema);
            // Indices restart at 0 for each schema, so s1 gets tables[0]=a and tables[1]=c.
            for (int i = 0; i < tableEntities.size(); i++) {
                PipelineSourceTableEntity sourceTableEntity = tableEntities.get(i);
                // A new list is made here so the stored configuration does not share the entity's
                // own column list.
                List<PipelineColumnBean> columns = new ArrayList<>(sourceTableEntity.getColumns());
                Configuration confOfOneTable = Configuration.newDefault();
                confOfOneTable.set("name", sourceTableEntity.getTable());
                confOfOneTable.set("columns", columns);
                confOfOneSchema.set(String.format("tables[%s]", i), confOfOneTable);
            }
            connectionConf.add(confOfOneSchema);

        }
        readerBuilder.rConnection(connectionConf);
    }

    @Override
    protected PostgreSqlDBReaderBuilder createReaderBuilder(DPDatasource ds) {
        return new PostgreSqlDBReaderBuilder(ds);
    }

}
