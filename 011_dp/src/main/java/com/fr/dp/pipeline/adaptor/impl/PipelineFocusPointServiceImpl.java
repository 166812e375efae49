/*
 * Builds key/value maps that describe pipeline tasks for observation reporting. There is one row
 * per task with its configuration and target-table tallies, and one row per source table with
 * lifetime execution counts plus the last 24 hours of traffic. A summary gives task states and
 * summed record counts for a time range. The data methods fetch their DAOs and services anew on
 * every call and start from all stored tasks, so the class holds no state besides the shared day
 * formatter. Failures while building a single row are caught and logged, so one bad task or table
 * drops only its own row. The day and month summaries share one private method and differ only in
 * how the time range is chosen.
 */
package com.fr.dp.pipeline.adaptor.impl;

import com.fr.dp.catalog.application.services.PipelineCatalogNodeService;
import com.fr.dp.conf.bean.PipelineColumnBean;
import com.fr.dp.conf.bean.SourceChangeStrategy;
import com.fr.dp.conf.dao.PipelineSourceTableDAO;
import com.fr.dp.conf.dao.PipelineTargetTableDAO;
import com.fr.dp.conf.dao.PipelineTaskDAO;
import com.fr.dp.conf.dao.PipelineTaskWholeDAO;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.conf.entity.PipelineTaskWholeEntity;
import com.fr.dp.conf.entity.realtime.PipelineExecuteRecordEntity;
import com.fr.dp.config.domain.entities.bean.ToTableMode;
import com.fr.dp.context.DAOFactoryManager;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.notice.channels.NoticeChannel;
import com.fr.dp.pipeline.adaptor.PipelineFocusPointService;
import com.fr.dp.pipeline.monitor.application.PipelineSyncInformation;
import com.fr.dp.service.PipelineExecuteRecordService;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.TimeUtil;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

public class PipelineFocusPointServiceImpl implements PipelineFocusPointService {

    /**
     * Formats the current time as eight digits (year, month, day) for the "day" key of table rows
     * and summaries. DateTimeFormatter is immutable, so one static instance serves every call.
     */
    public static DateTimeFormatter DAY_FORMAT = DateTimeFormatter.ofPattern("yyyyMMdd");

