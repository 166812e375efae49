/*
 * Runs the jobs sent to this worker node one step at a time on named thread pools. It records each
 * job's progress both in an in-memory map and as an append-only state list in a shared state
 * store. submitJob picks the first component executor that accepts the configuration, wraps it in
 * a JobExecutorRunnable and hands that runnable to a pool. Each run executes one step and then
 * pushes JOB_SUCCESS, JOB_ERROR, JOB_TERMINATE or the paused state the step returned. Every push
 * happens under a distributed per-job lock, and only if the store's last entry matches what the
 * runnable expects; otherwise the run exits. A cycle counter, bumped by stop, invalidates jobs
 * submitted earlier, and resume and terminate commands run on a single control thread.
 */
package com.fr.dp.scheduler.distributed.worker;

import com.fr.concurrent.NamedThreadFactory;
import com.fr.dp.devwork.work.component.api.ComponentType;
import com.fr.dp.devwork.work.component.api.ComponentTypes;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.execute.PriorityTask;
import com.fr.dp.scheduler.distributed.common.exception.ScheduleErrorCode;
import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.common.session.JobSession;
import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.dp.scheduler.distributed.common.state.key.JobStateKey;
import com.fr.dp.scheduler.distributed.spi.health.WorkerHealthCheckListener;
import com.fr.dp.scheduler.distributed.spi.health.WorkerStatisticProvider;
import com.fr.dp.scheduler.distributed.spi.lock.GlobalLock;
import com.fr.dp.scheduler.distributed.spi.metadata.ParamGroup;
import com.fr.dp.scheduler.distributed.spi.rpc.stream.StreamConsumer;
import com.fr.dp.scheduler.distributed.spi.state.CommonStateProvider;
import com.fr.dp.scheduler.distributed.worker.executor.CompatibleMultiStepJobExecutor;
import com.fr.dp.scheduler.distributed.worker.executor.JobConfigurator;
import com.fr.dp.scheduler.distributed.worker.executor.JobContext;
import com.fr.dp.scheduler.distributed.worker.executor.JobExecutor;
import com.fr.dp.scheduler.distributed.worker.executor.MultiStepJobExecutor;
import com.fr.dp.scheduler.distributed.worker.executor.StepCompleteResult;
import com.fr.dp.scheduler.distributed.worker.executor.exception.QuietDPException;
import com.fr.dp.scheduler.distributed.worker.message.InstantMessageProducer;
import com.fr.dp.scheduler.distributed.worker.pool.JobExecutorPoolFactory;
import com.fr.dp.scheduler.distributed.worker.system.WorkerSystemInfoProvider;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.org.apache.commons.collections4.map.LRUMap;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BiFunction;

/**
 * Acts as the worker's job scheduler, as a health-check listener that restarts it when the node
 * goes offline, and as a source of job counts for statistics.
 */
@Service
public class JobSchedulerImpl implements JobScheduler, WorkerHealthCheckListener, WorkerStatisticProvider {

    @Autowired
    private CommonStateProvider stateProvider;

    @Autowired
    private GlobalLock lock;

    @Autowired
    private WorkerSystemInfoProvider systemInfoProvider;

    @Autowired
    private JobExecutorPoolFactory poolFactory;

    private static final ScheduleLogger LOG = ScheduleLogger.withWorker(JobSchedulerImpl.class.getSimpleName());

    /**
     * True between start and stop; submitJob refuses new jobs while it is false.
     */
    private final AtomicBoolean runningFlag = new AtomicBoolean(false);

    /**
     * Starts at 1 and is incremented by each stop. Every runnable keeps the value it saw at
     * submission. For example, a job submitted in cycle 1 meets cycle 2 after a stop, so its next
     * checkJobExit throws and its in-memory record is no longer updated.
     */
    private final AtomicInteger runningCycle = new AtomicInteger(1);

    /**
     * Incremented when a job's first step starts and decremented when its last run ends, so jobs
     * paused between steps still count.
     */
    private final AtomicInteger runningJobs = new AtomicInteger(0);

