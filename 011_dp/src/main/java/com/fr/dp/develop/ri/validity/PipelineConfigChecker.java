/*
 * Validates a real-time pipeline task whose config beans and table, mapping and group lists are
 * read once from a PipelineTaskWholeEntity at construction. check() runs the license, config and
 * connection checks in that order and concatenates their ValidityResults, logging each group that
 * produced any. checkSaveConfig() runs a reduced set for saving and adds primary-key checks on the
 * table mappings unless no-primary mode is enabled. realTimeConfigurationCheck, checkSavePoint and
 * checkErrorLimit are separate entry points that each return at most one result.
 */
package com.fr.dp.develop.ri.validity;

import com.fr.data.impl.Connection;
import com.fr.dp.conf.bean.ControlConfigBean;
import com.fr.dp.conf.bean.ErrorQueueConfigBean;
import com.fr.dp.conf.bean.SourceConfigBean;
import com.fr.dp.conf.bean.TargetConfigBean;
import com.fr.dp.conf.entity.PipelineGroupEntity;
import com.fr.dp.conf.entity.PipelineMapConfigEntity;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.conf.entity.PipelineTaskWholeEntity;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.container.DSContainer;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.integration.core.log.PipelineLogger;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.license.application.service.LicenseStateService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.realtime.check.application.service.ConnectionChecker;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.CheckType;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.savepoint.application.adapter.AbstractSavePointAdapter;
import com.fr.dp.savepoint.application.adapter.PostgreSqlLogicalDecodingSavePointAdapter;
import com.fr.dp.savepoint.application.valueobject.SavePointType;
import com.fr.dp.savepoint.domain.dataobject.PostgreSqlLogicalDecodingSavePoint;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.PipelinePkUtils;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;
import com.fr.file.ConnectionConfig;
import com.fr.json.JSONArray;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.org.apache.commons.lang3.tuple.Triple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * 实时任务开发及发布的配置及状态校验
 */
public class PipelineConfigChecker {

    /**
     * Used as the key for the per-task pipeline logger and for looking up the task's save points.
     */
    private final String taskId;

    private final SourceConfigBean sourceConfigBean;

    private final TargetConfigBean targetConfig;

    private final ControlConfigBean controlConfig;

    private final List<PipelineTargetTableEntity> targetTableEntities;

    private final List<PipelineSourceTableEntity> sourceTableEntities;

    private final List<PipelineMapConfigEntity> mapConfigEntities;

    private final List<PipelineGroupEntity> groupEntities;

    /**
     * All values come from wholeEntity.getConfigEntity() and the entity's lists, so the config
     * entity must be non-null; the lists are kept as the same references.
     */
    public PipelineConfigChecker(PipelineTaskWholeEntity wholeEntity) {
        taskId = wholeEntity.getConfigEntity().getId();
        sourceConfigBean = wholeEntity.getConfigEntity().getSourceConfig();
        targetConfig = wholeEntity.getConfigEntity().getTargetConfig();
        controlConfig = wholeEntity.getConfigEntity().getControlConfig();
        targetTableEntities = wholeEntity.getTargetTableEntities();
        sourceTableEntities = wholeEntity.getSourceTableEntities();
        mapConfigEntities = wholeEntity.getMapConfigEntities();
        groupEntities = wholeEntity.getGroupEntities();
    }

    /**
     * All three groups always run, even when an earlier one already produced results.
     */
    public List<ValidityResult> check() {
        List<ValidityResult> results = new ArrayList<>();
        results.addAll(licenseCheck());
        results.addAll(checkConfig());
        results.addAll(checkTestConnections());
        return results;
    }

    /**
     * When any config result exists, all messages are joined with newlines and logged as one
     * critical-node error before being returned.
     */
    private List<ValidityResult> checkConfig() {
        List<ValidityResult> results = new ArrayList<>();
        results.addAll(selectSourceCheck());
        results.addAll(targetConfigCheck());
        results.addAll(fieldTransferCheck());
        results.addAll(controlConfigCheck());

        if (!results.isEmpty()) {
            PipelineLogger.getLogger(taskId).getTask().error(LogType.MISSION_CRITICAL_NODE, I18nUtil.getLocText("FDL_Pipeline_Check_Config"), results.stream().map(ValidityResult::getMessage).collect(Collectors.joining("\n")));
        }
        return results;
    }

    /**
     * 保存时的配置校验[不完全]
     *
     * @return 校验结果
     */
    public List<ValidityResult> checkSaveConfig() {
        // Unlike checkConfig, this skips the field transfer check on every target table and does
        // no logging; the mapping check replaces it when primary keys are required.
        List<ValidityResult> results = new ArrayList<>();
        results.addAll(selectSourceCheck());
        // 无主键的实时不需要校验
        if (!targetConfig.isEnableNoPrimary()) {
            results.addAll(checkMapping());
        }
        results.addAll(targetConfigCheck());
        results.addAll(controlConfigCheck());
        return results;
    }

