/*
 * Builds and caches a live view of a scheduled work's execution log, and commits the final log
 * when the work ends. It listens for work and job state changes and job messages from the
 * scheduler. Each event clears the cached view, records which execution is currently running,
 * collects message-borne type logs and step statistics, and triggers a push for the record view.
 * On request, getRunningLog0 replays the stored work and job states through renderLog and
 * JobLogRenderer into a WorkLogInfo. The states come from the live repository or from a final
 * WorkResultReport, both behind InstanceStateProxy. Loop-container child works are decoded by
 * LoopContainerUtils and redirected to their parent work for logging, statistics and pushes.
 */
package com.fr.dp.scheduler.distributed.adapter.log;

import com.fr.common.util.Strings;
import com.fr.dp.cache.infrastructure.CollectionFactory;
import com.fr.dp.domain.RecordRequestBean;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.log.LogRecordUtils;
import com.fr.dp.monitor.RecordStatisticService;
import com.fr.dp.monitor.WorkRecordMonitor;
import com.fr.dp.monitor.log.JobLogInfo;
import com.fr.dp.monitor.log.LoopJobLogInfo;
import com.fr.dp.monitor.log.RunningLogProvider;
import com.fr.dp.monitor.log.WorkLogInfo;
import com.fr.dp.monitor.log.message.LogLevel;
import com.fr.dp.monitor.log.message.TypeLogInfo;
import com.fr.dp.monitor.log.message.WorkStatusLog;
import com.fr.dp.monitor.log.retry.RetryLogInfo;
import com.fr.dp.monitor.statistic.LoopContainerStatisticInfo;
import com.fr.dp.monitor.statistic.StatisticCache;
import com.fr.dp.monitor.statistic.StatisticInfo;
import com.fr.dp.monitor.statistic.StatisticSyncInfo;
import com.fr.dp.scheduler.distributed.common.exception.ScheduleErrorCode;
import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.common.session.JobSession;
import com.fr.dp.scheduler.distributed.common.session.WorkSession;
import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.dp.scheduler.distributed.common.state.WorkState;
import com.fr.dp.scheduler.distributed.master.event.context.ScheduleHandlerContext;
import com.fr.dp.scheduler.distributed.master.listener.work.WorkResultReport;
import com.fr.dp.scheduler.distributed.master.service.WorkDetail;
import com.fr.dp.scheduler.distributed.master.service.WorkScheduleService;
import com.fr.dp.scheduler.distributed.master.service.listener.ScheduleStateListener;
import com.fr.dp.scheduler.distributed.master.service.message.MessageConsumer;
import com.fr.dp.scheduler.distributed.master.state.WorkStateRepository;
import com.fr.dp.scheduler.distributed.master.utils.loop.LoopContainerUtils;
import com.fr.dp.scheduler.distributed.spi.health.WorkerNodeManager;
import com.fr.dp.scheduler.distributed.spi.metadata.JobSnapshot;
import com.fr.dp.scheduler.distributed.spi.metadata.WorkSnapshot;
import com.fr.dp.scheduler.executor.ExecutorState;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.TimeUtil;
import com.fr.dp.websocket.push.WSPushManager;
import com.fr.third.guava.cache.Cache;
import com.fr.third.guava.cache.CacheBuilder;
import com.fr.third.org.apache.commons.collections4.map.LRUMap;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Registered with the scheduler in start and removed in stop. The three listener and provider
 * roles share the maps below, which is why event handling and rendering both go through
 * invalidateLogCache and runningInstanceMap.
 */
@Component
public class DPScheduleLogAdapter implements ScheduleStateListener, MessageConsumer, RunningLogProvider {

    private static final ScheduleLogger LOG
            = ScheduleLogger.withAdapter(DPScheduleLogAdapter.class.getSimpleName());

    @Autowired
    private WorkScheduleService scheduleService;

    @Autowired
    private WorkerNodeManager workerNodeManager;

    @Autowired
    private WorkStateRepository stateRepository;

    /**
     * Optional injection keeps the empty list when no listener beans exist, so callJobFinish can
     * always iterate without a null check.
     */
    @Autowired(required = false)
    private List<JobFinishListener> jobFinishListeners = new ArrayList<>();

    /**
     * One lock per "workId::executeId" pair, so renders of the same execution are serialized and
     * different executions render in parallel. The cache is bounded at 10000 entries and creates a
     * lock on first use.
     */
    private final Cache<String, Lock> logRenderLocks
            = CacheBuilder.newBuilder().maximumSize(10000L).build();

    /**
     * Maps a work id to the execute id of its currently running instance. It is set on a handled
     * WORK_START and removed when the final log is committed. onMessage and getRunningLog ignore
     * any other execute id.
     */
    private final Map<String, String> runningInstanceMap;

    /**
     * Per work id, the keys whose final statistics have already been applied. Later non-final
     * messages for those keys are ignored until the next WORK_START clears the entry.
     */
    private final Map<String, Set<String>> latestFinishedStepMap = new ConcurrentHashMap<>();

    /**
     * Holds one rendered running log per work id. Every state change or message for the work, or
     * for a loop child of it, removes the entry so the next read re-renders.
     */
    private final Map<String, WorkLogInfo> runningWorkLogCache = new ConcurrentHashMap<>();

    /**
     * Type logs received from running jobs' messages, kept per job session until the job finishes,
     * succeeds or retries.
     */
    private final TypeLogInfoMap typeLogInfoMap = new TypeLogInfoMap();

    /**
     * The running-instance map is obtained from the injected factory under a name built from this
     * class's simple name plus a suffix.
     */
    @Autowired
    public DPScheduleLogAdapter(CollectionFactory collectionFactory) {
        this.runningInstanceMap = collectionFactory.createMap(DPScheduleLogAdapter.class.getSimpleName() + "_runningInstanceMap");
    }

