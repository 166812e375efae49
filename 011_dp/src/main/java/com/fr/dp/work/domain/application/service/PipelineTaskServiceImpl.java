/*
 * Builds and keeps the column mappings of realtime pipeline tasks, and updates their stored state.
 * Mapping requests for a single table, a group of tables or many tables at once first try the
 * task's saved source and target entities, and fall back to reading column metadata live from the
 * source and target datasources. The config path returns an empty bean whenever the saved data
 * does not fit the request, such as a missing entity, empty columns, another to-table mode or
 * another target connection. Target columns count as editable only while no execute record exists
 * for their table. Task saving and most status and full-sync updates run under the per-task lock
 * from DPLockService, acquired before the existence check and released in finally; the
 * DAOContext-based and start-time updates take no lock.
 */
package com.fr.dp.work.domain.application.service;

import com.fr.collections.api.FineLock;
import com.fr.data.impl.Connection;
import com.fr.dp.bean.ConnTableInfo;
import com.fr.dp.bean.PipelineGroupMappingBean;
import com.fr.dp.bean.PipelineMultiTableMappingBean;
import com.fr.dp.bean.PipelineTableMappingBean;
import com.fr.dp.bean.TableInfo;
import com.fr.dp.catalog.application.services.PipelineCatalogNodeService;
import com.fr.dp.conf.bean.GroupPkBean;
import com.fr.dp.conf.bean.PipelineColumnBean;
import com.fr.dp.conf.bean.PipelineLogConfig;
import com.fr.dp.conf.bean.PipelineTaskStatus;
import com.fr.dp.conf.bean.PkAndEditableInfo;
import com.fr.dp.conf.bean.SchemaTablesBean;
import com.fr.dp.conf.bean.SourceChangeStrategy;
import com.fr.dp.conf.bean.SyncObjectBean;
import com.fr.dp.conf.bean.TargetConfigBean;
import com.fr.dp.conf.dao.PipelineConfigDAO;
import com.fr.dp.conf.dao.PipelineSourceTableDAO;
import com.fr.dp.conf.dao.PipelineTargetTableDAO;
import com.fr.dp.conf.dao.PipelineTaskDAO;
import com.fr.dp.conf.dao.PipelineTaskWholeDAO;
import com.fr.dp.conf.dao.persist.FineDPPipelinePersistDAO;
import com.fr.dp.conf.entity.PipelineConfigEntity;
import com.fr.dp.conf.entity.PipelineGroupEntity;
import com.fr.dp.conf.entity.PipelineMapConfigEntity;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.conf.entity.PipelineTaskWholeEntity;
import com.fr.dp.conf.entity.realtime.PipelineExecuteRecordEntity;
import com.fr.dp.conf.service.PipelineConfigService;
import com.fr.dp.conf.service.dto.PipelineTaskAllConfigDTO;
import com.fr.dp.conf.service.dto.config.PipelineTaskConfigDTO;
import com.fr.dp.conf.service.dto.map.PipelineTable2GroupBean;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.config.domain.entities.bean.ToTableMode;
import com.fr.dp.config.domain.entities.persist.FineDPPipelinePersistEntity;
import com.fr.dp.datasource.connection.DPConnection;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPNRdbmsConnection;
import com.fr.dp.datasource.connection.DPNRdbmsConnectionConf;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.dialect.ColumnDialect;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.ds.NRdbmsDatasource;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.datasource.util.DBColumnTypeUtil;
import com.fr.dp.develop.ri.builder.sqlserver.SqlServerCdcUtils;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;
import com.fr.dp.domain.valueobject.DBTableType;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PipelineTaskErrorCode;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.general.domain.entities.tablecase.AutoCreateTableCaseManager;
import com.fr.dp.integration.core.util.PipelineDefaultConfig;
import com.fr.dp.integration.datasource.RealtimeReadMode;
import com.fr.dp.integration.datasource.rdbms.mysql.MysqlBinlogUtils;
import com.fr.dp.integration.datasource.rdbms.oracle.LogMinerUtils;
import com.fr.dp.integration.datasource.rdbms.sqlserver.SqlServerCdcIntegrationUtils;
import com.fr.dp.integration.log.PipelineDiagnosticContext;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.log.WorkLogLevelCache;
import com.fr.dp.log.domain.WorkLogConfigBean;
import com.fr.dp.realtime.check.application.service.ConnectionChecker;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.CheckType;
import com.fr.dp.service.PipelineExecuteRecordService;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.LambdaWrapper;
import com.fr.dp.util.PipelinePkUtils;
import com.fr.dp.util.StringUtils;
import com.fr.dp.utils.PipelineTaskUtils;
import com.fr.dp.work.domain.dataobject.LogicalDeleteAndUpdateTimestampConfigBean;
import com.fr.dp.work.domain.dataobject.MultiMappingColumnsBean;
import com.fr.dp.work.domain.dataobject.TableMappingColumnsBean;
import com.fr.dp.work.domain.dataobject.TablesPrimaryKeysInfoRequestBean;
import com.fr.dp.work.domain.dto.DBTableBean;
import com.fr.dp.work.domain.dto.GroupColumnDTO;
import com.fr.dp.work.domain.dto.PipelineConnectionCheckBean;
import com.fr.dp.work.domain.dto.PipelineConnectionCheckItemBean;
import com.fr.dp.work.domain.dto.PipelineGroupColumnRequest;
import com.fr.dp.work.domain.dto.StartPointRangeBean;
import com.fr.dp.work.domain.entity.TaskBaseConfigBean;
import com.fr.file.ConnectionConfig;
import com.fr.stable.db.dao.DAOContext;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.org.apache.commons.lang3.BooleanUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.org.apache.commons.lang3.tuple.Triple;
import com.fr.third.springframework.beans.BeanUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Spring service whose collaborators are all injected; it keeps no state of its own between calls
 * besides these beans.
 */
@Service
public class PipelineTaskServiceImpl implements PipelineTaskService {
    @Autowired
    private PipelineTaskWholeDAO pipelineTaskWholeDAO;
    @Autowired
    private PipelineTaskDAO pipelineTaskDAO;
    @Autowired
    private PipelineSourceTableDAO pipelineSourceTableDAO;
    @Autowired
    private PipelineTargetTableDAO pipelineTargetTableDAO;
    /**
     * Execute records decide editability: a table or group with a record has already run, so its
     * target columns are locked.
     */
    @Autowired
    private PipelineExecuteRecordService recordService;
    @Autowired
    private PipelineConfigDAO pipelineConfigDAO;
    /**
     * Catalog node service; a temp entity registered there for an id is what marks a task as new
     * and not yet created.
     */
    @Autowired
    private PipelineCatalogNodeService catalogNodeService;
    /**
     * Holds the task configuration, creates and updates tasks, and maps groups to their member
     * table ids.
     */
    @Autowired
    private PipelineConfigService pipelineConfigService;

    /**
     * Returns default names and dialect type names for the builtin logical-delete and
     * update-timestamp columns; a non-RDBMS connection gets a bean with none of these set.
     */
    @Override
    public LogicalDeleteAndUpdateTimestampConfigBean getLogicalDeleteAndUpdateTimestampDefaultConfig(String connectionName) {
        DPConnection dpConnection = DPConnectionPool.getConnection(connectionName);
        LogicalDeleteAndUpdateTimestampConfigBean configBean = new LogicalDeleteAndUpdateTimestampConfigBean();
        if (dpConnection.getDatasource().isRdbms()) {
            // The cast is reached only after isRdbms() returned true for the connection's
            // datasource.
            DPDialect dialect = ((DPRdbmsConnection) dpConnection).getDialect();
            configBean.setDefaultLogicalDeleteColumnName(PipelineDefaultConfig.LOGICAL_DELETE.getColumnName());
            // The type name comes from mapping the builtin meta column through this connection's
            // dialect under CaseRule.DEFAULT, so it is the type the target database would use for
            // that column.
            configBean.setDefaultLogicalDeleteDialectTypeName(dialect.toMapperDialectColumn(PipelineDefaultConfig.LOGICAL_DELETE.getDPMetaColumn(), CaseRule.DEFAULT).getDialectColumnTypeName());
            configBean.setDefaultUpdateTimestampColumnName(PipelineDefaultConfig.UPDATE_TIMESTAMP.getColumnName());
            configBean.setDefaultUpdateTimestampDialectTypeName(dialect.toMapperDialectColumn(PipelineDefaultConfig.UPDATE_TIMESTAMP.getDPMetaColumn(), CaseRule.DEFAULT).getDialectColumnTypeName());
        }
        return configBean;
    }