    /**
     * Target tables with explicit columns get the field transfer check and are excluded from the
     * source primary-key lookup. Group-to-table targets are handled by checkGroupMapping. Every
     * remaining source table has its key info read from the source datasource.
     */
    private List<ValidityResult> checkMapping() {
        List<ValidityResult> results = new ArrayList<>();
        List<PipelineTargetTableEntity> targetTableHasColumnsEntity = targetTableEntities.stream().filter(entity -> CollectionUtil.isNotEmpty(entity.getColumns())).collect(Collectors.toList());
        PipelineDevCheckItems.checkFieldTransfer(targetTableHasColumnsEntity, results);
        // Ids of target tables that already carry columns; their source tables are not looked up
        // again.
        Set<String> noCheckIdSet = targetTableHasColumnsEntity.stream().map(PipelineTargetTableEntity::getId).collect(Collectors.toSet());
        Set<String> groupTargetTableIds = mapConfigEntities.stream()
                .filter(PipelineMapConfigEntity::isGroupToTable)
                .map(PipelineMapConfigEntity::getTargetId)
                .collect(Collectors.toSet());
        // Keyed by target table id; two remaining source tables with the same target id make
        // Collectors.toMap throw IllegalStateException.
        Map<String, DBTable> dbTableMap = sourceTableEntities.stream()
                .filter(entity -> !noCheckIdSet.contains(entity.getTargetTableId()))
                .filter(entity -> !groupTargetTableIds.contains(entity.getTargetTableId()))
                .collect(Collectors.toMap(PipelineSourceTableEntity::getTargetTableId, entity -> DBTable.ofDBTable(entity.getDatabase(), entity.getSchema(), entity.getTable())));
        // The datasource is queried only when at least one source table is left to check.
        if (!dbTableMap.isEmpty()) {
            Map<DBTable, Triple<Boolean, Boolean, Boolean>> tablePkInfos = PipelinePkUtils.getTablePrimaryKeyInfoFromDataSource(sourceConfigBean.getConnectionName(), dbTableMap.values());
            for (PipelineTargetTableEntity targetTableEntity : targetTableEntities) {
                DBTable dbTable = dbTableMap.get(targetTableEntity.getId());
                // A target table fails when its source table's triple has a false middle element;
                // the message names the source table's full name.
                if (dbTable != null && !tablePkInfos.get(dbTable).getMiddle()) {
                    results.add(ValidityResult.ofFalse(InterProviderFactory.getProvider().getLocText("Dec-FDL_Real_Time_Check_Field_Transfer_PK_Error", new String[]{dbTable.getFullName()})));
                }
            }

        }
        // 校验分组入表的情况
        results.addAll(checkGroupMapping(noCheckIdSet));
        return results;
    }


    /**
     * For each group-to-table mapping whose target is not in noCheckIdSet, the source group must
     * have at least one column with isPk true, otherwise a failure naming the target table is
     * added. No groups yields an immutable empty list.
     */
    private List<ValidityResult> checkGroupMapping(Set<String> noCheckIdSet) {
        if (CollectionUtil.isEmpty(groupEntities)) {
            return Collections.emptyList();
        }
        List<ValidityResult> results = new ArrayList<>();
        // Both maps are keyed by id; duplicate ids would make Collectors.toMap throw.
        Map<String, PipelineGroupEntity> groupEntityMap = groupEntities.stream().collect(Collectors.toMap(PipelineGroupEntity::getId, Function.identity()));
        Map<String, PipelineTargetTableEntity> tableEntityMap = targetTableEntities.stream().collect(Collectors.toMap(PipelineTargetTableEntity::getId, Function.identity()));
        for (PipelineMapConfigEntity mapConfigEntity : mapConfigEntities) {
            if (!noCheckIdSet.contains(mapConfigEntity.getTargetId())) {
                if (mapConfigEntity.isGroupToTable()) {
                    // For a group-to-table mapping the source id is a group id, and the lookup
                    // result is used without a null check.
                    PipelineGroupEntity pipelineGroupEntity = groupEntityMap.get(mapConfigEntity.getSourceId());
                    boolean hasPk = pipelineGroupEntity.getColumns().stream().anyMatch(SqlFieldBean::isPk);
                    if (!hasPk) {
                        results.add(ValidityResult.ofFalse(InterProviderFactory.getProvider().getLocText("Dec-FDL_Real_Time_Check_Field_Transfer_PK_Error", new String[]{tableEntityMap.get(mapConfigEntity.getTargetId()).transformToDBTable().getFullName()})));
                    }
                }
            }
        }
        return results;
    }

