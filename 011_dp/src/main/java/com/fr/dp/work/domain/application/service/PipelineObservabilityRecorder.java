/*
 * Gathers diagnostic facts about one pipeline task and writes them as localized log entries,
 * mostly to the task's own PipelineLogger and a few to the platform DPLogger.
 * recordObservabilityMetrics is the only public method: it runs six private steps in a fixed order
 * inside one catch of Throwable, so a failure in any step skips the steps after it and is logged
 * instead of thrown. All steps read the same two fields, the whole task entity and its id, which
 * are fixed at construction. DataSourceDebugInfo carries four strings that default to "UNKNOWN",
 * so a data source whose details cannot be read still renders a complete message.
 */
package com.fr.dp.work.domain.application.service;

import com.fr.data.core.db.dialect.DB2Dialect;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.MSSQLDialect;
import com.fr.data.core.db.dialect.MySQLDialect;
import com.fr.data.core.db.dialect.OracleDialect;
import com.fr.data.core.db.dialect.PostgreSQLDialect;
import com.fr.data.impl.Connection;
import com.fr.decision.db.DecisionDBEnv;
import com.fr.decision.webservice.bean.migration.DBConfigBean;
import com.fr.decision.webservice.v10.migration.MigrationService;
import com.fr.dp.conf.bean.CustomTimeStrategy;
import com.fr.dp.conf.bean.PipelineColumnBean;
import com.fr.dp.conf.bean.SourceConfigBean;
import com.fr.dp.conf.bean.SyncType;
import com.fr.dp.conf.bean.TargetConfigBean;
import com.fr.dp.conf.entity.PipelineConfigEntity;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.conf.entity.PipelineTaskWholeEntity;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPNRdbmsConnectionConf;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.connection.PublicDatasetConnection;
import com.fr.dp.datasource.connection.kafka.KafkaConnectionConf;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.KafkaDataSource;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.develop.ri.entity.PipelineTaskAttributeBean;
import com.fr.dp.develop.service.PipelineTaskDevOpsService;
import com.fr.dp.integration.core.log.PipelineLogger;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.log.DPLogger;
import com.fr.dp.log.WorkLogLevelUtils;
import com.fr.dp.module.DPProductVersionManager;
import com.fr.dp.monitor.log.message.LogLevel;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.TimeUtil;
import com.fr.file.ConnectionConfig;
import com.fr.stable.db.session.DBSession;
import com.fr.third.org.hibernate.jdbc.Work;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 统计一些任务可观测性指标，比如数据库版本等，统一用任务日志记录下来
 */
public class PipelineObservabilityRecorder {

    /**
     * Supplies the config, source tables and target tables read by the data source and primary-key
     * steps; never replaced after construction.
     */
    private final PipelineTaskWholeEntity taskWholeEntity;
    private final String pipelineTaskId;

    /**
     * Reads the task id once here; the entity must carry a non-null task entity, otherwise getId()
     * is called on null and construction fails before any metric is recorded.
     */
    public PipelineObservabilityRecorder(PipelineTaskWholeEntity taskWholeEntity) {
        this.taskWholeEntity = taskWholeEntity;
        this.pipelineTaskId = taskWholeEntity.getPipelineTaskEntity().getId();
    }

    /**
     * Order matters for failures: each step is called in turn with no catch of its own (apart from
     * the FineDB lookup), so an exception from the data source step, for example, leaves the
     * operation history, no-primary-key and logical-key entries unwritten. Catching Throwable also
     * covers Errors, so the caller never receives anything from this method.
     */
    public void recordObservabilityMetrics() {
        try {
            platformLogLevelWarning();
            recordFDLVersionInfo();
            recordDatasourceAndFineDBVersionInfo(taskWholeEntity);
            recordPipelineTaskOperateHistoryInfo();
            noPrimaryKeySourceTableWarning(taskWholeEntity);
            logicalPkTableWarning(taskWholeEntity);
        } catch (Throwable e) {
            DPLogger.getLogger().error("PipelineObservabilityRecorder recordObservabilityMetrics error", e);
        }
    }

