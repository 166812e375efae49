/*
 * Runs the lifecycle of realtime pipeline tasks: start, pause, exit, table re-sync and status
 * marking at shutdown. Each operation takes the per-task lock from DPLockService with tryLock and
 * releases it in finally; if the lock is busy it throws, or at shutdown skips the task. start
 * loads the whole task entity, refuses tasks already running, repairs and validates the
 * configuration (MQ channel, checker, realtime source, save point, dirty-data limit), clears dirty
 * data of full-sync tables, then passes the built configuration to FineRealtimeJobService and
 * records RUNNING. The constructor registers a BEFORE_START listener that reads the
 * taskWholeEntity field start fills just before executeJob.
 */
package com.fr.dp.work.domain.application.service;

import com.fr.collections.api.FineLock;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.conf.bean.PipelineTaskStatus;
import com.fr.dp.conf.dao.PipelineTargetTableDAO;
import com.fr.dp.conf.dao.PipelineTaskWholeDAO;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.conf.entity.PipelineTaskWholeEntity;
import com.fr.dp.develop.ri.builder.PipelineConfCreator;
import com.fr.dp.develop.ri.validity.PipelineConfigChecker;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PipelineTaskErrorCode;
import com.fr.dp.integration.core.dirty.PipelineDirtyDataService;
import com.fr.dp.integration.core.job.event.RealtimeJobEvent;
import com.fr.dp.integration.core.log.PipelineLogger;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.exception.PipelineRuntimeErrorCode;
import com.fr.dp.integration.exception.PipelineStartErrorCode;
import com.fr.dp.integration.job.FineRealtimeJobService;
import com.fr.dp.integration.job.PipelineExecuteResult;
import com.fr.dp.integration.log.PipelineDiagnosticContext;
import com.fr.dp.lineage.application.services.PipelineLineageService;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.service.PipelineExecuteRecordService;
import com.fr.dp.service.PipelineMQConfigServiceImpl;
import com.fr.dp.service.PipelineMQService;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;
import com.fr.dp.work.domain.application.service.spi.PipelineEnvProvider;
import com.fr.dp.work.domain.dataobject.ReSyncBean;
import com.fr.dp.work.domain.dto.PipelineStartInfoBean;
import com.fr.dp.work.domain.valueobject.PipelineStartStatus;
import com.fr.dp.work.perfect.PipelinePerfectProvider;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.locale.InterProviderFactory;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * @Description 负责执行管道任务
 */
@Service
public class PipelineTaskExecuteService {
    @Autowired
    private PipelineTaskWholeDAO taskWholeDAO;

    @Autowired
    private PipelineMQConfigServiceImpl mqConfigService;
    @Autowired
    private PipelineExecuteRecordService executeRecordService;
    @Autowired
    private PipelineTaskService taskService;
    @Autowired
    private PipelineMQService mqService;
    @Autowired
    private PipelineDirtyDataService dirtyDataCommunicationInterface;
    @Autowired
    private PipelineTargetTableDAO targetTableDAO;
    @Autowired
    @Qualifier("pipelineCatalogNodeService")
    private CatalogNodeService catalogNodeService;
    @Autowired
    private PipelineEnvProvider envProvider;

    /**
     * One field for all tasks, holding the entity most recently stored by start; volatile so the
     * BEFORE_START listener thread sees the latest write, and null until start first reaches that
     * point.
     */
    private volatile PipelineTaskWholeEntity taskWholeEntity;

    /**
     * 用来记录Pipeline任务的血缘表
     */
    @Autowired
    private PipelineLineageService lineageService;

