/*
 * Turns a stored pipeline task, its source, target and group tables and its MQ settings into the
 * Configuration the runtime executes. createExecuteConf fills a PipelineConfigurationBuilder with
 * a realtime reader, MQ settings, control settings and a block of implementation class names. It
 * then branches on sync type: full-and-incremental tasks get a realtime writer plus one full sync
 * job per pending source table, while other tasks get a writer carrying target init SQL and no
 * full sync jobs. buildReFullSync reuses the same per-table job builder, buildFullSyncConf, for a
 * chosen set of tables. buildSetting also seeds the shared work log level cache for the task.
 */
package com.fr.dp.develop.ri.builder;

import com.fr.dp.component.domain.entities.DataSyncComponent;
import com.fr.dp.conf.bean.ControlConfigBean;
import com.fr.dp.conf.bean.NotifyPipelineConfig;
import com.fr.dp.conf.bean.PipelineLogConfig;
import com.fr.dp.conf.bean.SourceChangeStrategy;
import com.fr.dp.conf.bean.SourceConfigBean;
import com.fr.dp.conf.bean.SyncType;
import com.fr.dp.conf.bean.TargetConfigBean;
import com.fr.dp.conf.entity.PipelineConfigEntity;
import com.fr.dp.conf.entity.PipelineGroupEntity;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTable2GroupEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.conf.entity.PipelineTaskWholeEntity;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.develop.ri.builder.conf.ConnectionSchemaUtil;
import com.fr.dp.develop.ri.builder.conf.FullSyncReaderBuilderUtil;
import com.fr.dp.develop.ri.builder.conf.FullSyncWriterBuilderUtil;
import com.fr.dp.develop.ri.builder.conf.MqBuilderUtil;
import com.fr.dp.develop.ri.builder.conf.RealtimeWriterBuilderUtil;
import com.fr.dp.develop.ri.builder.conf.TableAdvancedConfigUtil;
import com.fr.dp.develop.ri.builder.conf.TargetInitSqlConfigsUtil;
import com.fr.dp.integration.configuration.NoticeBuilder;
import com.fr.dp.integration.configuration.PipelineConfigurationBuilder;
import com.fr.dp.integration.configuration.PipelineSettingBuilder;
import com.fr.dp.integration.configuration.RetryBuilder;
import com.fr.dp.integration.core.util.TableExtraConfig;
import com.fr.dp.log.WorkLogLevelCache;
import com.fr.dp.log.domain.WorkLogConfigBean;
import com.fr.dp.mq.entity.MQConfigEntity;
import com.fr.dp.node.infrastructure.conf.DataFlowConfCreator;
import com.fr.dp.pipeline.monitor.application.PipelineInformationDAORecorder;
import com.fr.dp.retry.RetryConfig;
import com.fr.dp.savepoint.application.adapter.KafkaTargetOffsetSavePointAdapter;
import com.fr.dp.savepoint.domain.dataobject.KafkaOffsetSavePoint;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.dp.work.domain.repository.dao.PipelineConfDAORecorder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 创建作业运行时的配置
 */
public class PipelineConfCreator {