    /**
     * Any exception, from the service lookup or from checkSupport, is logged and turned into one
     * failing result carrying the exception message.
     */
    private List<ValidityResult> licenseCheck() {
        List<ValidityResult> results = new ArrayList<>();

        try {
            LicenseStateService licenseService
                    = (LicenseStateService) DPServiceFactory.getService(
                    "pipelineLicenseStateService",
                    LicenseStateService.class
            );
            licenseService.checkSupport();
        } catch (Exception ex) {
            PipelineLogger.getLogger(taskId).getTask().error(LogType.MISSION_CRITICAL_NODE, I18nUtil.getLocText("FDL_Pipeline_Check_license"), ex);
            results.add(ValidityResult.of(false, ex.getMessage()));
        }
        return results;
    }

    /**
     * Source and target are both tested even if the first fails, so two broken connections give
     * two results, logged together in one entry.
     */
    private List<ValidityResult> checkTestConnections() {
        List<ValidityResult> results = new ArrayList<>();

        checkTestConnection(sourceConfigBean.getConnectionName()).ifPresent(results::add);

        checkTestConnection(targetConfig.getConnectionName()).ifPresent(results::add);
        if (!results.isEmpty()) {
            PipelineLogger.getLogger(taskId).getTask().error(LogType.MISSION_CRITICAL_NODE, I18nUtil.getLocText("FDL_Pipeline_Check_Connection"), results.stream().map(ValidityResult::getMessage).collect(Collectors.joining("\n")));
        }
        return results;
    }

    /**
     * Returns empty on success. A missing connection named "a" gives "connection[a] is not
     * exist.", and any Throwable from the lookup or the test gives a "test failed" message with
     * its text.
     */
    private Optional<ValidityResult> checkTestConnection(String connName) {
        try {
            Connection connection = ConnectionConfig.getInstance().getConnection(connName);
            if (connection == null) {
                return Optional.of(ValidityResult.of(false, String.format("connection[%s] is not exist.", connName)));
            }
            connection.testConnection();
        } catch (Throwable e) {
            return Optional.of(ValidityResult.of(false, String.format("connection[%s] test failed[%s].", connName, e.getMessage())));
        }

        return Optional.empty();
    }

    /**
     * Each helper appends its own findings to the shared list; the read mode is checked against
     * the source connection type.
     */
    private List<ValidityResult> selectSourceCheck() {
        List<ValidityResult> results = new ArrayList<>();
        DevCheckUtils.dbTypeCheck(sourceConfigBean.getConnectionType(), results);
        PipelineDevCheckItems.checkDBName(sourceConfigBean.getConnectionName(), results);
        PipelineDevCheckItems.checkReadMode(sourceConfigBean.getConnectionType(), sourceConfigBean.getReadMode(), results);
        PipelineDevCheckItems.checkSyncType(sourceConfigBean.getSyncType(), results);
        PipelineDevCheckItems.checkInvalidTable(sourceTableEntities, results);
        return results;
    }

    @NotNull
    private List<ValidityResult> targetConfigCheck() {
        List<ValidityResult> results = new ArrayList<>();
        DevCheckUtils.dbTypeCheck(targetConfig.getConnectionType(), results);
        PipelineDevCheckItems.checkDBName(targetConfig.getConnectionName(), results);
        return results;
    }

    @NotNull
    private List<ValidityResult> fieldTransferCheck() {
        List<ValidityResult> results = new ArrayList<>();
        PipelineDevCheckItems.checkFieldTransfer(targetTableEntities, results);
        return results;
    }

    @NotNull
    private List<ValidityResult> controlConfigCheck() {
        List<ValidityResult> results = new ArrayList<>();

        PipelineDevCheckItems.checkErrorQueueConfig(controlConfig.getErrorQueueConfig(), results);
        PipelineDevCheckItems.checkNotifyContent(controlConfig.getNotifyConfig(), results);

        return results;
    }