    /**
     * Per-session states served by getJobState. LRUMap keeps at most 100000 entries and drops the
     * least recently used one. It is not thread-safe by itself, hence the synchronized wrapper.
     * Evicted sessions yield null.
     */
    private final Map<JobSession, JobRecord> jobRecordMap = Collections.synchronizedMap(new LRUMap<JobSession, JobSchedulerImpl.JobRecord>(100000));

    /**
     * Holds a job from submission until its last run ends, including while it is paused; resume
     * and terminate commands look jobs up here.
     */
    private final Map<JobSession, JobExecutorRunnable> jobExecutorRunnableMap = new ConcurrentHashMap<JobSession, JobExecutorRunnable>();

    /**
     * Copy-on-write, so a broadcast can iterate over the consumers while others register or
     * unregister.
     */
    private final Set<StreamConsumer<Configuration>> instantMsgConsumers = new CopyOnWriteArraySet<StreamConsumer<Configuration>>();

    /**
     * One thread, so resume and terminate commands run one at a time in arrival order, off the
     * caller's thread.
     */
    private final ExecutorService controlCommandExecutorService = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("SCHD-Worker-CtrlCmdDispatch"));

    /**
     * One pool per preferred pool name, created on first use by selectPool.
     */
    private volatile Map<String, ExecutorService> poolMap = new ConcurrentHashMap<String, ExecutorService>();

    @Override
    @SuppressWarnings("rawtypes")
    public void start() {
        this.runningFlag.set(true);
        // Each start adds a fresh producer, because stop closes and drops every consumer,
        // including those added through registerInstantMessageConsumer.
        this.instantMsgConsumers.add(new InstantMessageProducer());
        LOG.debug("started");
    }

    @Override
    public void stop() {
        // Clearing the flag first makes any concurrent submitJob fail its status check.
        this.runningFlag.set(false);
        this.instantMsgConsumers.forEach(StreamConsumer::onClose);
        this.instantMsgConsumers.clear();
        // The cycle is bumped before interrupting so that steps already running leave through
        // checkJobExit and stop updating in-memory records.
        this.runningCycle.incrementAndGet();
        // A snapshot is taken and the shared map cleared before interrupting, because interruptJob
        // and run's cleanup also remove entries from that map.
        Map<JobSession, JobExecutorRunnable> runnableMap = new HashMap<JobSession, JobExecutorRunnable>(this.jobExecutorRunnableMap);
        this.jobExecutorRunnableMap.clear();
        runnableMap.forEach((jobSession, r) -> {
            LOG.info("terminating job on stop {}", jobSession);
            try {
                // Runs on the caller's thread, not the control thread; each failure is logged so
                // the remaining jobs are still interrupted.
                r.interruptJob();
            } catch (Throwable ex) {
                LOG.error(ex, "terminate job on stop error {}", jobSession);
            }
        });
        // After this, getJobState returns null for every job submitted before the stop.
        this.jobRecordMap.clear();

        LOG.debug("stopped");
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void submitJob(JobSession jobSession, Configuration conf, ParamGroup params, int priority) {
        LOG.debug("submitting job {}", jobSession);
        // The cycle is read before the lookup, so a stop or offline restart during the lookup is
        // caught by checkScheduleStatus below; the runnable is then bound to this cycle.
        int cycle = this.runningCycle.get();
        // Takes the first component type whose executor is non-null and accepts conf. If none
        // matches, a RuntimeException is thrown before anything is recorded.
        JobConfigurator configurator = ComponentTypes.getInstance().getAll().values().stream()
                .<JobConfigurator>map(ComponentType::getExecutor)
                .filter(exe -> exe != null && exe.accept(conf))
                .findFirst()
                .orElseThrow(() -> new RuntimeException("JobConfigurator not found with configuration: " + conf));

        String preferPool = configurator.preferPool();
        MultiStepJobExecutor executor;

        // A single-step JobExecutor is wrapped so that run can drive every job through the
        // multi-step interface.
        if (configurator instanceof MultiStepJobExecutor) {
            executor = (MultiStepJobExecutor) configurator;
        } else if (configurator instanceof JobExecutor) {
            executor = new CompatibleMultiStepJobExecutor((JobExecutor) configurator);
        } else {
            throw new RuntimeException("JobConfigurator must be MultiStepJobExecutor or JobExecutor: " + configurator.getClass());
        }
        this.checkScheduleStatus(cycle);
        // The record starts at JOB_PREPARE, matching the runnable's initial expectLastState.
        JobRecord jobRecord = new JobRecord(cycle);
        jobRecord.update("JOB_PREPARE");
        this.jobRecordMap.put(jobSession, jobRecord);
        JobExecutorRunnable r = new JobExecutorRunnable(
                jobSession,
                conf,
                params,
                executor,
                priority,
                cycle,
                this.selectPool(preferPool));
        // Registered before doRun, so a terminate arriving right after submission can find the
        // job. If the pool rejects the task, doRun throws JOB_DISPATCH_FAILED to this caller.
        this.jobExecutorRunnableMap.put(jobSession, r);
        r.doRun();
        LOG.debug("submitted job {} using prefer pool {}", jobSession, preferPool);
    }

    @Override
    public void resumeJob(JobSession jobSession, String resumeKey) {
        LOG.debug("receive resume job request {}", jobSession);
        JobExecutorRunnable jobExecutorRunnable = this.jobExecutorRunnableMap.get(jobSession);
        // Unknown sessions fail at once with JOB_NOT_FOUND. A known job's resume is only queued,
        // and its failures are just logged.
        if (jobExecutorRunnable == null) {
            throw FineDPException.asException(ScheduleErrorCode.JOB_NOT_FOUND, jobSession.toString());
        }
        this.controlCommandExecutorService.submit(() -> {
            LOG.debug("resuming job {}", jobSession);
            try {
                jobExecutorRunnable.resume(resumeKey);
                LOG.debug("resumed job {}", jobSession);
            } catch (Throwable e) {
                LOG.error(e, "resume job {} error", jobSession);
            }
        });
    }

    @Override
    public boolean terminateJob(JobSession jobSession) {
        LOG.debug("receive terminate job request {}", jobSession);
        JobExecutorRunnable jobExecutorRunnable = this.jobExecutorRunnableMap.get(jobSession);
        if (jobExecutorRunnable != null) {
            this.controlCommandExecutorService.submit(() -> {
                LOG.debug("terminating job {}", jobSession);
                try {
                    jobExecutorRunnable.interruptJob();
                    LOG.debug("terminated job {}", jobSession);
                } catch (Throwable e) {
                    LOG.error(e, "terminate job {} error", jobSession);
                }
            });
            // True only means the terminate command was queued, not that the job has already
            // stopped.
            return true;
        } else {
            LOG.debug("terminating job {} not found, ignoring", jobSession);
            return false;
        }
    }

    @Override
    public String getJobState(JobSession jobSession) {
        // Read from memory only; the shared state store is not consulted.
        JobRecord record = this.jobRecordMap.get(jobSession);
        if (record != null) {
            LOG.debug("got job state {} of {}", record.state, jobSession);
            return record.state;
        } else {
            LOG.debug("get job state failed, job {} not found", jobSession);
            return null;
        }
    }

    @Override
    public void registerInstantMessageConsumer(StreamConsumer<Configuration> consumer) {
        this.instantMsgConsumers.add(consumer);
    }

    @Override
    public void unregisterInstantMessageConsumer(StreamConsumer<Configuration> consumer) {
        this.instantMsgConsumers.remove(consumer);
    }

    @Override
    public void onOffline() {
        // Only acts while started. The stop/start pair bumps the cycle, interrupts every job, and
        // replaces all consumers with one fresh producer.
        if (this.runningFlag.get()) {
            LOG.debug("on self offline");
            stop();
            start();
        }
    }

    @Override
    public Map<String, String> provideStatisticInfo() {
        Map<String, String> info = new HashMap<String, String>();
        info.put("runningJobs", String.valueOf(runningJobs.get()));
        // Counts every registered runnable, so queued, running and paused jobs are included;
        // runningJobs leaves out jobs whose first step has not begun.
        info.put("totalJobs", String.valueOf(jobExecutorRunnableMap.size()));
        return info;
    }

    private void checkScheduleStatus(int cycle) {
        // Fails when stopped, or when a stop happened after the cycle was captured. For example,
        // capturing cycle 3 and then a stop and start leaves the counter at 4, so
        // JOB_DISPATCH_FAILED is thrown even though the scheduler is running again.
        if (!this.runningFlag.get() || cycle != this.runningCycle.get()) {
            throw FineDPException.asException(ScheduleErrorCode.JOB_DISPATCH_FAILED, "Job submit failed when scheduler is stopped/resetted.");
        }
    }

    private ExecutorService selectPool(String poolName) {
        // Null or empty names fall back to the pool named "default".
        if (StringUtils.isEmpty(poolName)) {
            poolName = "default";
        }

        // computeIfAbsent creates each named pool at most once, even when several submissions
        // race.
        return poolMap.computeIfAbsent(poolName, poolFactory::createPoolWithName);
    }

    /**
     * Carries one job across all its steps and is also the JobContext handed to the executor. Each
     * run executes one step on the pool. A paused job stays registered until resume submits it
     * again, or until interruptJob ends it.
     */
    class JobExecutorRunnable implements Runnable, JobContext, PriorityTask {
        private final JobSession jobSession;
        private final Configuration conf;
        private final ParamGroup params;
        private final MultiStepJobExecutor executor;
        private final int priority;
        private final int cycle;
        private final ExecutorService executorService;
        /**
         * True from the start of the first step until the run that ends the job.
         */
        private final AtomicBoolean runningFlag = new AtomicBoolean(false);
        /**
         * True only while run is in progress; interruptJob uses it to tell a paused job, which
         * needs a new run to finish, from one mid-step.
         */
        private final AtomicBoolean stepRunning = new AtomicBoolean(false);
        private final AtomicBoolean interruptFlag = new AtomicBoolean(false);
        /**
         * Makes sure JOB_TERMINATE is pushed at most once per job.
         */
        private final AtomicBoolean interruptHandledFlag = new AtomicBoolean(false);
        /**
         * Per-key sets of published messages in insertion order; they are copied into extraConf
         * whenever the job ends.
         */
        private final Map<String, Set<Object>> instantMessageMap = new ConcurrentHashMap<>();
        private final Map<String, Object> variableMap = new ConcurrentHashMap<>();
        /**
         * Held for a whole run. resume only tries it, so a resume arriving while a step runs is
         * dropped.
         */
        private final Lock runningLock = new ReentrantLock();

        /**
         * Attached to every state pushed by name: published extra values, error fields and instant
         * messages.
         */
        private Configuration extraConf = Configuration.newDefault();
        /**
         * The state the store's last entry must show before the next push; it advances with each
         * successful push.
         */
        private String expectLastState = "JOB_PREPARE";
        /**
         * Null until a resume sets it to the stored JOB_RESUME entry, so a non-null value marks
         * later runs as continuations.
         */
        private volatile Configuration stepConf;
        /**
         * The latest pool submission, kept so interruptJob can cancel it.
         */
        private volatile Future<?> future;
        /**
         * Set when a step pauses; resume must present the same key, and it is cleared once the job
         * has been resubmitted.
         */
        private volatile String resumeKey;

        public JobExecutorRunnable(JobSession jobSession,
                                   Configuration conf,
                                   ParamGroup params,
                                   MultiStepJobExecutor executor,
                                   int priority,
                                   int cycle,
                                   ExecutorService executorService) {
            this.jobSession = jobSession;
            this.conf = conf;
            this.params = params;
            this.executor = executor;
            this.priority = priority;
            this.cycle = cycle;
            this.executorService = executorService;
        }

        @Override
        public void run() {
            runningLock.lock();
            try {
                stepRunning.set(true);
                boolean firstRun = this.stepConf == null;
                boolean lastRun = false;
                try {
                    if (interruptFlag.get()) {
                        // A job that had started (also one paused after its first step) ends here.
                        lastRun = this.runningFlag.get();
                        // The JOB_TERMINATE push may itself throw ExitJobExecuteException, which
                        // the outer catch handles.
                        handleInterruptState();
                        return;
                    }
                    // Registration and the counter increment happen only on the first run; the
                    // matching removal and decrement happen in the finally block when lastRun is
                    // true.
                    if (firstRun) {
                        this.runningFlag.set(true);
                        JobSchedulerImpl.this.jobExecutorRunnableMap.put(jobSession, this);
                        JobSchedulerImpl.this.runningJobs.incrementAndGet();
                    } else {
                        LOG.debug("job {} resumed", jobSession);
                    }

                    try {
                        // The checks are repeated around each phase, so an interrupt or a
                        // scheduler stop between phases skips the rest.
                        checkInterrupt();
                        checkJobExit();
                        if (firstRun) {
                            // Succeeds only if the store's last entry is JOB_PREPARE written by
                            // this node; otherwise ExitJobExecuteException ends the run.
                            pushJobState("JOB_START");
                            updateJobStateInMemory("JOB_START");
                        }
                        checkInterrupt();
                        checkJobExit();
                        StepCompleteResult result = executor.executeStep(this.conf, this.params, this);
                        checkInterrupt();
                        checkJobExit();
                        // A completed step ends the job with JOB_SUCCESS. Otherwise the job
                        // pauses, with runningFlag still true and the runnable still registered.
                        lastRun = result.isDone();
                        if (lastRun) {
                            applyInstanceMessage();
                            pushJobState("JOB_SUCCESS");
                            updateJobStateInMemory("JOB_SUCCESS");
                        } else {
                            // The pushed pause state becomes expectLastState. A JOB_RESUME entry
                            // must follow it in the store before resume accepts the job.
                            JobState jobState = result.getJobState();
                            String resumeKey = result.getResumeKey();
                            this.resumeKey = resumeKey;
                            pushJobState(jobState);
                            updateJobStateInMemory(jobState.getState());
                            LOG.debug("job {} paused", jobSession);
                        }
                    } catch (ExitJobExecuteException ex) {
                        lastRun = true;
                        throw ex;
                    } catch (InterruptedException e) {
                        lastRun = true;
                        handleInterruptState();
                    } catch (FineDPException e) {
                        lastRun = true;
                        // A FineDPException raised because of a termination is reported as
                        // JOB_TERMINATE, not JOB_ERROR.
                        if (!interruptFlag.get()) {
                            LOG.error(e, "job execute error");
                            // If the scheduler stopped meanwhile, this throws and no error state
                            // is pushed.
                            checkJobExit();
                            // A QuietDPException still ends the job as JOB_ERROR, but without
                            // ERROR_MSG or ERROR_CODE.
                            if (!(e instanceof QuietDPException)) {
                                extraConf.set("ERROR_MSG", e.getMessage());
                                extraConf.set("ERROR_CODE", e.getErrorCode().getCode());
                            }
                            applyInstanceMessage();
                            pushJobState("JOB_ERROR");
                            updateJobStateInMemory("JOB_ERROR");
                        } else {
                            handleInterruptState();
                        }
                    } catch (Throwable e) {
                        lastRun = true;
                        LOG.error(e, "job execute error");
                        checkJobExit();
                        // If the error push fails, including through an ExitJobExecuteException
                        // from a mismatched store, memory still records JOB_ERROR.
                        try {
                            extraConf.set("ERROR_MSG", e.getMessage());
                            applyInstanceMessage();
                            pushJobState("JOB_ERROR");
                            updateJobStateInMemory("JOB_ERROR");
                        } catch (Throwable ex) {
                            LOG.error(ex, "pushJobState to JOB_ERROR error");
                            updateJobStateInMemory("JOB_ERROR");
                        }
                    }
                } catch (ExitJobExecuteException e) {
                    lastRun = true;
                    LOG.info("job exited");
                    handleExitJobExecute();
                } finally {
                    stepRunning.set(false);
                    // Cleanup happens only when the job has ended; a paused job keeps its
                    // registration and its place in runningJobs.
                    if (lastRun) {
                        this.runningFlag.set(false);
                        JobSchedulerImpl.this.jobExecutorRunnableMap.remove(jobSession);
                        JobSchedulerImpl.this.runningJobs.decrementAndGet();
                    }
                }
            } finally {
                runningLock.unlock();
            }
        }

        @Override
        public int priority() {
            return priority;
        }

        @Override
        public void publishExtraValue(String key, Object value) {
            this.extraConf.set(key, value);
        }

        @Override
        public Configuration getStepVariable() {
            return this.stepConf;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> void publishInstantMessage(String key, T data, BiFunction<T, T, T> merger) {
            // The set is created outside the lock, but every change to it happens under the
            // instantMessageMap monitor, the same one applyInstanceMessage reads under.
            Set<Object> set = this.instantMessageMap.computeIfAbsent(key, k -> new LinkedHashSet<>());
            synchronized (instantMessageMap) {
                // Without a merger, an equal element is replaced by the new one at the end. For
                // example, [A, B] with a new A' equal to A becomes [B, A'].
                if (merger == null) {
                    set.remove(data);
                    set.add(data);
                } else {
                    // With a merger, an equal element is replaced by merger(old, new) at the end;
                    // a new element is simply appended.
                    if (set.contains(data)) {
                        mergeSetElement(set, data, merger);
                    } else {
                        set.add(data);
                    }
                }
            }

            // A live broadcast is sent only while the job runs and is not interrupted. It carries
            // this call's data, not the merged value, plus the session ids.
            if (!interruptFlag.get() && runningFlag.get()) {
                Configuration msg = Configuration.newDefault();
                msg.set(key, JsonUtil.toJsonString(data));
                msg.set("workId", jobSession.getWorkId());
                msg.set("executeId", jobSession.getExecuteId());
                msg.set("jobId", jobSession.getJobId());
                JobSchedulerImpl.this.instantMsgConsumers.forEach(c -> {
                    try {
                        // Failures are swallowed so one consumer can neither block the others nor
                        // fail the step.
                        c.consume(msg);
                    } catch (Throwable t) {
                        // ignore
                    }
                });
            }
        }

        @Override
        public JobSession getJobSession() {
            return this.jobSession;
        }

        @Override
        public String getCurrentWorkerNodeId() {
            return JobSchedulerImpl.this.systemInfoProvider.workerNodeId();
        }

        @Override
        public void setVariable(String key, Object value) {
            this.variableMap.put(key, value);
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> T getVariable(String key) {
            return (T) variableMap.get(key);
        }

        public void resume(String resumeKey) {
            // A job that has finished or never started ignores resume requests.
            if (!this.runningFlag.get()) {
                return;
            }
            if (!StringUtils.equals(resumeKey, this.resumeKey)) {
                LOG.info("Resume key dismatch, expected {}, provided {}, ignore", this.resumeKey, resumeKey);
                return;
            }
            // A step in progress holds runningLock, so the resume is logged and dropped instead of
            // waiting.
            if (runningLock.tryLock()) {
                try {
                    // Under the job lock, the store's last entry must be JOB_RESUME; it becomes
                    // the step variable and the expected last state. Otherwise JOB_RESUME_FAILED
                    // leaves resume, and resumeJob only logs it.
                    withJobLock(() -> {
                        JobState lastState = getLastState();
                        if (lastState != null && StringUtils.equals("JOB_RESUME", lastState.getState())) {
                            this.expectLastState = "JOB_RESUME";
                            this.stepConf = lastState;
                        } else {
                            throw FineDPException.asException(ScheduleErrorCode.JOB_RESUME_FAILED,
                                    String.format("Job status dismatch, JOB_RESUME required but %s got.", lastState == null ? "null" : lastState.getState()));
                        }
                    });
                    // The submitted run blocks on runningLock until the finally below releases it,
                    // so it starts only after the state above is set.
                    doRun();
                    this.resumeKey = null;
                } finally {
                    runningLock.unlock();
                }
            } else {
                LOG.error("try lock failed to resume job {}", this.jobSession);
            }
        }

        public void interruptJob() {
            // The flag is set first so that any run starting afterwards sees it.
            this.interruptFlag.set(true);
            Future<?> f = this.future;
            if (f != null) {
                // cancel(true) interrupts a step in progress or keeps a queued run from starting.
                f.cancel(true);
                // A paused job has no step running, so a new run is submitted; it sees the flag,
                // pushes JOB_TERMINATE and cleans up.
                if (!stepRunning.get() && runningFlag.get()) {
                    doRun();
                }
            }
            // A job that never started has no run to clean up after it. Its entry is removed here,
            // only if still mapped to this runnable, and JOB_TERMINATE is pushed directly.
            if (!runningFlag.get()) {
                JobSchedulerImpl.this.jobExecutorRunnableMap.remove(jobSession, this);
                try {
                    handleInterruptState();
                } catch (ExitJobExecuteException e) {
                    //ignore
                } catch (Throwable e) {
                    // Reset so that a later call can try the terminate push again.
                    this.interruptHandledFlag.set(false);
                    LOG.error(e, e.getMessage());
                }
            }
        }

        public void doRun() {
            try {
                // The future is kept for interruptJob; a rejection by the pool surfaces as
                // JOB_DISPATCH_FAILED.
                this.future = executorService.submit(this);
            } catch (RejectedExecutionException e) {
                throw FineDPException.asException(ScheduleErrorCode.JOB_DISPATCH_FAILED, "Job submit failed when pool is closed.", e);
            }
        }

        private void handleInterruptState() {
            // compareAndSet lets only the first caller push JOB_TERMINATE.
            if (this.interruptHandledFlag.compareAndSet(false, true)) {
                applyInstanceMessage();
                // When interruptJob caused the stop, the store's last entry is expected to be a
                // terminate mark, which pushJobState also derives from INVOKE_TASK_RESULT
                // "terminated". A bare thread interrupt keeps the job's own expected state.
                if (this.interruptFlag.get()) {
                    this.expectLastState = "JOB_TERMINATE_MARK";
                }
                pushJobState("JOB_TERMINATE");
                updateJobStateInMemory("JOB_TERMINATE");
            }
        }

        private void updateJobStateInMemory(String state) {
            JobRecord record = JobSchedulerImpl.this.jobRecordMap.get(jobSession);
            // The cycle check keeps a runnable from an earlier cycle from overwriting the record
            // of the same session submitted again later.
            if (record != null && record.cycle == this.cycle) {
                record.update(state);
            }
        }

        private void pushJobState(String stateValue) {
            // The state carries extraConf, so error fields, published extras and instant messages
            // travel with it.
            this.pushJobState(JobState.of(stateValue, this.jobSession.getJobId(), JobSchedulerImpl.this.systemInfoProvider.workerNodeId(), extraConf));
        }

        private void pushJobState(JobState state) {
            LOG.debug("pushing state {} of job {}", state.getState(), jobSession);
            // Performs a compare-and-append under the distributed job lock, so the read and the
            // push cannot interleave with another writer using the same lock.
            withJobLock(() -> {
                JobState last = getLastState();
                String actualLastState = last == null ? null : last.getState();
                // An entry flagged as a terminated task counts as JOB_TERMINATE_MARK, whatever
                // state name it holds.
                if (last != null && "terminated".equals(last.getString("INVOKE_TASK_RESULT"))) {
                    actualLastState = "JOB_TERMINATE_MARK";
                }
                // Appends only when a last entry exists, matches expectLastState and was written
                // by this node. For example, with expectLastState JOB_START and last entry
                // JOB_START from this node, JOB_SUCCESS is appended and becomes the expected
                // state.
                if (last != null && StringUtils.equals(this.expectLastState, actualLastState) && StringUtils.equals(last.getWorkerNodeId(), JobSchedulerImpl.this.systemInfoProvider.workerNodeId())) {
                    JobSchedulerImpl.this.stateProvider.pushList(JobStateKey.of(this.jobSession.getWorkId(), this.jobSession.getExecuteId(), state.getJobId()), state.toJSON());
                    this.expectLastState = state.getState();
                } else {
                    // Any mismatch, such as an empty list, another node's entry or an unexpected
                    // state, ends the run through ExitJobExecuteException.
                    throw new ExitJobExecuteException();
                }
            });
            LOG.debug("pushed state {} of job {}", state.getState(), jobSession);
        }

        private void withJobLock(Runnable r) {
            // The unlock sits in finally, so a mismatch or resume failure thrown by r still
            // releases the job lock.
            JobSchedulerImpl.this.lock.lockJob(this.jobSession.getWorkId(), this.jobSession.getExecuteId(), this.jobSession.getJobId());
            try {
                r.run();
            } finally {
                JobSchedulerImpl.this.lock.unlockJob(this.jobSession.getWorkId(), this.jobSession.getExecuteId(), this.jobSession.getJobId());
            }
        }

        private JobState getLastState() {
            // An empty or missing list yields null, which makes pushJobState exit.
            String v = JobSchedulerImpl.this.stateProvider.peekLast(JobStateKey.of(this.jobSession.getWorkId(), this.jobSession.getExecuteId(), this.jobSession.getJobId()));
            if (StringUtils.isNotEmpty(v)) {
                return JobState.fromJSON(v);
            } else {
                return null;
            }
        }

        private void checkInterrupt() throws InterruptedException {
            // When Thread.interrupted reports true it also clears the thread's interrupt status.
            if (Thread.interrupted() || this.interruptFlag.get()) {
                throw new InterruptedException();
            }
        }

        private void checkJobExit() {
            // A changed cycle means a stop or restart happened after submission.
            if (JobSchedulerImpl.this.runningCycle.get() != this.cycle) {
                throw new ExitJobExecuteException();
            }
        }

        private void mergeSetElement(Set<Object> set, Object el, BiFunction merger) {
            // The caller has already checked contains, so the loop stops at the equal element and
            // removes it. For example, [A, B] with A' equal to A becomes [B, merger(A, A')].
            Iterator<Object> itr = set.iterator();
            Object old = null;
            while (itr.hasNext()) {
                old = itr.next();
                if (el.equals(old)) {
                    itr.remove();
                    break;
                }
            }
            if (old != null) {
                //noinspection unchecked
                set.add(merger.apply(old, el));
            }
        }

        private void applyInstanceMessage() {
            // The list is rebuilt from scratch on every call, one JSON entry per element under its
            // key; an element that fails to serialize is logged and skipped.
            List<String> msgList = new ArrayList<>();
            synchronized (instantMessageMap) {
                this.instantMessageMap.forEach((k, v) -> {
                    v.forEach(el -> {
                        try {
                            Configuration c = Configuration.newDefault();
                            c.set(k, JsonUtil.toJsonString(el));
                            msgList.add(c.toJSON());
                        } catch (Throwable t) {
                            LOG.error(t, t.getMessage());
                        }
                    });
                });
            }
            // Stored in extraConf, so the next push by state name carries these messages.
            this.extraConf.set("instantMessages", msgList);
        }

        private void handleExitJobExecute() {
            // Applies only to exits not caused by an interrupt and within the same cycle, that is,
            // a store mismatch during normal execution; after a stop nothing is pushed.
            if (!interruptFlag.get() && !interruptHandledFlag.get() && JobSchedulerImpl.this.runningCycle.get() == this.cycle) {
                withJobLock(() -> {
                    JobState last = getLastState();
                    // If the last entry is non-terminal and owned by this node, JOB_ERROR is
                    // appended without extraConf, so the job does not stay in a mid-run state.
                    if (last != null && !StringUtils.equals("JOB_ERROR", last.getState()) && !StringUtils.equals("JOB_TERMINATE", last.getState()) && !StringUtils.equals("JOB_SUCCESS", last.getState()) && StringUtils.equals(last.getWorkerNodeId(), JobSchedulerImpl.this.systemInfoProvider.workerNodeId())) {
                        JobState state = JobState.of("JOB_ERROR", this.jobSession.getJobId(), JobSchedulerImpl.this.systemInfoProvider.workerNodeId());
                        JobSchedulerImpl.this.stateProvider.pushList(JobStateKey.of(this.jobSession.getWorkId(), this.jobSession.getExecuteId(), this.jobSession.getJobId()), state.toJSON());
                        LOG.error("pushed state {} of job {} on unexpected exit", state.getState(), jobSession);
                    }
                });
            }
        }
    }

    /**
     * The in-memory view of one job's latest state, tagged with the cycle in which it was created.
     */
    static class JobRecord {
        private final int cycle;
        /**
         * Time of the last update in milliseconds, set together with the state.
         */
        private long timestamp;
        private String state;

        public JobRecord(int cycle) {
            this.cycle = cycle;
        }

        public void update(String state) {
            this.state = state;
            this.timestamp = System.currentTimeMillis();
        }
    }

    /**
     * Unchecked signal thrown by checkJobExit and pushJobState; it makes run stop without the
     * usual state pushes.
     */
    static class ExitJobExecuteException extends RuntimeException {
    }
}