    /**
     * 创建作业执行时的配置
     */
    public static Configuration createExecuteConf(PipelineTaskWholeEntity wholeEntity, MQConfigEntity mqConfigEntity, String pipelineTaskName) {
        // The config entity's id serves as the pipeline task id, the workId and the key for saved
        // Kafka offsets throughout this class.
        PipelineConfigEntity configEntity = wholeEntity.getConfigEntity();
        String pipelineTaskId = configEntity.getId();
        // Saved Kafka target offsets for the task, keyed by table; the map is empty when none are
        // stored, so the writer builder always receives a map.
        Map<DBTable, KafkaOffsetSavePoint> tableIdKafkaOffsetSavePointMap =
                KafkaTargetOffsetSavePointAdapter.getInstance().getByTaskId(pipelineTaskId).orElseGet(HashMap::new);
        TargetConfigBean targetConfig = configEntity.getTargetConfig();
        List<PipelineTargetTableEntity> targetTableEntities = wholeEntity.getTargetTableEntities();
        // Per-table advanced settings keyed by target table id, shared by the realtime writer and
        // the full sync jobs.
        Map<String, TableExtraConfig> tableAdvancedConfigMap = TableAdvancedConfigUtil.getTableAdvancedConfigMapByWholeEntity(configEntity, targetTableEntities);
        // 初始化builder
        PipelineConfigurationBuilder pipelineConfBuilder = new PipelineConfigurationBuilder()
                .wPipelineTaskId(pipelineTaskId)
                .wPipelineTaskName(pipelineTaskName)
                .wReader(
                        buildRealtimeReader(
                                pipelineTaskId,
                                pipelineTaskName,
                                configEntity.getSourceConfig(),
                                wholeEntity.getSourceTableEntities()
                        )
                )
                .wMqSetting(MqBuilderUtil.buildMqSetting(mqConfigEntity))
                .wSetting(buildSetting(configEntity.getId(), configEntity.getControlConfig()))
                .wService(buildServiceImpl());

        // Maps group id to group so each table-to-group link below can be resolved;
        // Collectors.toMap rejects null values, so every link must name a group in the group list,
        // otherwise building the link map throws NullPointerException.
        Map<String, PipelineGroupEntity> groupEntityMap = wholeEntity.getGroupEntities().stream().collect(Collectors.toMap(
                PipelineGroupEntity::getId,
                Function.identity()
        ));
        // 所有有关联关系的配置表id
        Set<String> tableId2GroupSet = wholeEntity.getTable2GroupEntities().stream().map(PipelineTable2GroupEntity::getId).collect(Collectors.toSet());
        // 所有有关联关系的配置表Id -> group
        Map<String, PipelineGroupEntity> table2GroupEntityMap = wholeEntity.getTable2GroupEntities().stream().collect(Collectors.toMap(
                PipelineTable2GroupEntity::getId,
                entity -> groupEntityMap.get(entity.getGroupId())
        ));
        // 全量加增量同步时，同时构建全量同步配置
        if (configEntity.getSourceConfig().getSyncType() == SyncType.FULL_AND_INCREMENTAL) {
            // In this branch the realtime writer gets an empty init SQL list, and the full sync
            // jobs come from buildFullSync, which skips tables already fully synced or invalid.
            pipelineConfBuilder
                    .wWriter(
                            RealtimeWriterBuilderUtil.buildRealtimeWriter(
                                    pipelineTaskId,
                                    pipelineTaskName,
                                    targetConfig,
                                    wholeEntity.getSourceTableEntities(),
                                    tableId2GroupSet,
                                    targetTableEntities,
                                    tableIdKafkaOffsetSavePointMap,
                                    tableAdvancedConfigMap,
                                    configEntity.getSourceConfig(),
                                    Collections.emptyList()))
                    .wFullSync(
                            buildFullSync(
                                    configEntity,
                                    wholeEntity.getSourceTableEntities(),
                                    table2GroupEntityMap,
                                    targetTableEntities,
                                    tableAdvancedConfigMap
                            )
                    );
        } else {
            // 不做全量同步时，目标表的初始化sql交给实时写入执行
            Set<String> targetId2GroupSet = wholeEntity.getSourceTableEntities().stream().filter(tableEntity -> tableId2GroupSet.contains(tableEntity.getId())).map(PipelineSourceTableEntity::getTargetTableId).collect(Collectors.toSet());
            // Target ids whose source table belongs to a group are passed to the init SQL builder;
            // for example, a grouped source s1 that points to target t1 gives the set {t1}.
            List<Configuration> configurations = TargetInitSqlConfigsUtil.buildWriterInitConf(configEntity, targetTableEntities, tableAdvancedConfigMap, targetId2GroupSet);
            pipelineConfBuilder
                    .wWriter(
                            RealtimeWriterBuilderUtil.buildRealtimeWriter(
                                    pipelineTaskId,
                                    pipelineTaskName,
                                    targetConfig,
                                    wholeEntity.getSourceTableEntities(),
                                    tableId2GroupSet,
                                    targetTableEntities,
                                    tableIdKafkaOffsetSavePointMap,
                                    tableAdvancedConfigMap,
                                    configEntity.getSourceConfig(),
                                    configurations
                            ))
                    .wFullSync(
                            Collections.emptyList()
                    );
        }
        // Assembles everything set above into one Configuration.
        return pipelineConfBuilder.build();
    }