    /**
     * 开始一个任务
     *
     * @param taskId          任务id
     * @param checkPoint      是否检查保存点
     * @param currentTaskStatus 当前任务状态
     * @return 运行结果
     */
    public PipelineStartInfoBean start(String taskId, boolean checkPoint, PipelineTaskStatus currentTaskStatus) {
        // Declared outside the try so the catch can put it into the failure message; if failure
        // comes before the name lookup it prints as "null" through String.valueOf.
        String taskName = null;
        FineLock lock = DPLockService.SERVICE.getLock(taskId);
        // tryLock does not wait: a concurrent operation on the same task makes this throw at once,
        // and since the throw is before the try, finally never unlocks a lock not held.
        boolean locked = lock.tryLock();
        if (!locked) {
            throw FineDPException.asException(PipelineTaskErrorCode.TASK_OPERATION_LOCK_FAILED);
        }
        // Any exception thrown from here on, including the already-running checks, goes through
        // the catch below, which stores ERROR and rethrows it wrapped as TASK_START_FAILED.
        try {
            Optional<PipelineTaskWholeEntity> taskWholeEntityOptional = taskWholeDAO.findById(taskId);
            if (!taskWholeEntityOptional.isPresent()) {
                //找不到任务, 抛异常
                throw FineDPException.asException(PipelineTaskErrorCode.TASK_NOT_EXISTS_OR_DELETED);
            }

            //如果发现runningJobs中有该任务，说明任务正在运行
            if (FineRealtimeJobService.INSTANCE.isRunning(taskId)) {
                // The local job registry says the job runs, so the stored status is set back to
                // RUNNING on this node before refusing.
                taskService.updatePipelineTaskStatus(taskId, PipelineTaskStatus.RUNNING, envProvider.workerNodeId());
                // 任务已经在执行中了,不要再次执行
                throw FineDPException.asException(PipelineRuntimeErrorCode.JOB_ALREADY_RUNNING, "Task is already running.");
            }

            PipelineTaskWholeEntity taskWholeEntity = taskWholeEntityOptional.get();
            PipelineTaskEntity taskEntity = taskWholeEntity.getPipelineTaskEntity();
            //如果是分布式情况下，然后再去判断job在不在运行中,逻辑判断是如果节点id
            //不相等，且为running，禁止启动
            if (taskEntity.getStatus() == PipelineTaskStatus.RUNNING
                    && StringUtils.isNotEmpty(taskEntity.getWorkerNodeId())
                    && !StringUtils.equals(taskEntity.getWorkerNodeId(), envProvider.workerNodeId())
            ) {
                // Refuses only when the record is RUNNING on a different, non-empty worker node;
                // an empty worker id or this node's id lets the start continue.
                throw FineDPException.asException(PipelineRuntimeErrorCode.JOB_ALREADY_RUNNING, "Task is already running.");
            }
            DPLogger.getLogger().info("PipelineTask begins to detect configuration");
            taskName = catalogNodeService.getNameById(taskId);
            // The diagnostic context carries the task name for logging and is cleared in finally
            // on every path.
            PipelineDiagnosticContext.setPipelineTaskName(taskName);
            //1。 检查配置自动修复
            PipelinePerfectProvider.getInstance().perfect(taskWholeEntity, taskName, false);

            //2. 检查任务的配置是否有问题, 先检测渠道配置信息
            List<ValidityResult> validityResults = new ArrayList<>();
            // An unreachable MQ channel is added as a validity result instead of thrown, so it is
            // reported together with the checker's results.
            checkChanelConfig(validityResults, taskId);
//            2.1 开始检查
            PipelineConfigChecker checker = new PipelineConfigChecker(taskWholeEntity);
            validityResults.addAll(checker.check());
            //检查配置是否正确
            if (!validityResults.isEmpty()) {
                // All messages are joined with newlines; two failures "a" and "b" give "a\nb".
                String errorMsg = validityResults.stream().map(ValidityResult::getMessage).collect(Collectors.joining("\n"));
                // Check failures return normally instead of throwing, so the catch does not run
                // and the caller's currentTaskStatus is stored back instead of ERROR.
                return makeStartFailed(taskId, PipelineStartStatus.TASK_CONFIG_CHECK_FAIL, errorMsg, currentTaskStatus);
            }
            //检查实时库是否有效开启
            Optional<ValidityResult> resultOptional = checker.realTimeConfigurationCheck();
            // Runs only after the general checks pass; a disabled realtime source yields
            // SOURCE_REALTIME_DISABLE.
            if (resultOptional.isPresent()) {
                return makeStartFailed(taskId, PipelineStartStatus.SOURCE_REALTIME_DISABLE, resultOptional.get().getMessage(), currentTaskStatus);
            }
            //3. check 记录点是否有效
            if (checkPoint) {
                resultOptional = checker.checkSavePoint();
                if (resultOptional.isPresent()) {
                    ValidityResult validityResult = resultOptional.get();
                    PipelineLogger.getLogger(taskId).getTask().basic(LogType.MISSION_CRITICAL_NODE, I18nUtil.getLocText("FDL_PipelineInte_Save_Point_Invalid"), validityResult.getMessage());
                    // A source whose connection type is "kafka" yields SOURCE_KAFKA_EXPIRED; every
                    // other type yields SOURCE_REALTIME_EXPIRED.
                    if ("kafka".equals(taskWholeEntity.getConfigEntity().getSourceConfig().getConnectionType())) {
                        return makeStartFailed(taskId, PipelineStartStatus.SOURCE_KAFKA_EXPIRED, validityResult.getMessage(), currentTaskStatus);
                    }
                    return makeStartFailed(taskId, PipelineStartStatus.SOURCE_REALTIME_EXPIRED, validityResult.getMessage(), currentTaskStatus);
                }
            }
            //4 check 脏数据limit必须大于现在已经脏的数据量
            long errorRecordSum = executeRecordService.getPipelineTables(taskId).stream().mapToLong(e -> e.getFullSyncErrorRecordCount() + e.getErrorRecordCount()).sum();
            // The sum adds full-sync and other error counts over all tables; tables with (3, 2)
            // and (0, 5) give 10, which is checked against the configured limit, while a sum of 0
            // skips the check.
            if (errorRecordSum > 0) {
                Optional<ValidityResult> validityResult = checker.checkErrorLimit(errorRecordSum);
                if (validityResult.isPresent()) {

                    return makeStartFailed(taskId, PipelineStartStatus.DIRTY_DATA_OUT_OFF_LIMIT, validityResult.get().getMessage(), currentTaskStatus);

                }
            }
//            5 开始运行前清理全量同步表的脏数据
            Configuration executeConf = PipelineConfCreator.createExecuteConf(taskWholeEntity, mqConfigService.getMQEntity(), taskName);
            // Only entries under "fullSync" have their dirty data removed, keyed by each entry's
            // sourceTableId.
            List<Configuration> fullSync = executeConf.getListConfiguration("fullSync");

            for (Configuration configuration : fullSync) {
                String sourceTableId = configuration.getString("sourceTableId");
                dirtyDataCommunicationInterface.removeDirtyData(taskId, sourceTableId, new Communication());
            }

            //保存任务对象，供启动前事件记录可观测性指标
            this.taskWholeEntity = taskWholeEntity;
//            6.正式通过所有检测，开始执行任务
            DPLogger.getLogger().info("PipelineTask detection configuration ends");
            // The entity was stored in the field just before this call so the BEFORE_START
            // listener can build its recorder from it.
            PipelineExecuteResult result = FineRealtimeJobService.INSTANCE.executeJob(executeConf);
            try {
                // A lineage failure is logged and swallowed so it cannot fail the start; it runs
                // whether or not executeJob succeeded.
                lineageService.addLineage(taskWholeEntityOptional.get(), taskName);
            } catch (Exception e) {
                DPLogger.getLogger().error(String.format("Add Lineage failed for id: %s", taskId), e);
            }
            if (!result.isSuccess()) {
                // Both resource-limit codes return their own status bean directly, without writing
                // a task status as makeStartFailed does.
                PipelineStartErrorCode pipelineStartErrorCode = result.getErrorCode().get();
                PipelineLogger.getLogger(taskId).getTask().basic(LogType.MISSION_CRITICAL_NODE,
                        I18nUtil.getLocText("FDL_PipelineInte_Insufficient_Resources"),
                        pipelineStartErrorCode.getFormatErrorMessage());
                if (PipelineStartErrorCode.RUNNING_JOB_MEM_FULL.equals(pipelineStartErrorCode)) {
                    return new PipelineStartInfoBean(PipelineStartStatus.RUNNING_JOB_MEM_FULL, PipelineStartErrorCode.RUNNING_JOB_MEM_FULL.getFormatErrorMessage());
                }
                if (PipelineStartErrorCode.RUNNING_JOB_CONCURRENCY_FULL.equals(pipelineStartErrorCode)) {
                    return new PipelineStartInfoBean(PipelineStartStatus.RUNNING_JOB_CONCURRENCY_FULL, PipelineStartErrorCode.RUNNING_JOB_CONCURRENCY_FULL.getFormatErrorMessage());
                }
            }

            //7. 更新任务状态为运行中, 并更新开始时间
            taskService.updatePipelineTaskStatus(taskId, PipelineTaskStatus.RUNNING, envProvider.workerNodeId());
            // The start time is the wall-clock milliseconds at this point, after RUNNING has been
            // stored.
            taskService.updateStartTimeAndDeleteDraft(taskId, System.currentTimeMillis());
            PipelineLogger.getLogger(taskId).getTask().basic(LogType.MISSION_CRITICAL_NODE, I18nUtil.getLocText("FDL_PieplineInte_Pipeline_Task_Start_Success"));

        } catch (Throwable e) {
            // Catches every Throwable from the try, stores ERROR without a worker node id, logs it
            // to the task log and rethrows it prefixed with the localized task name and id.
            taskService.updatePipelineTaskStatus(taskId, PipelineTaskStatus.ERROR);
            PipelineLogger.getLogger(taskId).getTask().error(LogType.MISSION_CRITICAL_NODE, I18nUtil.getLocText("FDL_PieplineInte_Pipeline_Task_Start_Failed"), e);
            String taskIdentificationMessage = InterProviderFactory.getProvider().getLocText("FDL_PieplineInte_Pipeline_Task_Name_Log_Prefix", new String[]{String.valueOf(taskName)}) + " " + InterProviderFactory.getProvider().getLocText("FDL_PieplineInte_Pipeline_Task_Id_Log_Prefix", new String[]{taskId});
            throw FineDPException.asException(PipelineRuntimeErrorCode.TASK_START_FAILED, taskIdentificationMessage, e);
        } finally {
            // Runs on every path, early returns included, so no diagnostic context is left behind
            // and the lock is always released.
            PipelineDiagnosticContext.clear();
            lock.unlock();
        }
        // Reached only when the try finishes without returning or throwing.
        return PipelineStartInfoBean.getSuccess();
    }

