package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.tools.PhiAccrualFailureDetector;

import java.util.concurrent.Future;
import java.util.function.Function;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default factory that builds a new state manager on each call by passing its arguments straight
 * through: WorkerStateManager.create for workers and the MonitorStateManager constructor for
 * monitors. It adds no state or validation of its own.
 */
public class DefaultStateManagerFactory implements StateManagerFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultStateManagerFactory.class);

    @Override
    public WorkerStateManager createWorker(SnapRoleIdentity monitor, SnapRoleIdentity worker, PhiAccrualFailureDetector detector) {
        return WorkerStateManager.create(monitor, worker, detector);
    }

    @Override
    public MonitorStateManager createMonitor(SnapRoleIdentity monitor, int monitorAcceptableHeartBeatPauseMillis, Function<SnapRoleIdentity, Future<Object>> terminalWorker, Supplier<Long> workerVersionSupplier) {
        return new MonitorStateManager(monitor, monitorAcceptableHeartBeatPauseMillis, terminalWorker, workerVersionSupplier);
    }
}