    /**
     * Builds one info entry for the task log describing source, target and FineDB, then the sync
     * type, and the custom start time when one is configured. Source and target lookups are not
     * guarded here, so a connection that cannot be resolved throws out to
     * recordObservabilityMetrics, while FineDB problems are absorbed inside getFineDBVersionInfo.
     */
    private void recordDatasourceAndFineDBVersionInfo(PipelineTaskWholeEntity taskWholeEntity) {
        PipelineConfigEntity configEntity = taskWholeEntity.getConfigEntity();
        SourceConfigBean sourceConfig = configEntity.getSourceConfig();
        TargetConfigBean targetConfig = configEntity.getTargetConfig();
        String targetConnectionName = targetConfig.getConnectionName();
        String sourceConnectionName = sourceConfig.getConnectionName();
        // 获取数据源信息
        DataSourceDebugInfo sourceInfo = getDataSourceInfo(sourceConnectionName);
        DataSourceDebugInfo targetInfo = getDataSourceInfo(targetConnectionName);
        DataSourceDebugInfo finedbInfo = getFineDBVersionInfo();

        // 记录数据源信息
        String sourceInfoMessage = getDataSourceInfoMessage("FDL_Pipeline_Data_Source_Info", sourceInfo);
        String targetInfoMessage = getDataSourceInfoMessage("FDL_Pipeline_Data_Target_Info", targetInfo);
        String finedbInfoMessage = getDataSourceInfoMessage("FDL_Pipeline_FineDB_Info", finedbInfo);
        SyncType syncType = sourceConfig.getSyncType();
        // Only FULL_AND_INCREMENTAL selects the full-and-increment text; every other value,
        // including null since the == test is then false, selects the increment-only text.
        String syncTypeMessage = I18nUtil.getUserLocaleText("FDL_Pipeline_Sync_Type",
                new String[]{syncType == SyncType.FULL_AND_INCREMENTAL ?
                        I18nUtil.getUserLocaleText("Dec-Fdl_Pipeline_Task_Monitor_Sync_Full_And_Increment") :
                        I18nUtil.getUserLocaleText("Dec-Fdl_Pipeline_Task_Monitor_Sync_Increment")});
        // Sections are separated by a blank line: two newlines between each of the four messages.
        String message = sourceInfoMessage + "\n\n" + targetInfoMessage + "\n\n" + finedbInfoMessage + "\n\n" + syncTypeMessage;

        // The start time is appended only for a CustomTimeStrategy; a null sync point or any other
        // strategy fails the instanceof test and adds nothing.
        if (sourceConfig.getIncrementalSyncPoint() instanceof CustomTimeStrategy) {
            CustomTimeStrategy customTimeStrategy = (CustomTimeStrategy) sourceConfig.getIncrementalSyncPoint();
            String customTimeStrategyMessage = I18nUtil.getUserLocaleText("FDL_Pipeline_Custom_Time_Strategy_Info", new String[]{TimeUtil.format(customTimeStrategy.getTime())});
            message = message + "\n\n" + customTimeStrategyMessage;
        }

        // The whole multi-section text is a single MISSION_CRITICAL_NODE info entry, titled with
        // the config-check-success text.
        PipelineLogger.getLogger(pipelineTaskId).getTask().info(LogType.MISSION_CRITICAL_NODE, I18nUtil.getUserLocaleText("FDL_Pipeline_Data_Task_Config_Check_Success"), message);
    }

    /**
     * Fills the template's four placeholders in the order type name, detailed version, URL or
     * host, user; fields never set keep their "UNKNOWN" default, and a public dataset contributes
     * "-" as its version.
     */
    private String getDataSourceInfoMessage(String localeKey, DataSourceDebugInfo debugInfo) {
        return I18nUtil.getUserLocaleText(localeKey,
                new String[]{debugInfo.getDataSourceTypeName(), debugInfo.getDataSourceDetailVersion(), debugInfo.getUrlOrHost(), debugInfo.getUser()});
    }