    /**
     * Builds one map per task with names, types, timestamps, target-config flags, table and column
     * tallies, and notification settings. A task that fails is left out rather than failing the
     * whole call.
     */
    @Override
    public List<Map<String, Object>> getTaskConfigMap() {

        PipelineTaskDAO pipelineTaskDAO = DAOFactoryManager.getDAO(PipelineTaskDAO.class);
        PipelineTaskWholeDAO taskWholeDAO = DAOFactoryManager.getDAO(PipelineTaskWholeDAO.class);
        PipelineCatalogNodeService nodeService = DPServiceFactory.getService(PipelineCatalogNodeService.class);

        // Every stored task is visited, and the result holds at most one map per task, in the
        // order getAll returns them.
        List<PipelineTaskEntity> all = pipelineTaskDAO.getAll();

        List<Map<String, Object>> result = new ArrayList<>();
        for (PipelineTaskEntity pipelineTaskEntity : all) {

            Map<String, Object> map = new HashMap<>();

            // A task with no whole entity is skipped before the try, so it yields no row and no
            // log entry.
            Optional<PipelineTaskWholeEntity> taskWholeEntityOptional = taskWholeDAO.findById(pipelineTaskEntity.getId());
            if (!taskWholeEntityOptional.isPresent()) {
                continue;
            }


            // All row building sits inside this try, and the map is added to result only as the
            // last step. So any Throwable thrown on the way drops the whole task with a warning
            // instead of emitting a partial row.
            try {

                // 获取catalog中文件的命名
                String taskName = "";
                // A failed name lookup is logged and leaves taskName as the empty string, so the
                // row is still produced.
                try {
                    taskName = nodeService.getNameById(pipelineTaskEntity.getId());
                } catch (Exception e) {
                    DPLogger.getLogger().error("get task name error", e);
                }

                PipelineTaskWholeEntity wholeEntity = taskWholeEntityOptional.get();

                map.put("taskId", pipelineTaskEntity.getId());
                map.put("taskName", taskName);
                // 任务状态
                map.put("taskStatus", pipelineTaskEntity.getStatus().name());
                // 任务类型
                map.put("syncType", pipelineTaskEntity.getSyncType().name());
                // 源端的类型
                map.put("sourceType", pipelineTaskEntity.getSourceType());
                // The display names are resolved from the stored type codes. An exception here
                // ends this task's row through the outer catch.
                String sourceTypeName = DatasourceService.INSTANCE.getDatasourceByDsType(pipelineTaskEntity.getSourceType()).dsTypeName();
                map.put("sourceTypeName", sourceTypeName);
                // 源端名称
                map.put("sourceConnectionName", pipelineTaskEntity.getSourceConnectionName());

                // 目标端的类型
                map.put("targetType", pipelineTaskEntity.getTargetType());
                String targetTypeName = DatasourceService.INSTANCE.getDatasourceByDsType(pipelineTaskEntity.getTargetType()).dsTypeName();
                map.put("targetTypeName", targetTypeName);
                // 目标端名称
                map.put("targetConnectionName", pipelineTaskEntity.getTargetConnectionName());
                // 首次启动时间
                map.put("firstStartTime", pipelineTaskEntity.getFirstStartTime());
                // 创建时间
                map.put("createTime", pipelineTaskEntity.getCreateTime());
                // 更新时间
                map.put("updateTime", pipelineTaskEntity.getUpdateTime());
                // 是否开启逻辑删除
                map.put("enableLogicDeletion", wholeEntity.getConfigEntity().getTargetConfig().getSourceChangeStrategy().getSourceDeleteData() == SourceChangeStrategy.SourceDeleteDataStrategy.LOGICAL_DELETE);
                // 是否新增时间戳
                map.put("enableTimestamp", wholeEntity.getConfigEntity().getTargetConfig().getAddUpdateTimestampColumn());
                // 是否开启DDL同步
                map.put("enableDDL", wholeEntity.getConfigEntity().getTargetConfig().isApplyDdl());
                // 脏数据阈值
                map.put("dirtyDataThreshold", wholeEntity.getConfigEntity().getControlConfig().getErrorQueueConfig().getLimitNum());

                // 目标表配置
                List<PipelineTargetTableEntity> targetTableEntities = wholeEntity.getTargetTableEntities();

                // 表的总数
                map.put("tableCount", targetTableEntities.size());
                // 含逻辑主键的表数量
                int logicalKeyTableCount = 0;
                // 含物理主键的表数量
                int physicalKeyTableCount = 0;

                // Per-task tallies, filled by one pass over the target tables and their columns.
                int autoCreateTableCount = 0;
                int existingTableCount = 0;
                int totalColumnCount = 0;
                int enabledSyncColumnCount = 0;
                int primaryKeyColumnCount = 0;

                for (PipelineTargetTableEntity targetTableEntity : targetTableEntities) {
                    // Any mode other than AUTO_CREATE counts as existing, so each table lands in
                    // exactly one of the two counters. For three tables with one AUTO_CREATE, this
                    // gives 1 and 2.
                    boolean autoCreate = targetTableEntity.getToTableMode() == ToTableMode.AUTO_CREATE;
                    autoCreateTableCount += autoCreate ? 1 : 0;
                    existingTableCount += autoCreate ? 0 : 1;
                    // Counts every column, enabled or not. enabledSyncColumnCount below counts
                    // only the columns whose invalid flag is false.
                    totalColumnCount += targetTableEntity.getColumns().size();

                    boolean hasLogicalKey = false;
                    boolean hasPhysicalKey = false;

                    for (PipelineColumnBean column : targetTableEntity.getColumns()) {

                        // The two key checks are independent, so a column flagged as both pk and
                        // logical pk adds 2 to primaryKeyColumnCount. A table is counted once per
                        // key kind however many key columns it has, and a table with both kinds
                        // adds 1 to each table count.
                        if (column.isPk()) {
                            primaryKeyColumnCount++;
                            hasPhysicalKey = true;
                        }
                        if (column.isLogicalPk()) {
                            primaryKeyColumnCount++;
                            hasLogicalKey = true;
                        }
                        if (!column.getInvalid()) {
                            enabledSyncColumnCount++;
                        }
                    }

                    if (hasLogicalKey) {
                        logicalKeyTableCount++;
                    }

                    if (hasPhysicalKey) {
                        physicalKeyTableCount++;
                    }
                }

                // 逻辑主键表数量
                map.put("logicalKeyTableCount", logicalKeyTableCount);
                // 物理主键表数量
                map.put("physicalKeyTableCount", physicalKeyTableCount);
                // 自动建表表数量
                map.put("autoCreateTableCount", autoCreateTableCount);
                // 目标已存在表数量
                map.put("existingTableCount", existingTableCount);
                // 总字段数量
                map.put("totalColumnCount", totalColumnCount);
                // 已启用同步字段数量
                map.put("enabledSyncColumnCount", enabledSyncColumnCount);
                // 主键字段数量
                map.put("primaryKeyColumnCount", primaryKeyColumnCount);

                // additionalProperties is always present. It stays empty unless the whole entity
                // has groups, and only then are the group count and the group-to-table link count
                // added.
                Map<String, Object> additionalMap = new HashMap<>();
                if (CollectionUtil.isNotEmpty(wholeEntity.getGroupEntities())) {
                    additionalMap.put("groupNum", wholeEntity.getGroupEntities().size());
                    additionalMap.put("groupTableNum", wholeEntity.getTable2GroupEntities().size());
                }
                map.put("additionalProperties", additionalMap);

                // 是否开启错误信息通知
                map.put("enableErrorMessageNotification", wholeEntity.getConfigEntity().getControlConfig().getNotifyConfig().isNotification());
                // 是否开启ddl变更通知
                map.put("enableDDLChangeNotification", wholeEntity.getConfigEntity().getControlConfig().getNotifyConfig().getNotifyContent().isDdl());

                // Collects each channel's type string in list order, and duplicate types are kept.
                List<NoticeChannel> noticeChannels = wholeEntity.getConfigEntity().getControlConfig().getNotifyConfig().getNoticeChannels();
                List<String> notifyTypeList = new ArrayList<>();
                for (NoticeChannel channel : noticeChannels) {
                    notifyTypeList.add(channel.getType());
                }
                // 通知的渠道
                map.put("notificationChannels", notifyTypeList);

                result.add(map);
            } catch (Throwable e) {
                DPLogger.getLogger().warn(String.format("[PipelineFocusPointService] get task config error"), e);
            }
        }

        return result;
    }