    /**
     * Stores the given status, in every call the caller's current one, with this node's worker id,
     * and returns a failure bean without throwing.
     */
    private PipelineStartInfoBean makeStartFailed(String taskId, PipelineStartStatus startStatus, String message, PipelineTaskStatus status) {
        taskService.updatePipelineTaskStatus(taskId, status, envProvider.workerNodeId());
        return new PipelineStartInfoBean(startStatus, message);
    }

    /**
     * Tests the MQ connection and appends a localized failure result to the caller's list instead
     * of throwing; the error also goes to the task's MQ channel log.
     */
    public void checkChanelConfig(List<ValidityResult> results, String taskId) {
        try {
            mqService.connectionTest(mqConfigService.getMQEntity());
        } catch (Throwable e) {
            PipelineLogger.getLogger(taskId).getTask().error(LogType.MQ_CHANNEL, InterProviderFactory.getProvider().getLocText("Dec-Fdl_Pipeline_Task_MQ_Not_Available"), e);
            results.add(ValidityResult.ofFalseLocal("Dec-Fdl_Pipeline_Task_MQ_Not_Available"));
        }
    }

    /**
     * 暂停运行
     */
    public void pause(String taskId) {
        // Same fail-fast locking as start.
        FineLock lock = DPLockService.SERVICE.getLock(taskId);
        boolean locked = lock.tryLock();
        if (!locked) {
            throw FineDPException.asException(PipelineTaskErrorCode.TASK_OPERATION_LOCK_FAILED);
        }
        try {
            // A task not running locally is marked ERROR and a JOB_NOT_RUNNING exception reaches
            // the caller, as this method has no catch.
            if (!FineRealtimeJobService.INSTANCE.isRunning(taskId)) {
                taskService.updatePipelineTaskStatus(taskId, PipelineTaskStatus.ERROR);
                PipelineLogger.getLogger(taskId).getTask().error(LogType.MISSION_CRITICAL_NODE, I18nUtil.getLocText("FDL_PieplineInte_Pipeline_Task_Status_Not_Correct_Message"), "");
                throw FineDPException.asException(PipelineRuntimeErrorCode.JOB_NOT_RUNNING);

            }
            FineRealtimeJobService.INSTANCE.pauseRealTimeJob(taskId);
        } finally {
            lock.unlock();
        }

    }

