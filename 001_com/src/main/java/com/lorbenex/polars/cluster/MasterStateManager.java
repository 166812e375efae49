/*
 * Tracks every monitor and worker registered with one master, which worker each monitor is bound
 * to, and the master's own lifecycle state. Callers register a monitor, then workers under it, and
 * send heartbeats. A scheduled checker switches nodes whose heartbeats lapse to MISSING and queues
 * them. A dedicated dealer thread drains that queue: it asks the monitor to close a missing
 * worker, or records a missing monitor as the cause of an ERROR. A second scheduled task retries
 * recovery from ERROR and checks that each worker's monitor is still present. Both maps are
 * changed under lock4Map, master state changes run under lock4State, and every removal is recorded
 * in NodeVersionHistory.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.base.StateMachine;
import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.cluster.role.RoleType;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.execution.DefaultThreadFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.report.common.util.concurrent.MoreExecutors;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.tools.PhiAccrualFailureDetector;
import com.lorbenex.polars.tools.display.ASCIITable;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 管理master 下面的所有的worker 和 monitor
 *
 * @see WorkerStateManager
 * @see MonitorStateManager
 */

public class MasterStateManager implements Closeable {
    private static final Logger LOGGER = LoggerFactory.getLogger(MasterStateManager.class);

    /**
     * Read on every close attempt, so changing it affects later waits in dealWorkerMissing and the
     * join in close(), which waits this value plus 100 ms.
     */
    public static int CLOSE_WORKER_TIMEOUT_MS = 30 * 1000;

    /**
     * Read once per instance, when timeoutNodes is created, so changing it later only affects
     * managers built afterwards. If the queue stays full for the 100 ms offer timeout, the checker
     * moves the master to FATAL.
     */
    public static int QUEUE_DEFAULT_CAPACITY = 32768;

    /**
     * Both the period and the initial delay, in ms, of the timeout check and of the
     * consistency/recovery task; start() reads it when it schedules them.
     */
    public static int CHECK_STATUS_PERIOD_MS = 1000;

    /**
     * Both the period and the initial delay of display(), which logs the node table built by
     * toString().
     */
    public static int CLUSTER_STATUS_DISPLAY_PERIOD_MS = 10000;

    /**
     * Only a logging threshold: a crash or finish listener that runs longer than this is reported
     * as slow but is never interrupted.
     */
    public static int LISTENER_TIMEOUT_MS = 6000;


    /**
     * Starts ONLINE and treats every MasterState whose isDone() is true as terminal.
     */
    protected final StateMachine<MasterState> stateStateMachine;

    /**
     * This is a fresh snapshot of the passed identity, versioned with the construction time, not
     * the caller's object.
     */
    protected final SnapRoleIdentity master;

    protected final ClusterMonitorStatusListenerManager monitorListener;

    /**
     * Holds the monitors and workers blamed for the current ERROR; the master can only return to
     * ONLINE once isCorrect() reports no entries.
     */
    protected final MasterError masterError = new MasterError();

    /**
     * Receives counts for timeouts, ERROR switches, recoveries and worker-close durations from the
     * methods below.
     */
    protected final MasterMetric masterMetric;

    /**
     * Keyed by RoleIdentity, which carries no version, so only one version of a worker can be
     * registered at a time; getWorker then compares the full SnapRoleIdentity to reject a stale
     * version.
     */
    protected final Map<RoleIdentity, WorkerStateManager> workers = new ConcurrentHashMap<>();

    protected final Map<RoleIdentity, MonitorStateManager> monitors = new ConcurrentHashMap<>();

    /**
     * Serialises registration and removal across both maps; reads elsewhere rely on
     * ConcurrentHashMap alone. Because the lock is reentrant, unloadWorker and unloadMonitor can
     * call unregisterWorker and unregisterMonitor while already holding it.
     */
    protected final Lock lock4Map = new ReentrantLock();

    /**
     * Nodes switched to MISSING wait here for the dealer thread; the scheduled checker fills it
     * and dealNodeTimeout drains it.
     */
    protected final BlockingQueue<ErrorNode> timeoutNodes = new ArrayBlockingQueue<>(QUEUE_DEFAULT_CAPACITY);

    /**
     * Handed to every monitor the factory creates, as its worker version supplier. It is seeded
     * with the wall-clock time at construction and grows by one per call, so with seed T the first
     * two versions are T and T+1.
     */
    private final AtomicLong epoch4Worker = new AtomicLong(System.currentTimeMillis());

    /**
     * Version source for applyMonitorEpoch, seeded and incremented in the same way as
     * epoch4Worker.
     */
    private final AtomicLong epoch4Monitor = new AtomicLong(System.currentTimeMillis());

    /**
     * Builds the per-node state managers in registerWorker and registerMonitor.
     */
    private final StateManagerFactory stateManagerFactory;

    private final int workerHeartbeatIntervalMs;

    /**
     * Passed to every worker's failure detector as its acceptable heartbeat pause.
     */
    private final int workerAcceptableHeartbeatPauseMillis;

    private final int monitorHeartbeatIntervalMs;

    /**
     * Passed to the factory for every monitor created.
     */
    private final int monitorAcceptableHeartbeatPauseMillis;

    /**
     * Guards master state changes so that recording an ERROR, recovering to ONLINE and switching
     * to FATAL cannot interleave.
     */
    private final Lock lock4State = new ReentrantLock();

    /**
     * Called synchronously, on whichever thread performs a worker transition.
     */
    private final ClusterWorkerStatusListenerManager workerListener;

    /**
     * Collects the shutdown steps registered by the constructor, start() and close(); close() runs
     * them all.
     */
    private final Closer closer = Closer.create();

    /**
     * Stores the applied and removed versions for each identity; registerWorker, registerMonitor
     * and getNodeVersionRange consult it.
     */
    private final NodeVersionHistory nodeHistory = new NodeVersionHistory();

    /**
     * Runs dealNodeTimeoutLoop. It is created in the constructor but only started by start().
     */
    private final Thread dealTimeoutThread;

    /**
     * Two threads shared by the three fixed-rate tasks from start(). Under
     * ScheduledExecutorService rules a task that throws is never run again, so an exception
     * escaping checkNodeTimeout ends all later timeout checks.
     */
    private final ScheduledExecutorService timeoutChecker = Executors.newScheduledThreadPool(2, new DefaultThreadFactory("m-timeout-checker", 1, true));

    /**
     * Set by close() and read by the dealer thread on every pass of its loop.
     */
    private volatile boolean closed = false;

    protected MasterStateManager(RoleIdentity master, int workerHeartbeatIntervalMs, int workerAcceptableHeartbeatPauseMillis, int monitorHeartbeatIntervalMs, int monitorAcceptableHeartbeatPauseMillis, ClusterWorkerStatusListenerManager workerListener, ClusterMonitorStatusListenerManager monitorListener, StateManagerFactory stateManagerFactory, MasterMetric masterMetric) {
        // The version is the construction time in ms, so two managers built for the same identity
        // at different moments carry different master snapshots.
        this.master = SnapRoleIdentity.create(master.uuid, System.currentTimeMillis(), master.getRoleName());
        this.workerHeartbeatIntervalMs = workerHeartbeatIntervalMs;
        this.workerAcceptableHeartbeatPauseMillis = workerAcceptableHeartbeatPauseMillis;
        this.monitorHeartbeatIntervalMs = monitorHeartbeatIntervalMs;
        this.monitorAcceptableHeartbeatPauseMillis = monitorAcceptableHeartbeatPauseMillis;
        this.workerListener = workerListener;
        this.monitorListener = monitorListener;
        this.masterMetric = masterMetric;
        this.stateManagerFactory = stateManagerFactory;
        // The direct executor means state listeners run on the thread that makes the transition.
        this.stateStateMachine = new StateMachine<>(master.getRoleName(), MoreExecutors.directExecutor(), MasterState.ONLINE, Stream.of(MasterState.values()).filter(MasterState::isDone).collect(ImmutableSet.toImmutableSet()));
        // Closing moves the master to OFFLINE only if it is not already in a terminal state, so a
        // terminal state reached earlier is kept.
        closer.register(() -> {
            if (!stateStateMachine.get().isDone()) {
                stateStateMachine.set(MasterState.OFFLINE);
            }
        });
        // The thread is created here so the terminate step can be registered with the closer even
        // if start() never runs.
        this.dealTimeoutThread = new Thread(this::dealNodeTimeoutLoop);
        dealTimeoutThread.setName("m-timeout-dealer");
        closer.register(() -> Utils.terminateThread(dealTimeoutThread));
    }