    @Override
    public TableMappingColumnsBean getTableMappingOfOneTable(PipelineTableMappingBean mappingBean) {
        // forceFromDataSource = true -> 强制要求从数据源获取
        DBTable sourceDBTable = DBTable.ofDBTable(
                mappingBean.getSourceTableInfo().getDatabaseName(),
                mappingBean.getSourceTableInfo().getSchemaName(),
                mappingBean.getSourceTableInfo().getTableName()
        );
        // sourceDBTable is used only on the config path; the forced path passes whole
        // ConnTableInfo pairs so both source and target metadata are read live.
        if (mappingBean.isForceFromDatasource()) {
            return getTableColumnsFromDataSource(ConnTableInfo.create(mappingBean.getSourceConnectionName(), mappingBean.getSourceTableInfo()),
                    ConnTableInfo.create(mappingBean.getTargetConnectionName(), mappingBean.getTargetTableInfo()),
                    mappingBean.getToTableMode());
        }
        // May return an empty bean when the saved config does not fit the request; this method
        // does not fall back to the datasource, unlike getMappingOfMultiTable.
        return getTableColumnsFromTaskConfig(mappingBean.getPipelineTaskId(),
                sourceDBTable, mappingBean.getToTableMode(), mappingBean.getTargetConnectionName());
    }

    /**
     * Builds a group's mapping either from the saved task or live; on the forced path the source
     * side is the column list the caller sent for the group, not a read from any table.
     */
    @Override
    public TableMappingColumnsBean getGroupMapping(PipelineGroupMappingBean mappingBean) {
        if (mappingBean.isForceFromDatasource()) {
            // Group columns arrive as column beans and are converted to dialect meta columns so
            // they can go through the same target-building code as a single table.
            List<DialectMetaColumn> sourceColumnMetaDataByTable = mappingBean.getSourceGroupInfo().getColumns().stream()
                    .map(SqlFieldBeanConverter::sqlFieldBeanToDialectMetaColumn)
                    .collect(Collectors.toList());
            return getColumnsFromDataSource(mappingBean.getSourceConnectionName(), sourceColumnMetaDataByTable,
                    ConnTableInfo.create(mappingBean.getTargetConnectionName(), mappingBean.getTargetTableInfo()),
                    mappingBean.getToTableMode());
        }
        // The target table id and group id select the saved target entity and the group's member
        // tables; the caller's group columns become the source side.
        return getGroupMappingFromConfig(mappingBean.getPipelineTaskId(), mappingBean.getTargetTableInfo().getTableId(),
                mappingBean.getSourceGroupInfo().getGroupId(), mappingBean.getTargetConnectionName(),
                mappingBean.getToTableMode(), mappingBean.getSourceGroupInfo().getColumns());
    }

    /**
     * Returns the saved target columns for a group, paired with the caller's source columns, or an
     * empty bean when the target id is empty, the task is missing, no source columns were sent, or
     * the saved target does not exist, has no columns, or has another to-table mode or target
     * connection.
     */
    private TableMappingColumnsBean getGroupMappingFromConfig(String pipelineTaskId, String targetTableId, String groupId, String targetConnectionName, ToTableMode toTableMode, List<PipelineColumnBean> sourceGroupColumns) {
        if (StringUtils.isEmpty(targetTableId)) {
            return TableMappingColumnsBean.empty();
        }
        PipelineTaskEntity pipelineTaskEntity = pipelineTaskDAO.get(pipelineTaskId);
        if (pipelineTaskEntity == null) {
            return TableMappingColumnsBean.empty();
        }
        if (CollectionUtil.isEmpty(sourceGroupColumns)) {
            return TableMappingColumnsBean.empty();
        }
        // The target entity id is derived from the task id and the target table id, so the same
        // target id in another task points to another entity.
        PipelineTargetTableEntity pipelineTargetTableEntity = pipelineTargetTableDAO.get(PipelineTaskUtils.getEntityId(pipelineTaskId, targetTableId));
        // Any mismatch means the saved columns describe a different target, so returning empty
        // makes callers rebuild the mapping from the datasource.
        if (pipelineTargetTableEntity == null
                || CollectionUtils.isEmpty(pipelineTargetTableEntity.getColumns())
                || toTableMode != pipelineTargetTableEntity.getToTableMode()
                || !Objects.equals(targetConnectionName, pipelineTaskEntity.getTargetConnectionName())) {
            return TableMappingColumnsBean.empty();
        }
        // Ids of all execute records of the task; they are compared against the table ids of the
        // group below.
        Set<String> executeIdSet = recordService.getPipelineTables(pipelineTaskId)
                .stream()
                .map(PipelineExecuteRecordEntity::getId)
                .collect(Collectors.toSet());
        PipelineTable2GroupBean table2GroupsByGroupId = pipelineConfigService.getTable2GroupsByGroupId(pipelineTaskId, groupId);
        // Example: the group holds tables A and B and only B has an execute record, so hasExec is
        // true and the target columns come back not editable.
        boolean hasExec = table2GroupsByGroupId.getTableIds().stream().anyMatch(executeIdSet::contains);
        // The source side is the caller's list as sent, not the columns stored for the member
        // tables.
        return new TableMappingColumnsBean(sourceGroupColumns, pipelineTargetTableEntity.getColumns(), !hasExec);
    }