    /**
     * Chooses how to describe a connection by the class of the config registered under the name.
     * Non-relational configs take their type from getDPType; Kafka then replaces it with the
     * datasource's type name and also sets version and server list but leaves the user at
     * "UNKNOWN"; public dataset connections keep the getDPType name and set user and URL; any
     * other non-relational config sets only the type and logs a warning.
     */
    private DataSourceDebugInfo getDataSourceInfo(String connectionName) {
        DataSourceDebugInfo dataSourceDebugInfo = new DataSourceDebugInfo();
        Connection frConnection = ConnectionConfig.getInstance().getConnection(connectionName);
        // 非关系型数据源连接按照这种方式处理
        if (frConnection instanceof DPNRdbmsConnectionConf) {
            dataSourceDebugInfo.setDataSourceTypeName(((DPNRdbmsConnectionConf) frConnection).getDPType());
            if (frConnection instanceof KafkaConnectionConf) {
                // The cast requires the datasource registered under this connection name to be a
                // KafkaDataSource; its detailed version is also looked up by the connection name,
                // not through the config object.
                KafkaDataSource datasource = (KafkaDataSource) DatasourceService.INSTANCE.getDatasourceByDbName(connectionName);
                dataSourceDebugInfo.setDataSourceTypeName(datasource.dsTypeName());
                dataSourceDebugInfo.setDataSourceDetailVersion(datasource.getDetailedVersion(connectionName));
                dataSourceDebugInfo.setUrlOrHost(((KafkaConnectionConf) frConnection).getKafkaServers());
            } else if (frConnection instanceof PublicDatasetConnection) {
                PublicDatasetConnection connection = ((PublicDatasetConnection) frConnection);
                // 暂不获取实际的数据源版本，用占位符输出
                dataSourceDebugInfo.setDataSourceDetailVersion("-");
                dataSourceDebugInfo.setUser(connection.getUsername());
                dataSourceDebugInfo.setUrlOrHost(connection.getUrl());
            } else {
                //  其他的暂不处理，使用这种方法处理默认的
                String datasourceType = ((DPNRdbmsConnectionConf) frConnection).getDPType();
                DPLogger.getLogger().warn("Unrecognized pipeline datasource type: {}", datasourceType);
                dataSourceDebugInfo.setDataSourceTypeName(datasourceType);
            }
        } else {
            // 其他的数据源都是按照默认的这种方式
            DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(connectionName);
            dataSourceDebugInfo.setDataSourceTypeName(connection.getDatasourceType());
            dataSourceDebugInfo.setDataSourceDetailVersion(connection.getDatabaseProductInfo().getDetailVersion());
            dataSourceDebugInfo.setUrlOrHost(connection.getUrl());
            dataSourceDebugInfo.setUser(connection.getUser());
        }
        return dataSourceDebugInfo;
    }