    /**
     * Handles every work-level state event. A WORK_METADATA_NOT_FOUND failure drops the unfinished
     * monitor record for this execution instead of logging an error.
     */
    @Override
    public void onWorkStateChange(String workId, String executeId, Configuration extraInfo,
                                  ScheduleHandlerContext context) {
        WorkSession session = new WorkSession(workId, executeId);

        String workState = getState(extraInfo);

        // Logging runs before the try block, so it happens even when the handling below fails.
        printWorkStatus(session, workState, isEventHandled(context), context.isFallOver());

        try {
            // Fall-over replays skip cache invalidation; normal events must clear the cached
            // render so the new state shows up.
            if (!context.isFallOver()) {
                invalidateLogCache(workId);
            }
            // An execution counts as running only when this node handled its start and the start
            // was not a terminate mark. Later messages and running-log reads for the work are tied
            // to this execute id.
            if (isEventHandled(context) && "WORK_START".equals(workState)
                    && !extraInfo.getBool("TERMINATE_MARK", false)) {
                // 表示当前执行实例成功启动
                runningInstanceMap.put(workId, executeId);
            }

            // A new run clears the finished-step keys left by the previous run, so its non-final
            // statistics are accepted again.
            if ("WORK_START".equals(workState)) {
                latestFinishedStepMap.remove(workId);
            }

            // The push happens on every event, including fall-over ones.
            triggerPush(session);
        } catch (Throwable e) {
            // The same metadata-missing recovery is used in all three event handlers.
            if (e instanceof FineDPException
                    && ScheduleErrorCode.WORK_METADATA_NOT_FOUND.equals(((FineDPException) e).getErrorCode())) {

                removeInvalidWorkLog(workId, executeId);

                return;
            }

            LOG.error(e, "handle onWorkStateChange error");
        }
    }

    /**
     * Handles job-level state events for one execution. It prepares loop statistics, drops stale
     * type logs and notifies job-finish listeners.
     */
    @Override
    public void onJobStateChange(String workId, String executeId, String jobId, Configuration extraInfo,
                                 ScheduleHandlerContext context) {
        WorkSession session = new WorkSession(workId, executeId);
        JobSession jobSession = new JobSession(workId, executeId, jobId);

        String jobState = getState(extraInfo);

        printJobStatus(jobSession, jobState, isEventHandled(context), context.isFallOver(), extraInfo);

        try {
            // All cache and statistics work below is skipped for fall-over replays. Only the push
            // at the end still runs for them.
            if (!context.isFallOver()) {
                invalidateLogCache(workId);
                // Loop iterations carry "loopTimes" in the extra info; the first iteration creates
                // the container's statistics entry.
                if ("JOB_INVOKE_TASK_START".equals(jobState)) {
                    prepareLoopContainerStatisticInfo(jobSession, extraInfo);
                }
                // A succeeded or retried attempt's running type logs no longer apply, so they are
                // discarded before the next render.
                if (StringUtils.equals("JOB_SUCCESS", jobState) || StringUtils.equals("JOB_RETRY", jobState)) {
                    typeLogInfoMap.remove(jobSession);
                }
            }

            // Listeners fire once, on the node that handled the finish, and never for fall-over
            // replays.
            if (isEventHandled(context) && !context.isFallOver() && "JOB_FINISH".equals(jobState)) {
                callJobFinish(session, jobId, extraInfo);
            }

            triggerPush(session);
        } catch (Throwable e) {
            if (e instanceof FineDPException
                    && ScheduleErrorCode.WORK_METADATA_NOT_FOUND.equals(((FineDPException) e).getErrorCode())) {

                removeInvalidWorkLog(workId, executeId);

                return;
            }

            LOG.error(e, "handle onJobStateChange error");
        }
    }

    /**
     * Consumes a job's runtime message. An optional "logInfo" JSON becomes a running type log, and
     * an optional "statisticInfo" JSON updates step statistics as non-final data.
     */
    @Override
    public void onMessage(String workId, String executeId, String jobId, Configuration msg) {
        try {
            // Messages are dropped unless this execute id is the recorded running instance,
            // including messages that arrive before the handled WORK_START has been recorded.
            if (!StringUtils.equals(executeId, runningInstanceMap.get(workId))) {
                // 过期实例的消息不关注
                return;
            }

            WorkSession session = new WorkSession(workId, executeId);
            JobSession jobSession = new JobSession(workId, executeId, jobId);

            invalidateLogCache(workId);

            // Stored per job session, with an equal earlier entry replaced. JobLogRenderer applies
            // these only while the job has no error or finish state.
            findTypeLogInfo(msg).ifPresent(t -> typeLogInfoMap.put(jobSession, t));

            // false marks this as running data, which is ignored once the same key has received
            // final statistics.
            updateStatisticInfo(session, msg, false);

            triggerPush(session);
        } catch (Throwable e) {
            if (e instanceof FineDPException
                    && ScheduleErrorCode.WORK_METADATA_NOT_FOUND.equals(((FineDPException) e).getErrorCode())) {
                removeInvalidWorkLog(workId, executeId);

                return;
            }

            LOG.error(e, "handle onMessage error");
        }
    }

    /**
     * Renders the log of whatever execution is recorded as running for the work, or returns null
     * when none is recorded.
     */
    @Override
    public WorkLogInfo getLatestRunningLog(String workId) {
        String executeId = runningInstanceMap.get(workId);

        InstanceStateProxy sp = new WorkStateRepositoryProxy(workId, executeId, stateRepository);

        // The proxy is built before the check but is only used when an execute id exists.
        return StringUtils.isNotEmpty(executeId) ? getRunningLog0(workId, executeId, sp) : null;
    }

    /**
     * Returns null for any execution other than the one currently recorded as running, so finished
     * or stale executions are not rendered from live state.
     */
    @Override
    public WorkLogInfo getRunningLog(String workId, String executeId) {
        String runningExecuteId = runningInstanceMap.get(workId);

        if (!StringUtils.equals(executeId, runningExecuteId)) {
            return null;
        }


        InstanceStateProxy sp = new WorkStateRepositoryProxy(workId, executeId, stateRepository);

        return getRunningLog0(workId, executeId, sp);
    }

    /**
     * Renders the final log from the report's states, hands it to the monitor and ends the running
     * instance. The result is null when no log can be built.
     */
    public WorkLogInfo commitFinalLogAndGet(WorkResultReport report) {
        String workId = report.getSnapshot().getId();
        String executeId = report.getSnapshot().getExecuteId();

        // Clears any live render first; otherwise a cached running view with the same execute id
        // would be returned instead of the final one.
        invalidateLogCache(workId);

        // The report proxy supplies the complete state lists, so this render reflects the work's
        // final states.
        WorkLogInfo info = getRunningLog0(workId, executeId, new WorkResultProxy(report));

        if (info == null) {
            return null;
        }

        // The finished log is submitted to the monitor before the running-instance entry is
        // removed.
        WorkRecordMonitor.MONITOR.submit(workId, info);

        // The two-argument remove only clears the entry if it still points at this execution, so a
        // newer run that already started stays registered.
        runningInstanceMap.remove(workId, executeId);
        // Statistics are saved only for top-level works. A loop child's statistics live inside its
        // parent's loop container entry.
        if (LoopContainerUtils.tryDecodeKey(workId) == null) {
            StatisticCache.INSTANCE.save(workId);
        }

        return info;
    }