    /**
     * Finds the columns that every requested source table shares by name and reports three cases:
     * no shared columns (or no tables) gives none-match with each table's full column list; shared
     * columns with no leftovers gives all-match; otherwise part-match lists the shared columns
     * plus each table's leftover columns.
     */
    @Override
    public GroupColumnDTO getGroupColumns(PipelineGroupColumnRequest groupColumnRequest) {
        String connName = groupColumnRequest.getConnectionName();
        String taskId = groupColumnRequest.getPipelineTaskId();
        DPConnection connection = DPConnectionPool.getConnection(connName);
        if (connection instanceof DPRdbmsConnection) {
            DPRdbmsConnection rdbmsConnection = (DPRdbmsConnection) connection;
            AbstractColumnDialect abstractColumnDialect = rdbmsConnection.getDialect().columnDialect();
            // A HashMap, so the order of per-table entries in the result does not follow the
            // request order.
            Map<DBTableBean, List<DPMetaColumn>> sourceTableColumns = new HashMap<>();
            // Null means no table has been merged yet; an empty list means the tables have no
            // common column. The two cases are kept apart on purpose below.
            List<DPMetaColumn> groupMetaColumns = null;
            // 先获取所有源表字段，并计算出所有源表的交集字段
            List<PipelineSourceTableEntity> sourceTableEntities = pipelineSourceTableDAO.getAll(taskId);
            // Keyed by each saved source table's DBTable; two saved entities that map to the same
            // DBTable would make toMap throw.
            Map<DBTable, List<PipelineColumnBean>> columnBeanMap = sourceTableEntities.stream()
                    .collect(Collectors.toMap(PipelineSourceTableEntity::transformToDBTable, PipelineSourceTableEntity::getColumns));
            PipelineTable2GroupBean table2GroupsByGroupId = pipelineConfigService.getTable2GroupsByGroupId(taskId, groupColumnRequest.getGroupId());
            for (DBTableBean sourceTableBean : groupColumnRequest.getSourceTableBeans()) {
                List<DPMetaColumn> metaDataByTable;

                // Saved columns are used only when the table belongs to this group in the saved
                // config and its stored column list is not empty; any other table is read live
                // from the datasource.
                if (table2GroupsByGroupId.getTableIds().contains(PipelineTaskUtils.generateTableEntityId(taskId, sourceTableBean.getDBTable()))
                        && columnBeanMap.containsKey(sourceTableBean.getDBTable())
                        && CollectionUtil.isNotEmpty(columnBeanMap.get(sourceTableBean.getDBTable()))) {
                    metaDataByTable = columnBeanMap.get(sourceTableBean.getDBTable()).stream()
                            .map(SqlFieldBeanConverter::sqlFieldBeanToDialectMetaColumn)
                            .collect(Collectors.toList());
                } else {
                    metaDataByTable = rdbmsConnection.getDatasource().getColumnMetaDataByTable(connName, sourceTableBean.getDBTable());
                }
                sourceTableColumns.put(sourceTableBean, metaDataByTable);
                // 获取交集
                if (groupMetaColumns == null) {
                    // The first table seeds the intersection with its full column list.
                    groupMetaColumns = metaDataByTable;
                } else if (groupMetaColumns.isEmpty()) {
                    // Once the intersection is empty it stays empty, so the merge is skipped, but
                    // the table's columns were already recorded above for the none-match result.
                    continue;
                } else {
                    List<DPMetaColumn> tempGroupMetaColumns = new ArrayList<>();
                    // Keyed by exact column name, so matching is case-sensitive; a table with two
                    // columns of the same name would make toMap throw.
                    Map<String, DPMetaColumn> metaColumnMap = metaDataByTable.stream().collect(Collectors.toMap(DPMetaColumn::getName, Function.identity()));
                    for (DPMetaColumn groupMetaColumn : groupMetaColumns) {
                        if (metaColumnMap.containsKey(groupMetaColumn.getName())) {
                            // Same-named columns are merged through getBigColumn with the column
                            // dialect into one column type. The list keeps the order of the
                            // current intersection, so it follows the first table. Example: T1(id,
                            // name, age) and T2(id, age, email) give (id, age).
                            tempGroupMetaColumns.add(DBColumnTypeUtil.getBigColumn(groupMetaColumn, metaColumnMap.get(groupMetaColumn.getName()), abstractColumnDialect));
                        }
                    }
                    groupMetaColumns = tempGroupMetaColumns;
                }
            }
            List<GroupColumnDTO.TableColumnDTO> tableColumnDTOList = new ArrayList<>();
            if (groupMetaColumns == null || groupMetaColumns.isEmpty()) {
                // groupMetaColumns == null查询groupId的字段集合为空
                // groupMetaColumns.isEmpty()所有表无共同字段
                for (Map.Entry<DBTableBean, List<DPMetaColumn>> dbTableBeanListEntry : sourceTableColumns.entrySet()) {
                    // With no shared columns, every column of every table is returned, each
                    // converted through the dialect.
                    List<SqlFieldBean> columns = dbTableBeanListEntry.getValue().stream()
                            .map(metaData -> rdbmsConnection.getDialect().toDialectColumn(metaData))
                            .map(SqlFieldBeanConverter::dialectMetaColumnToSqlFieldBean)
                            .collect(Collectors.toList());
                    tableColumnDTOList.add(new GroupColumnDTO.TableColumnDTO(dbTableBeanListEntry.getKey(), columns));
                }
                return GroupColumnDTO.createNoneMatch(tableColumnDTOList);
            } else {
                // Filtering is by name only; a shared column whose type differs between tables was
                // already merged into one type above.
                Set<String> groupColumnNameSet = groupMetaColumns.stream().map(DPMetaColumn::getName).collect(Collectors.toSet());
                for (Map.Entry<DBTableBean, List<DPMetaColumn>> dbTableBeanListEntry : sourceTableColumns.entrySet()) {
                    // Continuing the example, T1 keeps name and T2 keeps email as leftovers, which
                    // gives a part-match.
                    List<SqlFieldBean> columns = dbTableBeanListEntry.getValue().stream()
                            .filter(metaData -> !groupColumnNameSet.contains(metaData.getName()))
                            .map(metaData -> rdbmsConnection.getDialect().toDialectColumn(metaData))
                            .map(SqlFieldBeanConverter::dialectMetaColumnToSqlFieldBean)
                            .collect(Collectors.toList());
                    // Tables whose columns are all shared get no entry, so an empty list here
                    // means every table matched completely.
                    if (!columns.isEmpty()) {
                        tableColumnDTOList.add(new GroupColumnDTO.TableColumnDTO(dbTableBeanListEntry.getKey(), columns));
                    }
                }

                List<SqlFieldBean> groupColumnBeans = groupMetaColumns.stream()
                        .map(metaData -> rdbmsConnection.getDialect().toDialectColumn(metaData))
                        .map(SqlFieldBeanConverter::dialectMetaColumnToSqlFieldBean)
                        .collect(Collectors.toList());
                if (tableColumnDTOList.isEmpty()) {
                    return GroupColumnDTO.createAllMatch(groupColumnBeans);
                }
                return GroupColumnDTO.createPartMatch(groupColumnBeans, tableColumnDTOList);
            }
        } else {
            // Only relational connections can be grouped; any other connection type fails here.
            throw new IllegalArgumentException("Unsupported NRDBMS connection: " + connName);
        }
    }

    /**
     * A task counts as new while the catalog holds a temp entity for its id; createTask removes
     * that entity after a successful create.
     */
    private boolean isNewTask(String id) {
        return catalogNodeService.hasTempEntity(id);
    }

    /**
     * Rebuilds one table's mapping from the saved source and target entities. Returns empty when
     * the task, the source entity or the target entity is missing, or when verifyTaskConfig
     * rejects them. Editable is false once an execute record exists for the table's full name.
     */
    private TableMappingColumnsBean getTableColumnsFromTaskConfig(String pipelineTaskId, DBTable dbTable, ToTableMode toTableMode, String targetConnectionName) {
        PipelineTaskEntity pipelineTaskEntity = pipelineTaskDAO.get(pipelineTaskId);
        // 任务不存在属于普通错误，不属于业务错误根节点，直接返回空任务构造即可
        if (pipelineTaskEntity != null) {
            // The source entity id is derived from the task id and the DBTable, matching the ids
            // used when the task was saved.
            String sourceTableEntityId = PipelineTaskUtils.generateTableEntityId(pipelineTaskId, dbTable);
            PipelineSourceTableEntity sourceTableEntity = pipelineSourceTableDAO.get(sourceTableEntityId);
            if (sourceTableEntity != null) {
                // The DBTable is rebuilt from the stored fields, so the execute-record lookup
                // below uses the saved full name.
                DBTable sourceTable = DBTable.ofDBTable(
                        sourceTableEntity.getDatabase(),
                        sourceTableEntity.getSchema(),
                        sourceTableEntity.getTable()
                );
                String targetTableId = sourceTableEntity.getTargetTableId();
                // The target entity is found through the id stored on the source entity, not
                // through the request's target info.
                PipelineTargetTableEntity targetTableEntity = pipelineTargetTableDAO.get(targetTableId);
                if (targetTableEntity == null
                        || verifyTaskConfig(pipelineTaskEntity, sourceTableEntity, targetTableEntity, toTableMode, targetConnectionName)) {
                    return TableMappingColumnsBean.empty();
                }
                // Any execute record for this source table means it has already run once, which
                // locks the target column layout.
                boolean targetTableExecuted = recordService.getPipelineTable(pipelineTaskId, sourceTable.getFullName()) != null;
                boolean targetTableEditable = !targetTableExecuted;
                return new TableMappingColumnsBean(sourceTableEntity.getColumns(), targetTableEntity.getColumns(), targetTableEditable);
            } else {
                return TableMappingColumnsBean.empty();
            }
        } else {
            return TableMappingColumnsBean.empty();
        }
    }

    /**
     * Returns true when the saved entities cannot be reused: either side has no columns, the
     * target was saved with another to-table mode, or the task's target connection differs from
     * the requested one.
     */
    private boolean verifyTaskConfig(PipelineTaskEntity pipelineTaskEntity, PipelineSourceTableEntity sourceTableEntity, PipelineTargetTableEntity targetTableEntity, ToTableMode toTableMode, String targetConnectionName) {
        return CollectionUtils.isEmpty(sourceTableEntity.getColumns())
                || CollectionUtils.isEmpty(targetTableEntity.getColumns())
                || toTableMode != targetTableEntity.getToTableMode()
                || !Objects.equals(pipelineTaskEntity.getTargetConnectionName(), targetConnectionName);
    }

    /**
     * Reads the source table's columns live and hands them to the shared target-building step.
     */
    private TableMappingColumnsBean getTableColumnsFromDataSource(ConnTableInfo sourceConnTableInfo, ConnTableInfo targetConnTableInfo, ToTableMode toTableMode) {
        List<DialectMetaColumn> columnMetaDataByTable = getSourceTableColumn(sourceConnTableInfo);
        return getColumnsFromDataSource(sourceConnTableInfo.getConnectionName(), columnMetaDataByTable, targetConnTableInfo, toTableMode);
    }