    /**
     * Returns FineDB details without throwing. URL and user come from the migration service's
     * FineDB config; type and version come from a live JDBC connection inside a session. The outer
     * catch covers the config lookup, so a failure there leaves all four fields at "UNKNOWN"; the
     * inner catch covers opening the session and running the work, so a failure there keeps the
     * URL and user already set.
     */
    private DataSourceDebugInfo getFineDBVersionInfo() {
        DataSourceDebugInfo finedbInfo = new DataSourceDebugInfo();
        // 获取finedb版本信息
        try {
            DBConfigBean fineDBConfig = MigrationService.getInstance().getFineDBConfig();
            finedbInfo.setUrlOrHost(fineDBConfig.getUrl());
            finedbInfo.setUser(fineDBConfig.getUsername());

            DBSession dbSession = null;
            try {
                dbSession = DecisionDBEnv.getDBContext().openSession();
                // The Work callback receives the session's JDBC connection; the dialect generated
                // from it is matched against five dialect classes, first match winning, to pick
                // the registered datasource whose type name and version query are used.
                dbSession.doWork(new Work() {
                    @Override
                    public void execute(java.sql.Connection connection) throws SQLException {
                        // 完全拿不到具体信息的情况，version使用UNKNOWN占位
                        Dialect dialect = DialectFactory.generateDialect(connection);
                        RdbmsDatasource datasource = null;
                        if (dialect instanceof MySQLDialect) {
                            datasource = (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("mysql");
                        } else if (dialect instanceof OracleDialect) {
                            datasource = (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("oracle");
                        } else if (dialect instanceof MSSQLDialect) {
                            datasource = (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("sqlserver");
                        } else if (dialect instanceof PostgreSQLDialect) {
                            datasource = (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("postgresql");
                        } else if (dialect instanceof DB2Dialect) {
                            datasource = (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("db2");
                        } else {
                            DPLogger.getLogger().warn("can not find matching database type for finedb when record finedb info");
                        }
                        // With a matched datasource the type name is set before the version query,
                        // so if that query throws, the entry shows the real type with version
                        // "UNKNOWN".
                        if (datasource != null) {
                            finedbInfo.setDataSourceTypeName(datasource.dsTypeName());
                            try {
                                finedbInfo.setDataSourceDetailVersion(datasource.getDetailedVersion(connection));
                            } catch (Exception e) {
                                DPLogger.getLogger().error("get finedb version failed using datasource, will try fallback approach", e);
                            }
                        } else {
                            // An unmatched dialect is reported with a fixed built-in-database
                            // label as type and "UNKNOWN" as version.
                            finedbInfo.setDataSourceTypeName("内置库");
                            finedbInfo.setDataSourceDetailVersion("UNKNOWN");
                        }
                    }
                });
            } catch (Exception e) {
                DPLogger.getLogger().error("get finedb info error", e);
            } finally {
                // Closes only a session that was actually opened and is still open; when
                // openSession throws, dbSession stays null and nothing is closed.
                if (dbSession != null && dbSession.isOpen()) {
                    dbSession.closeSession();
                }
            }
        } catch (Exception e) {
            DPLogger.getLogger().error("recordFineDBInfo error", e);
        }
        return finedbInfo;
    }

    /**
     * The product display version goes to the platform logger at basic level, not to this task's
     * log.
     */
    private void recordFDLVersionInfo() {
        String displayVersion = DPProductVersionManager.getDisplayVersion();
        DPLogger.getLogger().basic("FDL Version is {}", displayVersion);
    }

    /**
     * Reads the task's create, update, first-start and last-start times from the dev-ops service
     * and writes them as one MISSION_CRITICAL_NODE info entry; any of the four that is null shows
     * "--".
     */
    private void recordPipelineTaskOperateHistoryInfo() {
        // 记录任务操作时间记录,任务创建、任务更新、任务首次执行、任务最后执行
        PipelineTaskDevOpsService pipelineTaskDevOpsService =
                DPServiceFactory.getService(PipelineTaskDevOpsService.class);
        PipelineTaskAttributeBean taskAttribute = pipelineTaskDevOpsService.getTaskAttribute(pipelineTaskId);
        Long createTime = taskAttribute.getCreateTime();
        Long updateTime = taskAttribute.getUpdateTime();
        Long firstStartTime = taskAttribute.getFirstStartTime();
        Long lastStartTime = taskAttribute.getLastStartTime();
        String message = I18nUtil.getUserLocaleText("FDL_Pipeline_Task_Operation_Time_Recording_Message",
                new String[]{
                        getFormattedTime(createTime),
                        getFormattedTime(updateTime),
                        getFormattedTime(firstStartTime),
                        getFormattedTime(lastStartTime)
                });
        PipelineLogger.getLogger(pipelineTaskId).getTask().info(LogType.MISSION_CRITICAL_NODE, I18nUtil.getUserLocaleText("FDL_Pipeline_Task_Operation_Time_Recording"), message);
    }

    /**
     * Null renders as "--" so a missing time still fills its placeholder; any other value goes
     * through TimeUtil.format.
     */
    private String getFormattedTime(Long timestamp) {
        if (timestamp == null) {
            return "--";
        }
        return TimeUtil.format(timestamp);
    }


    // 源表没有物理主键时，告警并输出其目标表的主键信息
    private void noPrimaryKeySourceTableWarning(PipelineTaskWholeEntity taskWholeEntity) {
        //  先筛选出来那些源表是rdbms数据源的
        PipelineConfigEntity configEntity = taskWholeEntity.getConfigEntity();
        SourceConfigBean sourceConfig = configEntity.getSourceConfig();
        // The whole check applies only when the source connection name resolves to an
        // RdbmsDatasource; for any other datasource type, or a null lookup result, it returns
        // without logging anything.
        if (!isRdbmsDataSource(sourceConfig.getConnectionName())) {
            // 和关系型数据库没关系，直接返回
            return;
        }

        // 遍历每一个表，找到那些没有物理主键的源表，并收集其目标表的物理主键和逻辑主键
        Map<PipelineSourceTableEntity, List<PipelineColumnBean>> noPkSourceTablesMap = new HashMap<>();
        List<PipelineSourceTableEntity> sourceTableEntities = taskWholeEntity.getSourceTableEntities();
        List<PipelineTargetTableEntity> targetTableEntities = taskWholeEntity.getTargetTableEntities();
        // Indexes targets by id so each source can find its target through getTargetTableId;
        // Collectors.toMap throws IllegalStateException if two targets share an id, which ends
        // this step and skips the logical-key step.
        Map<String, PipelineTargetTableEntity> targetTableEntityMap = targetTableEntities.stream()
                .collect(Collectors.toMap(PipelineTargetTableEntity::getId, pipelineTargetTableEntity -> pipelineTargetTableEntity));
        for (PipelineSourceTableEntity sourceTableEntity : sourceTableEntities) {
            List<PipelineColumnBean> columns = sourceTableEntity.getColumns();
            boolean hasPk = false;
            // A source table counts as keyed only if at least one column is a primary key and not
            // marked deleted. Example: columns id (pk, deleted) and name (not pk) give hasPk
            // false, so the table is reported even though id is flagged as a key.
            for (PipelineColumnBean column : columns) {
                if (column.isPk() && !column.isColumnDelete()) {

                    hasPk = true;
                }
            }
            if (!hasPk) {
                // 这个表没有能找到任何主键，下面就需要针对他对应的那个表格进行表示
                PipelineTargetTableEntity targetTableEntity = targetTableEntityMap.get(sourceTableEntity.getTargetTableId());

                // For an unkeyed source, collects target columns that are physical or logical
                // keys, without the deleted-column filter used on the source side, so the list may
                // be empty. A targetTableId with no matching target makes the lookup above return
                // null and getColumns throws, ending the step.
                List<PipelineColumnBean> targetPks = new ArrayList<>();
                List<PipelineColumnBean> targetColumns = targetTableEntity.getColumns();
                for (PipelineColumnBean targetColumn : targetColumns) {
                    if (targetColumn.isPk() || targetColumn.isLogicalPk()) {
                        targetPks.add(targetColumn);
                    }
                }
                noPkSourceTablesMap.put(sourceTableEntity, targetPks);
            }
        }

        // When every relational source table is keyed, only a platform info line is written and
        // the task log gets no warning.
        if (noPkSourceTablesMap.isEmpty()) {
            DPLogger.getLogger().info(I18nUtil.getUserLocaleText("FDL_Pipeline_Source_Table_All_Pk_Info"));
            return;
        }
        StringBuilder noPkSourceTableMessage = new StringBuilder(I18nUtil.getUserLocaleText("FDL_Pipeline_Source_Table_No_Pk_Warning_Message_Start")).append("\n");
        // HashMap iteration order is unspecified, so tables appear in the warning in no guaranteed
        // relation to the source list order; each table adds one template line ending in a
        // newline.
        for (Map.Entry<PipelineSourceTableEntity, List<PipelineColumnBean>> entry : noPkSourceTablesMap.entrySet()) {
            PipelineSourceTableEntity sourceTableEntity = entry.getKey();
            PipelineTargetTableEntity targetTableEntity = targetTableEntityMap.get(sourceTableEntity.getTargetTableId());

            DBTable sourceTable = DBTable.ofDBTable(sourceTableEntity.getDatabase(), sourceTableEntity.getSchema(), sourceTableEntity.getTable());
            DBTable targetTable = DBTable.ofDBTable(targetTableEntity.getDatabase(), targetTableEntity.getSchema(), targetTableEntity.getTable());
            List<PipelineColumnBean> primaryKeys = entry.getValue();
            // Each key column becomes a detail string of name, key kind and target dialect type,
            // joined with ", ". A column that is both physical and logical key is labelled logical
            // because isLogicalPk is tested first. Example: target columns id (pk, bigint(20)) and
            // code (logical, varchar(32)) produce two detail strings separated by a comma and
            // space; an empty key list produces an empty string.
            String columnDetails = primaryKeys.stream()
                    .map(bean -> {
                        String pkTypeName = bean.isLogicalPk()
                                ? I18nUtil.getUserLocaleText("FDL_Pipeline_Logical_Primary_Key")
                                : I18nUtil.getUserLocaleText("Dec-Fdl_Pipeline_Config_Control_Physical_Primary_Key");
                        // 目标表的字段类型名，如 bigint(20)
                        String dialectTypeName = bean.getDialectTypeName();
                        return I18nUtil.getUserLocaleText("FDL_Pipeline_Target_Table_Key_Details", new String[]{bean.getName(), pkTypeName, dialectTypeName});
                    })
                    .collect(Collectors.joining(", "));
            String messageForOneTable = I18nUtil.getUserLocaleText("FDL_Pipeline_Source_Table_No_Pk_Warning_Template",
                    new String[]{sourceTable.getFullName(), targetTable.getFullName(), columnDetails});
            noPkSourceTableMessage.append(messageForOneTable);
            noPkSourceTableMessage.append("\n");
        }

        // All unkeyed tables go into one warn-level entry under MISSION_CRITICAL_NODE, headed by
        // the start text and a newline.
        PipelineLogger.getLogger(pipelineTaskId).getTask().warn(LogType.MISSION_CRITICAL_NODE, I18nUtil.getUserLocaleText("FDL_Pipeline_Source_Table_No_Pk_Warning"), noPkSourceTableMessage.toString());
    }

    // 目标表设置了逻辑主键
    private void logicalPkTableWarning(PipelineTaskWholeEntity taskWholeEntity) {
        // Unlike the previous step, this runs for every datasource type: each target table with at
        // least one logical-key column, deleted or not, is listed with those columns; tables
        // without logical keys are left out, and when none qualify nothing is logged.
        Map<PipelineTargetTableEntity, List<PipelineColumnBean>> logicalPkInfo = new HashMap<>();
        List<PipelineTargetTableEntity> targetTableEntities = taskWholeEntity.getTargetTableEntities();
        for (PipelineTargetTableEntity targetTableEntity : targetTableEntities) {
            List<PipelineColumnBean> columns = targetTableEntity.getColumns();
            List<PipelineColumnBean> logicalPkCols = new ArrayList<>();
            for (PipelineColumnBean column : columns) {
                if (column.isLogicalPk()) {
                    logicalPkCols.add(column);
                }
            }
            if (!logicalPkCols.isEmpty()) {
                logicalPkInfo.put(targetTableEntity, logicalPkCols);
            }
        }

        if (logicalPkInfo.isEmpty()) {
            return;
        }
        StringBuilder messageBuilder = new StringBuilder(I18nUtil.getUserLocaleText("FDL_Pipeline_Target_Table_Logical_Start")).append("\n");
        for (Map.Entry<PipelineTargetTableEntity, List<PipelineColumnBean>> entry : logicalPkInfo.entrySet()) {
            PipelineTargetTableEntity targetTableEntity = entry.getKey();
            DBTable targetTable = DBTable.ofDBTable(targetTableEntity.getDatabase(), targetTableEntity.getSchema(), targetTableEntity.getTable());
            List<PipelineColumnBean> logicalPks = entry.getValue();
            // Every listed column is labelled logical, since only isLogicalPk columns were
            // collected; the detail format matches the one used for unkeyed sources.
            String columnDetails = logicalPks.stream()
                    .map(bean -> {
                        String pkTypeName = I18nUtil.getUserLocaleText("FDL_Pipeline_Logical_Primary_Key");
                        String dialectTypeName = bean.getDialectTypeName(); // 目标表的字段类型名
                        return I18nUtil.getUserLocaleText("FDL_Pipeline_Target_Table_Key_Details", new String[]{bean.getName(), pkTypeName, dialectTypeName});
                    })
                    .collect(Collectors.joining(", "));
            String messageForOneTable = I18nUtil.getUserLocaleText("FDL_Pipeline_Target_Table_Logical_Pk_Warning_Template",
                    new String[]{targetTable.getFullName(), columnDetails});
            messageBuilder.append(messageForOneTable);
            messageBuilder.append("\n");
        }
        // Written at basic level rather than warn, as one entry for all tables, again in HashMap
        // order.
        PipelineLogger.getLogger(pipelineTaskId).getTask().basic(LogType.MISSION_CRITICAL_NODE, I18nUtil.getUserLocaleText("FDL_Pipeline_Target_Table_Logical_Pk_Warning"), messageBuilder.toString());
    }

    /**
     * Compares numeric levels: only a task log level whose getLevel() is greater than INFO's adds
     * a basic entry naming that level; INFO itself or any lower value logs nothing.
     */
    private void platformLogLevelWarning() {
        LogLevel workLogLevel = WorkLogLevelUtils.getWorkLogLevel(pipelineTaskId);
        if (workLogLevel.getLevel() > LogLevel.INFO.getLevel()) {
            String message = I18nUtil.getUserLocaleText("FDL_Pipeline_Platform_Log_Level_Warning_Message", new String[]{workLogLevel.name()});
            PipelineLogger.getLogger(pipelineTaskId).getTask().basic(LogType.MISSION_CRITICAL_NODE, I18nUtil.getUserLocaleText("FDL_Pipeline_Platform_Log_Level_Warning"), message);
        }
    }

    /**
     * True only when the datasource found for the name is an RdbmsDatasource; a null result also
     * gives false through instanceof.
     */
    private boolean isRdbmsDataSource(String dbName) {
        DPDatasource datasource = DatasourceService.INSTANCE.getDatasourceByDbName(dbName);
        return datasource instanceof RdbmsDatasource;
    }


    /**
     * Mutable holder for the four values shown per data source; every field starts as "UNKNOWN",
     * so a field that no lookup sets still renders as "UNKNOWN" in the message.
     */
    private static class DataSourceDebugInfo {

        private String dataSourceTypeName = "UNKNOWN";
        private String dataSourceDetailVersion = "UNKNOWN";
        private String urlOrHost = "UNKNOWN";
        private String user = "UNKNOWN";

        public String getDataSourceTypeName() {
            return dataSourceTypeName;
        }

        public void setDataSourceTypeName(String dataSourceTypeName) {
            this.dataSourceTypeName = dataSourceTypeName;
        }

        public String getDataSourceDetailVersion() {
            return dataSourceDetailVersion;
        }

        public void setDataSourceDetailVersion(String dataSourceDetailVersion) {
            this.dataSourceDetailVersion = dataSourceDetailVersion;
        }

        public String getUrlOrHost() {
            return urlOrHost;
        }

        public void setUrlOrHost(String urlOrHost) {
            this.urlOrHost = urlOrHost;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }
    }
}
