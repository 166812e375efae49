/*
 * Mirrors the lifecycle of a scheduled data-development work run into its persisted execution
 * record. onWorkStart moves a QUEUING record to RUNNING, or to INTERRUPT_MARK when the state
 * carries a terminate mark, and registers the run's notifier. onWorkFinish commits the final log
 * and derives the final status and dirty-data count from the statistics. For published versions it
 * saves the record and log file and fires downstream triggers; it then sends failure and
 * dirty-data notices and unregisters the notifier. Both callbacks read and write the record under
 * a global lock keyed by work id and execute id; loop container sub-works are skipped apart from
 * log commit.
 */
package com.fr.dp.devwork.work.builder;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.devwork.instance.application.services.WorkExecRecordServiceHolder;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.devwork.instance.domain.entities.WorkExecRecordTriggerEntity;
import com.fr.dp.devwork.instance.domain.repositories.WorkExecRecordTriggerRepository;
import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.dp.devwork.work.builder.utils.WorkExecResultNotifyUtil;
import com.fr.dp.devwork.work.domain.dataobject.NoticeDOv2;
import com.fr.dp.devwork.work.domain.entities.NoticeDevWorkEntity;
import com.fr.dp.devwork.work.domain.repositories.dao.DataDevNoticeDAOv2;
import com.fr.dp.devwork.work.exception.DataDevErrorCode;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.devwork.work.version.WorkVersionUtil;
import com.fr.dp.domain.RecordRequestBean;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.focuspoint.ExecutorFocusPointRecord;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.ExecLogFileManager;
import com.fr.dp.monitor.RecordStatisticService;
import com.fr.dp.monitor.WorkRecordMonitor;
import com.fr.dp.monitor.log.WorkLogInfo;
import com.fr.dp.monitor.statistic.LoopContainerStatisticInfo;
import com.fr.dp.monitor.statistic.StatisticInfo;
import com.fr.dp.monitor.statistic.StatisticInfoUtils;
import com.fr.dp.monitor.statistic.StatisticSyncInfo;
import com.fr.dp.notice.NoticeEntity;
import com.fr.dp.notification.domain.entities.NotifierEntity;
import com.fr.dp.notification.services.CommonNotificationService;
import com.fr.dp.schedule.event.cache.queue.EventScheduleQueue;
import com.fr.dp.schedule.event.cache.queue.RealTimeTriggerEvent;
import com.fr.dp.schedule.event.interfaces.service.EventSchedulePlanService;
import com.fr.dp.scheduler.distributed.adapter.log.DPScheduleLogAdapter;
import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.common.state.ScheduleState;
import com.fr.dp.scheduler.distributed.common.state.WorkState;
import com.fr.dp.scheduler.distributed.master.listener.work.WorkResultReport;
import com.fr.dp.scheduler.distributed.master.listener.work.WorkStatusWatcher;
import com.fr.dp.scheduler.distributed.master.utils.loop.LoopContainerUtils;
import com.fr.dp.scheduler.distributed.spi.lock.GlobalLock;
import com.fr.dp.scheduler.distributed.spi.metadata.WorkSnapshot;
import com.fr.dp.util.StringUtils;
import com.fr.dp.websocket.push.WSPushManager;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Component;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * DataDev的工作流更新状态处理
 */
@Component
public class WorkOpsDevStatusWatcher implements WorkStatusWatcher {
    /**
     * WorkSubmitCallBackImpl uses a different prefix, so its lock never shares a key with these
     * callbacks even for the same run.
     */
    private static final String LOCK_KEY_PREFIX = "WorkOpsDevStatusWatcherLockKey_";
    private static final ScheduleLogger LOG = ScheduleLogger.withAdapter(WorkOpsDevStatusWatcher.class.getSimpleName());

    @Autowired
    private DPScheduleLogAdapter logAdapter;
    @Autowired
    private GlobalLock globalLock;
    @Autowired
    private DataDevNoticeDAOv2 noticeDao;
    @Autowired
    private EventScheduleQueue eventScheduleQueue;