    /**
     * 退出任务
     */
    public void exit(String taskId) {
        // Only a busy lock throws here; failures inside exitRealTimeJob are logged and swallowed,
        // so the caller sees no error.
        FineLock lock = DPLockService.SERVICE.getLock(taskId);
        boolean locked = lock.tryLock();
        if (!locked) {
            throw FineDPException.asException(PipelineTaskErrorCode.TASK_OPERATION_LOCK_FAILED);
        }
        try {
            FineRealtimeJobService.INSTANCE.exitRealTimeJob(taskId);
        } catch (Exception e) {
            DPLogger.getLogger().error("exit task " + taskId + " failed", e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 重新全量同步表
     *
     * @param reSyncBean
     */
    public void reSyncTable(ReSyncBean reSyncBean) {
        // Has two paths: a running job gets its tables fully synced again at once, otherwise only
        // the tables' full-sync flag is cleared.
        String taskId = reSyncBean.getTaskId();
        FineLock lock = DPLockService.SERVICE.getLock(taskId);
        boolean locked = lock.tryLock();
        if (!locked) {
            throw FineDPException.asException(PipelineTaskErrorCode.TASK_OPERATION_LOCK_FAILED);
        }
        try {
            List<String> reSyncBeanTableEntityIds = reSyncBean.getTableEntityIds();
            if (FineRealtimeJobService.INSTANCE.isRunning(taskId)) {
                Optional<PipelineTaskWholeEntity> taskWholeEntityOptional = taskWholeDAO.findById(taskId);
                if (!taskWholeEntityOptional.isPresent()) {
                    //找不到任务, 抛异常
                    throw FineDPException.asException(PipelineTaskErrorCode.TASK_NOT_EXISTS_OR_DELETED);
                }
                PipelineTaskWholeEntity taskWholeEntity = taskWholeEntityOptional.get();
                //构造回流的Configuration
                List<Configuration> configurations = PipelineConfCreator.buildReFullSync(taskWholeEntity, reSyncBeanTableEntityIds);
                // 清理脏数据
                for (String reSyncBeanTableEntityId : reSyncBeanTableEntityIds) {
                    // Dirty data is cleared once per requested table id before the job re-syncs
                    // them.
                    dirtyDataCommunicationInterface.removeDirtyData(reSyncBean.getTaskId(), reSyncBeanTableEntityId, new Communication());
                }
                //重新同步
                FineRealtimeJobService.INSTANCE.reSyncTables(taskId, configurations);
                // The HashSet drops duplicate ids so each table is logged once.
                Set<String> tableIds = new HashSet<>(reSyncBeanTableEntityIds);
                // Each source table id maps to its target table id, which then resolves to the
                // target entity whose full name goes into the log.
                Map<String, String> sourceIdToTargetId = taskWholeEntity.getSourceTableEntities().stream().collect(Collectors.toMap(PipelineSourceTableEntity::getId, PipelineSourceTableEntity::getTargetTableId));
                Map<String, PipelineTargetTableEntity> targetTableEntityMap = taskWholeEntity.getTargetTableEntities().stream().collect(Collectors.toMap(PipelineTargetTableEntity::getId, Function.identity()));
                for (String tableId : tableIds) {
                    String targetId = sourceIdToTargetId.get(tableId);
                    PipelineLogger.getLogger(taskId).getTask().info(LogType.RE_SYNC_TABLE,
                            InterProviderFactory.getProvider().getLocText("Dec-Fdl_Pipeline_ReSync_Start", new String[]{targetTableEntityMap.get(targetId).transformToDBTable().getFullName()}));
                }
            } else {
                //修改表数据再启动
                taskService.updatePipelineSourceTableFullSyncStatus(taskId, reSyncBeanTableEntityIds, false);
                // On this path no job call is made; only the flag update and this log entry
                // happen.
                PipelineLogger.getLogger(taskId).getTask().info(LogType.RE_SYNC_TABLE, InterProviderFactory.getProvider().getLocText("Dec-Fdl_Pipeline_ReSync_Start_On_Task_Start"));

            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 停机时将仍处于running状态的任务保持为running，并清除其工作节点.
     */
    public void markRunningTasksOnShutdown(Set<String> runningTasksWhenStop) {
        // A task whose lock is busy is skipped with a log, and a failure on one task is logged, so
        // the loop always reaches every task.
        for (String taskId : runningTasksWhenStop) {
            FineLock lock = DPLockService.SERVICE.getLock(taskId);
            boolean locked = lock.tryLock();
            if (!locked) {
                DPLogger.getLogger().error("markRunningTasksOnShutdown: lock task " + taskId + " failed, skip");
                continue;
            }
            try {
                PipelineTaskEntity entity = taskService.getTaskInfo(taskId);
                if (entity != null && PipelineTaskStatus.RUNNING.equals(entity.getStatus())) {
                    // Keeps RUNNING but clears the worker node; with an empty worker id, start's
                    // other-node check no longer blocks a start on any node.
                    taskService.updatePipelineTaskStatus(taskId, PipelineTaskStatus.RUNNING, (String) null);
                }
            } catch (Throwable e) {
                DPLogger.getLogger().error("markRunningTasksOnShutdown: mark task " + taskId + " failed", e);
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * The listener is registered once per instance, at construction, and reads the shared
     * taskWholeEntity field rather than looking the task up by its id.
     */
    public PipelineTaskExecuteService() {
        EventDispatcher.listen(RealtimeJobEvent.BEFORE_START, new Listener<String>() {
            @Override
            public void on(Event event, String taskId) {
                PipelineLogger.getLogger(taskId).getTask().basic(LogType.MISSION_CRITICAL_NODE, I18nUtil.getLocText("FDL_PieplineInte_Pipeline_Task_Start"));
                try {
                    //当前任务
                    PipelineObservabilityRecorder pipelineObservabilityRecorder = new PipelineObservabilityRecorder(taskWholeEntity);
                    pipelineObservabilityRecorder.recordObservabilityMetrics();
                } catch (Exception e) {
                    // Recording errors are logged and skipped so they do not affect the start.
                    DPLogger.getLogger().error("record Pipeline Observability info error, skipping", e);
                }
            }
        });
    }
}