    /**
     * Builds a fresh mapping from source column metadata. Target columns come from the existing
     * target table in TABLE_EXIST mode, or are mapped from the source types otherwise.
     * Builtin-named source columns are flagged, and each target column is linked back to its
     * source by name. The result is always editable because nothing has run against it yet.
     */
    public TableMappingColumnsBean getColumnsFromDataSource(String sourceConnectionName, List<DialectMetaColumn> sourceColumnMetaDataByTable, ConnTableInfo targetTableInfo, ToTableMode toTableMode) {
        String targetConnectionName = targetTableInfo.getConnectionName();
        DPDatasource targetDatasource = DatasourceService.INSTANCE.getDatasourceByDbName(targetConnectionName);
        DPDatasource sourceDatasource = DatasourceService.INSTANCE.getDatasourceByDbName(sourceConnectionName);
        List<SqlFieldBean> sourceSqlFieldBeans = sourceColumnMetaDataByTable.stream()
                .map(SqlFieldBeanConverter::dialectMetaColumnToSqlFieldBean)
                .collect(Collectors.toList());
        // Keys are trimmed, lower-cased names so that target names match source names regardless
        // of case and surrounding spaces; two source names equal under this key would make toMap
        // throw.
        Map<String, SqlFieldBean> sourceFieldMap =
                sourceSqlFieldBeans.stream().collect(Collectors.toMap(sqlFieldBean -> sqlFieldBean.getName().trim().toLowerCase(), sqlFieldBean -> sqlFieldBean));

        List<SqlFieldBean> targetSqlFieldBeans;
        // A non-RDBMS target supports only TABLE_EXIST; any other mode throws in
        // targetSqlFieldBeansForNRdbms.
        if (targetDatasource.isRdbms()) {
            targetSqlFieldBeans = targetSqlFieldBeansForRdbms(sourceDatasource, (RdbmsDatasource) targetDatasource,
                    toTableMode, targetTableInfo, sourceColumnMetaDataByTable, sourceFieldMap);
        } else {
            targetSqlFieldBeans = targetSqlFieldBeansForNRdbms((NRdbmsDatasource) targetDatasource, toTableMode, targetTableInfo);
        }

        // Source columns whose names are builtin pipeline fields are marked invalid so they are
        // not mapped as ordinary data.
        List<PipelineColumnBean> sourceColumns = sourceSqlFieldBeans.stream()
                .map(LambdaWrapper.rethrowFunction(sqlFieldBean -> {
                    PipelineColumnBean pipelineColumnBean = new PipelineColumnBean();
                    BeanUtils.copyProperties(sqlFieldBean, pipelineColumnBean);
                    if (PipelineDefaultConfig.isBuiltinField(pipelineColumnBean.getName())) {
                        pipelineColumnBean.setInvalid(true);
                    }
                    return pipelineColumnBean;
                }))
                .collect(Collectors.toList());

        // For an existing target table, source columns whose upper-cased type is in the source
        // datasource's realtime-invalid type set, or whose name is a builtin field, are also
        // marked deleted. A non-RDBMS source skips this step.
        if (toTableMode == ToTableMode.TABLE_EXIST) {
            DPDatasource datasource = DatasourceService.INSTANCE.getDatasourceByDbName(sourceConnectionName);
            if (datasource instanceof RdbmsDatasource) {
                RdbmsDatasource rdbmsDatasource = (RdbmsDatasource) datasource;
                sourceColumns.forEach(sourceColumn -> {
                    if (rdbmsDatasource.getRealtimeInvalidColumnType().contains(sourceColumn.getTypeName().toUpperCase())) {
                        sourceColumn.setDeleted(true);
                    }
                    if (PipelineDefaultConfig.isBuiltinField(sourceColumn.getName())) {
                        sourceColumn.setDeleted(true);
                    }
                });

            }
        }

        // The target connection's case rule is applied to names only in AUTO_CREATE mode, so a new
        // table follows the target's case convention while an existing table keeps its real names.
        CaseRule caseRule = AutoCreateTableCaseManager.getCaseRuleByConnectionName(targetConnectionName);
        List<PipelineColumnBean> targetColumns = targetSqlFieldBeans.stream()
                .map(LambdaWrapper.rethrowFunction(sqlFieldBean -> {
                    PipelineColumnBean pipelineColumnBean = new PipelineColumnBean();
                    BeanUtils.copyProperties(sqlFieldBean, pipelineColumnBean);
                    if (toTableMode == ToTableMode.AUTO_CREATE) {
                        pipelineColumnBean.setName(AutoCreateTableCaseManager.transformByCaseRule(pipelineColumnBean.getName(), caseRule));
                    }
                    // The lookup uses the field's untransformed name, so the case rule does not
                    // affect the match. Example: source "OrderId" and target "orderid" both give
                    // the key "orderid", so sourceColumnName becomes "OrderId".
                    SqlFieldBean fieldBean = sourceFieldMap.get(sqlFieldBean.getName().trim().toLowerCase());
                    if (fieldBean != null) {
                        pipelineColumnBean.setSourceColumnName(fieldBean.getName());
                    }
                    // Every target column starts as not deleted, whatever the source side says.
                    pipelineColumnBean.setDeleted(false);
                    return pipelineColumnBean;
                }))
                .collect(Collectors.toList());

        return new TableMappingColumnsBean(sourceColumns, targetColumns, true);
    }

    /**
     * Produces target columns for a relational target. TABLE_EXIST reads the existing table
     * through the target dialect. Any other mode maps the source metadata to target types and
     * copies the primary-key flags from the source.
     */
    private List<SqlFieldBean> targetSqlFieldBeansForRdbms(DPDatasource sourceDatasource, RdbmsDatasource targetDatasource, ToTableMode toTableMode,
                                                           ConnTableInfo targetTableInfo, List<DialectMetaColumn> sourceColumnMetaDataByTable, Map<String, SqlFieldBean> sourceFieldMap) {
        String targetConnectionName = targetTableInfo.getConnectionName();
        DPRdbmsConnection targetConnection = DPConnectionPool.getRdbmsConnection(targetConnectionName);
        DPDialect targetDialect = targetConnection.getDialect();
        if (toTableMode == ToTableMode.TABLE_EXIST) {
            DBTable dbTable = targetTableInfo.getDBTable();
            // Existing target columns keep the names and keys the table has; no key flags are
            // copied from the source in this branch.
            List<DPMetaColumn> targetColumnMetaDataByTable = targetDatasource.getPipeColumnMetaDataByTable(targetConnectionName, dbTable);
            return targetColumnMetaDataByTable.stream()
                    .map(((ColumnDialect) targetDialect)::toDialectColumn)
                    .map(SqlFieldBeanConverter::dialectMetaColumnToSqlFieldBean)
                    .collect(Collectors.toList());
        } else {
            // The target datasource converts each source column to its own types, using the source
            // datasource to read the original types.
            List<DialectMetaColumn> targetMetaColumns = targetDatasource
                    .mapperColumnMetaData(sourceDatasource, targetConnectionName, sourceColumnMetaDataByTable);
            return targetMetaColumns.stream()
                    .map(SqlFieldBeanConverter::dialectMetaColumnToSqlFieldBean)
                    .peek(
                            targetSqlFieldBean -> {
                                // Relies on each mapped column keeping its source column's name,
                                // up to case and surrounding spaces, so that this lookup finds the
                                // source field.
                                boolean isPk = sourceFieldMap.get(targetSqlFieldBean.getName().trim().toLowerCase()).isPk();
                                if (isPk) {
                                    // Targets that support primary keys get a real key; others get
                                    // a logical key. Key columns are made non-nullable in both
                                    // cases.
                                    if (targetConnection.isSupportedPK()) {
                                        targetSqlFieldBean.setPk(isPk);
                                    } else {
                                        targetSqlFieldBean.setLogicalPk(isPk);
                                    }
                                    targetSqlFieldBean.setNullable(false);
                                }
                            }
                    )
                    .collect(Collectors.toList());
        }
    }

