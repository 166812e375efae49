/*
 * Stores work and job states as JSON lists in the shared CommonStateProvider, keyed by work,
 * execute and job ids, with each new state appended to the tail; a per-work scheduling queue is
 * kept as another list. List pushes reported back through onListPush are relayed to the registered
 * WorkStateListeners. Worker loss and a periodic staleness check both raise fall-over events, and
 * they share per-work and per-job timestamps guarded by the global lock. Job states that carry a
 * dispatch delay go through the DelayEventEmitter and are written only when due.
 * onWorkSchedulerIdle drives the periodic work: it moves one queued session into the scheduled
 * state, then starts diagnostics and the fall-over check.
 */
package com.fr.dp.scheduler.distributed.master.state;

import com.fr.concurrent.NamedThreadFactory;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.scheduler.distributed.common.exception.ScheduleErrorCode;
import com.fr.dp.scheduler.distributed.common.session.WorkSession;
import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.dp.scheduler.distributed.common.state.ScheduleState;
import com.fr.dp.scheduler.distributed.common.state.WorkState;
import com.fr.dp.scheduler.distributed.common.state.key.FallOverStateKey;
import com.fr.dp.scheduler.distributed.common.state.key.JobStateKey;
import com.fr.dp.scheduler.distributed.common.state.key.SchedulingQueueKey;
import com.fr.dp.scheduler.distributed.common.state.key.WorkStateKey;
import com.fr.dp.scheduler.distributed.master.queue.DelayEventEmitter;
import com.fr.dp.scheduler.distributed.master.queue.WorkQueue;
import com.fr.dp.scheduler.distributed.spi.health.HealthCheckListener;
import com.fr.dp.scheduler.distributed.spi.health.WorkerNodeManager;
import com.fr.dp.scheduler.distributed.spi.lock.GlobalLock;
import com.fr.dp.scheduler.distributed.spi.state.CommonStateListener;
import com.fr.dp.scheduler.distributed.spi.state.CommonStateProvider;
import com.fr.dp.scheduler.distributed.spi.state.LayeredKey;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Repository;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/**
 * 作业状态仓库
 */
@Repository
public class WorkStateRepositoryImpl implements WorkStateRepository, CommonStateListener, HealthCheckListener {
    @Autowired
    private CommonStateProvider stateProvider;
    @Autowired
    private WorkQueue workQueue;
    @Autowired
    private WorkerNodeManager workerNodeManager;
    @Autowired
    protected GlobalLock lock;
    /**
     * Holds job states that carry DISPATCH_DELAY_MS until their due time, then hands them to
     * dispatchDelayEvent.
     */
    private final DelayEventEmitter delayEventEmitter;
    /**
     * Copy-on-write, so the dispatch loops can iterate while listeners register or unregister on
     * other threads.
     */
    private final Set<WorkStateListener> listeners = new CopyOnWriteArraySet<>();
    private static final String DELAY_STATE_EVENT_TYPE = "DelayStateEvent";
    /**
     * One thread, with the fallOverDispatching flag set by compare-and-set, so at most one
     * fall-over check is queued or running at a time.
     */
    private final ExecutorService fallOverDispatcher;
    private final AtomicBoolean fallOverDispatching = new AtomicBoolean(false);
    /**
     * Starts 30 s in the future. Since a check needs more than 30 s to have passed since this
     * value, the first check comes roughly 60 s after construction. The > 0 guard in
     * onWorkSchedulerIdle means a value of zero or below would stop checks.
     */
    private volatile long lastFallOverPerformTime = System.currentTimeMillis() + 30000;
    /**
     * Starts 60 s ahead and needs more than 60 s elapsed, so the first debug dump comes about 120
     * s after construction.
     */
    private volatile long lastDebugStateInfoPrintTime = System.currentTimeMillis() + 60000;

