/*
 * Adapts a MasterStateManager to the MasterNodeManager interface. Worker and monitor calls
 * (epochs, registration, start, unregister, unload, crash, heartbeat and state lookups) are each
 * passed to the state manager unchanged, and the state manager keeps all the state.
 * getWorkerPairsMonitor is the one method that reads the state manager's data directly: it looks a
 * worker up in its workers map. The unLoad methods of the interface map onto the state manager's
 * unload-named methods.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;

import java.util.Optional;
import java.util.concurrent.Future;
import java.util.function.Function;

/**
 * 由 MasterStateManager 维护worker与monitor状态的节点管理器
 */
public class SimpleMasterNodeManager implements MasterNodeManager {
    /**
     * The only field; this class keeps no state of its own, so two instances over the same state
     * manager see the same workers and monitors.
     */
    private final MasterStateManager masterStateManager;

    public SimpleMasterNodeManager(MasterStateManager masterStateManager) {
        this.masterStateManager = masterStateManager;
    }

    /**
     * The first argument is the worker's monitor and the second the worker, as the master service
     * passes them.
     */
    @Override
    public long applyWorkerEpoch(SnapRoleIdentity monitor, RoleIdentity worker) {
        // The worker epoch comes from the state manager; here the monitor is a snapshot identity
        // and the worker a plain role identity.
        return masterStateManager.applyWorkerEpoch(monitor, worker);
    }

    /**
     * The first argument is the monitor and the second the worker to register under it.
     */
    @Override
    public void registerWorker(SnapRoleIdentity monitor, SnapRoleIdentity worker) {
        // The argument order matches the state manager's registerWorker: the monitor first, then
        // the worker placed under it.
        masterStateManager.registerWorker(monitor, worker);
    }

    @Override
    public void startWorker(SnapRoleIdentity worker) {
        masterStateManager.startWorker(worker);
    }

    @Override
    public void unregisterWorker(SnapRoleIdentity worker) {
        masterStateManager.unregisterWorker(worker);
    }

    @Override
    public void unLoadWorker(SnapRoleIdentity worker) {
        // The interface spells it unLoadWorker, and the state manager method it calls is
        // unloadWorker.
        masterStateManager.unloadWorker(worker);
    }

    @Override
    public void crashWorker(SnapRoleIdentity worker) {
        // A crash is reported to the state manager like any other worker transition; this class
        // does no bookkeeping of its own.
        masterStateManager.crashWorker(worker);
    }

    /**
     * The first argument is the monitor reporting the heartbeat and the second the worker.
     */
    @Override
    public void workerHeartbeat(SnapRoleIdentity monitor, SnapRoleIdentity worker) {
        // Like registerWorker, the heartbeat names the monitor that relays it before the worker it
        // is for.
        masterStateManager.workerHeartbeat(monitor, worker);
    }

    @Override
    public Optional<WorkerState> getWorkerState(SnapRoleIdentity worker) {
        return masterStateManager.getWorkerState(worker);
    }

    @Override
    public int getWorkerHeartbeatInterval() {
        return masterStateManager.getWorkerHeartbeatInterval();
    }

    @Override
    public int getMonitorHeartbeatInterval() {
        return masterStateManager.getMonitorHeartbeatInterval();
    }

    @Override
    public long applyMonitorEpoch(RoleIdentity monitor) {
        return masterStateManager.applyMonitorEpoch(monitor);
    }

    @Override
    public void registerMonitor(SnapRoleIdentity monitor, Function<SnapRoleIdentity, Future<Object>> terminalWorker) {
        // The terminalWorker function is passed to the state manager unchanged along with the
        // monitor.
        masterStateManager.registerMonitor(monitor, terminalWorker);
    }

    @Override
    public void startMonitor(SnapRoleIdentity monitor) {
        masterStateManager.startMonitor(monitor);
    }

    @Override
    public void unregisterMonitor(SnapRoleIdentity monitor) {
        masterStateManager.unregisterMonitor(monitor);
    }

    @Override
    public void unLoadMonitor(SnapRoleIdentity monitor) {
        // As with workers, unLoadMonitor maps onto the state manager's unloadMonitor.
        masterStateManager.unloadMonitor(monitor);
    }

    @Override
    public void monitorHeartbeat(SnapRoleIdentity monitor) {
        masterStateManager.monitorHeartbeat(monitor);
    }

    @Override
    public Optional<MonitorState> getMonitorState(SnapRoleIdentity monitor) {
        return masterStateManager.getMonitorState(monitor);
    }

    @Override
    public Optional<SnapRoleIdentity> getWorkerPairsMonitor(RoleIdentity worker) {
        // Reads the state manager's workers map directly, keyed by the worker's role identity; a
        // worker with no entry gives an empty result, and otherwise the result is the monitor held
        // by its worker state manager.
        WorkerStateManager workerStateManager = masterStateManager.workers.get(worker);
        return workerStateManager == null ? Optional.empty() : Optional.of(workerStateManager.getMonitor());
    }

    @Override
    public MasterStateManager getMasterStateManager() {
        return masterStateManager;
    }

    /**
     * Not part of the interface; exposes the master's own state held by the state manager.
     */
    public MasterState getMasterState() {
        return masterStateManager.getMasterState();
    }

    @Override
    public String toString() {
        // Prints the state manager, which holds all state this class reports.
        return masterStateManager.toString();
    }
}