    /**
     * Non-relational targets can only map onto an existing table; its metadata already comes as
     * dialect columns, so no dialect conversion is applied.
     */
    public List<SqlFieldBean> targetSqlFieldBeansForNRdbms(NRdbmsDatasource targetDatasource, ToTableMode toTableMode,
                                                           ConnTableInfo targetTableInfo) {
        String targetConnectionName = targetTableInfo.getConnectionName();
        if (toTableMode == ToTableMode.TABLE_EXIST) {
            DBTable dbTable = targetTableInfo.getDBTable();
            List<DialectMetaColumn> targetColumnMetaDataByTable = targetDatasource.getPipeColumnMetaDataByTable(targetConnectionName, dbTable);
            return targetColumnMetaDataByTable.stream()
                    .map(SqlFieldBeanConverter::dialectMetaColumnToSqlFieldBean)
                    .collect(Collectors.toList());
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Reads a source table's columns. Non-relational sources return their own metadata directly.
     * Relational sources read through the CDC helper for SQL Server and the generic pipeline
     * metadata otherwise, then convert through the source dialect.
     */
    @Override
    public List<DialectMetaColumn> getSourceTableColumn(ConnTableInfo tableInfo) {
        DPConnection connection = DPConnectionPool.getConnection(tableInfo.getConnectionName());
        if (connection instanceof DPNRdbmsConnection) {
            NRdbmsDatasource nRdbmsDatasource = ((DPNRdbmsConnection) connection).getDatasource();
            return nRdbmsDatasource.getPipeColumnMetaDataByTable(tableInfo.getConnectionName(), tableInfo.getDBTable());
        }
        // Every connection that is not non-relational is treated as relational by this cast.
        DPRdbmsConnection rdbmsConnection = (DPRdbmsConnection) connection;
        RdbmsDatasource sourceDatasource = rdbmsConnection.getDatasource();
        DPDialect sourceDialect = rdbmsConnection.getDialect();
        List<DPMetaColumn> columnMetaDataByTable;
        String dsType = sourceDatasource.dsType();
        if (dsType.equals("sqlserver")) {
            // sqlserver cdc模式获取字段特殊处理
            columnMetaDataByTable = SqlServerCdcIntegrationUtils.getCdcSourceTableColumnMeta(tableInfo.getConnectionName(), tableInfo.getDBTable(), sourceDatasource);
        } else {
            columnMetaDataByTable = sourceDatasource.getPipeColumnMetaDataByTable(tableInfo.getConnectionName(), tableInfo.getDBTable());
        }
        // Both branches yield raw meta columns, which the source dialect turns into dialect
        // columns carrying database type names.
        return columnMetaDataByTable.stream()
                .map(((ColumnDialect) sourceDialect)::toDialectColumn)
                .collect(Collectors.toList());
    }

    /**
     * Answers, for each requested table, whether the source and target have a key and whether the
     * target is editable, plus key info for the requested groups. New tasks read keys only from
     * the datasource; saved tasks combine the saved entities with the datasource. The request's
     * schema beans are filled in place and returned.
     */
    @Override
    public PkAndEditableInfo getTablesPkAndEditableInfo(TablesPrimaryKeysInfoRequestBean requestBeanBean) {
        String taskId = requestBeanBean.getTaskId();
        String connectionName = requestBeanBean.getConnectionName();
        List<SchemaTablesBean> schemaTables = requestBeanBean.getTables();
        // Flattened into a set, so a table listed twice is looked up once.
        Set<DBTable> allRequestDBTables = schemaTables.stream().flatMap(
                schemaTablesBean -> {
                    String dbName = schemaTablesBean.getDatabase();
                    String schemaName = schemaTablesBean.getSchema();
                    return schemaTablesBean.getObjects().stream().map(
                            objectBean -> DBTable.ofDBTable(dbName, schemaName, objectBean.getName())
                    );
                }
        ).collect(Collectors.toSet());
        Map<DBTable, Triple<Boolean, Boolean, Boolean>> totalPkMap;
        List<GroupPkBean> groupPkBeans;
        if (isNewTask(taskId)) {
            totalPkMap = PipelinePkUtils.getTablePrimaryKeyInfoFromDataSource(connectionName, allRequestDBTables);
            // New tasks have no saved groups, so every requested group gets an empty key bean.
            groupPkBeans = requestBeanBean.getGroupIds().stream().map(GroupPkBean::createEmpty).collect(Collectors.toList());
        } else {
            Optional<PipelineTaskWholeEntity> taskWholeEntityOptional = pipelineTaskWholeDAO.findById(taskId);
            if (!taskWholeEntityOptional.isPresent()) {
                // A saved task must have its whole entity; otherwise the request fails as a
                // missing or deleted task.
                throw FineDPException.asException(PipelineTaskErrorCode.TASK_NOT_EXISTS_OR_DELETED);
            }
            totalPkMap = PipelinePkUtils.getTablesPkInfoFromEntitiesAndDatasource(connectionName, taskWholeEntityOptional.get(), allRequestDBTables);
            groupPkBeans = getGroupPkInfo(requestBeanBean.getGroupIds(), taskWholeEntityOptional.get());
        }
        // 获取编辑状态
        Map<DBTable, Boolean> targetEditableInfo = getTargetEditableInfo(taskId, allRequestDBTables);

        // 填充
        for (SchemaTablesBean schemaTable : schemaTables) {
            String database = schemaTable.getDatabase();
            String schema = schemaTable.getSchema();
            List<SyncObjectBean> objects = schemaTable.getObjects();
            List<DBTable> dbTables = objects.stream()
                    .map(syncObjectBean -> DBTable.ofDBTable(database, schema, syncObjectBean.getName()))
                    .collect(Collectors.toList());
            // Assumes every requested table has an entry in totalPkMap, since the triple's parts
            // are unboxed directly. Left is source key, middle is target key, right is target
            // logical key.
            List<SyncObjectBean> objectPkInfos = dbTables.stream().map(tableId -> {
                Triple<Boolean, Boolean, Boolean> triplePk = totalPkMap.get(tableId);
                boolean sourceHasPk = triplePk.getLeft();
                boolean targetHasPk = triplePk.getMiddle();
                boolean targetHasLogicalPk = triplePk.getRight();

                // toBoolean turns a missing entry into false.
                Boolean targetTableEditable = BooleanUtils.toBoolean(targetEditableInfo.get(tableId));
                String tableName = tableId.getTableName();
                // Every object is reported with the TABLE type.
                String tableType = DBTableType.TABLE.name();
                Boolean sourcePk = sourceHasPk;
                // A logical key on the target counts the same as a real one.
                boolean targetPk = targetHasPk || targetHasLogicalPk;
                return new SyncObjectBean(tableName, tableType, sourcePk, targetPk, targetTableEditable);
            }).collect(Collectors.toList());
            // Replaces the objects of the request bean itself, which is then returned inside the
            // result.
            schemaTable.setObjects(objectPkInfos);
        }

        return new PkAndEditableInfo(schemaTables, groupPkBeans);
    }

    /**
     * Builds one key bean per requested group id, in request order. A group mapped to a target
     * table with columns has a key if any target column is a real or logical key. A mapped group
     * whose target has no columns falls back to the real-key flags of the group's own columns. An
     * unmapped group gets an empty bean.
     */
    private List<GroupPkBean> getGroupPkInfo(List<String> groupIds, PipelineTaskWholeEntity wholeEntity) {
        List<GroupPkBean> result = new ArrayList<>();
        // Map configs are keyed by the DTO id of their source id; two configs with the same source
        // DTO id would make toMap throw.
        Map<String, PipelineMapConfigEntity> groupMapConfigMap = wholeEntity.getMapConfigEntities().stream().collect(Collectors.toMap(
                entity -> PipelineTaskUtils.getDtoId(entity.getSourceId()), Function.identity()));
        Map<String, PipelineTargetTableEntity> targetTableEntityMap = wholeEntity.getTargetTableEntities().stream().collect(Collectors.toMap(
                PipelineTargetTableEntity::getId, Function.identity()));
        Map<String, PipelineGroupEntity> groupEntityMap = wholeEntity.getGroupEntities().stream().collect(Collectors.toMap(
                entity -> PipelineTaskUtils.getDtoId(entity.getId()), Function.identity()
        ));

        for (String groupDtoId : groupIds) {
            if (groupMapConfigMap.containsKey(groupDtoId)) {
                PipelineMapConfigEntity pipelineMapConfigEntity = groupMapConfigMap.get(groupDtoId);
                PipelineTargetTableEntity targetTableEntity = targetTableEntityMap.get(pipelineMapConfigEntity.getTargetId());
                if (targetTableEntity != null && CollectionUtil.isNotEmpty(targetTableEntity.getColumns())) {
                    boolean hasPk = targetTableEntity.getColumns().stream().anyMatch(SqlFieldBean::isPk) || targetTableEntity.getColumns().stream().anyMatch(SqlFieldBean::isLogicalPk);
                    result.add(new GroupPkBean(groupDtoId, hasPk));
                } else {
                    PipelineGroupEntity pipelineGroupEntity = groupEntityMap.get(groupDtoId);
                    // Assumes a group entity exists for every mapped group id; only real keys are
                    // checked here, not logical ones.
                    result.add(new GroupPkBean(groupDtoId, pipelineGroupEntity.getColumns().stream().anyMatch(SqlFieldBean::isPk)));
                }
            } else {
                result.add(GroupPkBean.createEmpty(groupDtoId));
            }
        }
        return result;
    }

    /**
     * Returns an editable flag per table: true by default for every requested table. For a saved
     * task, each saved source table is overwritten with false when an execute record exists for
     * its full name and true otherwise. Saved tables outside the request are added too.
     */
    private Map<DBTable, Boolean> getTargetEditableInfo(String taskId, Set<DBTable> allRequestTables) {
        Map<DBTable, Boolean> editableInfoMap = new HashMap<>();
        allRequestTables.forEach(dbTable -> {
            editableInfoMap.put(dbTable, true);
        });
        // 如果是新任务，则直接返回全true即可
        if (isNewTask(taskId)) {
            return editableInfoMap;
        }
        PipelineTaskEntity pipelineTaskEntity = pipelineTaskDAO.get(taskId);
        // 任务不存在属于普通错误，不属于业务错误根节点，直接返回空任务构造即可
        if (pipelineTaskEntity != null) {
            List<PipelineSourceTableEntity> allSourceTables = pipelineSourceTableDAO.getAll(taskId);
            List<PipelineExecuteRecordEntity> pipelineTables = recordService.getPipelineTables(taskId);
            Map<String, PipelineExecuteRecordEntity> recordEntityMap = pipelineTables.stream()
                    .collect(Collectors.toMap(PipelineExecuteRecordEntity::getTableFullName, p -> p));
            for (PipelineSourceTableEntity sourceTableEntity : allSourceTables) {
                DBTable sourceTable = sourceTableEntity.transformToDBTable();
                // 目的端表是否已经执行至少一次
                boolean targetTableExecuted = recordEntityMap.get(sourceTable.getFullName()) != null;
                boolean targetTableEditable = !targetTableExecuted;
                // Example: saved tables A and B, with a record only for B, give A true and B
                // false, even if only A was requested.
                editableInfoMap.put(sourceTable, targetTableEditable);
            }
        }
        return editableInfoMap;
    }

    /**
     * Saves a task under a non-blocking try of the per-task lock, failing at once when another
     * operation holds it. New tasks go through createTask, existing ones through updateTask. After
     * a successful save the task's log-level setting is cached under its id.
     */
    @Override
    public PipelineTaskConfigDTO saveTask(String userId, PipelineTaskAllConfigDTO taskAllConfigDTO) {
        String id = taskAllConfigDTO.getId();
        FineLock lock = DPLockService.SERVICE.getLock(id);
        boolean locked = lock.tryLock();
        if (!locked) {
            throw FineDPException.asException(PipelineTaskErrorCode.TASK_OPERATION_LOCK_FAILED);
        }
        try {
            PipelineTaskConfigDTO taskConfigDTO;
            boolean newTask = isNewTask(id);
            if (newTask) {
                taskConfigDTO = createTask(userId, taskAllConfigDTO);
            } else {
                String taskName = taskAllConfigDTO.getTaskName();
                if (StringUtils.isNotEmpty(taskName)) {
                    // The task name is put into the diagnostic context only for the update and
                    // cleared in finally, so the thread does not carry it into later work.
                    PipelineDiagnosticContext.setPipelineTaskName(taskName);
                }
                try {
                    taskConfigDTO = pipelineConfigService.updateTask(taskAllConfigDTO);
                } finally {
                    PipelineDiagnosticContext.clear();
                }
            }
            // Runs only when the save did not throw; the control config and its log config must be
            // present.
            PipelineLogConfig logConfig = taskAllConfigDTO.getControlConfig().getLogConfig();
            WorkLogLevelCache.getInstance().putWorkLogLevel(taskAllConfigDTO.getId(), new WorkLogConfigBean(logConfig.isCustomLogLevel(), logConfig.getLogLevel()));
            return taskConfigDTO;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Creates the config, registers the catalog node, then drops the temp entity so isNewTask
     * turns false. Any failure deletes the config created under the request id and rethrows as a
     * create failure. The temp entity is dropped last, so after a failure the task still counts as
     * new and a retry takes the create path again.
     */
    private PipelineTaskConfigDTO createTask(String userId, PipelineTaskAllConfigDTO taskAllConfigDTO) {
        PipelineTaskConfigDTO taskConfigDTO;
        try {
            taskConfigDTO = pipelineConfigService.createTask(taskAllConfigDTO);
            catalogNodeService.saveEntityNode(userId, taskAllConfigDTO.getId(), taskAllConfigDTO.getTaskName());
            catalogNodeService.invalidateTempEntity(taskConfigDTO.getId());
            return taskConfigDTO;
        } catch (Exception e) {
            pipelineConfigService.delete(taskAllConfigDTO.getId());
            throw FineDPException.asException(PipelineTaskErrorCode.CREATE_PIPELINE_TASK_FAILED, e);
        }
    }

    /**
     * Logical delete is on only when the saved target config exists and its delete strategy is
     * LOGICAL_DELETE; a missing target config gives false, but a missing config entity throws.
     */
    @Override
    public TaskBaseConfigBean getTaskBaseConfig(String taskId) {
        PipelineConfigEntity pipelineConfigEntity = pipelineConfigDAO.get(taskId);
        if (pipelineConfigEntity == null) {
            // 获取源端变更策略，实时任务不存在属于业务错误根节点
            throw FineDPException.asException(PipelineTaskErrorCode.TASK_NOT_EXISTS_OR_DELETED);
        }
        boolean logicalDeleteEnabled = false;
        TargetConfigBean configBean = pipelineConfigEntity.getTargetConfig();
        if (configBean != null &&
                configBean.getSourceChangeStrategy().getSourceDeleteData() == SourceChangeStrategy.SourceDeleteDataStrategy.LOGICAL_DELETE) {
            logicalDeleteEnabled = true;
        }
        return new TaskBaseConfigBean(logicalDeleteEnabled);
    }

    @Override
    public List<PipelineTaskEntity> getAllTaskInfo() {
        return pipelineTaskDAO.getAll();
    }

    /**
     * Returns whatever the DAO returns for the id, with no existence check.
     */
    @Override
    public PipelineTaskEntity getTaskInfo(String taskId) {
        return pipelineTaskDAO.get(taskId);
    }

    /**
     * Saves source and target entities together through the whole-task DAO's transactional method,
     * after checking under the task lock that the task still exists.
     */
    @Override
    public void updatePipelineTableEntities(String pipelineTaskId,
                                            List<PipelineSourceTableEntity> sourceTableEntities,
                                            List<PipelineTargetTableEntity> targetTableEntities) {
        // lock() blocks until the lock is free, unlike the tryLock in saveTask; the unlock in
        // finally looks the lock up again by the same id.
        DPLockService.SERVICE.getLock(pipelineTaskId).lock();
        try {
            validatePipelineTaskExists(pipelineTaskId);
            pipelineTaskWholeDAO.saveSourceEntityAndTargetEntityInTransaction(sourceTableEntities, targetTableEntities);
        } finally {
            DPLockService.SERVICE.getLock(pipelineTaskId).unlock();
        }
    }

    /**
     * Sets the status under the task lock; a missing task throws and nothing is written.
     */
    @Override
    public void updatePipelineTaskStatus(@NotNull String pipelineTaskId, PipelineTaskStatus taskStatus) {

        DPLockService.SERVICE.getLock(pipelineTaskId).lock();
        try {
            PipelineTaskEntity pipelineTaskEntity = pipelineTaskDAO.get(pipelineTaskId);
            if (pipelineTaskEntity == null) {
                throw FineDPException.asException(PipelineTaskErrorCode.TASK_NOT_EXISTS_OR_DELETED);
            }
            pipelineTaskEntity.setStatus(taskStatus);
            pipelineTaskDAO.put(pipelineTaskEntity);
        } finally {
            DPLockService.SERVICE.getLock(pipelineTaskId).unlock();
        }
    }

    /**
     * Same as the two-argument form but also records which worker node now owns the task.
     */
    @Override
    public void updatePipelineTaskStatus(@NotNull String pipelineTaskId, PipelineTaskStatus taskStatus, String workerNodeId) {

        DPLockService.SERVICE.getLock(pipelineTaskId).lock();
        try {
            PipelineTaskEntity pipelineTaskEntity = pipelineTaskDAO.get(pipelineTaskId);
            if (pipelineTaskEntity == null) {
                throw FineDPException.asException(PipelineTaskErrorCode.TASK_NOT_EXISTS_OR_DELETED);
            }
            pipelineTaskEntity.setStatus(taskStatus);
            pipelineTaskEntity.setWorkerNodeId(workerNodeId);
            pipelineTaskDAO.put(pipelineTaskEntity);
        } finally {
            DPLockService.SERVICE.getLock(pipelineTaskId).unlock();
        }
    }

    /**
     * Updates the status through the caller's DAOContext without taking the task lock. The task is
     * read as JSON from the persist DAO under the "PipelineTaskV2" key, changed and written back
     * through the same DAO.
     */
    @Override
    public void updatePipelineTaskStatus(@NotNull String pipelineTaskId, PipelineTaskStatus taskStatus, DAOContext daoContext) {
        FineDPPipelinePersistDAO dao = daoContext.getDAO(FineDPPipelinePersistDAO.class);
        FineDPPipelinePersistEntity persistEntity = dao.get(pipelineTaskId, "PipelineTaskV2");
        if (persistEntity == null) {
            throw FineDPException.asException(PipelineTaskErrorCode.TASK_NOT_EXISTS_OR_DELETED);
        }
        PipelineTaskEntity pipelineTaskEntity = JsonUtil.parseToObject(persistEntity.getValue(), PipelineTaskEntity.class);
        pipelineTaskEntity.setStatus(taskStatus);
        // Written back under the id parsed from the stored JSON, with the same key and entity
        // class it was read with.
        dao.saveOrUpdate(pipelineTaskEntity, pipelineTaskEntity.getId(), "PipelineTaskV2", PipelineTaskEntity.class);
    }

    /**
     * Records a start without taking the task lock. The task's first start time is set only once.
     * The execute record's last start time is set on every call, creating the record when the task
     * has none yet.
     */
    @Override
    public void updateStartTimeAndDeleteDraft(@NotNull String pipelineTaskId, long time) {
        PipelineTaskEntity pipelineTaskEntity = pipelineTaskDAO.get(pipelineTaskId);
        if (pipelineTaskEntity == null) {
            throw FineDPException.asException(PipelineTaskErrorCode.TASK_NOT_EXISTS_OR_DELETED);
        }
        // Example: starts at t1 and then t2 leave firstStartTime at t1 and lastStartTime at t2.
        if (pipelineTaskEntity.getFirstStartTime() == null) {
            pipelineTaskEntity.setFirstStartTime(time);
            pipelineTaskDAO.put(pipelineTaskEntity);
        }
        PipelineExecuteRecordEntity executeRecordEntity = recordService.getPipelineTask(pipelineTaskId);
        if (executeRecordEntity == null) {
            executeRecordEntity = PipelineExecuteRecordEntity.ofTaskEntity(pipelineTaskId);
        }
        executeRecordEntity.setLastStartTime(time);
        recordService.saveOrUpdate(executeRecordEntity);
    }

    /**
     * Sets the full-sync flag on the listed source entities of a task under the task lock. Ids not
     * found among the task's source tables are skipped without error, so the batch update may get
     * an empty list.
     */
    @Override
    public void updatePipelineSourceTableFullSyncStatus(@NotNull String pipelineTaskId, List<String> tableEntityIds, boolean fullSyncFinished) {
        DPLockService.SERVICE.getLock(pipelineTaskId).lock();
        try {
            validatePipelineTaskExists(pipelineTaskId);
            List<PipelineSourceTableEntity> allSourceTableOfTask = pipelineSourceTableDAO.getAll(pipelineTaskId);
            // Source entities are keyed by id; duplicate ids would make toMap throw.
            Map<String, PipelineSourceTableEntity> sourceTableEntityMap = allSourceTableOfTask.stream().collect(Collectors.toMap(
                    PipelineSourceTableEntity::getId,
                    pipelineSourceTableEntity -> pipelineSourceTableEntity
            ));
            List<PipelineSourceTableEntity> updateList = new ArrayList<>();
            tableEntityIds.forEach(
                    tableEntityId -> {
                        PipelineSourceTableEntity sourceTableEntity = sourceTableEntityMap.get(tableEntityId);
                        if (sourceTableEntity != null) {
                            sourceTableEntity.setFullSyncFinished(fullSyncFinished);
                            updateList.add(sourceTableEntity);
                        }
                    }
            );
            pipelineSourceTableDAO.updateBatch(updateList);
        } finally {
            DPLockService.SERVICE.getLock(pipelineTaskId).unlock();
        }
    }

    /**
     * Single-table form: the entity id is derived from the task id and the table full name, and
     * that entity must exist, since it is updated without a null check.
     */
    @Override
    public void updatePipelineSourceTableFullSyncStatus(@NotNull String pipelineTaskId,
                                                        String tableFullName,
                                                        boolean fullSyncFinished) {
        DPLockService.SERVICE.getLock(pipelineTaskId).lock();
        try {
            validatePipelineTaskExists(pipelineTaskId);
            String tableEntityId = PipelineTaskUtils.generateTableEntityId(pipelineTaskId, tableFullName);
            PipelineSourceTableEntity pipelineSourceTableEntity = pipelineSourceTableDAO.get(tableEntityId);
            pipelineSourceTableEntity.setFullSyncFinished(fullSyncFinished);
            pipelineSourceTableDAO.update(pipelineSourceTableEntity);
        } finally {
            DPLockService.SERVICE.getLock(pipelineTaskId).unlock();
        }
    }

    /**
     * Throws the shared missing-or-deleted error; used at the start of the locked updates so no
     * write happens for a missing task.
     */
    private void validatePipelineTaskExists(String pipelineTaskId) {
        PipelineTaskEntity pipelineTaskEntity = pipelineTaskDAO.get(pipelineTaskId);
        if (pipelineTaskEntity == null) {
            throw FineDPException.asException(PipelineTaskErrorCode.TASK_NOT_EXISTS_OR_DELETED);
        }
    }

    @Override
    public PipelineSourceTableEntity getPipelineSourceTableEntity(@NotNull String pipelineTaskId, @NotNull String sourceTableFullName) {
        // The id is derived the same way as in the single-table full-sync update, from the task id
        // and the source full name.
        return pipelineSourceTableDAO.get(PipelineTaskUtils.generateTableEntityId(pipelineTaskId, sourceTableFullName));
    }

    /**
     * Reads a source entity and its linked target entity through the caller's DAOContext; the
     * source entity must exist, since its target id is read directly.
     */
    @Override
    public Pair<PipelineSourceTableEntity, PipelineTargetTableEntity> getPipelineTableMapping(@NotNull String pipelineTaskId,
                                                                                              @NotNull String sourceTableFullName,
                                                                                              DAOContext daoContext) {
        PipelineSourceTableEntity sourceTableEntity = pipelineSourceTableDAO.get(PipelineTaskUtils.generateTableEntityId(pipelineTaskId, sourceTableFullName), daoContext);
        String targetTableId = sourceTableEntity.getTargetTableId();
        PipelineTargetTableEntity targetTableEntity = pipelineTargetTableDAO.get(targetTableId, daoContext);
        return Pair.of(sourceTableEntity, targetTableEntity);
    }

    /**
     * Writes both entities through the caller's DAOContext, source first, and returns the same
     * instances it was given.
     */
    public Pair<PipelineSourceTableEntity, PipelineTargetTableEntity> updatePipelineTableMapping(PipelineSourceTableEntity sourceTableEntity,
                                                                                                 PipelineTargetTableEntity targetTableEntity,
                                                                                                 DAOContext daoContext) {
        pipelineSourceTableDAO.update(sourceTableEntity, daoContext);
        pipelineTargetTableDAO.update(targetTableEntity, daoContext);
        return Pair.of(sourceTableEntity, targetTableEntity);
    }

    /**
     * Lists the frontend checks for a connection and read mode, each with its localized name and
     * its identifier; that identifier is what checkConnection expects as the item name.
     */
    @Override
    public List<PipelineConnectionCheckItemBean> getConnectionItems(String connectionName, String readModeName) {
        DPDatasource datasourceByDbName = DatasourceService.INSTANCE.getDatasourceByDbName(connectionName);
        ConnectionChecker pipelineConnectionChecker = datasourceByDbName.getRealtimeSourceConnectionChecker(connectionName, readModeName);
        List<ConnectionCheckExecutor> checkItems = pipelineConnectionChecker.getCheckItems(CheckType.FRONTEND);
        return checkItems.stream().map(
                executor -> {
                    PipelineConnectionCheckItemBean itemBean = new PipelineConnectionCheckItemBean();
                    itemBean.setName(I18nUtil.getUserLocaleText(executor.getCheckNameLocaleKey()));
                    itemBean.setParam(executor.getCheckIdentifier());
                    return itemBean;
                }
        ).collect(Collectors.toList());
    }

    /**
     * Runs every frontend check item whose identifier equals the requested name and returns the
     * last result. It throws when no item matches or when the matching check returns null.
     */
    @Override
    public ConnectionCheckExecutorResult checkConnection(PipelineConnectionCheckBean checkBean) {
        DPDatasource datasourceByDbName = DatasourceService.INSTANCE.getDatasourceByDbName(checkBean.getConnectionName());
        ConnectionChecker pipelineConnectionChecker = datasourceByDbName.getRealtimeSourceConnectionChecker(checkBean.getConnectionName(), checkBean.getReadModeName());
        List<ConnectionCheckExecutor> checkItems = pipelineConnectionChecker.getCheckItems(CheckType.FRONTEND);
        ConnectionCheckExecutorResult checkResult = null;
        for (ConnectionCheckExecutor checkItem : checkItems) {
            if (StringUtils.equals(checkItem.getCheckIdentifier(), checkBean.getItemName())) {
                // The parameter carries the datasource and connection name; its third argument is
                // passed as null.
                ConnectionCheckParameter connectionCheckParameter = new ConnectionCheckParameter(datasourceByDbName, checkBean.getConnectionName(), null);
                checkResult = checkItem.check(connectionCheckParameter);
            }
        }
        if (checkResult != null) {
            return checkResult;
        }
        throw new RuntimeException("check item not found");
    }

    /**
     * 获取起始点范围
     */
    @Override
    public StartPointRangeBean getStartPointRange(String connectionName, String readModeName) {
        // Returns the earliest and current start points of a realtime source as timestamps. Kafka
        // connections get an empty range, and any other non-relational connection is rejected.
        // Relational sources are handled by read mode.
        Connection frConnection = ConnectionConfig.getInstance().getConnection(connectionName);
        if (frConnection instanceof DPNRdbmsConnectionConf) {
            DPNRdbmsConnectionConf rdbmsConnectionConf = (DPNRdbmsConnectionConf) frConnection;
            if ("kafka".equals(rdbmsConnectionConf.getDPType())) {
                return StartPointRangeBean.EMPTY;
            } else {
                throw new UnsupportedOperationException(String.format("Unsupported source database %s", rdbmsConnectionConf.getDPType()));
            }
        }
        // The mode comes from its name; modes not listed below throw
        // UnsupportedOperationException.
        RealtimeReadMode readMode = RealtimeReadMode.getReadMode(readModeName);
        switch (readMode) {
            case BINLOG:
                // Binlog positions are (file, offset) pairs, each converted to a timestamp through
                // the connection.
                Pair<String, Long> earliestPosition = MysqlBinlogUtils.getEarliestMysqlBinlogPosition(connectionName);
                Pair<String, Long> currentPosition = MysqlBinlogUtils.getCurrentMysqlBinlogPosition(connectionName);

                return new StartPointRangeBean(MysqlBinlogUtils.convertPointToTimestamp(earliestPosition.getLeft(), earliestPosition.getRight(), connectionName),
                        MysqlBinlogUtils.convertPointToTimestamp(currentPosition.getLeft(), currentPosition.getRight(), connectionName));
            case LOGMINER:
                // The lower bound is the later of the earliest SCN's timestamp and the earliest
                // log timestamp. Example: 1000 and 1200 give 1200.
                long scnToTimestamp = LogMinerUtils.convertScnToTimestampWithoutEx(LogMinerUtils.getEarliestScn(connectionName), connectionName);
                long earliestTimestamp = LogMinerUtils.getEarliestTimestamp(connectionName);
                return new StartPointRangeBean(Math.max(scnToTimestamp, earliestTimestamp), LogMinerUtils.convertScnToTimestamp(LogMinerUtils.getCurrentScn(connectionName), connectionName));
            case SQLSERVER_CDC:
                return new StartPointRangeBean(SqlServerCdcUtils.getEarliestTimestampForLsn(connectionName), SqlServerCdcUtils.getCurrentTimestampForLsn(connectionName));
            // These modes report no range and return the shared empty bean.
            case WAL2JSON:
            case XSTREAM:
            case DB2_CDC:
                return StartPointRangeBean.EMPTY;
            default:
                throw new UnsupportedOperationException(String.format("Unsupported source read mode %s", readMode.getReadModeName()));
        }
    }

    /**
     * Builds mappings for many tables and groups in one call. Each entry tries the saved config
     * first and is read live from the datasources when that comes back empty. For live reads,
     * target columns are linked to their source columns, and source keys become logical keys when
     * the target has no real key. LinkedHashMaps keep the request order.
     */
    @Override
    public MultiMappingColumnsBean getMappingOfMultiTable(PipelineMultiTableMappingBean mappingBean) {
        Map<DBTable, TableMappingColumnsBean> tableMappingColumnsBeanMap = new LinkedHashMap<>();
        mappingBean.getTableInfoPairs().forEach(tableInfoPair -> {
            TableInfo sourceTableInfo = tableInfoPair.getSourceTableInfo();
            TableInfo targetTableInfo = tableInfoPair.getTargetTableInfo();
            DBTable sourceDBTable = sourceTableInfo.getDBTable();

            TableMappingColumnsBean tableMappingColumnsBean = getTableColumnsFromTaskConfig(mappingBean.getPipelineTaskId(), sourceDBTable, mappingBean.getToTableMode(), mappingBean.getTargetConnectionName());
            if (tableMappingColumnsBean.isEmpty()) {
                tableMappingColumnsBean = getTableColumnsFromDataSource(ConnTableInfo.create(mappingBean.getSourceConnectionName(), sourceTableInfo),
                        ConnTableInfo.create(mappingBean.getTargetConnectionName(), targetTableInfo),
                        mappingBean.getToTableMode());
                List<PipelineColumnBean> targetColumns = tableMappingColumnsBean.getTargetColumns();
                // Keyed by exact source name, while lookups use the upper-cased target name, so a
                // match needs the source name in upper case. Example: source "ID" matches target
                // "id", but source "Id" does not.
                Map<String, PipelineColumnBean> sourceNameMap = tableMappingColumnsBean.getSourceColumns().stream().collect(Collectors.toMap(SqlFieldBean::getName, Function.identity()));
                // Computed once before the loop: when any target column is already a real key, no
                // logical keys are added; otherwise each matched source key column becomes a
                // logical key on the target.
                boolean hasPk = targetColumns.stream().anyMatch(SqlFieldBean::isPk);
                for (PipelineColumnBean targetColumn : targetColumns) {
                    if (sourceNameMap.containsKey(targetColumn.getName().toUpperCase())) {
                        PipelineColumnBean sourceColumnBean = sourceNameMap.get(targetColumn.getName().toUpperCase());
                        targetColumn.setSourceColumnName(sourceColumnBean.getName());
                        if (!hasPk && sourceColumnBean.isPk()) {
                            targetColumn.setLogicalPk(true);
                        }
                    }
                }
            }
            // Entries are keyed by source DBTable, so a table sent twice keeps only its last
            // mapping, at the place of its first insertion.
            tableMappingColumnsBeanMap.put(sourceDBTable, tableMappingColumnsBean);
        });

        Map<String, TableMappingColumnsBean> groupMappingColumnsBeanMap = new LinkedHashMap<>();
        mappingBean.getGroupInfoPairs().forEach(groupInfoPair -> {
            // The group's saved target and the caller's group columns are tried first, as in
            // getGroupMappingFromConfig.
            TableMappingColumnsBean tableMappingColumnsBean = getGroupMappingFromConfig(mappingBean.getPipelineTaskId(), groupInfoPair.getTargetTableInfo().getTableId(), groupInfoPair.getSourceGroupInfo().getGroupId(), mappingBean.getTargetConnectionName(), mappingBean.getToTableMode(), groupInfoPair.getSourceGroupInfo().getColumns());
            if (tableMappingColumnsBean.isEmpty()) {
                // 取目标表
                List<DialectMetaColumn> sourceColumnMetaDataByTable = groupInfoPair.getSourceGroupInfo().getColumns().stream()
                        .map(SqlFieldBeanConverter::sqlFieldBeanToDialectMetaColumn)
                        .collect(Collectors.toList());
                // Falls back to building the group's target from the caller's group columns,
                // through the same live path as getGroupMapping's forced branch.
                tableMappingColumnsBean = getColumnsFromDataSource(mappingBean.getSourceConnectionName(), sourceColumnMetaDataByTable,
                        ConnTableInfo.create(mappingBean.getTargetConnectionName(), groupInfoPair.getTargetTableInfo()), mappingBean.getToTableMode());
                List<PipelineColumnBean> targetColumns = tableMappingColumnsBean.getTargetColumns();
                Map<String, PipelineColumnBean> sourceNameMap = tableMappingColumnsBean.getSourceColumns().stream().collect(Collectors.toMap(SqlFieldBean::getName, Function.identity()));
                boolean hasPk = targetColumns.stream().anyMatch(SqlFieldBean::isPk);
                for (PipelineColumnBean targetColumn : targetColumns) {
                    // Same linking rule as for tables: exact source names against upper-cased
                    // target names.
                    if (sourceNameMap.containsKey(targetColumn.getName().toUpperCase())) {
                        PipelineColumnBean sourceColumnBean = sourceNameMap.get(targetColumn.getName().toUpperCase());
                        targetColumn.setSourceColumnName(sourceColumnBean.getName());
                        if (!hasPk && sourceColumnBean.isPk()) {
                            targetColumn.setLogicalPk(true);
                        }
                    }
                }
            }
            // Results are keyed by group name, so two groups with the same name leave only the
            // last one's mapping.
            groupMappingColumnsBeanMap.put(groupInfoPair.getSourceGroupInfo().getGroupName(), tableMappingColumnsBean);
        });

        return new MultiMappingColumnsBean(tableMappingColumnsBeanMap, groupMappingColumnsBeanMap);
    }
}