    /**
     * Builds the reader from valid source tables only; the factory chooses the strategy that
     * produces the reader config from the source config.
     */
    private static Configuration buildRealtimeReader(String pipelineTaskId,
                                                     String pipelineTaskName,
                                                     SourceConfigBean sourceConfigBean,
                                                     List<PipelineSourceTableEntity> sourceTableEntities) {
        // 过滤掉已失效的表
        List<PipelineSourceTableEntity> entitiesNotContainInvalid = sourceTableEntities.stream().filter(entity -> !entity.isInvalid()).collect(Collectors.toList());
        return ReaderBuildStrategyFactory.INSTANCE.createReaderBuildStrategy(sourceConfigBean).buildReaderConfig(pipelineTaskId, pipelineTaskName, sourceConfigBean, entitiesNotContainInvalid);
    }


    /**
     * 构建全量同步任务相关配置
     */
    private static List<Configuration> buildFullSync(PipelineConfigEntity configEntity,
                                                     List<PipelineSourceTableEntity> sourceTableEntities,
                                                     Map<String, PipelineGroupEntity> table2GroupEntityMap,
                                                     List<PipelineTargetTableEntity> targetTableEntities,
                                                     Map<String, TableExtraConfig> tableAdvancedConfigMap) {
        // 已完成全量同步的表以及已失效的表不进行全量同步
        sourceTableEntities = sourceTableEntities.stream().filter(
                source -> !source.isFullSyncFinished() && !source.isInvalid()
        ).collect(Collectors.toList());
        // A table marked fully synced or invalid yields no job, so three sources of which one has
        // finished give two jobs.
        return buildFullSyncConf(configEntity, sourceTableEntities, table2GroupEntityMap, targetTableEntities, tableAdvancedConfigMap);
    }


    /**
     * 构建指定表重新全量同步的配置
     */
    public static List<Configuration> buildReFullSync(PipelineTaskWholeEntity wholeEntity,
                                                      List<String> tableEntityIds) {
        // Unlike buildFullSync, this does not check the full-sync-finished flag, so a requested
        // table is synced again even if already finished; invalid tables and ids missing from
        // tableEntityIds are still dropped.
        PipelineConfigEntity configEntity = wholeEntity.getConfigEntity();
        List<PipelineSourceTableEntity> sourceTableEntities = wholeEntity.getSourceTableEntities().stream().filter(source->
                        tableEntityIds.contains(source.getId()) && !source.isInvalid())
                .collect(Collectors.toList());

        // Advanced settings and group links are rebuilt the same way as in createExecuteConf, so
        // re-sync jobs are configured like the initial ones.
        Map<String, TableExtraConfig> tableAdvancedConfigMap = TableAdvancedConfigUtil
                .getTableAdvancedConfigMapByWholeEntity(configEntity, wholeEntity.getTargetTableEntities());

        Map<String, PipelineGroupEntity> groupEntityMap = wholeEntity.getGroupEntities().stream().collect(
                Collectors.toMap(PipelineGroupEntity::getId, Function.identity()));

        Map<String, PipelineGroupEntity> table2GroupEntityMap = wholeEntity.getTable2GroupEntities().stream().collect(
                Collectors.toMap(PipelineTable2GroupEntity::getId, entity -> groupEntityMap.get(entity.getGroupId())));

        // All target tables are passed, not only those of the selected sources, because lookups go
        // by the target id each source holds.
        return buildFullSyncConf(configEntity, sourceTableEntities,
                table2GroupEntityMap,
                wholeEntity.getTargetTableEntities(),
                tableAdvancedConfigMap);
    }