    /**
     * Builds one row per source table of every task, joining that table's lifetime execution
     * counts with its traffic sums over the last 24 hours.
     */
    @Override
    public List<Map<String, Object>> getTableIOMap() {

        PipelineTaskDAO pipelineTaskDAO = DAOFactoryManager.getDAO(PipelineTaskDAO.class);
        PipelineSourceTableDAO sourceTableDAO = DAOFactoryManager.getDAO(PipelineSourceTableDAO.class);
        PipelineTargetTableDAO targetTableDAO = DAOFactoryManager.getDAO(PipelineTargetTableDAO.class);
        PipelineExecuteRecordService recordService = DAOFactoryManager.getDAO(PipelineExecuteRecordService.class);
        PipelineSyncInformation pipelineSyncInformation = DPServiceFactory.getService(PipelineSyncInformation.class);
        PipelineCatalogNodeService nodeService = DPServiceFactory.getService(PipelineCatalogNodeService.class);

        List<Map<String, Object>> result = new ArrayList<>();

        // Indexes every target table by id across all tasks once, before the task loop.
        // dealDuplicateKey resolves a repeated id by logging it and keeping the later entry.
        Map<String, PipelineTargetTableEntity> targetTableEntityMap = targetTableDAO.getAll().stream().collect(Collectors.toMap(PipelineTargetTableEntity::getId, Function.identity(), PipelineFocusPointServiceImpl::dealDuplicateKey, HashMap::new));

        // 获取所有的pipelineTask
        List<PipelineTaskEntity> taskEntities = pipelineTaskDAO.getAll();
        // Each task costs its own source-table read, name lookup, execution-record read and
        // 24-hour traffic query.
        for (PipelineTaskEntity taskEntity : taskEntities) {

            // 获取任务的源表
            List<PipelineSourceTableEntity> sourceTableDAOAll = sourceTableDAO.getAll(taskEntity.getId());

            // 获取catalog中文件的命名
            String taskName = "";
            try {
                taskName = nodeService.getNameById(taskEntity.getId());
            } catch (Exception e) {
                DPLogger.getLogger().error("get task name error", e);
            }

            // 获取拍平后的表执行情况
            Map<String, PipelineExecuteRecordEntity> executeRecordEntityMap = recordService.getPipelineTables(taskEntity.getId()).stream().collect(Collectors.toMap(PipelineExecuteRecordEntity::getId, e -> e));

            // 24小时区间
            long end = System.currentTimeMillis();
            // The 24-hour window (86,400,000 ms) ends at the moment this task is reached, so later
            // tasks in the loop get slightly later windows.
            long start = end - TimeUnit.HOURS.toMillis(24);

            // Per-table sums for the window, keyed by source table id. A table missing from this
            // map contributes no window keys.
            Map<String, Map<String, Long>> tableInformationSumMap = pipelineSyncInformation.getTableInformationSumMap(taskEntity.getId(), start, end);

            for (PipelineSourceTableEntity pipelineSourceTableEntity : sourceTableDAOAll) {
                try {
                    Map<String, Object> map = new HashMap<>();
                    // If either lookup returns null, dereferencing that entity below throws, and
                    // the catch logs the error and drops only this table's row. The error count
                    // adds incremental and full-sync errors, so 3 and 2 give 5.
                    PipelineExecuteRecordEntity pipelineExecuteRecordEntity = executeRecordEntityMap.get(pipelineSourceTableEntity.getId());
                    PipelineTargetTableEntity pipelineTargetTableEntity = targetTableEntityMap.get(pipelineSourceTableEntity.getTargetTableId());

                    // day is the date of the call, not of the traffic window.
                    map.put("day", TimeUtil.format(System.currentTimeMillis(), DAY_FORMAT));

                    // 归属任务id
                    map.put("taskId", taskEntity.getId());
                    // 归属任务name
                    map.put("taskName", taskName);
                    // 归属任务的状态
                    map.put("taskStatus", taskEntity.getStatus().name());

                    // 归属任务的类型
                    map.put("syncType", taskEntity.getSyncType().name());

                    // 是否全量是否完成
                    map.put("fullSyncFinished", pipelineSourceTableEntity.isFullSyncFinished());

                    // 源表名字
                    map.put("sourceTableName", pipelineSourceTableEntity.getTable());
                    // 目标表名字
                    map.put("targetTableName", pipelineTargetTableEntity.getTable());

                    // 总读取量
                    map.put("totalReadRecordCount", pipelineExecuteRecordEntity.getReadRecordCount());
                    // 已调度同步
                    map.put("toSyncRecordCount", pipelineExecuteRecordEntity.getToSyncRecordCount());
                    // 错误流量
                    map.put("errorRecordCount", pipelineExecuteRecordEntity.getErrorRecordCount() + pipelineExecuteRecordEntity.getFullSyncErrorRecordCount());

                    // 总插入量
                    map.put("totalInsertRecordCount", pipelineExecuteRecordEntity.getInsertRecordCount());
                    // 总更新量
                    map.put("totalUpdateRecordCount", pipelineExecuteRecordEntity.getUpdateRecordCount());
                    // 总删除量
                    map.put("totalDeleteRecordCount", pipelineExecuteRecordEntity.getDeleteRecordCount());

                    // 最近24小时的表流量统计
                    map.putAll(tableInformationSumMap.getOrDefault(pipelineSourceTableEntity.getId(), new HashMap<>()));
                    // The row reaches the result only after every field, including the window sums
                    // merged just above, is set. A window key with the same name as a lifetime
                    // field replaces that field.
                    result.add(map);
                } catch (Throwable e) {
                    DPLogger.getLogger().error(String.format("[PipelineFocusPointService] get table io error"), e);
                }

            }
        }

        return result;
    }