    /**
     * Registers this adapter for state events and messages, and installs it as the monitor's
     * running-log source.
     */
    public void start() {
        scheduleService.registerStateChangeListener(this);
        scheduleService.registerMessageConsumer(this);
        WorkRecordMonitor.MONITOR.setRunningLogProvider(this);
    }

    /**
     * Undoes start in reverse order and clears the monitor's running-log source.
     */
    public void stop() {
        scheduleService.unregisterMessageConsumer(this);
        scheduleService.unregisterStateChangeListener(this);
        WorkRecordMonitor.MONITOR.setRunningLogProvider(null);
    }

    /**
     * Shared render path for live and final logs. It locks the execution, returns the cached
     * render when it belongs to the same execute id, and otherwise builds a new WorkLogInfo from
     * the monitor's build log plus the replayed states, then caches it.
     */
    private WorkLogInfo getRunningLog0(String workId, String executeId,
                                       InstanceStateProxy sp) {
        Lock lock = null;
        try {
            // Cache.get wraps a loader failure in ExecutionException, which is rethrown unchecked
            // with the ids.
            lock = logRenderLocks.get(workId + "::" + executeId, () -> new ReentrantLock(false));
        } catch (ExecutionException e) {
            throw new RuntimeException(String.format("get lock error, workId: %s, executeId: %s", workId, executeId), e);
        }

        // Locked outside the try so the finally block only unlocks a lock that was actually taken.
        lock.lock();

        try {
            WorkLogInfo cached = runningWorkLogCache.get(workId);

            // The cache is keyed by work id alone, so an entry from another execution of the same
            // work is not reused and gets overwritten below.
            if (cached != null && StringUtils.equals(cached.getExecutorId(), executeId)) {
                return cached;
            }

            // No recorded work states means nothing to render, and the result is null.
            List<WorkState> workStates = sp.getWorkStates();

            if (workStates.isEmpty()) {
                return null;
            }

            // A top-level work needs a monitor build log with status entries, otherwise null is
            // returned. A loop child proceeds with an empty WorkLogInfo as its base.
            WorkLogInfo buildLog = WorkRecordMonitor.MONITOR.getBuildLog(workId, executeId);
            if (buildLog == null || CollectionUtil.isEmpty(buildLog.getWorkStatusLogs())) {
                if (LoopContainerUtils.tryDecodeKey(workId) == null) {
                    return null;
                } else {
                    buildLog = new WorkLogInfo();
                }
            }

            // The status starts as RUNNING and becomes FINISHED only if renderLog finds a
            // WORK_FINISH state.
            WorkLogInfo info = new WorkLogInfo();

            info.setWorkId(workId);
            info.setExecutorId(executeId);
            info.setWorkStatus("RUNNING");
            info.setStartTime(buildLog.getStartTime());
            info.setParent(buildLog.getParent());

            buildLog.getWorkStatusLogs().forEach(info::addWorkStatusLog);

            // 渲染日志
            renderLog(info, workStates, sp);

            // Cached under the work id until the next event for the work, or for its loop child,
            // invalidates it.
            runningWorkLogCache.put(workId, info);

            return info;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Adds status entries from the first WORK_SCHEDULE, WORK_START and WORK_FINISH states, then
     * renders one JobLogInfo per job in the snapshot. Each state uses only its first occurrence in
     * the list.
     */
    private void renderLog(WorkLogInfo info, List<WorkState> workStates, InstanceStateProxy sp) {
        String workId = info.getWorkId();
        String executeId = info.getExecutorId();

        // WORK_SCHEDULE is shown as QUEUING and WORK_START as RUNNING, each with the state's
        // timestamp.
        workStates.stream()
                .filter(workState -> "WORK_SCHEDULE".equals(workState.getState()))
                .findFirst()
                .ifPresent(workState -> info.addWorkStatusLog(new WorkStatusLog("QUEUING",
                        workState.getTimestamp())));

        workStates.stream()
                .filter(workState -> "WORK_START".equals(workState.getState()))
                .findFirst()
                .ifPresent(workState -> info.addWorkStatusLog(new WorkStatusLog("RUNNING",
                        workState.getTimestamp())));

        // The finish entry maps "success" to SUCCESS, "terminated" to INTERRUPT, and anything else
        // to ERROR.
        workStates.stream()
                .filter(workState -> "WORK_FINISH".equals(workState.getState()))
                .findFirst()
                .ifPresent(workState -> {

                    // A missing WORK_RESULT defaults to "fail", so an unlabelled finish is shown
                    // as ERROR.
                    String result = workState.getString("WORK_RESULT", "fail");

                    switch (result) {
                        case "success":
                            info.addWorkStatusLog(new WorkStatusLog("SUCCESS", workState.getTimestamp()));
                            break;
                        case "terminated":
                            info.addWorkStatusLog(new WorkStatusLog("INTERRUPT",
                                    workState.getTimestamp()));
                            break;
                        default:
                            info.addWorkStatusLog(new WorkStatusLog("ERROR", workState.getTimestamp()));
                            break;
                    }

                    info.setWorkStatus("FINISHED");
                    info.setFinishTime(workState.getTimestamp());
                });

        // Jobs with recorded states are rendered and sorted; jobs with no states are appended
        // afterwards in snapshot order.
        List<JobLogInfo> jobLogInfos = new ArrayList<>();

        List<JobLogInfo> notStartedJobLogInfos = new ArrayList<>();

        // Only jobs that appear in the snapshot are listed; ids reported by the proxy that are not
        // in the snapshot are ignored.
        Set<String> startedJobIds = new LinkedHashSet<>(sp.findJobsOfWork());

        // Every job gets a fresh JobLogInfo per render, so nothing from an earlier render carries
        // over.
        getJobSnapshotMap(workId, executeId)
                .forEach((jobId, jobSnap) -> {
                    JobLogInfo jobLogInfo = createJobLogInfo(jobSnap);

                    if (startedJobIds.contains(jobId)) {
                        JobLogRenderer renderer = new JobLogRenderer(info, jobLogInfo,
                                isDataFlowNodeJob(jobSnap.getConfiguration()), sp);

                        renderer.render();

                        jobLogInfos.add(jobLogInfo);
                    } else {
                        notStartedJobLogInfos.add(jobLogInfo);
                    }
                });

        // The sort key is the start time, or the finish time when the start time is 0, as for a
        // job with a finish but no start. For example, a job with start 0 and finish 100 sorts
        // after a job started at 50. Ties are broken by start nano time.
        jobLogInfos.sort(Comparator
                .comparingLong((JobLogInfo f) -> f.getStartTime() == 0 ? f.getFinishTime() : f.getStartTime())
                .thenComparingLong(JobLogInfo::getStartNanoTime));

        jobLogInfos.addAll(notStartedJobLogInfos);

        info.setJobLogInfos(jobLogInfos);
    }

    /**
     * Returns the execution's jobs keyed by id in snapshot order. The map is empty when the work
     * detail is unavailable, and a repeated id keeps its first position with the last value.
     */
    private Map<String, JobSnapshot> getJobSnapshotMap(String workId, String executeId) {
        Map<String, JobSnapshot> map = new LinkedHashMap<>();

        scheduleService.getWorkDetail(workId, executeId)
                .map(WorkDetail::getSnapshot)
                .map(WorkSnapshot::getJobs)
                .ifPresent(jobs -> {
                    for (JobSnapshot s : jobs) {
                        map.put(s.getId(), s);
                    }
                });

        return map;
    }

    /**
     * Looks up the job's name in the execution snapshot. The result is "" when the detail is
     * missing or the job is not found, because Optional.map turns the null from the lambda into an
     * empty Optional.
     */
    private String getJobName(JobSession jobSession) {
        return scheduleService.getWorkDetail(jobSession.getWorkId(), jobSession.getExecuteId())
                .map(WorkDetail::getSnapshot)
                .map(WorkSnapshot::getJobs)
                .map(jobs -> {
                    for (JobSnapshot jobSnapshot : jobs) {
                        if (StringUtils.equals(jobSession.getJobId(), jobSnapshot.getId())) {
                            return jobSnapshot.getName();
                        }
                    }
                    return null;
                })
                .orElse("");
    }

    /**
     * Data flow node jobs add ERROR_MSG to the job log only for SYSTEM errors; see the JOB_ERROR
     * case.
     */
    private static boolean isDataFlowNodeJob(Configuration conf) {
        return conf.getBool("isDataComponent", false);
    }

    /**
     * A loop child's change is pushed under its parent's work and execute ids, so the parent
     * record view refreshes.
     */
    private void triggerPush(WorkSession session) {
        LoopContainerUtils.WorkKey workKey = LoopContainerUtils.tryDecodeKey(session.getWorkId());
        if (workKey != null) {
            WSPushManager.INSTANCE.markChange("dp_dev_record", new RecordRequestBean(workKey.getParentWorkId(), workKey.getParentExecuteId()));
        } else {
            WSPushManager.INSTANCE.markChange("dp_dev_record", new RecordRequestBean(session.getWorkId(), session.getExecuteId()));
        }

    }

    /**
     * Records a message's type log against the job. A loop child's logs are recorded under the
     * parent work id.
     */
    private void updateLogInfoFromMsg(JobSession jobSession, JobLogInfo jobLogInfo, Configuration msg) {
        String workId = jobSession.getWorkId();

        findTypeLogInfo(msg)
                .ifPresent(logInfo -> {
                    LoopContainerUtils.WorkKey workKey = LoopContainerUtils.tryDecodeKey(workId);
                    if (workKey != null) {
                        LogRecordUtils.log(workKey.getParentWorkId(), jobLogInfo, logInfo);
                    } else {
                        LogRecordUtils.log(workId, jobLogInfo, logInfo);
                    }
                });
    }

    /**
     * Applies the stored running type logs to the job's log, using the same parent-id redirection
     * as updateLogInfoFromMsg.
     */
    private void applyTypeLogInfo(JobSession jobSession, JobLogInfo jobLogInfo) {
        String workId = jobSession.getWorkId();

        // get returns a copy, so concurrent puts from onMessage cannot disturb this iteration.
        for (TypeLogInfo logInfo : typeLogInfoMap.get(jobSession)) {
            LoopContainerUtils.WorkKey workKey = LoopContainerUtils.tryDecodeKey(workId);
            if (workKey != null) {
                LogRecordUtils.log(workKey.getParentWorkId(), jobLogInfo, logInfo);
            } else {
                LogRecordUtils.log(workId, jobLogInfo, logInfo);
            }
        }
    }

    /**
     * The result is empty when "logInfo" is absent or the JSON parses to null.
     */
    private Optional<TypeLogInfo> findTypeLogInfo(Configuration msg) {
        return Optional.ofNullable(msg.getString("logInfo"))
                .map(logInfoStr -> JsonUtil.parseToObject(logInfoStr, TypeLogInfo.class));
    }

    /**
     * Sets up or refreshes the loop container statistics for a job starting a loop iteration.
     * "loopTimes" 1 creates a new entry; later values reuse the existing entry. A value of 0 or
     * less does nothing.
     */
    private void prepareLoopContainerStatisticInfo(JobSession jobSession, Configuration extra) {
        int loopTimes = extra.getInt("loopTimes", 0);
        if (loopTimes > 0) {
            LoopContainerStatisticInfo loopContainerStatisticInfo = null;
            // On the first iteration the entry is registered in this execution's statistics under
            // the job id, with the state timestamp formatted as its time (0 when absent).
            if (loopTimes == 1) {
                // 初次循环
                loopContainerStatisticInfo = LoopContainerStatisticInfo.of(jobSession.getJobId(), getJobName(jobSession),
                        "loop", TimeUtil.format(extra.getLong("ScheduleState.timestamp", 0L)), new AtomicInteger(loopTimes));
                RecordStatisticService.SERVICE.getWithCompute(jobSession.getWorkId(), jobSession.getExecuteId()).put(jobSession.getJobId(), loopContainerStatisticInfo);
            } else {
                // 复用之前的LoopContainerStatisticInfo
                StatisticInfo sInfo = RecordStatisticService.SERVICE.getWithCompute(jobSession.getWorkId(), jobSession.getExecuteId()).get(jobSession.getJobId());
                // Later iterations update the count only if the first iteration's loop entry
                // exists. Otherwise nothing is arranged.
                if (sInfo instanceof LoopContainerStatisticInfo) {
                    loopContainerStatisticInfo = (LoopContainerStatisticInfo) sInfo;
                    loopContainerStatisticInfo.setLoopTimes(loopTimes);
                }
            }

            if (loopContainerStatisticInfo != null) {
                loopContainerStatisticInfo.arrangeSortedStatisticInfo();
            }
        }
    }

    /**
     * Merges a step statistics message into the statistics service. A loop child's step goes into
     * its parent's loop container entry; a top-level step goes into its own execution's map keyed
     * by step id. Final data is always applied and marks the key as finished; running data is
     * skipped for finished keys.
     */
    private void updateStatisticInfo(WorkSession workSession, Configuration msg, boolean finalInfo) {
        String statisticInfoJson = msg.getString("statisticInfo");
        if (StringUtils.isEmpty(statisticInfoJson)) {
            return;
        }

        // The set is per work id; for a loop child it holds the container id, otherwise the work
        // id itself.
        Set<String> finishedStepSet = latestFinishedStepMap.computeIfAbsent(workSession.getWorkId(),
                k -> new HashSet<>());

        StatisticInfo statisticInfo = JsonUtil.parseToObject(statisticInfoJson, StatisticInfo.class);
        if (statisticInfo != null) {
            LoopContainerUtils.WorkKey workKey = LoopContainerUtils.tryDecodeKey(workSession.getWorkId());
            if (workKey != null) {
                // Locking the set makes the finished check, the write and the mark one step
                // against concurrent messages for the same work.
                synchronized (finishedStepSet) {
                    // For example, once the final statistics for container C have been applied,
                    // later running messages for C are ignored until the child's next WORK_START.
                    if (finalInfo || !finishedStepSet.contains(workKey.getContainerId())) {
                        Map<String, StatisticInfo> sMap = RecordStatisticService.SERVICE.get(workKey.getParentWorkId());
                        StatisticInfo info = sMap.get(workKey.getContainerId());
                        if (info instanceof LoopContainerStatisticInfo) {
                            ((LoopContainerStatisticInfo) info).putStatisticInfo(statisticInfo.getStepId(),
                                    (StatisticSyncInfo) statisticInfo);
                        }
                    }

                    // The key is marked finished only after the final data is written, so the
                    // final write itself always passes the check.
                    if (finalInfo) {
                        finishedStepSet.add(workKey.getContainerId());
                    }
                }
            } else {
                // The top-level branch keeps the same check-write-mark rule, keyed by the work id.
                synchronized (finishedStepSet) {
                    if (finalInfo || !finishedStepSet.contains(workSession.getWorkId())) {
                        Map<String, StatisticInfo> sMap = RecordStatisticService.SERVICE.getWithCompute(workSession.getWorkId(), workSession.getExecuteId());
                        sMap.put(statisticInfo.getStepId(), statisticInfo);
                    }

                    if (finalInfo) {
                        finishedStepSet.add(workSession.getWorkId());
                    }
                }
            }
        }
    }

    /**
     * Calls every registered listener. A failing listener is logged and does not stop the others.
     */
    private void callJobFinish(WorkSession session, String jobId, Configuration extra) {
        jobFinishListeners.forEach(jobFinishListener -> {
            try {
                jobFinishListener.call(session.getWorkId(), session.getExecuteId(), jobId, extra);
            } catch (Throwable e) {
                LOG.error(e, "callJobFinish on listener {} error", jobFinishListener);
            }
        });
    }

    /**
     * True only when the context flag says this worker node handled the event; a missing flag
     * means false.
     */
    private static boolean isEventHandled(ScheduleHandlerContext context) {
        return context.getBool("HANDLED_ON_THIS_WORKER_NODE", false);
    }

    /**
     * The event state comes from the "ScheduleState.state" key, and a missing state gives "".
     */
    private static String getState(Configuration conf) {
        return conf.getString("ScheduleState.state", "");
    }

    /**
     * Starts a job's log from its snapshot. The LOOP_NODE job type gets a LoopJobLogInfo, which
     * makes JobLogRenderer collect and render loop iterations.
     */
    private JobLogInfo createJobLogInfo(JobSnapshot snapshot) {
        String jobId = snapshot.getId();
        String jobTypeName = snapshot.getConfiguration().getString("jobTypeName");
        JobLogInfo info = "LOOP_NODE".equals(jobTypeName) ? new LoopJobLogInfo() : new JobLogInfo();

        info.setJobId(jobId);
        info.setJobName(snapshot.getName());
        info.setJobTypeName(jobTypeName);

        return info;
    }

    /**
     * Drops the monitor record only while it is unfinished, so a completed log survives a later
     * metadata-missing error.
     */
    private void removeInvalidWorkLog(String workId, String executeId) {
        WorkLogInfo info = WorkRecordMonitor.MONITOR.get(workId, executeId);
        if (info != null && !"FINISHED".equals(info.getWorkStatus())) {
            WorkRecordMonitor.MONITOR.remove(workId, executeId);
        }
    }

    /**
     * Clears the cached render of the work and, for a loop child, of its parent too, because the
     * parent's render includes loop iteration logs.
     */
    private void invalidateLogCache(String workId) {
        runningWorkLogCache.remove(workId);

        LoopContainerUtils.WorkKey workKey = LoopContainerUtils.tryDecodeKey(workId);
        if (workKey != null) {
            runningWorkLogCache.remove(workKey.getParentWorkId());
        }
    }

    /**
     * Writes one scheduling trace line per work event, such as "WORK_START: name@12345678...
     * <Handled,FallOver>". Loop children and WORK_CLEANUP are not printed.
     */
    private void printWorkStatus(WorkSession session, String state, boolean handled, boolean fallOver) {
        if (LoopContainerUtils.tryDecodeKey(session.getWorkId()) != null || "WORK_CLEANUP".equals(state)) {
            return;
        }

        String workName = scheduleService.getWorkDetail(session.getWorkId(), session.getExecuteId())
                .map(WorkDetail::getSnapshot)
                .map(WorkSnapshot::getName)
                .orElse("*");

        DPLogger.getLogger().info("[SCHD-LOG] {}: {}@{} <{}>",
                state,
                workName,
                shrinkLongId(session.getExecuteId()),
                buildScheduleFlags(handled, fallOver));

    }

    /**
     * Writes one trace line per job event. The work name and job name fall back to "*" when the
     * snapshot or job is not found.
     */
    private void printJobStatus(JobSession session, String state, boolean handled, boolean fallOver,
                                Configuration extra) {
        String workName = "*";
        String jobName = "*";

        String loopExtra = "";

        String workId = session.getWorkId();
        String executeId = session.getExecuteId();
        String jobId = session.getJobId();

        LoopContainerUtils.WorkKey workKey = LoopContainerUtils.tryDecodeKey(workId);
        // A loop child's event is reported against the parent work, with the container as the job
        // and the state prefixed with "LOOP_". The child's own job name is appended after " >>> ".
        if (workKey != null) {
            // 子Work
            workId = workKey.getParentWorkId();
            executeId = workKey.getParentExecuteId();
            jobId = workKey.getContainerId();
            state = "LOOP_" + state;

            loopExtra = " >>> "
                    + scheduleService.getWorkDetail(session.getWorkId(), session.getExecuteId())
                    .map(WorkDetail::getSnapshot)
                    .map(snap -> findJobNameInSnapshot(snap, session.getJobId()))
                    .orElse("*");
        }

        Optional<WorkSnapshot> snapOpt = scheduleService.getWorkDetail(workId, executeId)
                .map(WorkDetail::getSnapshot);

        if (snapOpt.isPresent()) {
            WorkSnapshot snap = snapOpt.get();

            if (StringUtils.isNotEmpty(snap.getName())) {
                workName = snap.getName();
            }

            String jName = findJobNameInSnapshot(snap, jobId);

            if (StringUtils.isNotEmpty(jName)) {
                jobName = jName;
            }
        }

        // A loop iteration count is appended to the job name, so "Loop" on iteration 3 prints as
        // "Loop[>>3]".
        int loop = extra.getInt("loopTimes", 0);

        if (loop > 0) {
            jobName = String.format("%s[>>%d]", jobName, loop);
        }

        DPLogger.getLogger().info("[SCHD-LOG] {}: {}@{} => {}{} <{}>",
                state,
                workName,
                shrinkLongId(executeId),
                jobName,
                loopExtra,
                buildScheduleFlags(handled, fallOver));
    }

    /**
     * Ids longer than 8 characters keep their first 8 characters plus "...". For example,
     * "1234567890" becomes "12345678...". Null, empty and short ids are returned unchanged.
     */
    private static String shrinkLongId(String id) {
        if (StringUtils.isEmpty(id) || id.length() <= 8) {
            return id;
        }

        return id.substring(0, 8) + "...";
    }

    /**
     * Produces "Handled" or "Skipped", followed by ",FallOver" for fall-over replays.
     */
    private static String buildScheduleFlags(boolean handled, boolean fallOver) {
        List<String> flags = new ArrayList<>();
        flags.add(handled ? "Handled" : "Skipped");

        if (fallOver) {
            flags.add("FallOver");
        }

        return Strings.join(",", flags);
    }

    /**
     * Returns the name of the first non-null job with the given id, or null when the snapshot has
     * no jobs or no match.
     */
    private static String findJobNameInSnapshot(WorkSnapshot snap, String jobId) {
        JobSnapshot[] jSnaps = snap.getJobs();
        if (jSnaps != null) {
            for (JobSnapshot j : snap.getJobs()) {
                if (j != null && StringUtils.equals(j.getId(), jobId)) {
                    return j.getName();
                }
            }
        }

        return null;
    }

    /**
     * Replays one job's ordered states into its JobLogInfo, creating a new JobLogInfo per retry
     * attempt. For loop jobs it also collects iteration child works and renders their logs. It is
     * used once per job per render and holds mutable state for that pass.
     */
    class JobLogRenderer {

        /**
         * Only the last 5 loop iterations are attached to a loop job's log, and only the last 5
         * retry waits are kept in its state list.
         */
        private final int LOOP_LIMIT = 5;
        private final int RETRY_LIMIT = 5;

        private final WorkLogInfo info;
        private final boolean isDataFlowNode;
        private final InstanceStateProxy stateProxy;

        private String workId;
        private String executeId;
        private String jobId;

        private JobLogInfo jobLogInfo;

        /**
         * Non-null only while the current attempt's log is a LoopJobLogInfo; it decides which
         * branch of the task-invoke cases applies.
         */
        private LoopJobLogInfo loopJobLogInfo;

        private List<JobState> jobStates;
        private String childWorkId;
        private String childExecuteId;

        /**
         * The child work sessions started by a loop job, one per iteration, in state order.
         */
        private List<WorkSession> loopJobRecords = new ArrayList<>();

        /**
         * Created by the first JOB_RETRY_WAIT and attached to the first attempt's log. Each later
         * JOB_RETRY adds a new attempt's log to it.
         */
        private RetryLogInfo retryLogInfo;

        public JobLogRenderer(WorkLogInfo info, JobLogInfo jobLogInfo, boolean isDataFlowNode, InstanceStateProxy stateProxy) {
            this.info = info;
            this.jobLogInfo = jobLogInfo;
            this.isDataFlowNode = isDataFlowNode;
            this.stateProxy = stateProxy;

            this.workId = info.getWorkId();
            this.executeId = info.getExecutorId();
            this.jobId = jobLogInfo.getJobId();
            this.loopJobLogInfo = jobLogInfo instanceof LoopJobLogInfo ? (LoopJobLogInfo) jobLogInfo : null;
        }

        /**
         * Walks the job states in order, so later states override earlier ones. For example,
         * JOB_SUCCESS after JOB_START turns RUNNING into SUCCESS. Running type logs are applied at
         * the end unless the last attempt reached JOB_ERROR or JOB_FINISH, whose instant messages
         * already carry its final logs.
         */
        public void render() {
            JobSession jobSession = new JobSession(workId, executeId, jobId);

            this.jobStates = stateProxy.getJobStates(jobId);

            // Trimming must run before the replay so that dropped retry rounds never produce
            // attempt logs.
            trimRetryState();

            // Reset to true by each retry, so a new attempt shows running logs again.
            boolean needApplyRunningTypeLogInfo = true;

            for (JobState jobState : jobStates) {
                String state = jobState.getState();

                switch (state) {
                    case "JOB_START":
                        jobLogInfo.setStartTime(jobState.getTimestamp());
                        jobLogInfo.setStartNanoTime(jobState.getNanoTime());

                        jobLogInfo.setJobStatus(ExecutorState.RUNNING.name());

                        // Worker node diagnostics are added only when the state names a node. An
                        // address that cannot be resolved is shown as "Unknow".
                        String workerNodeId = jobState.getWorkerNodeId();
                        if (StringUtils.isNotEmpty(workerNodeId)) {
                            jobLogInfo.putDiagnosticInfo("workerNodeId", workerNodeId);
                            jobLogInfo.putDiagnosticInfo("workerNode", Optional.ofNullable(
                                    workerNodeManager.getNodeAddressInfo(workerNodeId))
                                    .orElse("Unknow"));
                        }

                        break;

                    // For a non-loop job that invokes a child work, the child execution is linked
                    // into the work log and its work id is stored on the job log.
                    case "JOB_INVOKE_TASK_PREPARE":
                        this.childWorkId = jobState.getString("RELATE_WORK_ID");
                        this.childExecuteId = jobState.getString("RELATE_WORK_EXECUTE_ID");

                        if (StringUtils.isNotEmpty(childWorkId) && StringUtils.isNotEmpty(childExecuteId)
                                && loopJobLogInfo == null) {
                            info.addChild(jobSession.getJobId(), childExecuteId);
                            jobLogInfo.setSubWorkId(childWorkId);
                        }

                        break;

                    // For a loop job, each iteration start adds its child work session for
                    // renderLoopJob.
                    case "JOB_INVOKE_TASK_START":
                        this.childWorkId = jobState.getString("RELATE_WORK_ID");
                        this.childExecuteId = jobState.getString("RELATE_WORK_EXECUTE_ID");

                        if (StringUtils.isNotEmpty(childWorkId) && StringUtils.isNotEmpty(childExecuteId)
                                && loopJobLogInfo != null) {
                            this.loopJobRecords.add(new WorkSession(childWorkId, childExecuteId));
                        }

                        break;

                    // Begins a new attempt. Its fresh log takes over as the current jobLogInfo,
                    // and the retry record is updated with the count and maximum from this state.
                    case "JOB_RETRY":
                        int retryCount = jobState.getInt("RETRY_TIMES");
                        int max = jobState.getInt("RETRY_MAX");

                        // The retry record used here is the one created by the preceding
                        // JOB_RETRY_WAIT of this job.
                        JobLogInfo retryJobLogInfo = createRetryJobLogInfo(jobLogInfo);
                        retryLogInfo.setRetryMax(max);
                        retryLogInfo.setRetryCount(retryCount);
                        retryLogInfo.updateJobLogInfo(retryJobLogInfo);

                        this.jobLogInfo = retryJobLogInfo;
                        // This reads the field just replaced by retryJobLogInfo, so the loop view
                        // follows the new attempt.
                        this.loopJobLogInfo = jobLogInfo instanceof LoopJobLogInfo ? (LoopJobLogInfo) jobLogInfo : null;

                        needApplyRunningTypeLogInfo = true;

                        break;

                    case "JOB_ERROR":
                        jobLogInfo.setJobStatus(ExecutorState.FAILED.name());

                        updateFinalInstantMessages(jobSession, jobState);

                        // Non-data-flow jobs always get ERROR_MSG as an error entry. Data flow
                        // nodes get it only when ERROR_TYPE is SYSTEM. A loop child's entry is
                        // logged under the parent work id.
                        if (!isDataFlowNode || "SYSTEM".equals(jobState.getString("ERROR_TYPE"))) {
                            String errorMsgStr = jobState.getString("ERROR_MSG");
                            if (StringUtils.isNotEmpty(errorMsgStr)) {
                                TypeLogInfo errorMsg = new TypeLogInfo(LogLevel.ERROR.getName(), errorMsgStr, "ErrorMsg");
                                LoopContainerUtils.WorkKey workKey = LoopContainerUtils.tryDecodeKey(info.getWorkId());
                                if (workKey != null) {
                                    LogRecordUtils.log(workKey.getParentWorkId(), jobLogInfo, errorMsg);
                                } else {
                                    LogRecordUtils.log(info.getWorkId(), jobLogInfo, errorMsg);
                                }
                            }
                        }

                        // The job's final messages were applied by updateFinalInstantMessages, so
                        // stored running type logs are not added again.
                        needApplyRunningTypeLogInfo = false;

                        break;

                    case "JOB_TERMINATE_MARK":
                        boolean timeoutTerminate = jobState.getBool("timeoutTerminate", false);

                        // The mark sets TERMINATE or TIMEOUT_TERMINATE before the finish. The
                        // "terminated" result below keeps whichever status is already set.
                        jobLogInfo.setJobStatus(timeoutTerminate ?
                                ExecutorState.TIMEOUT_TERMINATE.name() : ExecutorState.TERMINATE.name());

                        break;

                    case "JOB_FINISH":
                        jobLogInfo.setFinishTime(jobState.getTimestamp());

                        // Only "skipped" and "terminated" results change the status; other results
                        // leave the status set by earlier states. A skip caused by an unmatched
                        // EXEC_COND is shown as EXECUTOR_LINE_NOT_MATCH.
                        switch (jobState.getString("JOB_RESULT", "")) {
                            case "skipped":
                                if ("NOT_MATCH".equals(jobState.getString("EXEC_COND"))) {
                                    jobLogInfo.setJobStatus(ExecutorState.EXECUTOR_LINE_NOT_MATCH.name());
                                } else {
                                    jobLogInfo.setJobStatus(ExecutorState.SKIP.name());
                                }
                                break;
                            case "terminated":
                                if (StringUtils.isEmpty(jobLogInfo.getJobStatus())) {
                                    jobLogInfo.setJobStatus(ExecutorState.TERMINATE.name());
                                }
                                break;
                        }

                        updateFinalInstantMessages(jobSession, jobState);
                        needApplyRunningTypeLogInfo = false;
                        // The finished job's stored running type logs are discarded, so later
                        // renders do not see them.
                        typeLogInfoMap.remove(jobSession);

                        break;
                    case "JOB_SUCCESS":
                        jobLogInfo.setJobStatus(ExecutorState.SUCCESS.name());
                        break;

                    // A retry wait ends the current attempt, so its time is recorded as that
                    // attempt's finish time.
                    case "JOB_RETRY_WAIT":
                        jobLogInfo.setFinishTime(jobState.getTimestamp());
                        // The record is created only once, with Integer.MAX_VALUE as its initial
                        // maximum. JOB_RETRY later sets the real maximum from its state.
                        if (retryLogInfo == null) {
                            retryLogInfo = new RetryLogInfo(jobId, Integer.MAX_VALUE);
                            jobLogInfo.setRetryLogInfo(retryLogInfo);
                        }
                        break;
                }
            }

            // this.jobLogInfo is the latest attempt, so running logs go to the attempt still in
            // progress.
            if (needApplyRunningTypeLogInfo) {
                applyTypeLogInfo(jobSession, this.jobLogInfo);
            }

            renderLoopJob();
        }

        /**
         * Attaches the logs of the last LOOP_LIMIT iterations, keyed by 1-based iteration number.
         * With 7 iterations, skip is 2 and the keys are 3 to 7. An iteration with no monitor
         * record gets an empty list.
         */
        private void renderLoopJob() {
            if (this.loopJobLogInfo == null) {
                return;
            }

            int skip = Math.max(this.loopJobRecords.size() - LOOP_LIMIT, 0);

            Map<Integer, List<JobLogInfo>> containerLogs = new LinkedHashMap<>();

            for (int i = skip; i < this.loopJobRecords.size(); i++) {
                WorkSession subWork = this.loopJobRecords.get(i);

                WorkLogInfo subInfo = WorkRecordMonitor.MONITOR.get(subWork.getWorkId(), subWork.getExecuteId());

                List<JobLogInfo> subJobLogs = Optional.ofNullable(subInfo)
                        .map(WorkLogInfo::getJobLogInfos).orElse(Collections.emptyList());

                containerLogs.put(i + 1, subJobLogs);
            }

            this.loopJobLogInfo.setContainerLogs(containerLogs);
        }

        /**
         * Keeps only the last RETRY_LIMIT retry rounds. The backward scan leaves
         * lastJobRetryWaitIndex at the earliest JOB_RETRY_WAIT and startJobRetryWaitIndex at the
         * 5th one from the end. With waits at 2, 4, 6, 8, 10 and 12, start is 4 and last is 2, so
         * states 0 to 1 are kept, followed by states 4 onwards.
         */
        private void trimRetryState() {
            int jobRetryWaitSize = 0;
            int lastJobRetryWaitIndex = -1;
            int startJobRetryWaitIndex = -1;

            for (int i = jobStates.size() - 1; i >= 0; i--) {
                JobState s = jobStates.get(i);
                if ("JOB_RETRY_WAIT".equals(getState(s))) {
                    lastJobRetryWaitIndex = i;
                    if (++jobRetryWaitSize == RETRY_LIMIT) {
                        startJobRetryWaitIndex = i;
                    }
                }
            }

            // With exactly 5 waits, start equals last and nothing is trimmed. The list is also
            // left unchanged when the earliest wait is at index 0.
            if (startJobRetryWaitIndex > lastJobRetryWaitIndex
                    && lastJobRetryWaitIndex > 0) {
                // 应该精简
                List<JobState> list = new ArrayList<>();
                for (int i = 0; i < lastJobRetryWaitIndex; i++) {
                    list.add(jobStates.get(i));
                }
                for (int i = startJobRetryWaitIndex; i < jobStates.size(); i++) {
                    list.add(jobStates.get(i));
                }

                jobStates = list;
            }
        }

        /**
         * Each entry of "instantMessages" is a JSON string parsed into a Configuration. Each is
         * applied as a type log and as final statistics for the job's work.
         */
        private void updateFinalInstantMessages(JobSession jobSession, Configuration extra) {
            for (String s : extra.getList("instantMessages", Collections.emptyList(), String.class)) {
                Configuration msg = Configuration.from(s);

                updateLogInfoFromMsg(jobSession, jobLogInfo, msg);
                updateStatisticInfo(new WorkSession(jobSession.getWorkId(), jobSession.getExecuteId()), msg, true);
            }
        }

        /**
         * The new attempt's log copies only the job's id, name and type name. Status, times and
         * retry info start empty.
         */
        private JobLogInfo createRetryJobLogInfo(JobLogInfo jobLogInfo) {
            JobLogInfo retryJobLogInfo;
            if (Objects.equals(jobLogInfo.getType(), "loop")) {
                retryJobLogInfo = new LoopJobLogInfo();
            } else {
                retryJobLogInfo = new JobLogInfo();
            }
            retryJobLogInfo.setJobId(jobLogInfo.getJobId());
            retryJobLogInfo.setJobName(jobLogInfo.getJobName());
            retryJobLogInfo.setJobTypeName(jobLogInfo.getJobTypeName());
            return retryJobLogInfo;
        }
    }

    /**
     * Source of work and job states for one execution. Rendering runs against the live repository
     * while the work runs and against the final report when committing.
     */
    interface InstanceStateProxy {

        List<WorkState> getWorkStates();

        List<String> findJobsOfWork();

        List<JobState> getJobStates(String jobId);
    }

    /**
     * Reads states for a fixed work and execution from the repository on each call.
     */
    static class WorkStateRepositoryProxy implements InstanceStateProxy {

        private final String workId;
        private final String executeId;

        private final WorkStateRepository repo;

        public WorkStateRepositoryProxy(String workId, String executeId, WorkStateRepository repo) {
            this.workId = workId;
            this.executeId = executeId;

            this.repo = repo;
        }


        @Override
        public List<WorkState> getWorkStates() {
            return repo.getWorkStates(workId, executeId);
        }

        @Override
        public List<String> findJobsOfWork() {
            return repo.findJobsOfWork(workId, executeId);
        }

        @Override
        public List<JobState> getJobStates(String jobId) {
            return repo.getJobStates(workId, executeId, jobId);
        }

    }

    /**
     * Reads states from a finished work's report instead of the repository.
     */
    static class WorkResultProxy implements InstanceStateProxy {

        private final WorkResultReport result;

        public WorkResultProxy(WorkResultReport result) {
            this.result = result;
        }

        @Override
        public List<WorkState> getWorkStates() {
            return Arrays.asList(result.getWorkStates());
        }

        @Override
        public List<String> findJobsOfWork() {
            // Every job with an entry in the report's state map counts as started.
            return new ArrayList<>(result.getJobStateMap().keySet());
        }

        @Override
        public List<JobState> getJobStates(String jobId) {
            // A job absent from the report yields an empty list, so its log shows no states.
            return Arrays.asList(result.getJobStateMap().getOrDefault(jobId, new JobState[0]));
        }
    }

    /**
     * Per-job-session sets of running type logs. All access is synchronized because the LRU map
     * and the sets are not thread-safe.
     */
    static class TypeLogInfoMap {

        /**
         * Holds at most 100000 job sessions; adding beyond that evicts the least recently used
         * session.
         */
        private final Map<JobSession, Set<TypeLogInfo>> map = new LRUMap<>(100000);

        public synchronized void put(JobSession jobSession, TypeLogInfo info) {
            Set<TypeLogInfo> set = map.computeIfAbsent(jobSession, k -> new HashSet<>());

            // HashSet.add keeps an existing equal element, so removing it first makes the newest
            // instance replace it.
            set.remove(info);
            set.add(info);
        }

        public synchronized Set<TypeLogInfo> get(JobSession jobSession) {
            // A copy is returned, so callers iterate outside the lock without seeing later
            // changes.
            return new HashSet<>(map.getOrDefault(jobSession, Collections.emptySet()));
        }

        public synchronized void remove(JobSession jobSession) {
            map.remove(jobSession);
        }
    }

}
