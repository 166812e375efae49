/*
 * Tracks one worker's lifecycle as seen by its monitor. The state lives in a StateMachine that
 * starts at ONLINE and treats every WorkerState whose isDone() is true as terminal. Heartbeats
 * reach a phi accrual failure detector only while the worker is ONLINE or RUNNING, and
 * isHeartbeatTimeout reads that detector's phi against its threshold. The change* methods move the
 * state under one lock, so each check-then-set cannot interleave with another transition.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.base.StateMachine;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.report.common.util.concurrent.MoreExecutors;
import com.lorbenex.polars.tools.PhiAccrualFailureDetector;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkerStateManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(WorkerStateManager.class);
    /**
     * The machine is named after the worker's role name, and its executor is a direct executor, so
     * anything it dispatches runs on the thread making the change.
     */
    protected final StateMachine<WorkerState> stateStateMachine;
    private final SnapRoleIdentity monitor;
    private final SnapRoleIdentity worker;

    /**
     * Held only by the change* methods; getState, isMissing and isTerminated read the state
     * without it.
     */
    private final Lock lock = new ReentrantLock();
    private final PhiAccrualFailureDetector detector;
    /**
     * These counters are only incremented and read here; no transition consults them.
     */
    private AtomicInteger terminateTryCount = new AtomicInteger(0);
    private AtomicInteger terminateFailedCount = new AtomicInteger(0);

    protected WorkerStateManager(SnapRoleIdentity monitor, SnapRoleIdentity worker) {
        // Uses a detector built with the builder's default settings.
        this(monitor, worker, new PhiAccrualFailureDetector.Builder().build());
    }

    protected WorkerStateManager(SnapRoleIdentity monitor, SnapRoleIdentity worker, PhiAccrualFailureDetector detector) {
        this.detector = detector;
        this.monitor = monitor;
        this.worker = worker;
        this.stateStateMachine =
                new StateMachine<>(
                        worker.getRoleName(),
                        MoreExecutors.directExecutor(),
                        WorkerState.ONLINE,
                        Stream.of(WorkerState.values())
                                .filter(WorkerState::isDone)
                                .collect(ImmutableSet.toImmutableSet()));
    }

    public static WorkerStateManager create(SnapRoleIdentity monitor, SnapRoleIdentity worker, PhiAccrualFailureDetector detector) {
        return new WorkerStateManager(monitor, worker, detector);
    }

    public static WorkerStateManager create(SnapRoleIdentity monitor, SnapRoleIdentity worker) {
        return new WorkerStateManager(monitor, worker);
    }

    public void increaseTerminateTryCount() {
        terminateTryCount.incrementAndGet();
    }

    public void increaseTerminateFailedCount() {
        terminateFailedCount.incrementAndGet();
    }

    public int getTerminateTryCount() {
        return terminateTryCount.get();
    }

    public int getTerminateFailedCount() {
        return terminateFailedCount.get();
    }

    public void heartbeat() {
        // Heartbeats that arrive once the worker has left ONLINE/RUNNING, for example while
        // MISSING, are not passed to the detector.
        if(this.stateStateMachine.get() == WorkerState.RUNNING || this.stateStateMachine.get() == WorkerState.ONLINE) {
            this.detector.heartbeat();
        }
    }

    public boolean isHeartbeatTimeout() {
        double phi = this.detector.phi();
        double threshold = this.detector.getThreshold();
        LOGGER.info("The worker:[{}] current heartbeat phi:[{}] and threshold:[{}]",
                worker,
                phi,
                threshold
        );
        // Written as a negated less-than, so a NaN phi also counts as a timeout; e.g. phi 8.2
        // against threshold 8.0 gives true, and phi 3.1 gives false.
        return !(phi < threshold);
    }

    public SnapRoleIdentity getMonitor() {
        return this.monitor;
    }

    public WorkerState getState() {
        return this.stateStateMachine.get();
    }

    public SnapRoleIdentity getWorker() {
        return this.worker;
    }

    public boolean changeMissing() {
        lock.lock();
        try {
            // Only a live worker can go missing; from any other state, terminal ones included, the
            // state is left as is and false is returned.
            if (this.stateStateMachine.get() == WorkerState.ONLINE || this.stateStateMachine.get() == WorkerState.RUNNING) {
                this.stateStateMachine.set(WorkerState.MISSING);
                return true;
            }
        } finally {
            lock.unlock();
        }
        return false;
    }

    public boolean changeRunning() {
        lock.lock();
        try {
            // The ONLINE-to-RUNNING swap is left to the state machine's compareAndSet, and its
            // result is what the caller gets.
            return this.stateStateMachine.compareAndSet(WorkerState.ONLINE, WorkerState.RUNNING);
        } finally {
            lock.unlock();
        }
    }

    public boolean changeCrash() {
        lock.lock();
        try {
            // Any non-terminal state, MISSING included, is overwritten with CRASHED; a terminal
            // one is kept and false is returned.
            if (isTerminated()) {
                return false;
            }
            this.stateStateMachine.set(WorkerState.CRASHED);
            return true;
        } finally {
            lock.unlock();
        }
    }

    public boolean changeOffline() {
        lock.lock();
        try {
            // Same guard as changeCrash, so OFFLINE is written over any non-terminal state.
            if (isTerminated()) {
                return false;
            }
            this.stateStateMachine.set(WorkerState.OFFLINE);
            return true;
        } finally {
            lock.unlock();
        }
    }

    public boolean isMissing() {
        return this.stateStateMachine.get() == WorkerState.MISSING;
    }

    public boolean isTerminated() {
        return this.stateStateMachine.get().isDone();
    }

}
