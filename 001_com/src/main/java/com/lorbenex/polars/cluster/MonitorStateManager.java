/*
 * Tracks one monitor's lifecycle, its heartbeat failure detection and at most one paired worker.
 * State sits in a StateMachine that starts at INIT, and the change methods take the lock. They
 * allow INIT to RUNNING, INIT or RUNNING to MISSING, MISSING to RUNNING (which counts a recovery),
 * and any live state to CRASHED or OFFLINE. Pairing calls applyWorkerVersion while unpaired, then
 * registerWorker in RUNNING with a worker of that version, then unregisterWorker. closeWorker
 * passes the paired worker to the terminate function.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.base.StateMachine;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.report.common.util.concurrent.MoreExecutors;
import com.lorbenex.polars.tools.PhiAccrualFailureDetector;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorStateManager {

  private static final Logger LOGGER = LoggerFactory.getLogger(MonitorStateManager.class);

  /**
   * 故障检测器状态机
   */
  private final StateMachine<MonitorState> stateStateMachine;
  private final SnapRoleIdentity monitor;

  /**
   * closeWorker applies this to the paired worker and returns its Future to the caller.
   */
  private final Function<SnapRoleIdentity, Future<Object>> terminalWorker;
  private final Lock lock = new ReentrantLock();
  /**
   * null while no worker is paired.
   */
  private SnapRoleIdentity worker;

  private final Supplier<Long> workerVersionSupplier;
  private int monitorRecoverCount;

  /**
   * Starts at 0, so before any applyWorkerVersion call only a worker of version 0 can register.
   */
  private long expectWorkerVersion;

  //phi accrual failure detection
  private final PhiAccrualFailureDetector detector;

  public MonitorStateManager(SnapRoleIdentity monitor, Function<SnapRoleIdentity, Future<Object>> terminalWorker, Supplier<Long> workerVersionSupplier) {
    // Uses 6000 ms as the default acceptable heartbeat pause.
    this(monitor, 6000, terminalWorker, workerVersionSupplier);
  }

  public MonitorStateManager(SnapRoleIdentity monitor, int monitorAcceptableHeartBeatPauseMillis, Function<SnapRoleIdentity, Future<Object>> terminalWorker, Supplier<Long> workerVersionSupplier) {
    this.detector = new PhiAccrualFailureDetector.Builder().setAcceptableHeartbeatPauseMillis(monitorAcceptableHeartBeatPauseMillis).build();
    // The done set passed in is CRASHED and OFFLINE, selected through MonitorState.isDone.
    this.stateStateMachine = new StateMachine<>(monitor.getRoleName(), MoreExecutors.directExecutor(), MonitorState.INIT,
        Stream.of(MonitorState.values()).filter(MonitorState::isDone).collect(ImmutableSet.toImmutableSet()));
    this.monitor = monitor;

    this.terminalWorker = terminalWorker;
    this.workerVersionSupplier = workerVersionSupplier;
  }

  public int getMonitorRecoverCount() {
    return monitorRecoverCount;
  }

  /**
   * 心跳
   */
  public void heartbeat() {
    //只有 INIT 和 RUNNING 状态会有心跳
    if (stateStateMachine.get() == MonitorState.RUNNING ||
        stateStateMachine.get() == MonitorState.INIT) {
      // A missing monitor must first be moved back to RUNNING before its heartbeats reach the
      // detector again.
      detector.heartbeat();
    }
  }

  /**
   * 判断monitor是否在设定的阈值期限内持续发送心跳
   *
   * @return true 若monitor发送心跳超时, false 反之
   */
  public boolean isHeartbeatTimeout() {
    double phi = detector.phi();
    double threshold = detector.getThreshold();
    LOGGER.info("The monitor:[{}] current heartbeat phi:[{}] and threshold:[{}]", monitor, phi, threshold);
    // Written as a negation so that a NaN phi, which fails every comparison, also counts as timed
    // out; otherwise it means phi >= threshold.
    return !(phi < threshold);
  }

  public SnapRoleIdentity getMonitor() {
    return monitor;
  }

  public Optional<SnapRoleIdentity> getWorker() {
    return Optional.ofNullable(worker);
  }

  public void registerWorker(SnapRoleIdentity worker) {
    lock.lock();
    try {
      Preconditions.checkState(stateStateMachine.get() == MonitorState.RUNNING, "The monitor:[%s] state:[%s] can't register worker", this.monitor, stateStateMachine.get());
      Preconditions.checkState(this.worker == null, "There is a worker:[%s] exist in the monitor:[%s]", this.worker, this.monitor);
      // Example: if applyWorkerVersion returned 7, a worker carrying version 6 is rejected with
      // IllegalArgumentException and the monitor stays unpaired.
      if (worker.getVersion() != expectWorkerVersion) {
        throw new IllegalArgumentException(String.format("The worker[%s] is illegal,expect version:[%s]", worker, expectWorkerVersion));
      }
      this.worker = worker;
    } finally {
      lock.unlock();
    }
  }

  public long applyWorkerVersion() {
    lock.lock();
    try {
      // Refused while paired, so the expected version cannot change under a registered worker;
      // unregister the worker first.
      Preconditions
          .checkState(worker == null, "There is a worker:[%s] exist in the monitor:[%s],can't apply other version anymore.Unload this worker firstly if try to register other one", worker,
              monitor);
      expectWorkerVersion = workerVersionSupplier.get();
      return expectWorkerVersion;
    } finally {
      lock.unlock();
    }
  }

  public void unregisterWorker() {
    // The field is read outside the lock. The locked overload compares it again, so only the
    // identity seen here can be cleared.
    if (worker != null) {
      unregisterWorker(worker);
    }
  }

  public void unregisterWorker(SnapRoleIdentity worker) {
    lock.lock();
    try {
      if (this.worker != null) {
        // A different worker only logs a warning and leaves the current pairing in place.
        if (Objects.equals(this.worker, worker)) {
          LOGGER.info("Monitor:[{}] unregister worker:[{}]", monitor, worker);
          this.worker = null;
        } else {
          LOGGER.warn("Monitor:[{}] try to unregister worker:[{}] but:[{}]", monitor, worker, this.worker);
        }
      }
    } finally {
      lock.unlock();
    }

  }

  public boolean changeMissing() {
    lock.lock();
    try {
      // Returns false when the monitor is already MISSING or in a done state.
      if (stateStateMachine.get() != MonitorState.INIT &&
          stateStateMachine.get() != MonitorState.RUNNING) {
        return false;
      }
      stateStateMachine.set(MonitorState.MISSING);
      return true;
    } finally {
      lock.unlock();
    }
  }

  public boolean changeRunning() {
    lock.lock();
    try {
      // Succeeds only from INIT; from RUNNING, MISSING or a done state the state is unchanged and
      // the result is false.
      return stateStateMachine.compareAndSet(MonitorState.INIT, MonitorState.RUNNING);
    } finally {
      lock.unlock();
    }
  }

  public boolean missing2Running() {
    lock.lock();
    try {
      boolean result = stateStateMachine.compareAndSet(MonitorState.MISSING, MonitorState.RUNNING);
      if (result) {
        // Counted only on a successful transition; the master's status table shows it as
        // RecoverCount.
        monitorRecoverCount++;
      }
      return result;
    } finally {
      lock.unlock();
    }
  }

  public boolean changeCrash() {
    lock.lock();
    try {
      // Done states are final, so a CRASHED or OFFLINE monitor cannot switch to the other one.
      if (isTerminated()) {
        return false;
      }
      stateStateMachine.set(MonitorState.CRASHED);
      return true;
    } finally {
      lock.unlock();
    }
  }

  public boolean isTerminated() {
    return stateStateMachine.get().isDone();
  }

  public boolean changeOffline() {
    lock.lock();
    try {
      // Same rule as changeCrash: OFFLINE can be reached only from INIT, RUNNING or MISSING.
      if (isTerminated()) {
        return false;
      }
      stateStateMachine.set(MonitorState.OFFLINE);
      return true;
    } finally {
      lock.unlock();
    }
  }

  public MonitorState getState() {
    return stateStateMachine.get();
  }

  public boolean isMissing() {
    return stateStateMachine.get() == MonitorState.MISSING;
  }

  public Future<Object> closeWorker(SnapRoleIdentity worker) {
    // The argument must equal the paired worker; otherwise the check fails before the terminate
    // function runs.
    Preconditions.checkArgument(Objects.equals(worker, this.worker), "The target worker:[%s] not:[%s]", this.worker, worker);
    return terminalWorker.apply(worker);
  }

}
