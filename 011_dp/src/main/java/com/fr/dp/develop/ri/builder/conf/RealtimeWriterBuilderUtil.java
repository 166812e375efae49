/*
 * Builds one realtime writer configuration that covers every target table of a pipeline task.
 * buildRealtimeWriter picks the writer step from the target datasource type and sets the task-wide
 * options once. It then walks the target tables, collecting each one's source-table topic and
 * offset entries, appending any extra columns, and closing each table with nextTable before a
 * single build. Per-table inputs are matched by target table id: TableExtraConfig entries from
 * tableAdvancedConfigMap, and prior configurations keyed by their "targetTableId" string, which
 * TargetInitSqlConfigsUtil sets on each configuration it returns.
 */
package com.fr.dp.develop.ri.builder.conf;

import com.fr.dp.conf.bean.PipelineColumnBean;
import com.fr.dp.conf.bean.SourceChangeStrategy;
import com.fr.dp.conf.bean.SourceConfigBean;
import com.fr.dp.conf.bean.SyncType;
import com.fr.dp.conf.bean.TargetConfigBean;
import com.fr.dp.conf.bean.postgres.PGTargetConfigBean;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.config.FDLPipelineServerConfig;
import com.fr.dp.config.domain.entities.bean.ToTableMode;
import com.fr.dp.datasource.ds.AbstractPostgresqlDatasource;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.general.domain.entities.mapping.AutoCreateTableMappingCache;
import com.fr.dp.integration.configuration.writer.ColumnMapperBuilder;
import com.fr.dp.integration.configuration.writer.PipelineDBWriterBuilder;
import com.fr.dp.integration.core.util.TableExtraConfig;
import com.fr.dp.savepoint.domain.dataobject.KafkaOffsetSavePoint;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class RealtimeWriterBuilderUtil {

    public static Configuration buildRealtimeWriter(String pipelineTaskId,
                                                    String pipelineTaskName,
                                                    TargetConfigBean targetConfigBean,
                                                    List<PipelineSourceTableEntity> sourceTableEntities,
                                                    Set<String> tableId2GroupSet,
                                                    List<PipelineTargetTableEntity> targetTableEntities,
                                                    Map<DBTable, KafkaOffsetSavePoint> kafkaOffsetSavePoints,
                                                    Map<String, TableExtraConfig> tableAdvancedConfigMap, SourceConfigBean sourceConfigBean, List<Configuration> configurations) {
        // Collectors.toMap throws IllegalStateException if two configurations share a
        // targetTableId, so each target table may appear at most once in configurations.
        Map<String, Configuration> configurationMap = configurations.stream().collect(Collectors.toMap(conf -> conf.getString("targetTableId"), Function.identity()));
        // Boolean.TRUE.equals treats a null setting as disabled.
        boolean addUpdateTimeStampColumnEnabled = Boolean.TRUE.equals(targetConfigBean.getAddUpdateTimestampColumn());
        boolean logicalDeleteEnabled = targetConfigBean.getSourceChangeStrategy().getSourceDeleteData()
                .equals(SourceChangeStrategy.SourceDeleteDataStrategy.LOGICAL_DELETE);
        DPDatasource ds = DatasourceService.INSTANCE.getDatasourceByDbName(targetConfigBean.getConnectionName());
        PipelineDBWriterBuilder pipelineDBWriterBuilder = new PipelineDBWriterBuilder(ds);
        // A "gaussdb" target needs targetConfigBean to be a PGTargetConfigBean and ds to be an
        // AbstractPostgresqlDatasource, because both casts below depend on it. The step name then
        // comes from the configured load type. Every other type uses the builder's default writer.
        switch (ds.dsType()) {
            case "gaussdb": {
                PGTargetConfigBean configBean = (PGTargetConfigBean) targetConfigBean;
                pipelineDBWriterBuilder = pipelineDBWriterBuilder.newWriter(((AbstractPostgresqlDatasource) ds).realtimeWriterStepName(configBean.getLoadType()));
                break;
            }
            default:
                pipelineDBWriterBuilder = pipelineDBWriterBuilder.newWriter();
        }
        // These settings apply to the whole writer and are set once, before any table is added;
        // the batch limit comes from the server-wide pipeline config rather than from the task.
        pipelineDBWriterBuilder.wPipelineId(pipelineTaskId)
                .wPipelineTaskName(pipelineTaskName)
                .wLogicalDeleteEnabled(logicalDeleteEnabled)
                .wAddUpdateTimestampEnabled(addUpdateTimeStampColumnEnabled)
                .wApplyDdl(targetConfigBean.isApplyDdl())
                .wEnableHighSpeedLoad(targetConfigBean.isEnableHighSpeedLoad())
                .wConnName(targetConfigBean.getConnectionName())
                .wMaxWriteBatch(FDLPipelineServerConfig.getInstance().getWriteMaxBatch())
                .wEnableNoPrimary(targetConfigBean.isEnableNoPrimary());
        // The mapping rule id is looked up by source connection type and target connection name.
        // When no rule is cached, an empty string is passed to each table.
        Optional<String> mappingRule = AutoCreateTableMappingCache.getInstance()
                .getId(sourceConfigBean.getConnectionType(), targetConfigBean.getConnectionName());
        String schema = targetConfigBean.getSchema();
        // A blank schema falls back to the target connection's own schema, and that one value is
        // used for every table.
        if (StringUtils.isEmpty(schema)) {
            schema = ConnectionSchemaUtil.getConnectionSchema(targetConfigBean.getConnectionType(), targetConfigBean.getConnectionName());
        }
        // Every target table in targetTableEntities must have at least one source table here,
        // because the lookup below streams the grouped list directly.
        Map<String, List<PipelineSourceTableEntity>> sourceTableEntitiesMap = sourceTableEntities.stream()
                .collect(Collectors.groupingBy(PipelineSourceTableEntity::getTargetTableId));
        for (PipelineTargetTableEntity targetTableEntity : targetTableEntities) {
            List<PipelineSourceTableEntity> sourceTableEntitiesByTargetTable = sourceTableEntitiesMap.get(targetTableEntity.getId());
            // A target whose source tables are all invalid is skipped entirely and contributes no
            // table to the writer.
            if (sourceTableEntitiesByTargetTable.stream().allMatch(PipelineSourceTableEntity::isInvalid)) {
                continue;
            }
            // A target counts as grouped if any of its sources' ids is in tableId2GroupSet;
            // grouped targets get the extra source schema/table column below.
            boolean inGroup = sourceTableEntitiesByTargetTable.stream().anyMatch(source -> tableId2GroupSet.contains(source.getId()));
            List<Map<String, Object>> sourceMapConfigs = new ArrayList<>();
            for (PipelineSourceTableEntity sourceTableEntity : sourceTableEntitiesByTargetTable) {
                Map<String, Object> sourceMapConfig = new HashMap<>();
                DBTable dbTable = sourceTableEntity.transformToDBTable();
                sourceMapConfig.put("sourceTableId", sourceTableEntity.getId());
                sourceMapConfig.put("sourceDatabase", dbTable.getDatabaseName());
                sourceMapConfig.put("sourceSchema", dbTable.getSchemaName());
                sourceMapConfig.put("sourceTable", dbTable.getTableName());
                // The flag is the inverse of isFullSyncFinished, so a source whose full sync has
                // not finished is marked true.
                sourceMapConfig.put("fullSync", !sourceTableEntity.isFullSyncFinished());
                sourceMapConfig.put("topicName", sourceTableEntity.getTopic());
                // The saved Kafka offset is looked up by the source's DBTable; a source with no
                // savepoint starts at offset 0.
                sourceMapConfig.put("topicOffset", kafkaOffsetSavePoints.containsKey(dbTable) ? kafkaOffsetSavePoints.get(dbTable).getOffset() : 0L);
                sourceMapConfigs.add(sourceMapConfig);
            }
            // Null when no configuration was passed for this target id; it is still handed to
            // wOriginalConfig.
            Configuration configuration = configurationMap.get(targetTableEntity.getId());
            // The copy lets the extra columns be appended without changing the entity's own column
            // list.
            List<PipelineColumnBean> targetColumnsClone = new ArrayList<>(targetTableEntity.getColumns());
            TableExtraConfig tableExtraConfig = tableAdvancedConfigMap.get(targetTableEntity.getId());
            // Extra columns are appended in a fixed order: logical delete, then update timestamp,
            // then source schema/table. Each takes its name and dialect type from
            // tableExtraConfig, so tableAdvancedConfigMap must hold an entry for every target
            // processed here.
            if (logicalDeleteEnabled) {
                PipelineColumnBean logicalDeleteColumnBean = new PipelineColumnBean();
                String logicalDeleteColumnName = tableExtraConfig.getLogicalDeleteColumnName();
                logicalDeleteColumnBean.setSourceColumnName(logicalDeleteColumnName);
                logicalDeleteColumnBean.setName(logicalDeleteColumnName);
                logicalDeleteColumnBean.setDialectTypeName(tableExtraConfig.getLogicalDeleteColumnDialectTypeName());
                targetColumnsClone.add(logicalDeleteColumnBean);
            }
            if (addUpdateTimeStampColumnEnabled) {
                String updateTimestampColumnName = tableExtraConfig.getUpdateTimestampColumnName();
                PipelineColumnBean updateTimestampColumn = new PipelineColumnBean();
                updateTimestampColumn.setSourceColumnName(updateTimestampColumnName);
                updateTimestampColumn.setName(updateTimestampColumnName);
                updateTimestampColumn.setDialectTypeName(tableExtraConfig.getUpdateTimestampDialectTypeName());
                targetColumnsClone.add(updateTimestampColumn);
            }
            if (inGroup){
                PipelineColumnBean sourceSchemaTableColumn = new PipelineColumnBean();
                sourceSchemaTableColumn.setSourceColumnName(tableExtraConfig.getSourceSchemaTableColumnName());
                sourceSchemaTableColumn.setName(tableExtraConfig.getSourceSchemaTableColumnName());
                sourceSchemaTableColumn.setDialectTypeName(tableExtraConfig.getSourceSchemaTableDialectTypeName());
                targetColumnsClone.add(sourceSchemaTableColumn);
            }
            // Per-table settings are overwritten for each target, and nextTable records them as
            // one table. Auto-create is requested only when the target is in AUTO_CREATE mode and
            // the source sync type is INCREMENTAL.
            pipelineDBWriterBuilder.wDatabase(targetTableEntity.getDatabase())
                    .wSchema(schema)
                    .wTable(targetTableEntity.getTable())
                    .wSourceMapConfigs(sourceMapConfigs)
                    .wColumns(buildColumnMappers(targetColumnsClone))
                    .wCaseRule(tableExtraConfig.getCaseRule())
                    .wMappingRule(mappingRule.orElse(""))
                    .wLogicalDeleteColumnName(tableExtraConfig.getLogicalDeleteColumnName())
                    .wUpdateTimestampColumnName(tableExtraConfig.getUpdateTimestampColumnName())
                    .wSourceSchemaTableColumnName(tableExtraConfig.getSourceSchemaTableColumnName())
                    .wAutoCreateTable(targetTableEntity.getToTableMode() == ToTableMode.AUTO_CREATE && sourceConfigBean.getSyncType() == SyncType.INCREMENTAL)
                    .wOriginalConfig(configuration)
                    .wInGroup(inGroup)
                    .nextTable();
        }
        // The result is one Configuration that includes every table recorded by nextTable.
        return pipelineDBWriterBuilder.build();
    }

    /**
     * Drops beans for which columnValid is false and builds one column mapper per remaining bean
     * with a fresh ColumnMapperBuilder; the bean's size becomes the mapper's precision.
     */
    private static List<Configuration> buildColumnMappers(List<PipelineColumnBean> pipelineColumnBeans) {
        return pipelineColumnBeans.stream().filter(PipelineColumnBean::columnValid).map(columnBean -> {
            ColumnMapperBuilder columnMapperBuilder = new ColumnMapperBuilder();
            return columnMapperBuilder.newColumn()
                    .wSourceName(columnBean.getSourceColumnName())
                    .wTargetName(columnBean.getName())
                    .wTargetType(columnBean.getType())
                    .wPrecision(columnBean.getSize())
                    .wScale(columnBean.getScale())
                    .wPrimary(columnBean.isPk())
                    .wLogicalPrimary(columnBean.isLogicalPk())
                    .wTypeName(columnBean.getTypeName())
                    .wDialectTypeName(columnBean.getDialectTypeName())
                    .wNullable(columnBean.isNullable())
                    .wComment(columnBean.getComment())
                    .build();
        }).collect(Collectors.toList());
    }

}