    /**
     * Each public factory fills in the arguments it lacks and ends in the protected nine-argument
     * create. The acceptable heartbeat pauses default to 6000 ms, listeners to fresh managers, the
     * factory to DefaultStateManagerFactory and the metric to StatisticMasterMetric.
     */
    public static MasterStateManager create(RoleIdentity master, int workerHeartbeatIntervalMs, int monitorHeartbeatIntervalMs) {
        return create(master, workerHeartbeatIntervalMs, 6000, monitorHeartbeatIntervalMs, 6000, new ClusterWorkerStatusListenerManager(), ClusterMonitorStatusListenerManager.create());
    }

    public static MasterStateManager create(RoleIdentity master, int workerHeartbeatIntervalMs, int workerAcceptableHeartbeatPauseMillis, int monitorHeartbeatIntervalMs, int monitorAcceptableHeartbeatPauseMillis) {
        return create(master, workerHeartbeatIntervalMs, workerAcceptableHeartbeatPauseMillis, monitorHeartbeatIntervalMs, monitorAcceptableHeartbeatPauseMillis, new ClusterWorkerStatusListenerManager(), ClusterMonitorStatusListenerManager.create());
    }

    public static MasterStateManager create(RoleIdentity master, int workerHeartbeatIntervalMs, int workerAcceptableHeartbeatPauseMillis, int monitorHeartbeatIntervalMs, int monitorAcceptableHeartbeatPauseMillis, ClusterWorkerStatusListenerManager workerListener, ClusterMonitorStatusListenerManager monitorListener) {
        return create(master, workerHeartbeatIntervalMs, workerAcceptableHeartbeatPauseMillis, monitorHeartbeatIntervalMs, monitorAcceptableHeartbeatPauseMillis, workerListener, monitorListener, new DefaultStateManagerFactory());
    }


    public static MasterStateManager create(RoleIdentity master, int workerHeartbeatIntervalMs, int monitorHeartbeatIntervalMs, ClusterWorkerStatusListenerManager workerListener, ClusterMonitorStatusListenerManager monitorListener, StateManagerFactory stateManagerFactory) {
        return create(master, workerHeartbeatIntervalMs, 6000, monitorHeartbeatIntervalMs, 6000, workerListener, monitorListener, stateManagerFactory, new StatisticMasterMetric());
    }

    public static MasterStateManager create(RoleIdentity master, int workerHeartbeatIntervalMs, int monitorHeartbeatIntervalMs, ClusterWorkerStatusListenerManager workerListener, StateManagerFactory stateManagerFactory) {
        return create(master, workerHeartbeatIntervalMs, monitorHeartbeatIntervalMs, workerListener, ClusterMonitorStatusListenerManager.create(), stateManagerFactory);
    }

    public static MasterStateManager create(RoleIdentity master, int workerHeartbeatIntervalMs, int workerAcceptableHeartbeatPauseMillis, int monitorHeartbeatIntervalMs, int monitorAcceptableHeartbeatPauseMillis, ClusterWorkerStatusListenerManager workerListener, ClusterMonitorStatusListenerManager monitorListener, StateManagerFactory stateManagerFactory) {
        return create(master, workerHeartbeatIntervalMs, workerAcceptableHeartbeatPauseMillis, monitorHeartbeatIntervalMs, monitorAcceptableHeartbeatPauseMillis, workerListener, monitorListener, stateManagerFactory, new StatisticMasterMetric());
    }

    public static MasterStateManager create(RoleIdentity master, int workerHeartbeatIntervalMs, int workerAcceptableHeartbeatPauseMillis, int monitorHeartbeatIntervalMs, int monitorAcceptableHeartbeatPauseMillis, ClusterWorkerStatusListenerManager workerListener, StateManagerFactory stateManagerFactory) {
        return create(master, workerHeartbeatIntervalMs, workerAcceptableHeartbeatPauseMillis, monitorHeartbeatIntervalMs, monitorAcceptableHeartbeatPauseMillis, workerListener, ClusterMonitorStatusListenerManager.create(), stateManagerFactory, new StatisticMasterMetric());
    }

    public static MasterStateManager create(RoleIdentity master, int workerHeartbeatIntervalMs, int monitorHeartbeatIntervalMs, ClusterWorkerStatusListenerManager workerListener, ClusterMonitorStatusListenerManager monitorListener) {
        return create(master, workerHeartbeatIntervalMs, 6000, monitorHeartbeatIntervalMs, 6000, workerListener, monitorListener);
    }

    public static MasterStateManager create(RoleIdentity master, int workerHeartbeatIntervalMs, int monitorHeartbeatIntervalMs, ClusterWorkerStatusListenerManager workerListener) {
        return create(master, workerHeartbeatIntervalMs, 6000, monitorHeartbeatIntervalMs, 6000, workerListener, ClusterMonitorStatusListenerManager.create());
    }

    /**
     * The only overload that takes a MasterMetric; every public create path reaches the
     * constructor through it.
     */
    protected static MasterStateManager create(RoleIdentity master, int workerHeartbeatIntervalMs, int workerAcceptableHeartbeatPauseMillis, int monitorHeartbeatIntervalMs, int monitorAcceptableHeartbeatPauseMillis, ClusterWorkerStatusListenerManager workerListener, ClusterMonitorStatusListenerManager monitorListener, StateManagerFactory stateManagerFactory, MasterMetric masterMetric) {
        return new MasterStateManager(master, workerHeartbeatIntervalMs, workerAcceptableHeartbeatPauseMillis, monitorHeartbeatIntervalMs, monitorAcceptableHeartbeatPauseMillis, workerListener, monitorListener, stateManagerFactory, masterMetric);
    }