    /**
     * Subscribes dispatchDelayEvent to the DelayStateEvent type, so due DelayJobState events are
     * routed back into this repository.
     */
    @Autowired
    public WorkStateRepositoryImpl(DelayEventEmitter delayEventEmitter) {
        this.delayEventEmitter = delayEventEmitter;
        this.delayEventEmitter.listen(DELAY_STATE_EVENT_TYPE, this::dispatchDelayEvent);
        this.fallOverDispatcher = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("SCHD-Master-WorkStateRepository-FallOverDispatcher"));
    }

    /**
     * Listeners are not called here; notification happens only through onListPush when the
     * provider reports the push.
     */
    @Override
    public void pushWorkState(String workId, String executeId, WorkState workState) {
        stateProvider.pushList(WorkStateKey.of(workId, executeId), workState.toJSON());
    }

    /**
     * A null or empty tail entry means the execution has no state yet, and null is returned.
     */
    @Override
    public WorkState peekLastWorkState(String workId, String executeId) {
        String s = stateProvider.peekLast(WorkStateKey.of(workId, executeId));
        return StringUtils.isNotEmpty(s) ? WorkState.fromJSON(s) : null;
    }

    @Override
    public List<WorkState> getWorkStates(String workId, String executeId) {
        return stateProvider.getList(WorkStateKey.of(workId, executeId)).stream().map(WorkState::fromJSON).collect(Collectors.toList());
    }

    @Override
    public void pushJobState(String workId, String executeId, JobState jobState) {
        // With a delay, the state is due at its own timestamp plus the delay. For example,
        // timestamp 1000 with DISPATCH_DELAY_MS 500 is due at 1500, and nothing is stored before
        // then.
        long delayMs = jobState.getLong("DISPATCH_DELAY_MS", 0L);
        if (delayMs > 0L) {
            delayEventEmitter.put(new DelayJobState(jobState.getTimestamp() + delayMs, workId, executeId, jobState.getJobId(), jobState.toJSON()));
            return;
        }
        stateProvider.pushList(JobStateKey.of(workId, executeId, jobState.getJobId()), jobState.toJSON());
    }

    @Override
    public void updateJobState(String workId, String executeId, int index, JobState jobState) {
        // The list key comes from the job id inside jobState, not from a separate argument.
        stateProvider.setList(JobStateKey.of(workId, executeId, jobState.getJobId()), index, jobState.toJSON());
    }

    /**
     * A missing item at the index yields null rather than an exception.
     */
    @Override
    public JobState getJobState(String workId, String executeId, String jobId, int index) {
        return Optional.ofNullable(stateProvider.getListItem(JobStateKey.of(workId, executeId, jobId), index))
                .map(JobState::fromJSON)
                .orElse(null);
    }

    @Override
    public void clearJobState(String workId, String executeId,String jobId) {
        stateProvider.removeAll(JobStateKey.of(workId, executeId, jobId));
    }

    /**
     * Removes only the work's state list and its work-level fall-over timestamp; job state lists
     * are cleared separately through clearJobState.
     */
    @Override
    public void clearExecuteState(String workId, String executeId) {
        stateProvider.removeAll(WorkStateKey.of(workId, executeId));
        stateProvider.removeAll(FallOverStateKey.ofWork(workId, executeId));
    }

    @Override
    public JobState peekLastJobState(String workId, String executeId, String jobId) {
        String s = stateProvider.peekLast(JobStateKey.of(workId, executeId, jobId));
        return StringUtils.isNotEmpty(s) ? JobState.fromJSON(s) : null;
    }

    @Override
    public List<JobState> getJobStates(String workId, String executeId, String jobId) {
        return stateProvider.getList(JobStateKey.of(workId, executeId, jobId)).stream().map(JobState::fromJSON).collect(Collectors.toList());
    }

    /**
     * With no keys, the store is not read at all.
     */
    @Override
    public Map<String, Object> findWorkStateValues(String workId, String executeId, String... keys) {
        if (keys.length == 0) {
            return Collections.emptyMap();
        }
        List<String> rawWorkStates = stateProvider.getList(WorkStateKey.of(workId, executeId));
        // Reversing puts the newest state first, so findStateValues takes each key from the latest
        // state that has it.
        Collections.reverse(rawWorkStates);
        return findStateValues(rawWorkStates.stream().map(WorkState::fromJSON).iterator(), keys);
    }

    @Override
    public Map<String, Object> findJobStateValues(String workId, String executeId, String jobId, String... keys) {
        if (keys.length == 0) {
            return Collections.emptyMap();
        }
        List<String> rawJobStates = stateProvider.getList(JobStateKey.of(workId, executeId, jobId));
        Collections.reverse(rawJobStates);
        return findStateValues(rawJobStates.stream().map(JobState::fromJSON).iterator(), keys);
    }

    /**
     * Keys from the wildcard scan that do not parse as a JobStateKey are dropped, and the job id
     * of each remaining key is returned.
     */
    @Override
    public List<String> findJobsOfWork(String workId, String executeId) {
        return stateProvider.scanKeys(JobStateKey.of(workId, executeId, "*"))
                .stream().map(JobStateKey::as).filter(Optional::isPresent).map(Optional::get).map(JobStateKey::getJobId)
                .collect(Collectors.toList());
    }

    /**
     * Appends the execution id to the work's queue. peekSchedulingWork and pollSchedulingWork read
     * from the head, so ids come out in push order.
     */
    @Override
    public void pushSchedulingWork(String workId, String executeId) {
        stateProvider.pushList(SchedulingQueueKey.of(workId), executeId);
    }

    @Override
    public String peekSchedulingWork(String workId) {
        return stateProvider.peekFirst(SchedulingQueueKey.of(workId));
    }

    @Override
    public String pollSchedulingWork(String workId) {
        return stateProvider.pollListFirst(SchedulingQueueKey.of(workId));
    }

    @Override
    public boolean removeSchedulingWork(String workId, String executeId) {
        return stateProvider.removeListItem(SchedulingQueueKey.of(workId), executeId);
    }

    @Override
    public List<String> getSchedulingWorks(String workId) {
        return stateProvider.getList(SchedulingQueueKey.of(workId));
    }

    @Override
    public void onWorkSchedulerIdle() {
        // The state is pushed before confirm, so a session is confirmed only once its
        // WORK_SCHEDULE state has been written.
        WorkSession session = workQueue.poll(true);
        if (session != null) {
            pushWorkState(session.getWorkId(), session.getExecuteId(), WorkState.of("WORK_SCHEDULE"));
            workQueue.confirm(session);
        }
        // Diagnostics are printed only when debug logging is on, and at most once per 60 s.
        if (DPLogger.getLogger().isDebugEnabled() && System.currentTimeMillis() - lastDebugStateInfoPrintTime > 60000L) {
            stateProvider.printDiagnosticInfo();
            lastDebugStateInfoPrintTime = System.currentTimeMillis();
        }
        // The time is updated only after performFallOverCheck returns normally. If it throws, the
        // old time stays and the next idle call tries again, while the flag is still reset in
        // finally.
        if (lastFallOverPerformTime > 0L && System.currentTimeMillis() - lastFallOverPerformTime > 30000L) {
            if (fallOverDispatching.compareAndSet(false, true)) {
                fallOverDispatcher.submit(() -> {
                    try {
                        performFallOverCheck();
                        lastFallOverPerformTime = System.currentTimeMillis();
                    } finally {
                        fallOverDispatching.set(false);
                    }
                });
            }
        }
    }

    @Override
    public boolean pushTerminateWorkState(String workId) {
        // 已开始 任务, looked up before the queued ones below get a WORK_START state
        WorkSession w = getWorkSession(workId);
        // 调度队列中 任务
        workQueue.pollAll(workId, true).forEach(k -> {
            // Queued executions are written as WORK_START with TERMINATE_MARK, so they never run
            // normally.
            Configuration mark = Configuration.newDefault();
            mark.set("TERMINATE_MARK", true);
            pushWorkState(k.getWorkId(), k.getExecuteId(), WorkState.of("WORK_START", mark));
            workQueue.confirm(k);
        });
        // The lock is taken only for the running execution. A lock failure throws after the queued
        // executions have already been marked.
        if (w != null) {
            String executeId = w.getExecuteId();
            if (!lock.tryLockWork(workId, executeId)) {
                throw FineDPException.asException(ScheduleErrorCode.TERMINATE_WORK_FAILED, String.format("acquire lock failed on pushing terminate state of work %s,%s", workId, executeId));
            }
            try {
                Configuration extra = Configuration.newDefault();
                extra.set("TERMINATE_MARK", true);
                // TERMINATE_NEXT_BEFORE records the moment termination was requested.
                extra.set("TERMINATE_NEXT_BEFORE", System.currentTimeMillis());
                // A running session always has a non-schedule state, so the empty branch is
                // reached only if the state list changed between lookup and lock; that case falls
                // through to false.
                String lastState = getLastWorkStateValue(workId, executeId);
                if (StringUtils.isNotEmpty(lastState)) {
                    // A work that is already terminating or finished is not pushed again, but the
                    // call still counts as success.
                    if (isWorkBeforeFinish(lastState)) {
                        pushWorkState(workId, executeId, WorkState.of("WORK_TERMINATE", extra));
                    }
                    return true;
                }
            } finally {
                lock.unlockWork(workId, executeId);
            }
        }
        // False means no execution of the work was running; queued executions may still have been
        // marked.
        return false;
    }

    @Override
    public boolean pushTerminateWorkState(String workId, String executeId) {
        return pushTerminateWorkState(workId, executeId, Configuration.newDefault());
    }

    @Override
    public boolean pushTerminateWorkState(String workId, String executeId, Configuration extra) {
        // 取消 调度队列中 任务
        boolean removedFromQueue = workQueue.remove(workId, executeId);
        // 终止任务
        if (lock.tryLockWork(workId, executeId)) {
            try {
                String lastState = getLastWorkStateValue(workId, executeId);
                // Two cases count as "not yet started": no state at all while the execution was
                // still queued, or only a WORK_SCHEDULE state. Both are written as WORK_START with
                // TERMINATE_MARK set on the caller's extra.
                if ((StringUtils.isEmpty(lastState) && removedFromQueue) || "WORK_SCHEDULE".equals(lastState)) {
                    extra.set("TERMINATE_MARK", true);
                    pushWorkState(workId, executeId, WorkState.of("WORK_START", extra));
                    return true;
                }
                else if (StringUtils.isNotEmpty(lastState)) {
                    if (isWorkBeforeFinish(lastState)) {
                        pushWorkState(workId, executeId, WorkState.of("WORK_TERMINATE", extra));
                    }
                    return true;
                }
                // Reached only when there is no state and nothing was removed from the queue,
                // meaning the execution is unknown.
                return false;
            } finally {
                lock.unlockWork(workId, executeId);
            }
        }
        throw FineDPException.asException(ScheduleErrorCode.TERMINATE_WORK_FAILED, String.format("acquire lock failed on pushing terminate state of work %s,%s", workId, executeId));
    }

    @Override
    public void scheduleWorkManually(String workId, String executeId) {
        pushWorkState(workId, executeId, WorkState.of("WORK_SCHEDULE"));
    }

    @Override
    public List<WorkSession> getWorkSessions() {
        return getWorkSessions("*");
    }

    /**
     * Returns the first session, in scan order, whose last state is neither WORK_SCHEDULE nor
     * WORK_CLEANUP; sessions with no state are skipped.
     */
    @Override
    public WorkSession getWorkSession(String workId) {
        List<WorkSession> list = getWorkSessions(workId);
        for (WorkSession session : list) {
            WorkState state = peekLastWorkState(session.getWorkId(), session.getExecuteId());
            if (state != null && !"WORK_SCHEDULE".equals(state.getState()) && !"WORK_CLEANUP".equals(state.getState())) {
                return session;
            }
        }
        return null;
    }

    /**
     * The provider and worker-node subscriptions are made when the set reaches one listener and
     * dropped when it becomes empty, so no events are handled while nobody listens.
     */
    @Override
    public void registerListener(WorkStateListener listener) {
        listeners.add(listener);
        if (listeners.size() == 1) {
            stateProvider.registerListener(this);
            workerNodeManager.registerListener(this);
        }
    }

    @Override
    public void unregisterListener(WorkStateListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            stateProvider.unregisterListener(this);
            workerNodeManager.unregisterListener(this);
        }
    }

    /**
     * A key may parse as a work key or a job key; a key that parses as neither is ignored.
     */
    @Override
    public void onListPush(LayeredKey key, String value) {
        WorkStateKey.as(key).ifPresent(workStateKey -> {
            WorkState workState = WorkState.fromJSON(value);
            dispatchStateEvent(workStateKey.getWorkId(), workStateKey.getExecuteId(), workState);
        });
        JobStateKey.as(key).ifPresent(jobStateKey -> {
            JobState jobState = JobState.fromJSON(value);
            dispatchStateEvent(jobStateKey.getWorkId(), jobStateKey.getExecuteId(), jobState);
        });
    }

    @Override
    public void onWorkerUp(String workerNodeId) {
    }

    /**
     * Scans every job key in the store and picks the jobs whose last state names the lost worker
     * as the one running them.
     */
    @Override
    public void onWorkerDown(String workerNodeId) {
        // 匹配对应机器上执行的 任务
        stateProvider.scanKeys(JobStateKey.of("*", "*", "*"))
                .stream().map(JobStateKey::as).filter(Optional::isPresent).map(Optional::get)
                .forEach(key -> {
                    JobState state = peekLastJobState(key.getWorkId(), key.getExecuteId(), key.getJobId());
                    if (state != null && StringUtils.equals(workerNodeId, state.getWorkerNodeId())) {
                        // The fall-over timestamp is forced to now even when the 60 s window has
                        // not passed. This keeps the periodic check from raising the same job
                        // again within the next 60 s, while the event is still sent here straight
                        // away.
                        compareAndUpdateFallOverStatus(new WorkSession(key.getWorkId(), key.getExecuteId()), state, true);
                        dispatchFallOverEvent(key.getWorkId(), key.getExecuteId(), state);
                    }
                });
    }

    private void dispatchDelayEvent(DelayJobState delayJobState) {
        // A delayed state is dropped if its work execution has no state left by the time it is
        // due.
        if (StringUtils.isEmpty(stateProvider.peekLast(WorkStateKey.of(delayJobState.getWorkId(), delayJobState.getExecuteId())))) {
            return;
        }
        // Written straight to the list instead of through pushJobState, because the stored JSON
        // still carries DISPATCH_DELAY_MS and would otherwise be delayed again.
        stateProvider.pushList(JobStateKey.of(delayJobState.getWorkId(), delayJobState.getExecuteId(), delayJobState.getJobId()), delayJobState.getStateContent());
    }

    private void dispatchStateEvent(String workId, String executeId, ScheduleState state) {
        for (WorkStateListener listener : listeners) {
            listener.onScheduleStateUpdated(workId, executeId, state);
        }
    }

    private void dispatchFallOverEvent(String workId, String executeId, ScheduleState state) {
        for (WorkStateListener listener : listeners) {
            listener.onScheduleStateFallOver(workId, executeId, state);
        }
    }

    /**
     * Scans for work state keys matching the given work id with any execute id. The public
     * no-argument overload passes "*" to cover every work.
     */
    private List<WorkSession> getWorkSessions(String workId) {
        return stateProvider.scanKeys(WorkStateKey.of(workId, "*"))
                .stream().map(WorkStateKey::as).filter(Optional::isPresent).map(Optional::get)
                .map(key -> new WorkSession(key.getWorkId(), key.getExecuteId()))
                .collect(Collectors.toList());
    }

    private List<String> getJobSessions(WorkSession workSession) {
        return stateProvider.scanKeys(JobStateKey.of(workSession.getWorkId(), workSession.getExecuteId(), "*"))
                .stream().map(JobStateKey::as).filter(Optional::isPresent).map(Optional::get)
                .map(JobStateKey::getJobId)
                .collect(Collectors.toList());
    }

    /**
     * Walks the states newest first, assigning each key the first non-null value seen and then
     * dropping it from the pending set; the walk stops early once all keys are found. For example,
     * states {a=1} then {a=0,b=2} with keys a and b give a=1, b=2. A key never found is absent
     * from the result.
     */
    private Map<String, Object> findStateValues(Iterator<? extends Configuration> statesReversedIterator, String... keys) {
        Map<String, Object> resultMap = new HashMap<>();
        Set<String> keySet = new HashSet<>(Arrays.asList(keys));
        while (statesReversedIterator.hasNext()) {
            Configuration state = statesReversedIterator.next();
            Iterator<String> keyItr = keySet.iterator();
            while (keyItr.hasNext()) {
                String k = keyItr.next();
                Object v;
                if ((v = state.get(k)) != null) {
                    resultMap.put(k, v);
                    keyItr.remove();
                }
            }
            if (keySet.isEmpty()) {
                break;
            }
        }
        return resultMap;
    }

    /**
     * Each work session with a state is checked. Its jobs are examined only when the work itself
     * is due for fall-over, so a work checked within the last 60 s skips its jobs too.
     */
    private void performFallOverCheck() {
        // fallover 补偿任务
        getWorkSessions().forEach(w -> {
            WorkState state = peekLastWorkState(w.getWorkId(), w.getExecuteId());
            if (state != null) {
                if (compareAndUpdateFallOverStatus(w, state, false)) {
                    dispatchFallOverEvent(w.getWorkId(), w.getExecuteId(), state);
                    getJobSessions(w).forEach(jobId -> performFallOverCheckOfJob(w, jobId));
                }
            }
        });
    }

    private void performFallOverCheckOfJob(WorkSession w, String jobId) {
        JobState jobState = peekLastJobState(w.getWorkId(), w.getExecuteId(), jobId);
        if (jobState != null && compareAndUpdateFallOverStatus(w, jobState, false)) {
            dispatchFallOverEvent(w.getWorkId(), w.getExecuteId(), jobState);
        }
    }

    /**
     * Decides whether a work or job state has gone unchecked for more than 60 s, and records the
     * check time in the store.
     */
    private boolean compareAndUpdateFallOverStatus(WorkSession w, ScheduleState state, boolean forceUpdateTime) {
        FallOverStateKey key = state instanceof JobState ?
                FallOverStateKey.ofJob(w.getWorkId(), w.getExecuteId(), ((JobState) state).getJobId())
                : FallOverStateKey.ofWork(w.getWorkId(), w.getExecuteId());
        String plainKey = key.toPlainText();
        // Locks on the key's text, so concurrent checks from onWorkerDown and the periodic
        // dispatcher read and write the timestamp one at a time.
        this.lock.lock(plainKey);
        try {
            String v = this.stateProvider.get(key);
            long lastCheckTime;
            // A missing or non-numeric stored value falls back to the state's own timestamp.
            // Otherwise the later of the stored check time and the state time is used, so a fresh
            // state also postpones fall-over.
            try {
                lastCheckTime = Math.max(Long.parseLong(v), state.getTimestamp());
            } catch (NumberFormatException e) {
                lastCheckTime = state.getTimestamp();
            }
            long now = System.currentTimeMillis();
            // For example, state time 0, stored 50000 and now 120000 gives 70000 > 60000, so the
            // check is needed and 120000 is stored. A second call at 150000 then sees 30000 and
            // returns false.
            boolean needCheck = now - lastCheckTime > 60000L;
            if (needCheck || forceUpdateTime) {
                this.stateProvider.put(key, String.valueOf(now));
            }
            return needCheck;
        } finally {
            this.lock.unlock(plainKey);
        }
    }

    /**
     * True for any state other than WORK_TERMINATE, WORK_FINISH and WORK_CLEANUP, including an
     * unknown value.
     */
    private boolean isWorkBeforeFinish(String lastState) {
        return !"WORK_TERMINATE".equals(lastState)
                && !"WORK_FINISH".equals(lastState)
                && !"WORK_CLEANUP".equals(lastState);
    }

    /**
     * A delayed job state, stored as its JSON text together with its due time in epoch
     * milliseconds, for the DelayEventEmitter.
     */
    static class DelayJobState implements DelayEventEmitter.DelayEvent {
        private static final long serialVersionUID = 5875037887677934796L;
        private final long timeout;
        private final String workId;
        private final String executeId;
        private final String jobId;
        private final String stateContent;

        public DelayJobState(long timeout, String workId, String executeId, String jobId, String stateContent) {
            this.timeout = timeout;
            this.workId = workId;
            this.executeId = executeId;
            this.jobId = jobId;
            this.stateContent = stateContent;
        }

        @Override
        public String getType() {
            return DELAY_STATE_EVENT_TYPE;
        }

        @Override
        public long getTimeout() {
            return timeout;
        }

        public String getWorkId() {
            return workId;
        }

        public String getExecuteId() {
            return executeId;
        }

        public String getJobId() {
            return jobId;
        }

        public String getStateContent() {
            return stateContent;
        }

        /**
         * Equality and hash use only work, execute and job ids, so two delayed states for the same
         * job compare equal whatever their due time or content.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            DelayJobState that = (DelayJobState) o;
            return Objects.equals(workId, that.workId) && Objects.equals(executeId, that.executeId) && Objects.equals(jobId, that.jobId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(workId, executeId, jobId);
        }
    }
}
