/*
 * Extends the master's monitor handling so that a monitor's heartbeat can push its missing paired
 * worker into the timeout queue, at a limited rate for each monitor. Each monitor gets a
 * MonitorOfferErrorWorkerFence in a concurrent map. registerMonitor adds it, removeMonitor drops
 * it, and monitorHeartbeat consults it on every heartbeat. recoverMasterMonitorState takes a
 * monitor out of the master error pool once it is gone or no longer tied to a missing worker.
 * Every create overload fills in defaults and ends in the protected create that calls the
 * constructor.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.tools.display.ASCIITable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorRecoverableMasterStateManager extends MasterStateManager {

  private static final Logger LOGGER = LoggerFactory.getLogger(MonitorRecoverableMasterStateManager.class);

  /**
   * Read on each fence's first isOffer call. While true, that first call only starts the span
   * clock and never offers, so the earliest offer comes one full span later. Because it is a
   * mutable public static, a change affects every fence whose first check has not yet run.
   */
  public static boolean SKIP_FIRST_OFFER = true;

  protected static final int MONITOR_CHECK_WORKER_SPAN_DEFAULT = 60000;
  /**
   * Span in milliseconds given to fences built by the no-argument create. It is read at creation,
   * so changing it only affects monitors registered afterwards.
   */
  protected static int MONITOR_CHECK_WORKER_SPAN_MS = MONITOR_CHECK_WORKER_SPAN_DEFAULT;

  /**
   * One fence per registered monitor. monitorHeartbeat looks it up when the paired worker is
   * missing, and a monitor with no fence then fails the not-null check.
   */
  private final Map<SnapRoleIdentity, MonitorOfferErrorWorkerFence> monitorLastCheckTimestamp = new ConcurrentHashMap<>();

  /**
   * Passes every setting to the superclass unchanged; the fence map starts empty.
   */
  public MonitorRecoverableMasterStateManager(RoleIdentity master, int workerHeartbeatIntervalMs, int workerAcceptableHeartbeatPauseMillis, int monitorHeartbeatIntervalMs,
      int monitorAcceptableHeartbeatPauseMillis, ClusterWorkerStatusListenerManager workerListener,
      ClusterMonitorStatusListenerManager monitorListener, StateManagerFactory stateManagerFactory, MasterMetric masterMetric) {
    super(master, workerHeartbeatIntervalMs, workerAcceptableHeartbeatPauseMillis, monitorHeartbeatIntervalMs, monitorAcceptableHeartbeatPauseMillis, workerListener,
        monitorListener, stateManagerFactory, masterMetric);
  }

  /**
   * Shortest overload. It uses 6000 ms for both acceptable heartbeat pauses and fresh worker and
   * monitor listener managers, then goes through the chain that adds a DefaultStateManagerFactory
   * and a StatisticMasterMetric.
   */
  public static MasterStateManager create(RoleIdentity master, int workerHeartbeatIntervalMs, int monitorHeartbeatIntervalMs) {
    return create(master, workerHeartbeatIntervalMs, 6000,
        monitorHeartbeatIntervalMs, 6000, new ClusterWorkerStatusListenerManager(), ClusterMonitorStatusListenerManager.create());
  }

  public static MasterStateManager create(RoleIdentity master, int workerHeartbeatIntervalMs, int workerAcceptableHeartbeatPauseMillis,
      int monitorHeartbeatIntervalMs, int monitorAcceptableHeartbeatPauseMillis) {
    return create(master, workerHeartbeatIntervalMs, workerAcceptableHeartbeatPauseMillis, monitorHeartbeatIntervalMs,
        monitorAcceptableHeartbeatPauseMillis, new ClusterWorkerStatusListenerManager(), ClusterMonitorStatusListenerManager.create());
  }

  /**
   * Adds a DefaultStateManagerFactory; several shorter overloads pass through here before reaching
   * the nine-argument create.
   */
  public static MasterStateManager create(RoleIdentity master, int workerHeartbeatIntervalMs, int workerAcceptableHeartbeatPauseMillis,
      int monitorHeartbeatIntervalMs, int monitorAcceptableHeartbeatPauseMillis,
      ClusterWorkerStatusListenerManager workerListener, ClusterMonitorStatusListenerManager monitorListener) {
    return create(master, workerHeartbeatIntervalMs, workerAcceptableHeartbeatPauseMillis,
        monitorHeartbeatIntervalMs, monitorAcceptableHeartbeatPauseMillis, workerListener, monitorListener,
        new DefaultStateManagerFactory());
  }

  /**
   * Fixes both acceptable pauses at 6000 ms and adds a new StatisticMasterMetric, while keeping
   * the caller's factory and listeners.
   */
  public static MasterStateManager create(RoleIdentity master, int workerHeartbeatIntervalMs, int monitorHeartbeatIntervalMs,
      ClusterWorkerStatusListenerManager workerListener, ClusterMonitorStatusListenerManager monitorListener,
      StateManagerFactory stateManagerFactory) {
    return create(master, workerHeartbeatIntervalMs, 6000,
        monitorHeartbeatIntervalMs, 6000, workerListener, monitorListener, stateManagerFactory, new StatisticMasterMetric());
  }

  public static MasterStateManager create(RoleIdentity master, int workerHeartbeatIntervalMs,
      int monitorHeartbeatIntervalMs, ClusterWorkerStatusListenerManager workerListener,
      StateManagerFactory stateManagerFactory) {
    return create(master, workerHeartbeatIntervalMs, monitorHeartbeatIntervalMs, workerListener,
        ClusterMonitorStatusListenerManager.create(), stateManagerFactory);
  }

  public static MasterStateManager create(RoleIdentity master, int workerHeartbeatIntervalMs, int workerAcceptableHeartbeatPauseMillis,
      int monitorHeartbeatIntervalMs, int monitorAcceptableHeartbeatPauseMillis,
      ClusterWorkerStatusListenerManager workerListener, ClusterMonitorStatusListenerManager monitorListener,
      StateManagerFactory stateManagerFactory) {
    return create(master, workerHeartbeatIntervalMs, workerAcceptableHeartbeatPauseMillis,
        monitorHeartbeatIntervalMs, monitorAcceptableHeartbeatPauseMillis, workerListener, monitorListener, stateManagerFactory, new StatisticMasterMetric());
  }

  public static MasterStateManager create(RoleIdentity master, int workerHeartbeatIntervalMs, int workerAcceptableHeartbeatPauseMillis,
      int monitorHeartbeatIntervalMs, int monitorAcceptableHeartbeatPauseMillis,
      ClusterWorkerStatusListenerManager workerListener, StateManagerFactory stateManagerFactory) {
    return create(master, workerHeartbeatIntervalMs, workerAcceptableHeartbeatPauseMillis, monitorHeartbeatIntervalMs, monitorAcceptableHeartbeatPauseMillis, workerListener,
        ClusterMonitorStatusListenerManager.create(), stateManagerFactory, new StatisticMasterMetric());
  }

  public static MasterStateManager create(RoleIdentity master, int workerHeartbeatIntervalMs,
      int monitorHeartbeatIntervalMs, ClusterWorkerStatusListenerManager workerListener,
      ClusterMonitorStatusListenerManager monitorListener) {
    return create(master, workerHeartbeatIntervalMs, 6000,
        monitorHeartbeatIntervalMs, 6000, workerListener, monitorListener);
  }

  public static MasterStateManager create(RoleIdentity master, int workerHeartbeatIntervalMs,
      int monitorHeartbeatIntervalMs, ClusterWorkerStatusListenerManager workerListener) {
    return create(master, workerHeartbeatIntervalMs, 6000,
        monitorHeartbeatIntervalMs, 6000,
        workerListener, ClusterMonitorStatusListenerManager.create());
  }

  /**
   * Every public overload ends here. Only subclasses or same-package code can supply their own
   * MasterMetric.
   */
  protected static MasterStateManager create(RoleIdentity master, int workerHeartbeatIntervalMs, int workerAcceptableHeartbeatPauseMillis,
      int monitorHeartbeatIntervalMs, int monitorAcceptableHeartbeatPauseMillis,
      ClusterWorkerStatusListenerManager workerListener, ClusterMonitorStatusListenerManager monitorListener,
      StateManagerFactory stateManagerFactory, MasterMetric masterMetric) {
    return new MonitorRecoverableMasterStateManager(master, workerHeartbeatIntervalMs, workerAcceptableHeartbeatPauseMillis,
        monitorHeartbeatIntervalMs, monitorAcceptableHeartbeatPauseMillis, workerListener, monitorListener, stateManagerFactory, masterMetric);
  }

  /**
   * Drops the fence after the superclass removal. A later registerMonitor for the same identity
   * then passes the no-duplicate check and gets a fresh fence with zero offers.
   */
  @Override
  protected void removeMonitor(SnapRoleIdentity monitor) {
    super.removeMonitor(monitor);
    monitorLastCheckTimestamp.remove(monitor);
  }


  /**
   * The superclass registration runs first. The fence check-then-put then runs while holding the
   * map's monitor, so two concurrent registerMonitor calls for one identity cannot both see the
   * key as absent.
   */
  @Override
  public void registerMonitor(SnapRoleIdentity monitor, Function<SnapRoleIdentity, Future<Object>> terminalWorker) {
    super.registerMonitor(monitor, terminalWorker);

    synchronized (monitorLastCheckTimestamp) {
      // A second registration of an identity that still holds a fence fails this check.
      Preconditions.checkState(!monitorLastCheckTimestamp.containsKey(monitor), "the monitor:[%s] fence exist", monitor);
      monitorLastCheckTimestamp.put(monitor, MonitorOfferErrorWorkerFence.create());
    }

  }

  @Override
  public void monitorHeartbeat(SnapRoleIdentity monitor) {
    LOGGER.info("Master:{} got monitor:[{}] heartbeat", getMasterInfo(), monitor);


    MonitorStateManager monitorStateManager = getMonitor0(monitor);
    // The MISSING to RUNNING move must come before the heartbeat update, because
    // MonitorStateManager.heartbeat records into its detector only in INIT or RUNNING.
    if (monitorStateManager.getState() == MonitorState.MISSING) {//it's in missing pool,missing-->running
      monitorStateMissing2Running(monitorStateManager);
    }

    monitorHeartbeatInner(monitorStateManager);//update phi fence

    Optional<SnapRoleIdentity> worker = monitorStateManager.getWorker();
    // Only a paired worker in missing state is offered; a healthy pair needs nothing further.
    if (worker.isPresent()) {//need check the worker is missing or not
      WorkerStateManager workerStateManager = getWorker0(worker.get());
      if (workerStateManager.isMissing()) {//check the worker
        MonitorOfferErrorWorkerFence monitorOfferErrorWorkerFence = Preconditions
            .checkNotNull(monitorLastCheckTimestamp.get(monitor), "The monitor:[%s] fence missing", monitor);
        // The fence limits how often one monitor re-offers. With the default span that is at most
        // once per 60000 ms, and while SKIP_FIRST_OFFER is true the first check only starts the
        // clock.
        if (monitorOfferErrorWorkerFence.isOffer()) {
          LOGGER.info("The recoverable monitor:[{}] try to commit the missing pair worker to deal with:[{}]", monitor, worker.get());
          try {
            // The offer waits at most 100 ms. A false result is treated as a blocked timeout
            // queue: it is logged and escalated through masterFatal with the queue's current size.
            int timeoutMs = 100;
            if (!offerTimeoutWorker(worker.get(), timeoutMs)) {
              LOGGER.warn("When recover the monitor:[{}] try to offer the time out:[{}ms] worker:[{}] but it failed", monitor, timeoutMs, worker.get());
              masterFatal(String.format("The timeout node queue size:[%s] which may be blocking", timeoutNodes.size()));
            }
          } catch (InterruptedException e) {
            LOGGER.warn("The monitor:[{}] offer missing worker:[{}] got interrupted", monitor, worker.get(), e);
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // here for code further up the thread to see.
            Thread.currentThread().interrupt();
          }
        }
      }

    }
  }

  /**
   * Removes the monitor from the error pool in these cases: it is no longer registered, or it is
   * RUNNING and either has no paired worker, has a worker the master does not know, or has a
   * worker not in MISSING state. A RUNNING monitor whose worker is MISSING, and a monitor in any
   * other state, stays in the pool.
   */
  @Override
  protected void recoverMasterMonitorState(SnapRoleIdentity errorMonitor) {
    Optional<MonitorStateManager> optional = getMonitor(errorMonitor);
    if (!optional.isPresent()) {
      LOGGER.info("The monitor:[{}] not exist but it's error id still exist in the error pool,so remove the monitor from error pool directly",
          errorMonitor);
      masterError.correctMonitor(errorMonitor);
    } else {
      MonitorStateManager monitorStateManager = optional.get();
      if (monitorStateManager.getState() == MonitorState.RUNNING) {//In the running state
        Optional<SnapRoleIdentity> worker = monitorStateManager.getWorker();
        if (!worker.isPresent()) {//Has no the worker
          LOGGER.info("Because the monitor:[{}] exist in the master error pool, but it's state is running and worker is not exist now,remove it from directly", errorMonitor);
          masterError.correctMonitor(errorMonitor);
        } else {//has the worker
          Optional<WorkerStateManager> workerStateManager = getWorker(worker.get());
          if (!workerStateManager.isPresent()) {//has the worker,but the worker may recover later
            LOGGER.info("Because the monitor:[{}] exist in the master error pool, but it's state is running and worker is not exist now,remove it from directly", errorMonitor);
            masterError.correctMonitor(errorMonitor);
          } else {
            if (workerStateManager.get().getState() != WorkerState.MISSING) {//in normal pool-->running pool
              LOGGER.info("Because the monitor:[{}] exist in the master error pool, but it's state is running and worker not in missing state,remove it from directly",
                  errorMonitor);
              masterError.correctMonitor(errorMonitor);
            }
          }
        }

      }
    }
  }


  /**
   * missing2Running is a compare-and-set from MISSING. When two heartbeats race, only the winner
   * gets true, increments the recover count and notifies the listener; the other returns false
   * without notifying.
   */
  protected boolean monitorStateMissing2Running(MonitorStateManager monitor) {
    if (monitor.missing2Running()) {
      LOGGER.info("Master:[{}] change monitor:[{}] status from missing to running and call the listener", getMasterInfo(), monitor.getMonitor());
      monitorListener.missing2Running(monitor.getMonitor());
      return true;
    }
    return false;
  }


  /**
   * Builds a table with one row for the master, then one for each monitor, then one for each
   * worker. Columns that do not apply to a row type hold 0 or an empty string. When the master is
   * not ONLINE, the master error pool's text is appended below the table.
   */
  @Override
  public String toString() {
    String[] title = {"Node Type", "Node Info", "State", "RecoverCount", "TerminateFailedCount", "PairNode"};

    List<String[]> values = new ArrayList<>();
    values.add(new String[]{"Master", master.toString(), stateStateMachine.get().name(), masterMetric.getRecoverCount() + "", 0 + "", ""});
    monitors.forEach(new BiConsumer<RoleIdentity, MonitorStateManager>() {
      @Override public void accept(RoleIdentity roleIdentity, MonitorStateManager monitorStateManager) {
        // RecoverCount counts successful missing2Running calls; the PairNode cell stays empty when
        // the monitor has no worker.
        Optional<SnapRoleIdentity> worker = monitorStateManager.getWorker();
        int count = monitorStateManager.getMonitorRecoverCount();
        if (worker.isPresent()) {
          values.add(new String[]{"Monitor", monitorStateManager.getMonitor().toString(), monitorStateManager.getState().name(), count + "", 0 + "", worker.get().toString()});
        } else {
          values.add(new String[]{"Monitor", monitorStateManager.getMonitor().toString(), monitorStateManager.getState().name(), count + "", 0 + "", ""});
        }

      }
    });
    workers.forEach(new BiConsumer<RoleIdentity, WorkerStateManager>() {
      @Override public void accept(RoleIdentity roleIdentity, WorkerStateManager workerStateManager) {
        values
            .add(new String[]{"Worker", workerStateManager.getWorker().toString(), workerStateManager.getState().name(), 0 + "", workerStateManager.getTerminateFailedCount() + "",
                workerStateManager.getMonitor().toString()});
      }
    });

    // Rows keep their insertion order, so the master row is first, followed by monitors and then
    // workers.
    String nodeStatus = ASCIITable.getInstance().getTable(title, values.toArray(new String[0][]));
    if (getMasterState() != MasterState.ONLINE) {
      nodeStatus += "error:\n" + masterError.toString();
    }
    return nodeStatus;
  }

  /**
   * Per-monitor throttle that decides whether a heartbeat may offer its missing worker; isOffer is
   * synchronized so its update of timestamp and offerCount happens as one step. Example with span
   * 60000: a first call at 0 s returns false and starts the clock, a call at 30 s returns false,
   * and a call at 61 s returns true and restarts the clock, so the next true needs more than 60 s
   * after 61 s.
   */
  public static class MonitorOfferErrorWorkerFence {
    /**
     * Minimum gap in milliseconds between two true results.
     */
    private final long span;
    private final int LIMIT = 1024;//最多尝试次数

    /**
     * 0 means isOffer has never run; after that it holds the System.nanoTime of the first check or
     * of the latest offer.
     */
    private long timestamp = 0;
    private int offerCount = 0;//已试探的次数

    private MonitorOfferErrorWorkerFence(long span) {
      this.span = span;
    }

    public static MonitorOfferErrorWorkerFence create() {
      return create(MONITOR_CHECK_WORKER_SPAN_MS);
    }

    public static MonitorOfferErrorWorkerFence create(long span) {
      return new MonitorOfferErrorWorkerFence(span);
    }

    public int getOfferCount() {
      return offerCount;
    }

    public synchronized boolean isOffer() {
      // The first call only records the start time; SKIP_FIRST_OFFER decides whether it also
      // offers.
      if (timestamp == 0) {
        timestamp = System.nanoTime();
        return !SKIP_FIRST_OFFER;
      }
      // The comparison is strict, so offers continue while offerCount runs from 0 through 1024.
      // That allows at most 1025 true results after the first call, and the fence then stays
      // false.
      if (offerCount > LIMIT) {
        return false;
      }
      // Elapsed time comes from nanoTime differences, so wall-clock changes do not shift the span;
      // elapsed must exceed span, and being equal is not enough.
      if (TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - timestamp) > span) {
        offerCount++;
        timestamp = System.nanoTime();
        return true;
      }
      return false;
    }

  }

}