    /**
     * 检查 手下的所有 monitor 是否超时,超时的话需要处理
     */
    private int checkMonitorTimeout() {
        // Works on a snapshot of the monitors, so concurrent registration or removal cannot
        // disturb the iteration. Each timed-out monitor that is not yet MISSING is switched to
        // MISSING (firing the missing listener), counted and queued. A queue that stays full for
        // 100 ms makes the master FATAL.
        AtomicInteger timeoutSize = new AtomicInteger(0);
        ImmutableSet.copyOf(monitors.values()).forEach(monitorStateManager -> {
            if (monitorStateManager.isHeartbeatTimeout()) {
                // A monitor that is already MISSING was queued in an earlier round, so it is
                // skipped instead of being queued again.
                if (monitorStateManager.isMissing()) return;
                if (monitorState2Missing(monitorStateManager)) {
                    try {
                        masterMetric.monitorTimeout(monitorStateManager.getMonitor());
                        // Counted before the offer result is known, so a monitor whose offer
                        // failed is still included in the returned number.
                        boolean offer = offerTimeoutMonitor(monitorStateManager.getMonitor(), 100);
                        timeoutSize.incrementAndGet();
                        if (!offer) {
                            masterFatal(String.format("The timeout node queue size:[%s] which is full", timeoutNodes.size()));
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        // Restores the interrupt flag and rethrows. The exception escapes
                        // checkNodeTimeout and, since that runs as a scheduled task, stops further
                        // runs of it.
                        throw new IllegalStateException(e);
                    }
                } else {
                    // changeMissing refused the transition, so nothing is queued and the monitor
                    // is looked at again on the next round.
                    LOGGER.warn("Monitor:[{}] whose heartbeat is timeout change to missing stata failed,current state is:[{}] ", monitorStateManager.getMonitor(), monitorStateManager.getState());
                }
            }
        });
        return timeoutSize.get();
    }

    private boolean offerTimeoutMonitor(SnapRoleIdentity monitor, int timeoutMs) throws InterruptedException {
        ErrorNode errorNode = new ErrorNode(monitor, RoleType.MONITOR);
        return offerErrorNode(errorNode, timeoutMs);
    }

    /**
     * 检测当前时间下是否有超时的 node
     */
    private int checkWorkerTimeout() {
        // The same pass as checkMonitorTimeout, but only workers that were queued successfully are
        // counted. Example: three workers time out, one is already MISSING and the offer for
        // another fails; the method returns 1 and the master becomes FATAL.
        ImmutableSet<WorkerStateManager> workerStateManagers = ImmutableSet.copyOf(workers.values());
        AtomicInteger timeoutNodeCount = new AtomicInteger(0);
        workerStateManagers.forEach(workerStateManager -> {
            if (workerStateManager.isHeartbeatTimeout()) {
                if (workerStateManager.isMissing()) return;
                SnapRoleIdentity workerSnapRole = workerStateManager.getWorker();
                if (workerState2Missing(workerStateManager)) {
                    try {
                        masterMetric.workerTimeout(workerSnapRole);
                        // The 100 ms bound keeps a full queue from blocking the scheduler thread;
                        // a false result escalates to FATAL.
                        boolean offer = offerTimeoutWorker(workerSnapRole, 100);
                        if (!offer) {
                            masterFatal(String.format("The timeout node queue size:[%s] which is full", timeoutNodes.size()));
                        } else {
                            timeoutNodeCount.incrementAndGet();
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new IllegalStateException(e);
                    }
                } else {
                    LOGGER.warn("Worker:[{}] whose heartbeat is timeout change to missing stata failed,current state is:[{}]", workerSnapRole, workerStateManager.getState());
                }
            }
        });

        return timeoutNodeCount.get();
    }


    private void removeWorker(SnapRoleIdentity worker) {
        // Records the removed version before dropping the entry; the map key itself carries no
        // version.
        RoleIdentity identity = RoleIdentity.create(worker);
        nodeHistory.recordRemoved(identity, worker.getVersion());
        workers.remove(identity);
    }

    private void changeMasterError2Online() {
        lock4State.lock();
        try {
            // Rechecked under lock4State. compareAndSet only moves ERROR to ONLINE, so a FATAL or
            // OFFLINE master is never overwritten here.
            if (masterError.isCorrect()) {
                masterMetric.recoverCount();
                LOGGER.info("The Master:[{}] error is empty try to change state to ONLINE", getMasterInfo());
                stateStateMachine.compareAndSet(MasterState.ERROR, MasterState.ONLINE);
            }
        } finally {
            lock4State.unlock();
        }
    }

    private void changeError() {
        // Callers hold lock4State. Every call counts as an attempt, but the switch metric and the
        // state write happen only on the first move into ERROR; later causes only add entries to
        // masterError.
        masterMetric.masterTrySwitchError();
        // 已经出错的状态就不需要再触发一次 master
        if (stateStateMachine.get() != MasterState.ERROR) {
            masterMetric.switchError();
            stateStateMachine.set(MasterState.ERROR);
        }
    }

    protected ScheduledExecutorService getTimeoutChecker() {
        return timeoutChecker;
    }

    public Thread getDealTimeoutThread() {
        return dealTimeoutThread;
    }


    protected boolean offerTimeoutWorker(SnapRoleIdentity workerSnapRole, int timeoutMs) throws InterruptedException {
        ErrorNode errorNode = new ErrorNode(workerSnapRole, RoleType.WORKER);
        return offerErrorNode(errorNode, timeoutMs);
    }


    protected boolean offerErrorNode(ErrorNode errorNode, int timeoutMs) throws InterruptedException {
        // Returns true without queueing when an equal ErrorNode (same snapshot and type) is
        // already waiting, so the same node is not queued twice. Otherwise it waits up to
        // timeoutMs for space and returns false if the queue stays full.
        if (timeoutNodes.contains(errorNode)) return true;
        LOGGER.info("Timeout node queue got a error node item:[{}]", errorNode);
        return timeoutNodes.offer(errorNode, timeoutMs, TimeUnit.MILLISECONDS);
    }

    protected void removeMonitor(SnapRoleIdentity monitor) {
        RoleIdentity identity = RoleIdentity.create(monitor);
        // Same steps as removeWorker, applied to the monitor map.
        nodeHistory.recordRemoved(identity, monitor.getVersion());
        monitors.remove(identity);
    }

    public MasterMetric getMasterMetric() {
        return masterMetric;
    }

    protected BlockingQueue<ErrorNode> getTimeoutNodes() {
        return timeoutNodes;
    }

    protected Map<RoleIdentity, WorkerStateManager> getWorkers() {
        return workers;
    }

    protected Map<RoleIdentity, MonitorStateManager> getMonitors() {
        return monitors;
    }

    /**
     * 重试恢复当前master 中的error节点
     */
    protected void retryToRecover() {
        // With no errors left the master goes straight back to ONLINE. Otherwise, error entries
        // whose node no longer matches a registered snapshot are dropped. Entries for nodes still
        // present stay, so the master remains in ERROR until recoverMonitor, recoverWorker,
        // unregisterMonitor or forceClearErrorNode clears them.
        if (masterError.isCorrect()) {
            changeMasterError2Online();
        } else {
            Set<SnapRoleIdentity> errorMonitors = masterError.getErrorMonitors();
            for (SnapRoleIdentity errorMonitor : errorMonitors) {
                recoverMasterMonitorState(errorMonitor);
            }
            Set<SnapRoleIdentity> errorWorkers = masterError.getErrorWorkers();
            for (SnapRoleIdentity errorWorker : errorWorkers) {
                // getWorker matches the exact snapshot, so a worker re-registered under a new
                // version also counts as gone here.
                Optional<WorkerStateManager> worker = getWorker(errorWorker);
                if (!worker.isPresent()) {
                    LOGGER.warn("Worker:[{}] not exist but it's error id still exist in the error pool.Remove the worker from error pool directly", errorWorker);
                    masterError.correctWorker(errorWorker);
                }
            }
            changeMasterError2Online();
        }
    }

    protected void recoverMasterMonitorState(SnapRoleIdentity errorMonitor) {
        // Only monitors that are no longer registered are corrected here; a monitor still present
        // keeps its error entry.
        Optional<MonitorStateManager> optional = getMonitor(errorMonitor);
        if (!optional.isPresent()) {
            LOGGER.warn("The monitor:[{}] not exist but it's error id still exist in the error pool.Remove the monitor from error pool directly", errorMonitor);
            masterError.correctMonitor(errorMonitor);
        }
    }

    /**
     * 注册 worker 状态变化的 listener
     *
     * @param name
     * @param listener
     */
    public void registerWorkerStatusListener(String name, ClusterWorkerStatusListener listener) {
        // Listeners are called synchronously by whichever thread makes the transition: the
        // checker, the dealer thread or an API caller.
        workerListener.register(name, listener);
    }

    public void unregisterWorkerStatusListener(String name) {
        workerListener.unregister(name);
    }

    /**
     * 注册 monitor 状态变化的 listener
     *
     * @param name
     * @param listener
     */
    public void registerMonitorStatusListener(String name, ClusterMonitorStatusListener listener) {
        monitorListener.register(name, listener);
    }

    public void unregisterMonitorStatusListener(String name) {
        monitorListener.unregister(name);
    }

    public void start() {
        // Call start() only once, since a second Thread.start throws. The executor shutdown is
        // registered before any task is scheduled.
        dealTimeoutThread.start();
        closer.register(() -> Utils.closeExecutorService(timeoutChecker));
        // The two one-second tasks share the two pool threads with display, so a slow run of one
        // task can delay the others.
        ScheduledFuture<?> scheduledFuture = timeoutChecker.scheduleAtFixedRate(this::checkNodeTimeout, CHECK_STATUS_PERIOD_MS, CHECK_STATUS_PERIOD_MS, TimeUnit.MILLISECONDS);
        ScheduledFuture<?> checkMasterError = timeoutChecker.scheduleAtFixedRate(this::checkConsistentAndRecoverError, CHECK_STATUS_PERIOD_MS, CHECK_STATUS_PERIOD_MS, TimeUnit.MILLISECONDS);
        ScheduledFuture<?> displayMasterStatus = timeoutChecker.scheduleAtFixedRate(this::display, CLUSTER_STATUS_DISPLAY_PERIOD_MS, CLUSTER_STATUS_DISPLAY_PERIOD_MS, TimeUnit.MILLISECONDS);
        // cancel(false) lets a check that is already running finish instead of interrupting it.
        closer.register(() -> scheduledFuture.cancel(false));
        closer.register(() -> checkMasterError.cancel(false));
        closer.register(() -> displayMasterStatus.cancel(false));
    }


    public Pair<Long, Long> getNodeVersionRange(RoleIdentity node) {
        Optional<NodeVersionHistory.History> history = nodeHistory.getHistory(node);
        // Returns the pair (highest removed version, highest applied version) for the node, or (0,
        // 0) when the node has no history. Example: a worker applied at version 7 and later
        // removed at 7 yields (7, 7).
        return history.map(value -> Pair.create(value.getMaxRemovedVersion(), value.getMaxAppliedVersion())).orElseGet(() -> Pair.create(0L, 0L));
    }

    @Override
    public void close() throws IOException {
        // Set first, so the dealer loop stops at its next check even if it misses the interrupt.
        closed = true;
        // Registered last, this step interrupts the dealer thread and waits up to
        // CLOSE_WORKER_TIMEOUT_MS + 100 ms. That is 100 ms longer than the longest single wait
        // inside dealWorkerMissing.
        closer.register(() -> {
            try {
                dealTimeoutThread.interrupt();
                dealTimeoutThread.join(CLOSE_WORKER_TIMEOUT_MS + 100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        });
        closer.close();
    }

    protected WorkerStateManager getWorker0(SnapRoleIdentity worker) {
        Optional<WorkerStateManager> workerStateManager = getWorker(worker);
        // Throws IllegalStateException when the worker is not registered, or is registered under
        // another snapshot.
        Preconditions.checkState(workerStateManager.isPresent(), "Worker:[%s] not exist", worker);
        return workerStateManager.get();
    }

    protected MonitorStateManager getMonitor0(SnapRoleIdentity monitor) {
        // Same contract as getWorker0, but for monitors, with a separate message when the identity
        // is registered under another snapshot.
        MonitorStateManager monitorStateManager = monitors.get(RoleIdentity.create(monitor));
        Preconditions.checkState(monitorStateManager != null, "The monitor:[%s] not exist", monitor);
        if (Objects.equals(monitorStateManager.getMonitor(), monitor)) {
            return monitorStateManager;
        } else {
            throw new IllegalStateException(String.format("Expect monitor:[%s] but:[%s]", monitor, monitorStateManager.getMonitor()));
        }
    }

    protected Optional<MonitorStateManager> getMonitor(SnapRoleIdentity monitor) {
        // Full SnapRoleIdentity equality decides the match, not just the key, so another version
        // of the same identity yields empty.
        MonitorStateManager monitorStateManager = monitors.get(RoleIdentity.create(monitor));
        if (monitorStateManager != null) {
            if (Objects.equals(monitorStateManager.getMonitor(), monitor)) {
                return Optional.of(monitorStateManager);
            } else {
                return Optional.empty();
            }
        } else {
            return Optional.empty();
        }
    }

    /**
     * 检测所有的 worker 和 monitor 是否超时
     *
     * @return 本轮超时的节点数
     */
    public int checkNodeTimeout() {
        // Workers are checked before monitors in the same pass. The method is public, so it can
        // also be run outside the scheduler; it returns the sum of the two per-type counts.
        int workerTimeout = checkWorkerTimeout();
        int monitorTimeout = checkMonitorTimeout();
        LOGGER.info("Current check round the timeout worker node size:[{}],monitor size:[{}]", workerTimeout, monitorTimeout);
        return workerTimeout + monitorTimeout;
    }

    protected void masterFatal(String info) {
        lock4State.lock();
        try {
            // Only a master that is not yet in a terminal state moves to FATAL. The stack logged
            // next belongs to the dealer thread, the one that drains the now-full queue.
            if (!stateStateMachine.get().isDone()) {
                LOGGER.error("\n\nFATAL:The master:[{}] need to restart,caused by:[{}]\n", master, info);
                LOGGER.error("The deal-timeout-node thread stack:\n{}", Utils.printStackTrace(dealTimeoutThread.getStackTrace()));
                stateStateMachine.set(MasterState.FATAL);
            }
        } finally {
            lock4State.unlock();
        }
    }


    public void display() {
        // Runs every CLUSTER_STATUS_DISPLAY_PERIOD_MS once start() has run.
        LOGGER.info("Cluster node state info:\n{}", this.toString());
    }

    protected void dealNodeTimeoutLoop() {
        // Ends on close or interrupt. An InterruptedException from the blocking poll ends the
        // loop, while any other exception is logged and the loop goes on to the next node.
        while (!closed && !Thread.currentThread().isInterrupted()) {

            try {
                dealNodeTimeout();
            } catch (InterruptedException e) {
                LOGGER.info("The loop of master dealing timeout worker finish by thread interruption");
                return;
            } catch (Exception e) {
                LOGGER.error("Master:[{}]dealing with the node timeout situation got error", master, e);
            }
        }
    }

    protected void dealNodeTimeout() throws InterruptedException {
        // The 6000 ms poll bound makes an idle loop recheck the closed flag at least that often.
        ErrorNode errorNode = timeoutNodes.poll(6000L, TimeUnit.MILLISECONDS);
        if (errorNode != null) {
            if (errorNode.type == RoleType.WORKER) {
                LOGGER.info("Try to deal the timeout worker:[{}]", errorNode.roleIdentity);
                // The lookup uses the exact snapshot, so a queued entry for an old version does
                // not touch a worker re-registered under a new one.
                Optional<WorkerStateManager> worker = getWorker(errorNode.roleIdentity);
                if (worker.isPresent()) {
                    WorkerStateManager workerStateManager = worker.get();
                    // Only a worker still in MISSING is handled; if its state has changed since it
                    // was queued, the entry is only logged.
                    if (workerStateManager.isMissing()) {
                        dealWorkerMissing(workerStateManager);
                    } else {
                        LOGGER.warn("Worker:[{}] state:[{}] which should be [MISSING] caused by timeout.That is confused", workerStateManager.getWorker(), workerStateManager.getState());
                    }
                } else {
                    LOGGER.info("Worker:[{}] manager is empty.This situation may be reasonable because the worker can be unregister by itself,even though it's timeout", errorNode.roleIdentity);
                }

            } else if (errorNode.type == RoleType.MONITOR) {
                LOGGER.warn("Try to deal the timeout monitor:[{}]", errorNode.roleIdentity);

                // Monitors follow the same pattern, but a missing monitor is never closed; it is
                // only recorded as the cause of an ERROR.
                Optional<MonitorStateManager> monitor = getMonitor(errorNode.roleIdentity);
                if (monitor.isPresent()) {
                    MonitorStateManager monitorStateManager = monitor.get();
                    if (monitorStateManager.isMissing()) {
                        dealMonitorMissing(monitorStateManager);
                    } else {
                        LOGGER.warn("The monitor:[{}] state:[{}] which should be [MISSING] caused by timeout.That is confused", monitorStateManager.getWorker(), monitorStateManager.getState());
                    }
                } else {
                    LOGGER.info("The monitor:[{}] manager is empty.This situation may be reasonable because the monitor can be unregister by itself,even though it's timeout", errorNode.roleIdentity);
                }
            }
        } else {
            // An empty poll only logs, with a separate message while the master is in ERROR.
            if (stateStateMachine.get() == MasterState.ERROR) {
                LOGGER.info("Master:[{}] no timeout node but in [{}] state", master, stateStateMachine.get());
            } else {
                LOGGER.info("Master:[{}]({}) is ok.There is no timeout node", master, stateStateMachine.get());
            }
        }
    }


    protected void checkConsistentAndRecoverError() {
        // A FATAL master returns before the pairing check. An ERROR master tries recovery first,
        // and any failure there is logged so the pairing check still runs. Any other state goes
        // straight to the pairing check.
        if (stateStateMachine.get() == MasterState.ERROR) {
            try {
                retryToRecover();
            } catch (Exception e) {
                LOGGER.warn("Check master:[{}] state and try to recover got exception", getMasterInfo(), e);
            }
        } else if (stateStateMachine.get() == MasterState.FATAL) {
            // FATAL 状态下不再继续检查
            LOGGER.error("This master:[{}] status is [FATAL].Must restart!!", master);
            return;
        }
        checkWorkerMonitorPair();
    }

    protected void checkWorkerMonitorPair() {
        // Walks the live map. Each worker whose monitor no longer matches its exact snapshot puts
        // the master in ERROR, blaming the worker, on every run until the worker is removed.
        workers.values().forEach(workerStateManager -> {
            Optional<MonitorStateManager> monitor = getMonitor(workerStateManager.getMonitor());
            if (!monitor.isPresent()) {
                LOGGER.warn("Worker:[{}] is present,but monitor:[{}] disappeared", workerStateManager.getWorker(), workerStateManager.getMonitor());
                masterChangeErrorCausedByWorker(workerStateManager.getWorker(), String.format("Worker:[%s] exists in the master,but monitor:[%s] disappeared", workerStateManager.getWorker(), workerStateManager.getMonitor()));
            }
        });
    }

    public void dealWorkerMissing(WorkerStateManager workerStateManager) {
        // Throws IllegalArgumentException unless the worker is MISSING.
        Preconditions.checkArgument(workerStateManager.isMissing(), "Worker:[%s] state:[%s]", workerStateManager.getWorker(), workerStateManager.getState());
        SnapRoleIdentity monitor = workerStateManager.getMonitor();
        // The monitor is looked up by version alone, not by full snapshot equality.
        Optional<MonitorStateManager> monitorStateManagerOptional = getMonitorStateManager(monitor);
        if (monitorStateManagerOptional.isPresent()) {
            MonitorStateManager monitorStateManager = monitorStateManagerOptional.get();
            LOGGER.info("Master:[{}]try to order the monitor:[{}] to shutdown the timeout worker:[{}]", master, monitorStateManager.getMonitor(), workerStateManager.getWorker());
            try {
                // Counted before the close is requested, so attempts that later fail are counted
                // too.
                workerStateManager.increaseTerminateTryCount();
                Future<Object> objectFuture = monitorStateManager.closeWorker(workerStateManager.getWorker());
                long t = System.nanoTime();
                // Blocks the dealer thread for up to CLOSE_WORKER_TIMEOUT_MS. A timeout, failure
                // or interrupt goes to the catch, which puts the master in ERROR blaming the
                // monitor. The elapsed time starts after closeWorker returns and includes the
                // crash listener and the unregistration.
                objectFuture.get(CLOSE_WORKER_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                //改为 crash 状态
                workerState2Crash(workerStateManager);
                // Removes the worker from the map and from its monitor; the finish transition that
                // unregisterWorker then attempts runs on a worker already in CRASH.
                unregisterWorker(workerStateManager.getWorker());
                long millis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - t);
                masterMetric.dealWorkerTimeout(workerStateManager.getWorker(), millis);
                LOGGER.info("Master:[{}] deal the timeout worker:[{}] successfully,time:[{}ms]", master, workerStateManager.getWorker(), millis);
            } catch (Exception e) {
                // Any exception from the close, the crash transition or unregistration ends up
                // here.
                dealTerminateWorkerFailed(workerStateManager, monitorStateManager, e);
            }
        } else {
            // No monitor exists at that version. If the worker is still registered the master goes
            // to ERROR blaming the monitor; otherwise both are gone and the entry is only logged.
            if (isWorkerExist(workerStateManager.getWorker())) {
                //monitor 消失worker 未消失,并且 worker 的状态是超时,强制把 master 变为error 状态
                String info = String.format("Worker:[%s] exist but monitor:[%s] not exist", workerStateManager.getWorker(), workerStateManager.getMonitor());
                LOGGER.error("Master:[{}] {}", master, info);
                masterChangeErrorCausedByMonitor(workerStateManager.getMonitor(), info);
            } else {
                //worker 和 monitor 此刻不存在
                LOGGER.info("Master:[{}] try to deal with the timeout worker:[{}],but the worker and monitor:[{}] all disappeared.Skip this now", master, workerStateManager.getWorker(), workerStateManager.getMonitor());
            }
        }
    }

    protected void dealTerminateWorkerFailed(WorkerStateManager workerStateManager, MonitorStateManager monitorStateManager, Exception e) {
        // Counts the failure on the worker, then puts the master in ERROR blaming the monitor,
        // with the exception kept in masterError.
        workerStateManager.increaseTerminateFailedCount();
        LOGGER.error("{}Force monitor:[{}] to close worker:[{}] got error ", "[ERROR_DISPLAY]", workerStateManager.getMonitor(), workerStateManager.getWorker(), e);
        masterChangeErrorCausedByMonitor(monitorStateManager.getMonitor(), String.format("Force monitor:[%s] to close worker:[%s] got error ", workerStateManager.getMonitor(), workerStateManager.getWorker()), e);
    }

    protected boolean workerState2Crash(WorkerStateManager worker) {
        // The listener runs synchronously, and only when changeCrash accepts the transition;
        // otherwise the method returns false. Example: a listener taking 7000 ms exceeds
        // LISTENER_TIMEOUT_MS of 6000 and is logged as slow, but the call still completes.
        if (worker.changeCrash()) {
            LOGGER.info("Master:[{}] change worker:[{}] status to [CRASH] and call the listener", master, worker.getWorker());
            long start = System.nanoTime();
            workerListener.x2Crash(worker.getWorker());
            LOGGER.info("Master:[{}] change worker:[{}] finish calling the [CRASH] listener", master, worker.getWorker());
            long millis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
            if (millis > LISTENER_TIMEOUT_MS) {
                LOGGER.info("Master:[{}] change worker:[{}] end the calling the [CRASH] listener too slow,time:[{}] over:[{}]", master, worker.getWorker(), millis, LISTENER_TIMEOUT_MS);
            }
            return true;
        } else {
            return false;
        }
    }

    protected boolean monitorState2Crash(MonitorStateManager monitor) {
        // Same shape as workerState2Crash, using the monitor listener.
        if (monitor.changeCrash()) {
            LOGGER.info("Master:[{}] change monitor:[{}] status to [CRASH] and call the listener", master, monitor.getMonitor());
            long start = System.nanoTime();
            monitorListener.x2Crash(monitor.getMonitor());
            LOGGER.info("Master:[{}] change monitor:[{}] finish calling the [CRASH] listener", master, monitor.getWorker());
            long millis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
            if (millis > LISTENER_TIMEOUT_MS) {
                LOGGER.info("Master:[{}] change monitor:[{}] end the calling the [CRASH] listener too slow,time:[{}] over:[{}]", master, monitor.getWorker(), millis, LISTENER_TIMEOUT_MS);
            }
            return true;
        } else {
            return false;
        }
    }


    protected boolean workerState2Finish(WorkerStateManager worker) {
        // FINISH corresponds to changeOffline on the manager, followed by the x2Finish listener,
        // timed like the crash path.
        if (worker.changeOffline()) {
            LOGGER.info("Master:[{}] change worker:[{}] status to [FINISH] and call the listener", master, worker.getWorker());
            long start = System.nanoTime();
            workerListener.x2Finish(worker.getWorker());
            LOGGER.info("Master:[{}] change worker:[{}] finish calling the [FINISH] listener", master, worker.getWorker());
            long millis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
            if (millis > LISTENER_TIMEOUT_MS) {
                LOGGER.info("Master:[{}] change worker:[{}] end the calling the [FINISH] listener too slow,time:[{}] over:[{}]", master, worker.getWorker(), millis, LISTENER_TIMEOUT_MS);
            }
            return true;
        } else {
            return false;
        }
    }

    protected boolean monitorState2Finish(MonitorStateManager monitor) {
        // Reached from unregisterMonitor through monitorChange2Offline.
        if (monitor.changeOffline()) {
            LOGGER.info("Master:[{}] change monitor:[{}] status to [FINISH] and call the listener", master, monitor.getMonitor());
            long start = System.nanoTime();
            monitorListener.x2Finish(monitor.getMonitor());
            LOGGER.info("Master:[{}] change monitor:[{}] finish calling the [FINISH] listener", master, monitor.getMonitor());
            long millis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
            if (millis > LISTENER_TIMEOUT_MS) {
                LOGGER.info("Master:[{}] change monitor:[{}] end the calling the [FINISH] listener too slow,time:[{}] over:[{}]", master, monitor.getMonitor(), millis, LISTENER_TIMEOUT_MS);
            }
            return true;
        } else {
            return false;
        }
    }


    protected boolean workerState2Missing(WorkerStateManager worker) {
        // Fires the missing listener only after a successful transition; unlike the crash and
        // finish paths, no listener time is measured.
        if (worker.changeMissing()) {
            LOGGER.info("Master:[{}] change worker:[{}] status to missing and call the listener", getMasterInfo(), worker.getWorker());
            workerListener.x2Missing(worker.getWorker());
            return true;
        } else {
            return false;
        }

    }

    protected boolean monitorState2Missing(MonitorStateManager monitor) {
        if (monitor.changeMissing()) {
            LOGGER.info("Master:[{}] change monitor:[{}] status to missing and call the listener", getMasterInfo(), monitor.getMonitor());
            monitorListener.x2Missing(monitor.getMonitor());
            return true;
        } else {
            return false;
        }

    }

    protected boolean workerState2Running(WorkerStateManager worker) {
        // Only a successful change to RUNNING fires init2Running; startWorker turns a false result
        // into an exception.
        if (worker.changeRunning()) {
            LOGGER.info("Master:[{}] change worker:[{}] status to running and call the listener", getMasterInfo(), worker.getWorker());
            workerListener.init2Running(worker.getWorker());
            return true;
        } else {
            return false;
        }
    }

    protected boolean monitorState2Running(MonitorStateManager monitor) {
        if (monitor.changeRunning()) {
            LOGGER.info("Master:[{}] change monitor:[{}] status to running and call the listener", getMasterInfo(), monitor.getMonitor());
            monitorListener.init2Running(monitor.getMonitor());
            return true;
        } else {
            return false;
        }
    }

    /**
     * No state is checked here: the init listener is always fired, and registerWorker calls this
     * right after putting the manager in the map.
     */
    protected void workerState2Init(WorkerStateManager worker) {
        LOGGER.info("Master:[{}] init the worker:[{}] and call the listener", getMasterInfo(), worker.getWorker());
        workerListener.init(worker.getWorker());
    }

    protected void monitorState2Init(MonitorStateManager monitor) {
        LOGGER.info("Master:[{}] init the monitor:[{}] and call the listener", getMasterInfo(), monitor.getMonitor());
        monitorListener.init(monitor.getMonitor());

    }


    public void dealMonitorMissing(MonitorStateManager monitorStateManager) {

        // Requires MISSING. A monitor timeout never closes anything; it only records the monitor
        // as the cause of an ERROR, and cleanup is left to recoverMonitor, unloadMonitor or
        // unregisterMonitor.
        Preconditions.checkArgument(monitorStateManager.isMissing());
        SnapRoleIdentity monitor = monitorStateManager.getMonitor();
        LOGGER.warn("The timeout monitor:[{}] missing which change the master state to [ERROR]", monitor);
        masterChangeErrorCausedByMonitor(monitor, String.format("The monitor:[%s] is missing", monitor));
    }

    public void masterChangeErrorCausedByMonitor(SnapRoleIdentity monitor, String info) {
        // Switching state and recording the cause under one lock keeps changeMasterError2Online
        // from seeing ERROR with an empty error set and returning to ONLINE in between.
        lock4State.lock();
        try {
            changeError();
            masterError.recordMonitor(monitor, info);
        } finally {
            lock4State.unlock();
        }
    }

    public void masterChangeErrorCausedByWorker(SnapRoleIdentity worker, String info) {
        lock4State.lock();
        try {
            changeError();
            masterError.recordWorker(worker, info);
        } finally {
            lock4State.unlock();
        }
    }

    /**
     * 问题的monitor 客观上已经结束,修正 master 自身的状态为正确
     *
     * @param monitor
     *     monitor 节点
     */
    public void recoverMonitor(SnapRoleIdentity monitor) {
        // Unloads first: any bound worker is crashed, the monitor is crashed and then
        // unregistered. Only afterwards is this monitor's error entry cleared.
        unloadMonitor(monitor);
        masterError.correctMonitor(monitor);
    }


    /**
     * 问题的worker 客观上已经结束,修正master 自身的状态为正确
     */
    public void recoverWorker(SnapRoleIdentity worker) {
        // Unloads by identity, so whichever version is registered is removed; the error entry is
        // then cleared for the given snapshot.
        unloadWorker(worker);
        masterError.correctWorker(worker);
    }

    public void masterChangeErrorCausedByMonitor(SnapRoleIdentity monitor, String info, Exception e) {
        lock4State.lock();
        try {
            changeError();
            masterError.recordMonitor(monitor, info, e);
        } finally {
            lock4State.unlock();
        }
    }

    public boolean isWorkerExist(SnapRoleIdentity roleIdentity) {
        // True only when the worker is registered under this exact snapshot.
        return getWorker(roleIdentity).isPresent();
    }

    public Optional<WorkerStateManager> getWorker(SnapRoleIdentity worker) {
        // The key lookup ignores the version; the equality check then rejects any other version.
        WorkerStateManager workerStateManager = workers.get(RoleIdentity.create(worker));
        if (workerStateManager != null) {
            if (Objects.equals(workerStateManager.getWorker(), worker)) {
                return Optional.of(workerStateManager);
            }
        }
        return Optional.empty();
    }

    protected Optional<MonitorStateManager> getMonitorStateManager(SnapRoleIdentity monitor) {
        // Unlike getMonitor, this matches on the version alone, not on full snapshot equality.
        MonitorStateManager monitorStateManager = monitors.get(RoleIdentity.create(monitor));
        if (monitorStateManager == null) {
            return Optional.empty();
        }
        SnapRoleIdentity roleIdentity = monitorStateManager.getMonitor();

        //只判断 version 是否一致
        if (roleIdentity.getVersion() == monitor.getVersion()) {
            return Optional.of(monitorStateManager);
        }
        return Optional.empty();
    }


    public void registerWorker(SnapRoleIdentity monitor, SnapRoleIdentity worker) {
        // Rejects a version that NodeVersionHistory does not accept. getMonitor0 also throws if
        // the monitor is not registered at this snapshot. Both checks happen before lock4Map is
        // taken.
        Preconditions.checkArgument(nodeHistory.isAvailable(worker), "Worker:[%s] and it's history:[%s]", worker, nodeHistory.getHistoryInfo(worker));
        MonitorStateManager monitorStateManager = getMonitor0(monitor);
        lock4Map.lock();
        try {
            RoleIdentity roleIdentity = RoleIdentity.create(worker);
            // The duplicate check is by identity, so a worker cannot register again, even under a
            // new version, until the old entry is removed.
            Preconditions.checkState(!workers.containsKey(roleIdentity), "Worker:[%s] exist", roleIdentity);
            monitorStateManager.registerWorker(worker);
            // Each worker gets its own phi accrual failure detector, built with this master's
            // acceptable pause; it is tied to the monitor's stored snapshot, not to the argument.
            WorkerStateManager workerStateManager = stateManagerFactory.createWorker(monitorStateManager.getMonitor(), worker, new PhiAccrualFailureDetector.Builder().setAcceptableHeartbeatPauseMillis(workerAcceptableHeartbeatPauseMillis).build());
            // A first heartbeat is recorded before the manager is visible in the map, so the
            // timeout checker never sees a worker with no heartbeat.
            workerStateManager.heartbeat();
            workers.put(roleIdentity, workerStateManager);
            // The init listener runs while lock4Map is still held.
            workerState2Init(workerStateManager);
        } finally {
            lock4Map.unlock();
        }
    }

    public void startWorker(SnapRoleIdentity worker) {
        // Must follow registerWorker; throws if the worker is unknown at this snapshot or if
        // RUNNING is refused.
        WorkerStateManager stateManager = getWorker0(worker);
        Preconditions.checkState(workerState2Running(stateManager), "Worker:[%s] changing to running state failed,current state:[%s]", worker, stateManager.getState());
    }

    public void unregisterWorker(SnapRoleIdentity worker) {
        // Normal removal fires the finish listener; crashWorker fires the crash listener instead.
        unregisterWorker(worker, this::workerState2Finish);
    }

    public void crashWorker(SnapRoleIdentity worker) {
        unregisterWorker(worker, this::workerState2Crash);
    }

    public void unregisterWorker(SnapRoleIdentity worker, Consumer<WorkerStateManager> changeState) {
        WorkerStateManager workerStateManager = null;
        lock4Map.lock();
        try {
            // Unknown workers and workers at a stale version are ignored without error.
            Optional<WorkerStateManager> optional = getWorker(worker);
            if (optional.isPresent()) {
                workerStateManager = optional.get();
                LOGGER.info("Master:[{}] unregister worker:[{}]", master, worker);
                removeWorker(worker);
                // The worker is also unbound from its monitor, but only when that monitor still
                // matches the snapshot the worker recorded.
                getMonitor(workerStateManager.getMonitor()).ifPresent(monitorStateManager -> monitorStateManager.unregisterWorker(worker));

            }
        } finally {
            lock4Map.unlock();
        }
        // The state listener runs after this method releases its own hold on the lock. Callers
        // that already hold lock4Map, such as unloadWorker and unloadMonitor, still hold it while
        // the listener runs.
        if (workerStateManager != null) {
            changeState.accept(workerStateManager);
        }
    }

    public void unloadWorker(SnapRoleIdentity worker) {
        unloadWorker(RoleIdentity.create(worker));
    }

    /**
     * Removes whatever version of the identity is registered, then unbinds the identity from every
     * monitor still pointing at it, including monitors whose worker has no manager.
     */
    public void unloadWorker(RoleIdentity worker) {
        WorkerStateManager workerStateManager = null;
        lock4Map.lock();
        try {
            workerStateManager = workers.get(worker);
            if (workerStateManager != null) {
                unregisterWorker(workerStateManager.getWorker());
            }
            for (MonitorStateManager monitorStateManager : monitors.values()) {
                //这里应该不会出现一个监控器绑定两个worker 的情况
                if (monitorStateManager.getWorker().isPresent() && Objects.equals(RoleIdentity.create(monitorStateManager.getWorker().get()), worker)) {
                    // Unbinds whatever worker the monitor holds, not a specific snapshot.
                    monitorStateManager.unregisterWorker();
                }
            }
        } finally {
            lock4Map.unlock();
        }

    }


    public void workerHeartbeat(SnapRoleIdentity monitor, SnapRoleIdentity worker) {
        // Throws IllegalStateException when the worker is not registered at this snapshot.
        LOGGER.info("Master:{} got worker:[{}] heartbeat", getMasterInfo(), worker);
        //尝试去找到这个 worker
        getWorker0(worker).heartbeat();
    }

    public Optional<WorkerState> getWorkerState(SnapRoleIdentity worker) {
        Optional<WorkerStateManager> optional = getWorker(worker);
        return optional.map(WorkerStateManager::getState);
    }

    public int getWorkerHeartbeatInterval() {
        return workerHeartbeatIntervalMs;
    }

    public int getMonitorHeartbeatInterval() {
        return monitorHeartbeatIntervalMs;
    }


    public long applyMonitorEpoch(RoleIdentity monitor) {
        // Issues the next monitor version and records it as applied; registerMonitor later checks
        // the snapshot's version against this history.
        long version = epoch4Monitor.getAndIncrement();
        nodeHistory.recordApplied(monitor, version);
        return version;
    }

    public void registerMonitor(SnapRoleIdentity monitor, Function<SnapRoleIdentity, Future<Object>> terminalWorker) {
        // The version is checked against the history before the lock is taken. Under lock4Map, a
        // duplicate identity or any worker still bound to a monitor with the same identity aborts
        // the registration.
        Preconditions.checkArgument(nodeHistory.isAvailable(monitor), "The monitor:[%s] version is illegal and the version legal range:[%s]", monitor, nodeHistory.getHistoryInfo(monitor));
        lock4Map.lock();
        try {
            RoleIdentity roleIdentity = RoleIdentity.create(monitor);
            Preconditions.checkState(!monitors.containsKey(roleIdentity), "The monitor:[%s] exist", roleIdentity);
            registerMonitorCheck(RoleIdentity.create(monitor));
            // The factory receives epoch4Worker::getAndIncrement as the monitor's worker version
            // supplier.
            MonitorStateManager monitorStateManager = stateManagerFactory.createMonitor(monitor, monitorAcceptableHeartbeatPauseMillis, terminalWorker, epoch4Worker::getAndIncrement);
            // As with workers, the first heartbeat is recorded before the manager is put in the
            // map.
            monitorStateManager.heartbeat();
            monitors.put(roleIdentity, monitorStateManager);
            monitorState2Init(monitorStateManager);
            LOGGER.info("Master:[{}] register monitor:[{}] successfully", getMasterInfo(), monitor);
        } finally {
            lock4Map.unlock();
        }

    }

    public void startMonitor(SnapRoleIdentity monitor) {
        // Throws unless the monitor is registered at this snapshot and the RUNNING transition
        // succeeds.
        MonitorStateManager monitorStateManager = getMonitor0(monitor);
        Preconditions.checkState(monitorState2Running(monitorStateManager), "The monitor:[%s] changing to running state failed,current state:[%s]", monitor, monitorStateManager.getState());

    }

    public NodeVersionHistory getNodeHistory() {
        return nodeHistory;
    }

    public MasterError getMasterError() {
        return masterError;
    }

    /**
     * 检查要注册的 monitor 是否仍被已有的 worker 引用,是则抛出异常
     *
     * @param monitor 要注册的 monitor
     */
    public void registerMonitorCheck(RoleIdentity monitor) {
        // lock4Map is reentrant, so this works both when called from registerMonitor and when
        // called alone.
        lock4Map.lock();
        try {
            for (WorkerStateManager workerStateManager : workers.values()) {
                RoleIdentity roleIdentity = RoleIdentity.create(workerStateManager.getMonitor());
                // Compares identities without versions, so a worker of an old monitor blocks
                // registering any version of that monitor.
                if (Objects.equals(monitor, roleIdentity)) {
                    throw new IllegalStateException(String.format("Remove the worker:[%s] whose monitor:[%s] firstly which is chaos if want to register a same monitor", workerStateManager.getWorker(), workerStateManager.getMonitor()));
                }
            }
        } finally {
            lock4Map.unlock();
        }
    }

    public void unregisterMonitor(SnapRoleIdentity monitor) {
        lock4Map.lock();
        try {
            // A stale version is ignored without error.
            Optional<MonitorStateManager> optional = getMonitor(monitor);
            if (optional.isPresent()) {
                MonitorStateManager monitorStateManager = optional.get();
                Optional<SnapRoleIdentity> worker = monitorStateManager.getWorker();
                if (worker.isPresent()) {
                    Optional<WorkerStateManager> workerStateManager = getWorker(worker.get());
                    if (workerStateManager.isPresent()) {
                        // Workers must be unregistered first: a bound worker that is still
                        // registered aborts with IllegalStateException and leaves the monitor in
                        // place.
                        throw new IllegalStateException(String.format("Worker:[%s] in monitor:[%s] is running", worker.get(), monitor));
                    }
                    LOGGER.warn("Master:{} unregister monitor:[{}] but worker:[{}] referenced by the monitor without a state manager", getMasterInfo(), monitor, worker.get());
                }
                LOGGER.info("Master:{} unregister monitor:[{}]", getMasterInfo(), monitor);
                // Fires the finish listener, then removes the entry with its version recorded,
                // then drops the monitor's error entry, so the next recovery pass can clear an
                // ERROR caused by it.
                monitorChange2Offline(monitorStateManager);
                removeMonitor(monitor);
                masterError.correctMonitor(monitor);
            }
        } finally {
            lock4Map.unlock();
        }
    }

    public String getMasterInfo() {
        // Produces "roleName|STATE" for log lines.
        return "" + master.getRoleName() + "|" + stateStateMachine.get().name();
    }

    protected void monitorChange2Offline(MonitorStateManager stateManager) {
        monitorState2Finish(stateManager);
    }

    public MasterState getMasterState() {
        return stateStateMachine.get();
    }


    /**
     * 卸载 monitor
     *
     * @param monitor
     */
    public void unloadMonitor(SnapRoleIdentity monitor) {
        lock4Map.lock();
        try {

            // All within one hold of lock4Map: the bound worker is crashed (removed, crash
            // listener fired), the monitor is crashed, then it is unregistered. That last step
            // passes the bound-worker check because the worker is already gone.
            Optional<MonitorStateManager> optional = getMonitor(monitor);
            if (optional.isPresent()) {
                Optional<SnapRoleIdentity> worker = optional.get().getWorker();
                //停止当前 worker
                worker.ifPresent(this::crashWorker);
                //改为 crash 状态
                monitorState2Crash(optional.get());
                //停止当前 monitor
                unregisterMonitor(monitor);
            }
        } finally {
            lock4Map.unlock();
        }
    }

    public void monitorHeartbeat(SnapRoleIdentity monitor) {
        LOGGER.info("Master:{} got monitor:[{}] heartbeat", getMasterInfo(), monitor);
        // Throws IllegalStateException if the monitor is not registered at this snapshot.
        MonitorStateManager monitorStateManager = getMonitor0(monitor);
        monitorHeartbeatInner(monitorStateManager);
    }


    protected void monitorHeartbeatInner(MonitorStateManager monitorStateManager) {

        monitorStateManager.heartbeat();
    }


    public Optional<MonitorState> getMonitorState(SnapRoleIdentity snapRoleIdentity) {
        Optional<MonitorStateManager> optional = getMonitor(snapRoleIdentity);
        return optional.map(MonitorStateManager::getState);
    }

    public long applyWorkerEpoch(SnapRoleIdentity monitor, RoleIdentity worker) {
        MonitorStateManager monitorStateManager = getMonitor0(monitor);
        // The version comes from the monitor's manager and is recorded as applied for the worker
        // identity before registerWorker checks it.
        long version = monitorStateManager.applyWorkerVersion();
        nodeHistory.recordApplied(worker, version);
        return version;
    }

    public void forceClearErrorNode() {
        // Clears every recorded cause without touching any node, so the next recovery pass can
        // return the master to ONLINE.
        masterError.forceClear();
    }

    @Override
    public String toString() {
        // One row for the master, one per monitor with its bound worker, and one per worker with
        // its monitor; the maps are read live, so concurrent changes may show up partway through.
        String[] title = new String[]{"Node Type", "Node Info", "State", "PairNode"};
        List<String[]> values = new ArrayList<>();

        values.add(new String[]{"Master", master.toString(), stateStateMachine.get().name(), ""});
        this.monitors.forEach(new BiConsumer<RoleIdentity, MonitorStateManager>() {
            @Override
            public void accept(RoleIdentity roleIdentity, MonitorStateManager monitorStateManager) {
                Optional<SnapRoleIdentity> worker = monitorStateManager.getWorker();
                if (worker.isPresent()) {
                    values.add(new String[]{"Monitor", monitorStateManager.getMonitor().toString(), monitorStateManager.getState().name(), worker.get().toString()});
                } else {
                    values.add(new String[]{"Monitor", monitorStateManager.getMonitor().toString(), monitorStateManager.getState().name(), ""});
                }

            }
        });
        workers.forEach(new BiConsumer<RoleIdentity, WorkerStateManager>() {
            @Override
            public void accept(RoleIdentity roleIdentity, WorkerStateManager workerStateManager) {
                values.add(new String[]{"Worker", workerStateManager.getWorker().toString(), workerStateManager.getState().name(), workerStateManager.getMonitor().toString()});
            }
        });
        String nodeStatus = ASCIITable.getInstance().getTable(title, values.toArray(new String[][]{}));
        // 非 ONLINE 状态时附加错误节点信息
        if (getMasterState() != MasterState.ONLINE) {
            // Error details are appended whenever the master is not ONLINE, including FATAL and
            // OFFLINE.
            nodeStatus = nodeStatus + "error:\n" + masterError.toString();
        }

        return nodeStatus;
    }

    public SnapRoleIdentity getMaster() {
        return master;
    }


    /**
     * A queue entry pairing a snapshot with its role type. equals and hashCode use both fields, so
     * the contains check in offerErrorNode only matches the same node with the same type.
     */
    public static class ErrorNode {
        public final SnapRoleIdentity roleIdentity;
        public final RoleType type;

        public ErrorNode(SnapRoleIdentity roleIdentity, RoleType type) {
            this.roleIdentity = roleIdentity;
            this.type = type;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ErrorNode errorNode = (ErrorNode) o;
            return Objects.equals(roleIdentity, errorNode.roleIdentity) && type == errorNode.type;
        }

        @Override
        public String toString() {
            return roleIdentity.toString() + "#" + type.name();
        }

        @Override
        public int hashCode() {
            return Objects.hash(roleIdentity, type);
        }
    }
}