    /**
     * Builds one executable data flow configuration per source table, in list order; each source
     * must reference a target table in targetTableEntities, otherwise reading the id of the
     * missing entity throws NullPointerException.
     */
    private static List<Configuration> buildFullSyncConf(PipelineConfigEntity configEntity,
                                                         List<PipelineSourceTableEntity> sourceTableEntities,
                                                         Map<String, PipelineGroupEntity> table2GroupEntityMap,
                                                         List<PipelineTargetTableEntity> targetTableEntities,
                                                         Map<String, TableExtraConfig> tableAdvancedConfigMap) {
        TargetConfigBean targetConfigBean = configEntity.getTargetConfig();
        SourceConfigBean sourceConfigBean = configEntity.getSourceConfig();
        Map<String, PipelineTargetTableEntity> targetTableEntityMap = targetTableEntities.stream().collect(Collectors.toMap(PipelineTargetTableEntity::getId, p -> p));
        // Boolean.TRUE.equals treats a null setting as disabled.
        boolean addUpdateTimeStampColumnEnabled = Boolean.TRUE.equals(targetConfigBean.getAddUpdateTimestampColumn());
        // Logical delete is on only for the LOGICAL_DELETE strategy, and the flag goes to both the
        // reader and the writer.
        boolean logicalDeleteEnabled = targetConfigBean.getSourceChangeStrategy().getSourceDeleteData().equals(SourceChangeStrategy.SourceDeleteDataStrategy.LOGICAL_DELETE);
        String schema = targetConfigBean.getSchema();
        // When the target config has no schema, the connection's schema is looked up once and used
        // for every table.
        if (StringUtils.isEmpty(schema)) {
            schema = ConnectionSchemaUtil.getConnectionSchema(targetConfigBean.getConnectionType(), targetConfigBean.getConnectionName());
        }

        List<Configuration> configurations = new ArrayList<>();
        // Numbers the jobs 1, 2, 3 and so on, in the order of sourceTableEntities.
        AtomicInteger taskId = new AtomicInteger();
        for (PipelineSourceTableEntity sourceTableEntity : sourceTableEntities) {
            // Null when the source table is in no group; the writer learns this through
            // groupEntity != null.
            PipelineGroupEntity groupEntity = table2GroupEntityMap.get(sourceTableEntity.getId());
            DBTable sourceDBTable = sourceTableEntity.transformToDBTable();
            PipelineTargetTableEntity targetTableEntity = targetTableEntityMap.get(sourceTableEntity.getTargetTableId());
            TableExtraConfig tableExtraConfig = tableAdvancedConfigMap.get(targetTableEntity.getId());
            DataSyncComponent dataSyncComponent = new DataSyncComponent();
            // The component id is the source table's DBTable text, so each table gets its own id.
            dataSyncComponent.setId(sourceDBTable.toString());
            dataSyncComponent.setReader(
                    FullSyncReaderBuilderUtil.buildFullSyncReader(
                            sourceConfigBean,
                            sourceTableEntity,
                            tableExtraConfig,
                            logicalDeleteEnabled,
                            groupEntity
                    )
            );
            dataSyncComponent.setWriter(
                    FullSyncWriterBuilderUtil.buildFullSyncWriter(
                            targetConfigBean,
                            targetTableEntity,
                            schema,
                            logicalDeleteEnabled,
                            addUpdateTimeStampColumnEnabled,
                            groupEntity != null,
                            tableExtraConfig,
                            sourceDBTable
                    )
            );

            // The job id is keyed by task id and source table, so building the same task table
            // again returns the id already registered rather than a new one.
            int jobId = DataFlowConfCreator.addOrReturnExistJobId(String.format("%s-%s", configEntity.getId(), sourceTableEntity.transformToDBTable()));
            Configuration jobConf = DataFlowConfCreator.createExecuteConf(jobId,
                    configEntity.getId(),
                    dataSyncComponent.getId(),
                    dataSyncComponent.getDataFlowNodes(),
                    dataSyncComponent.getLines());
            // The third table's job, for example, gets taskId 3, stored in the second step's
            // parameters of the first content entry.
            jobConf.set("job.content[0].step[1].parameter.taskId", taskId.incrementAndGet());
            jobConf.set("workId", configEntity.getId());
            // Dots in the full name become underscores; for example, a full name db.orders gives
            // db_orders.
            jobConf.set("componentId", sourceDBTable.getFullName().replace('.', '_'));
            jobConf.set("pipelineTaskId", configEntity.getId());
            jobConf.set("sourceTableId", sourceTableEntity.getId());
            // Collects the target columns flagged as physical or logical primary keys, in column
            // order.
            List<String> primaryKeys = targetTableEntity.getColumns().stream().filter(bean -> bean.isPk() || bean.isLogicalPk()).map(SqlFieldBean::getName).collect(Collectors.toList());
            jobConf.set("primaryKeys", primaryKeys);
            configurations.add(jobConf);
        }
        return configurations;
    }