    /**
     * Merge function for Collectors.toMap that logs the class and string form of the earlier value
     * and returns the later one. With three entries for one id, the last is kept and two errors
     * are logged.
     */
    public static <T> T dealDuplicateKey(T u, T v) {
        DPLogger.getLogger().error(String.format("[PipelineFocusPointService] [%s] Duplicate key %s", u.getClass().getName(), u));
        return v;
    }

    @Override
    public Map<String, Object> getDaySummaryMap() {
        long endTime = System.currentTimeMillis();
        // The day summary covers the 24 hours ending now.
        long startTime = endTime - TimeUnit.DAYS.toMillis(1);
        return getDurationSummaryMap(startTime, endTime);
    }

    @Override
    public Map<String, Object> getMonthSummaryMap(long startTime, long endTime) {
        // The caller picks the range, and it reaches only the sync-information sums merged at the
        // end of getDurationSummaryMap.
        return getDurationSummaryMap(startTime, endTime);
    }

    /**
     * The task counts and record totals reflect the current stored state whatever startTime and
     * endTime are. Only the merged sync-information map is limited to the range.
     */
    private Map<String, Object> getDurationSummaryMap(long startTime, long endTime) {
        PipelineTaskDAO pipelineTaskDAO = DAOFactoryManager.getDAO(PipelineTaskDAO.class);
        PipelineExecuteRecordService recordService = DAOFactoryManager.getDAO(PipelineExecuteRecordService.class);
        PipelineSyncInformation pipelineSyncInformation = DPServiceFactory.getService(PipelineSyncInformation.class);

        Map<String, Object> result = new HashMap<>();

        // day is the date of the call, even when the range lies elsewhere.
        result.put("day", TimeUtil.format(System.currentTimeMillis(), DAY_FORMAT));


        // 所有管道使用总数
        List<PipelineTaskEntity> allTaskEntities = pipelineTaskDAO.getAll();
        // taskCountTotal counts every stored task, whatever its status.
        result.put("taskCountTotal", allTaskEntities.size());

        // 空闲状态的任务
        int taskCountIdle = 0;

        // 运行状态的任务
        int taskCountRunning = 0;

        // 异常状态的任务
        int taskCountError = 0;

        // 暂停状态的任务
        int taskCountPaused = 0;

        for (PipelineTaskEntity allTaskEntity : allTaskEntities) {
            // IDLE and DRAFT both count as idle. Any status not listed falls to default and is
            // counted only in taskCountTotal, so the four state counts then sum to less than it.
            switch (allTaskEntity.getStatus()) {
                case IDLE:
                case DRAFT:
                    taskCountIdle++;
                    break;
                case RUNNING:
                    taskCountRunning++;
                    break;
                case ERROR:
                    taskCountError++;
                    break;
                case PAUSED:
                    taskCountPaused++;
                    break;
                default:
                    break;
            }
        }

        result.put("taskCountIdle", taskCountIdle);
        result.put("taskCountRunning", taskCountRunning);
        result.put("taskCountError", taskCountError);
        result.put("taskCountPaused", taskCountPaused);

        // Record totals are summed in long. tableCount counts execution records returned per task,
        // not target tables.
        int tableCount = 0;
        long totalReadRecordCount = 0;
        long toSyncRecordCount = 0;
        long errorRecordCount = 0;
        long totalInsertRecordCount = 0;
        long totalUpdateRecordCount = 0;
        long totalDeleteRecordCount = 0;

        // Second pass over the same task list, with one execution-record read per task.
        for (PipelineTaskEntity taskEntity : allTaskEntities) {
            List<PipelineExecuteRecordEntity> pipelineTables = recordService.getPipelineTables(taskEntity.getId());
            for (PipelineExecuteRecordEntity pipelineTable : pipelineTables) {
                tableCount++;
                totalReadRecordCount += pipelineTable.getReadRecordCount();
                toSyncRecordCount  += pipelineTable.getToSyncRecordCount();
                // Incremental and full-sync errors are added together, so a table with 3 and 2
                // adds 5.
                errorRecordCount += pipelineTable.getErrorRecordCount() + pipelineTable.getFullSyncErrorRecordCount();
                totalInsertRecordCount += pipelineTable.getInsertRecordCount();
                totalUpdateRecordCount += pipelineTable.getUpdateRecordCount();
                totalDeleteRecordCount += pipelineTable.getDeleteRecordCount();
            }
        }

        result.put("tableCount", tableCount);
        result.put("totalReadRecordCount", totalReadRecordCount);
        result.put("toSyncRecordCount", toSyncRecordCount);
        result.put("errorRecordCount", errorRecordCount);
        result.put("totalInsertRecordCount", totalInsertRecordCount);
        result.put("totalUpdateRecordCount", totalUpdateRecordCount);
        result.put("totalDeleteRecordCount", totalDeleteRecordCount);

        // Merged last, so a range key with the same name as a count above replaces that count.
        result.putAll(pipelineSyncInformation.getAllTableInformationSumMap(startTime, endTime));

        return result;
    }
}
