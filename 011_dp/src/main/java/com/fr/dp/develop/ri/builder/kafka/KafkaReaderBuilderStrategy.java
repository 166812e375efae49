/*
 * Builds the Kafka reader for a pipeline task. buildReader first loads per-table partition offsets
 * through KafkaReaderUtils, then lets the base strategy build the reader, then sets the value
 * format. rOtherTableInfo reads the maps filled at the start of buildReader, so it only works
 * after that step.
 */
package com.fr.dp.develop.ri.builder.kafka;

import com.fr.dp.conf.bean.SourceConfigBean;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.datasource.container.DSContainer;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.develop.ri.builder.ReaderBuildStrategy;
import com.fr.dp.integration.configuration.read.KafkaReaderBuilder;
import com.fr.dp.savepoint.domain.dataobject.KafkaSourceSavePoint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KafkaReaderBuilderStrategy extends ReaderBuildStrategy<KafkaReaderBuilder> {
    /**
     * Keyed by database, schema and table; holds the starting partition offsets returned by
     * getKafkaOffsets.
     */
    private Map<DBTable, KafkaSourceSavePoint> savePointMap;
    private Map<String, String> tableSchemaMap;

    public KafkaReaderBuilderStrategy() {
        super(DSContainer.getInstance().getDatasourceMap().get("kafka"));
    }

    @Override
    protected void buildReader(String pipelineId, String pipelineTaskName,
                               SourceConfigBean sourceConfigBean, List<PipelineSourceTableEntity> sourceTableEntities) {
        savePointMap = KafkaReaderUtils.getKafkaOffsets(pipelineId, sourceConfigBean, sourceTableEntities);
        // Maps table name to schema so that rOtherTableInfo, which gets only database and table,
        // can rebuild the full DBTable key of savePointMap.
        tableSchemaMap = savePointMap.keySet().stream()
                .collect(HashMap::new, (m, i) -> m.put(i.getTableName(), i.getSchemaName()), HashMap::putAll);
        super.buildReader(pipelineId, pipelineTaskName, sourceConfigBean, sourceTableEntities);
        // Set after the base build; takes the "format" entry of the read mode, or "JSON" when that
        // entry is absent.
        readerBuilder.rValueFormat((String) sourceConfigBean.getReadMode().getOrDefault("format", "JSON"));
    }

    @Override
    protected KafkaReaderBuilder createReaderBuilder(DPDatasource ds) {
        return new KafkaReaderBuilder(ds);
    }

    @Override
    protected void rOtherTableInfo(String database, String table) {
        String schema = tableSchemaMap.get(table);
        DBTable dbTable = DBTable.ofDBTable(database, schema, table);
        readerBuilder.rSavePoint(savePointMap.get(dbTable).getPartitionOffsetMap());
        readerBuilder.rSchema(schema);
    }
}