    /**
     * Combines notice settings, the error queue limit and an optional retry into the setting
     * block; a null retry config leaves retry unset.
     */
    private static Configuration buildSetting(String taskId, ControlConfigBean controlConfigBean) {
        PipelineSettingBuilder pipelineSettingBuilder = new PipelineSettingBuilder();
        NotifyPipelineConfig notifyConfig = controlConfigBean.getNotifyConfig();
        NoticeBuilder noticeBuilder = new NoticeBuilder();
        noticeBuilder.newNotice()
                .wNotification(notifyConfig.isNotification())
                .wNotifyInDetail(notifyConfig.getNotifyContent().isNotifyInDetail())
                .wTaskError(notifyConfig.getNotifyContent().isTaskError())
                .wDdl(notifyConfig.getNotifyContent().isDdl())
                .wUserGroup(notifyConfig.getUserGroup())
                .wNoticeChannels(notifyConfig.getNoticeChannels());
        pipelineSettingBuilder.newSetting()
                .wErrorLimit(controlConfigBean.getErrorQueueConfig().getLimitNum())
                .wNotice(noticeBuilder.build());
        RetryConfig retry = controlConfigBean.getRetry();
        if (retry != null) {
            RetryBuilder retryBuilder = new RetryBuilder();
            retryBuilder.newRetry()
                    .enabled(retry.isEnabled())
                    .max(retry.getMax())
                    .delayMinute(retry.getDelayMinute());
            pipelineSettingBuilder.wRetry(retryBuilder.build());
        }
        // 缓存中还没有该任务的日志级别时，用任务配置中的日志配置初始化
        if (WorkLogLevelCache.getInstance().getWorkLogLevel(taskId) == null) {
            PipelineLogConfig logConfig = controlConfigBean.getLogConfig();
            if (logConfig != null) {
                WorkLogLevelCache.getInstance().putWorkLogLevel(taskId, new WorkLogConfigBean(logConfig.isCustomLogLevel(), logConfig.getLogLevel()));
            }
        }
        return pipelineSettingBuilder.build();
    }

    /**
     * Records implementation classes by fully qualified name under fixed keys;
     * pipelineConfigModifier names DefaultPipelineConfigModifier, whose modifyTargetTable switches
     * auto-create targets to existing tables.
     */
    private static Configuration buildServiceImpl() {
        Configuration configuration = Configuration.newDefault();
        configuration.set("pipelineConf", PipelineConfDAORecorder.class.getName());
        configuration.set("pipelineInformation", PipelineInformationDAORecorder.class.getName());
        configuration.set("pipelineConfigFactory", PipelineConfigFactoryImpl.class.getName());
        configuration.set("pipelineConfigModifier", DefaultPipelineConfigModifier.class.getName());
        return configuration;
    }

}