    @Autowired
    @Qualifier("dataDevCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    @Autowired
    private WorkExecRecordTriggerRepository workExecRecordTriggerRepository;

    @Autowired
    private EventSchedulePlanService eventSchedulePlanService;

    @Override
    public void onWorkStart(WorkSnapshot snapshot, ScheduleState state) {
        // Ids that LoopContainerUtils can decode are loop sub-works; for them nothing happens on
        // start, not even notifier registration.
        if (isLoopSubWork(snapshot.getId())) {
            return;
        }

        // Any exception, from notifier lookup, locking or the record service, is logged and
        // swallowed here, so the scheduler never sees it.
        try {
            // 注册工作流程通知
            CommonNotificationService.getInstance().registerNotifier(
                    new NotifierEntity(snapshot.getId(), getNoticeEntity(snapshot.getId()))
            );

            // 获取锁
            String lockKey = makeLockKey(snapshot.getId(), snapshot.getExecuteId());
            // The read-check-write of the record happens under this lock, so it cannot interleave
            // with onWorkFinish for the same work and execute id.
            globalLock.lock(lockKey);
            // The transition only happens from QUEUING; a missing record or one already RUNNING or
            // finished is left alone, so a repeated or late start event never moves a record
            // backwards.
            try {
                // 获取执行记录
                WorkExecRecordEntity workExecRecordEntity = WorkExecRecordServiceHolder.getInstance().get(snapshot.getExecuteId());

                // 判断工作流程状态是否是QUEUING
                if (workExecRecordEntity != null && ExecuteTaskStatus.QUEUING.equals(workExecRecordEntity.getTaskStatus())) {
                    // 移除流程统计信息
                    RecordStatisticService.SERVICE.remove(snapshot.getId());

                    // 判断是否是中断标记
                    if (state.getBool("TERMINATE_MARK", false)) {
                        // 保存中断标记状态
                        WorkExecRecordServiceHolder.getInstance().recordStatus(snapshot.getExecuteId(), ExecuteTaskStatus.INTERRUPT_MARK);
                        // This mark makes onWorkFinish store INTERRUPT regardless of the reported
                        // WORK_RESULT.
                        LOG.debug("onWorkStart: updated work status to INTERRUPT_MARK {}", printWorkInfo(snapshot));
                    } else {
                        // 保存运行中的状态
                        WorkExecRecordServiceHolder.getInstance().recordStatus(snapshot.getExecuteId(), ExecuteTaskStatus.RUNNING);
                        LOG.debug("onWorkStart: updated work status to RUNNING {}", printWorkInfo(snapshot));
                    }
                } else {
                    LOG.debug("onWorkStart: work status mismatch, skip update {}", printWorkInfo(snapshot));
                }
            } finally {
                // Unlocking in finally keeps the key from staying locked when the record service
                // throws.
                globalLock.unlock(lockKey);
            }

        } catch (Exception e) {
            LOG.error(e, e.getMessage());
        }
    }

    @Override
    public void onWorkFinish(WorkResultReport report) {
        // For loop sub-works only the final log is committed, and only when the report verifies;
        // records, statistics and notices are not touched.
        if (isLoopSubWork(report.getSnapshot().getId())) {
            if (report.verify()) {
                logAdapter.commitFinalLogAndGet(report);
            }
            return;
        }

        WorkSnapshot snapshot = report.getSnapshot();

        // 获取WORK_FINISH状态
        Optional<WorkState> workStateOp = Arrays.stream(report.getWorkStates())
                .filter(s -> "WORK_FINISH".equals(s.getState()))
                .findFirst();

        // Without WORK_FINISH there is no result to apply: the lock is not taken, the log is not
        // committed and the notifier stays registered.
        if (!workStateOp.isPresent()) {
            LOG.debug("onWorkFinish: WORK_FINISH state not found, skip update {}",
                    printWorkInfo(snapshot));
            return;
        }

        String lockKey = makeLockKey(snapshot.getId(), snapshot.getExecuteId());
        // Locked outside the try, so the finally block only unlocks a key that was actually
        // acquired.
        globalLock.lock(lockKey);

        // The log is committed first because its WorkLogInfo feeds the finish time, the saved log
        // file and the failure notice.
        try {
            // 提交日志
            WorkLogInfo workLogInfo = logAdapter.commitFinalLogAndGet(report);

            WorkState workState = workStateOp.get();
            // A missing WORK_RESULT counts as "fail", giving ERROR status and a failure notice.
            String result = workState.getString("WORK_RESULT", "fail");

            // 监控记录中去除循环
            report.getJobStateMap().values().stream().filter(Objects::nonNull)
                    // 找到任务"准备执行"状态
                    .flatMap(ss -> Arrays.stream(ss).filter(s -> "JOB_INVOKE_TASK_PREPARE".equals(s.getState())))
                    // 映射工作id和执行记录id的Pair对
                    .map(s -> Pair.of(
                            s.getString("RELATE_WORK_ID"),
                            s.getString("RELATE_WORK_EXECUTE_ID")))
                    // 过滤循环
                    .filter(p -> isLoopSubWork(p.getLeft()))
                    // 移除
                    .forEach(p -> WorkRecordMonitor.MONITOR.remove(p.getLeft(), p.getRight()));

            // 统计信息
            List<StatisticInfo> statisticInfos = StatisticInfoUtils.sortStatisticInfo(RecordStatisticService.SERVICE.get(snapshot.getId()).values());

            // 同步统计信息
            List<StatisticSyncInfo> statisticSyncInfos = statisticInfos.stream()
                    .flatMap(this::getStatisticSyncInfos)
                    .collect(Collectors.toList());

            // 统计脏数据条数
            long dirtyDataCount = statisticSyncInfos.stream().mapToLong(StatisticSyncInfo::getFailCount).sum();

            // Only published versions get their record finalised; the dirty count summed above
            // includes rows inside loop containers, because getStatisticSyncInfos flattens them
            // into their children.
            if (WorkVersion.fromName(WorkVersionUtil.splitWorkVersion(snapshot.getId()).getRight()) == WorkVersion.PUBLISHED) {
                // Failures while finalising the record are logged here so monitor removal, notices
                // and notifier removal still run.
                try {
                    // 获取执行记录实体
                    WorkExecRecordEntity workExecRecordEntity = WorkExecRecordServiceHolder.getInstance().get(snapshot.getExecuteId());
                    // The dirty count is set before the status check but only persisted if the
                    // check passes.
                    workExecRecordEntity.setDirtyDataNum(dirtyDataCount);
                    // 检查运行状态
                    if (!(ExecuteTaskStatus.RUNNING.equals(workExecRecordEntity.getTaskStatus())
                            || ExecuteTaskStatus.INTERRUPT_MARK.equals(workExecRecordEntity.getTaskStatus()))) {

                        LOG.debug("onWorkFinish: work status mismatch, skip update {}",
                                printWorkInfo(snapshot));
                        // This return leaves the whole method, skipping monitor removal, notices
                        // and notifier unregistering; the outer finally still unlocks and pushes
                        // the change.
                        return;
                    }

                    // 根据结果设置状态
                    if (ExecuteTaskStatus.INTERRUPT_MARK.equals(workExecRecordEntity.getTaskStatus())) {
                        // A terminate requested before start wins over the result; otherwise
                        // "fail" maps to ERROR, "terminated" to INTERRUPT, and any other string to
                        // SUCCESS.
                        workExecRecordEntity.setTaskStatus(ExecuteTaskStatus.INTERRUPT);
                    } else if (StringUtils.equals(result, "fail")) {
                        workExecRecordEntity.setTaskStatus(ExecuteTaskStatus.ERROR);
                    } else if (StringUtils.equals(result, "terminated")) {
                        workExecRecordEntity.setTaskStatus(ExecuteTaskStatus.INTERRUPT);
                    } else {
                        workExecRecordEntity.setTaskStatus(ExecuteTaskStatus.SUCCESS);
                    }

                    if (workLogInfo == null) {
                        LOG.debug("onWorkFinish: unexpected error: invalid work log {}",
                                printWorkInfo(snapshot));
                        // An empty WorkLogInfo keeps the later calls working; its finish time then
                        // goes through the fallback below.
                        workLogInfo = new WorkLogInfo();
                    }

                    // The existing log map at the record's current path is extended, saved under
                    // the execute id, and the returned path replaces the old one.
                    Map<String, Object> map = ExecLogFileManager.INSTANCE.get(workExecRecordEntity.getPath());
                    map.put("workLogInfo", workLogInfo);
                    map.put("statistic", statisticInfos);
                    String path = ExecLogFileManager.INSTANCE.save(map, snapshot.getExecuteId());
                    workExecRecordEntity.setPath(path);

                    // The finish time must be strictly after the start: with start 1000, a logged
                    // finish of 1000 becomes 1001, and a logged 0 becomes the current time.
                    long finishTime = workLogInfo.getFinishTime();
                    if (finishTime == 0L) {
                        finishTime = System.currentTimeMillis();
                    } else if (finishTime <= workExecRecordEntity.getStartTime()) {
                        finishTime = workExecRecordEntity.getStartTime() + 1;
                    }
                    workExecRecordEntity.setFinishTime(finishTime);
                    workExecRecordEntity.setLastModifiedTime(System.currentTimeMillis());
                    // If either addRecord or addTrigger throws, both calls are repeated once; a
                    // second failure is only logged.
                    try {
                        WorkExecRecordServiceHolder.getInstance().addRecord(workExecRecordEntity);
                        addTrigger(snapshot, workExecRecordEntity);
                        LOG.debug("onWorkStart: updated work status to {} {}",
                                workExecRecordEntity.getTaskStatus().name(), printWorkInfo(snapshot));
                    } catch (Exception e) {
                        // 保存失败时重试一次
                        try {
                            WorkExecRecordServiceHolder.getInstance().addRecord(workExecRecordEntity);
                            addTrigger(snapshot, workExecRecordEntity);
                            LOG.debug("onWorkStart: updated work status to {} {}",
                                    workExecRecordEntity.getTaskStatus().name(), printWorkInfo(snapshot));
                        } catch (Exception e1) {
                            LOG.error(e1, "Save execute record error.");
                        }
                    }

                    // Uses the final WorkLogInfo and the record's triggering user.
                    ExecutorFocusPointRecord.record(workLogInfo, workExecRecordEntity.getTriggerBy());
                } catch (Exception e) {
                    LOG.error(e, e.getMessage());
                }
            }

            // 移除监控
            WorkRecordMonitor.MONITOR.remove(snapshot.getId(), snapshot.getExecuteId());

            // Fetched lazily and shared by both notices, so the catalog and notice lookups run at
            // most once; a lookup exception here leaves the method after the finally block.
            NoticeEntity noticeEntity = null;

            // 根据结果进行通知
            if (StringUtils.equals(result, "fail")) {
                noticeEntity = getNoticeEntity(snapshot.getId());
                WorkExecResultNotifyUtil.noticeWorkFailed(noticeEntity, snapshot.getId(), snapshot.getName(), snapshot.getExecuteId(), workLogInfo);
            }

            // 根据脏数据条数通知
            if (dirtyDataCount != 0L) {
                noticeEntity = noticeEntity == null ? getNoticeEntity(snapshot.getId()) : noticeEntity;
                WorkExecResultNotifyUtil.noticeDirtyDate(noticeEntity, snapshot.getId(), snapshot.getName(), statisticSyncInfos);
            }

            // 移除通知者
            CommonNotificationService.getInstance().unRegisterNotifier(snapshot.getId());

        } finally {
            // The unlock and the change push run on every path past the lock, including the early
            // return and exceptions.
            globalLock.unlock(lockKey);

            // 标记执行记录变更
            WSPushManager.INSTANCE.markChange(
                    "dp_dev_record",
                    new RecordRequestBean(snapshot.getId(), snapshot.getExecuteId())
            );
        }
    }

    /**
     * A trigger record is saved and a real-time event queued for the task group only when the run
     * was started by a downstream run or by the EVENT or FIX_TIME method; other runs fire nothing
     * downstream.
     */
    private void addTrigger(WorkSnapshot snapshot, WorkExecRecordEntity workExecRecordEntity) {
        boolean triggerByRunTaskDownstream = snapshot.isTriggerByRunTaskDownstream();
        DPTriggerMethod triggerMethod = workExecRecordEntity.getTriggerMethod();
        if (triggerByRunTaskDownstream ||
                triggerMethod == DPTriggerMethod.EVENT ||
                triggerMethod == DPTriggerMethod.FIX_TIME) {
            // 保存执行触发记录
            workExecRecordTriggerRepository.addRecord(ofTaskExecuteTriggerEntity(workExecRecordEntity));
            // 通知事件调度触发下游
            String taskGroupId = eventSchedulePlanService.getTaskGroupIdByTaskId(snapshot.getId());
            // With no task group the trigger record is already saved but no event is queued; only
            // an error is logged.
            if (StringUtils.isEmpty(taskGroupId)) {
                DPLogger.getLogger().error("The task does not belong to any task group");
            } else {
                eventScheduleQueue.offer(new RealTimeTriggerEvent(taskGroupId));
            }
        }
    }


    /**
     * Splits the id into base id and version; for the published version the version is replaced by
     * the catalog node's last publish version, so that publish's notice settings apply. A missing
     * node throws, and a missing notice yields an entity with notification disabled.
     */
    private NoticeEntity getNoticeEntity(String workId) {
        Pair<String, String> workIdWithVersion = WorkVersionUtil.splitWorkVersion(workId);
        String workVersion = workIdWithVersion.getValue();
        if (StringUtils.equals(WorkVersion.PUBLISHED.getName(), workVersion)) {
            INode nodeById = catalogNodeService.findNodeById(workId);
            if (nodeById == null) {
                throw FineDPException.asException(DataDevErrorCode.GET_NODE_BY_ID_ERROR, String.format("cannot find node by id %s", workId));
            }
            workVersion = String.valueOf(nodeById.getLastPublishVersion());
        }
        NoticeDOv2 noticeDOv2 = noticeDao.get(workIdWithVersion.getKey(), workVersion);

        if (noticeDOv2 != null && noticeDOv2.getNotice() != null) {
            return NoticeDevWorkEntity.of(noticeDOv2.getNotice());
        } else {
            return NoticeEntity.Builder.aNoticeEntity().withNotification(false).build();
        }
    }

    /**
     * Loop container statistics expand into their sorted child entries; any other StatisticInfo is
     * treated as one StatisticSyncInfo.
     */
    private Stream<StatisticSyncInfo> getStatisticSyncInfos(StatisticInfo statisticInfo) {
        if (statisticInfo instanceof LoopContainerStatisticInfo) {
            return ((LoopContainerStatisticInfo) statisticInfo).getSortedStatisticInfo().stream();
        } else {
            return Stream.of((StatisticSyncInfo) statisticInfo);
        }
    }

    /**
     * A non-null decode result is what marks an id as a loop container sub-work.
     */
    private boolean isLoopSubWork(String workId) {
        return LoopContainerUtils.tryDecodeKey(workId) != null;
    }

    /**
     * Work "w1" with execute id "e1" gives "WorkOpsDevStatusWatcherLockKey_w1::e1", so each run of
     * each work has its own lock.
     */
    private static String makeLockKey(String workId, String executeId) {
        return LOCK_KEY_PREFIX + workId + "::" + executeId;
    }

    private static String printWorkInfo(WorkSnapshot snapshot) {
        return String.format("(workName: %s, workId: %s, executeId: %s)",
                snapshot.getName(),
                snapshot.getId(),
                snapshot.getExecuteId()
        );
    }

    /**
     * Copies the record's id, task, status, trigger and modification time; the task group id set
     * starts empty.
     */
    private WorkExecRecordTriggerEntity ofTaskExecuteTriggerEntity(WorkExecRecordEntity e) {
        WorkExecRecordTriggerEntity workExecRecordTriggerEntity = new WorkExecRecordTriggerEntity();
        workExecRecordTriggerEntity.setId(e.getId());
        workExecRecordTriggerEntity.setTaskId(e.getTaskId());
        workExecRecordTriggerEntity.setTaskStatus(e.getTaskStatus());
        workExecRecordTriggerEntity.setTriggerBy(e.getTriggerBy());
        workExecRecordTriggerEntity.setTriggerMethod(e.getTriggerMethod());
        workExecRecordTriggerEntity.setTaskGroupIdList(new HashSet<>());
        workExecRecordTriggerEntity.setLastModifiedTime(e.getLastModifiedTime());
        return workExecRecordTriggerEntity;
    }
}