    /**
     * 对源表的配置、权限等校验
     *
     * @return 校验结果
     */
    public Optional<ValidityResult> realTimeConfigurationCheck() {
        // Builds a map from each source table to its columns as JSON and runs the backend checks
        // of the real-time checker chosen by source type and read mode. NOT_PASS messages are
        // joined with newlines into one result. Any Throwable, including a duplicate table key
        // while building the map, becomes a failing result with its message.
        Optional<ValidityResult> result = Optional.empty();
        try {
            Map<DBTable, JSONArray> sourceTableAndColumns = sourceTableEntities
                    .stream()
                    .collect(Collectors.toMap(
                            PipelineSourceTableEntity::transformToDBTable,
                            entity -> JSONArray.create(entity.getColumns()))
                    );

            //检查源库实时读取的前提条件
            DPDatasource datasourceByDsType = DatasourceService.INSTANCE.getDatasourceByDsType(sourceConfigBean.getConnectionType());
            // The read mode is a map whose "name" entry is cast to String and selects the checker.
            ConnectionChecker pipelineConnectionChecker = datasourceByDsType.getRealtimeSourceConnectionChecker(sourceConfigBean.getConnectionName(), (String) sourceConfigBean.getReadMode().get("name"));
            ConnectionCheckParameter connectionCheckParameter = new ConnectionCheckParameter(datasourceByDsType, sourceConfigBean.getConnectionName(), sourceTableAndColumns);

            //检查连接测试
            Map<ConnectionCheckExecutor, ConnectionCheckExecutorResult> check = pipelineConnectionChecker.check(connectionCheckParameter, CheckType.BACKEND);

            List<String> messages = new ArrayList<>();
            for (ConnectionCheckExecutorResult checkExecutorResult : check.values()) {
                // Null executor results and results of any status other than NOT_PASS are skipped.
                if (checkExecutorResult != null && checkExecutorResult.getResult() == ConnectionCheckResultStatus.NOT_PASS) {
                    messages.add(checkExecutorResult.getMessage());
                }
            }
            if (CollectionUtil.isNotEmpty(messages)) {
                result = Optional.of(ValidityResult.ofFalseLocal(String.join("\n", messages)));
            }
        } catch (Throwable ex) {
            result = Optional.of(ValidityResult.ofFalseLocal(ex.getMessage()));
        }

        return result;
    }

    /**
     * 检查保存点
     */
    public Optional<ValidityResult> checkSavePoint() {
        // Source table entities are serialized to JSON Configurations outside the try, so a
        // serialization error reaches the caller. Errors after that are only logged and leave the
        // result empty.
        Optional<ValidityResult> result = Optional.empty();
        List<Configuration> sourceTableEntitiesJsonList = sourceTableEntities.stream()
                .map(JsonUtil::toJsonString)
                .map(Configuration::from)
                .collect(Collectors.toList());
        try {
            String sourceConnType = sourceConfigBean.getConnectionType();
            Configuration configuration = Configuration.newDefault();
            configuration.set("taskId", taskId);
            configuration.set("connectionName", sourceConfigBean.getConnectionName());
            configuration.set("sourceTableEntities", sourceTableEntitiesJsonList);
            //兼容pgsql的复制槽名
            if ("postgresql".equals(sourceConfigBean.getConnectionType())) {
                Optional<PostgreSqlLogicalDecodingSavePoint> savePointOptional = PostgreSqlLogicalDecodingSavePointAdapter.getInstance().getByTaskId(taskId);
                savePointOptional.ifPresent(postgreSqlLogicalDecodingSavePoint -> configuration.set("slotName", postgreSqlLogicalDecodingSavePoint.getReplicationSlotName()));
            }
            // The datasource is found in DSContainer by connection type, and only the right
            // element of the returned pair is used.
            Pair<Long, Object> earliestLogPointPair = DSContainer.getInstance().getDatasourceMap().get(sourceConnType).getEarliestLogPoint(configuration);
            Object earliestLogPoint = earliestLogPointPair.getRight();
            // When the earliest point is null the check is skipped with an info log, and no
            // failure is returned.
            if (earliestLogPoint != null) {
                String readModeName = (String) sourceConfigBean.getReadMode().get("name");
                // The adapter is chosen from the read mode name, and a non-empty message from
                // checkPoint becomes the failing result.
                AbstractSavePointAdapter pointAdapter = SavePointType.valueOfRealtimeReadModeName(readModeName).getAdapter();
                String errorMessage = pointAdapter.checkPoint(taskId, earliestLogPoint);

                if (StringUtils.isNotEmpty(errorMessage)) {
                    result = Optional.of(ValidityResult.ofFalse(errorMessage));
                }
            } else {
                // 拿不到最早点位
                PipelineLogger.getLogger(taskId).getTask().info(LogType.MISSION_CRITICAL_NODE, I18nUtil.getLocText("Dec-Fdl_Pipeline_Earliest_Offset_Get_Failed"));
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("check save point error[%s]", e.getMessage()), e);
        }

        return result;
    }

    /**
     * 检查脏数据量
     */
    public Optional<ValidityResult> checkErrorLimit(long errorNum) {
        // The limit is unboxed for the comparison, so it must be non-null. Only strictly greater
        // counts fail: with limit 100, 100 errors pass and 101 fail.
        ErrorQueueConfigBean errorQueueConfig = controlConfig.getErrorQueueConfig();
        Integer limitNum = errorQueueConfig.getLimitNum();
        if (errorNum > limitNum) {
            return Optional.of(ValidityResult.ofFalse(I18nUtil.getLocText("Dec-Fdl_Pipeline_Dirty_Data_Exceed_Threshold", new String[]{String.valueOf(errorNum), String.valueOf(limitNum)})));
        }
        return Optional.empty();
    }

}
