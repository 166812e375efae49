/*
 * Drives a SimpleMasterNodeManager over a MasterStateManager created for a master identity. It
 * calls the epoch, register, start, heartbeat and unregister methods in the order a monitor and
 * its worker use them. A SnapRoleIdentity pairs a role identity with an epoch, and the manager
 * checks each call against the epoch applied for that identity. The second test bypasses the
 * manager and drives the state manager directly, marking a worker missing after its monitor is
 * removed.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Cluster membership on the master: a monitor applies an epoch and registers with it,
 * its worker applies an epoch under the monitor, registers, starts and sends heartbeats; a version
 * never applied is refused, the monitor cannot leave while its worker is registered, and both
 * leave in order.
 */
class SimpleMasterNodeManagerTest {

    @Test
    void monitorAndWorkerRegisterHeartbeatAndLeaveByEpoch() throws Exception {
        MasterStateManager state = MasterStateManager.create(RoleIdentity.create("m", "master"), 1000, 1000);
        SimpleMasterNodeManager nodes = new SimpleMasterNodeManager(state);
        try {
            RoleIdentity monitorId = RoleIdentity.create("mon-1", "monitor");
            long monitorEpoch = nodes.applyMonitorEpoch(monitorId);
            // Each apply hands out the next epoch: if mon-1 gets n, mon-2 gets n + 1.
            assertEquals(monitorEpoch + 1, nodes.applyMonitorEpoch(RoleIdentity.create("mon-2", "monitor")));
            // Epoch n + 1 was applied for mon-2, not mon-1, so registering mon-1 with it is
            // refused.
            assertThrows(IllegalArgumentException.class,
                    () -> nodes.registerMonitor(SnapRoleIdentity.create(monitorId, monitorEpoch + 1), w -> CompletableFuture.completedFuture(null)));

            SnapRoleIdentity monitor = SnapRoleIdentity.create(monitorId, monitorEpoch);
            // The function argument just returns an already completed future.
            nodes.registerMonitor(monitor, w -> CompletableFuture.completedFuture(null));
            // A registered monitor stays INIT until startMonitor; after the heartbeat that
            // follows, it is RUNNING.
            assertEquals(Optional.of(MonitorState.INIT), nodes.getMonitorState(monitor));
            nodes.startMonitor(monitor);
            nodes.monitorHeartbeat(monitor);
            assertEquals(Optional.of(MonitorState.RUNNING), nodes.getMonitorState(monitor));
            // An older epoch, n - 1, is rejected with IllegalStateException, unlike the
            // IllegalArgumentException for an epoch never applied.
            assertThrows(IllegalStateException.class, () -> nodes.monitorHeartbeat(SnapRoleIdentity.create(monitorId, monitorEpoch - 1)));

            RoleIdentity workerId = RoleIdentity.create("w-1", "worker");
            // Worker epochs are applied through the monitor the worker will register under.
            long workerEpoch = nodes.applyWorkerEpoch(monitor, workerId);
            SnapRoleIdentity worker = SnapRoleIdentity.create(workerId, workerEpoch);
            // Epoch m + 1 was never applied for w-1, so this registration fails.
            assertThrows(IllegalArgumentException.class, () -> nodes.registerWorker(monitor, SnapRoleIdentity.create(workerId, workerEpoch + 1)));
            nodes.registerWorker(monitor, worker);
            nodes.startWorker(worker);
            nodes.workerHeartbeat(monitor, worker);
            assertEquals(Optional.of(WorkerState.RUNNING), nodes.getWorkerState(worker));
            // The worker id, without an epoch, maps back to the monitor snapshot it registered
            // under.
            assertEquals(Optional.of(monitor), nodes.getWorkerPairsMonitor(workerId));
            // While w-1 is paired with this monitor, applying an epoch for another worker, w-2,
            // under it fails.
            assertThrows(IllegalStateException.class, () -> nodes.applyWorkerEpoch(monitor, RoleIdentity.create("w-2", "worker")));

            // The worker must leave before the monitor can.
            assertThrows(IllegalStateException.class, () -> nodes.unregisterMonitor(monitor));
            nodes.unregisterWorker(worker);
            assertFalse(nodes.getWorkerState(worker).isPresent());
            // Once the worker is unregistered, heartbeats for it fail.
            assertThrows(IllegalStateException.class, () -> nodes.workerHeartbeat(monitor, worker));
            nodes.unregisterMonitor(monitor);
            assertFalse(nodes.getMonitorState(monitor).isPresent());
            // After both leave, the master is still ONLINE.
            assertEquals(MasterState.ONLINE, nodes.getMasterState());
        } finally {
            state.close();
        }
    }

    @Test
    void missingWorkerWhoseMonitorIsGoneMovesMasterToError() throws Exception {
        MasterStateManager state = MasterStateManager.create(RoleIdentity.create("m", "master"), 1000, 1000);
        SimpleMasterNodeManager nodes = new SimpleMasterNodeManager(state);
        try {
            RoleIdentity monitorId = RoleIdentity.create("mon-1", "monitor");
            SnapRoleIdentity monitor = SnapRoleIdentity.create(monitorId, nodes.applyMonitorEpoch(monitorId));
            nodes.registerMonitor(monitor, w -> CompletableFuture.completedFuture(null));
            nodes.startMonitor(monitor);
            RoleIdentity workerId = RoleIdentity.create("w-1", "worker");
            SnapRoleIdentity worker = SnapRoleIdentity.create(workerId, nodes.applyWorkerEpoch(monitor, workerId));
            nodes.registerWorker(monitor, worker);
            nodes.startWorker(worker);

            // The monitor is removed straight from the state manager, leaving the registered
            // worker without its monitor.
            state.removeMonitor(monitor);
            WorkerStateManager workerState = state.getWorker(worker).get();
            // The worker is first moved to the missing state and then handled, in that order.
            state.workerState2Missing(workerState);
            state.dealWorkerMissing(workerState);
            // With the worker's monitor gone, handling the missing worker puts the master into
            // ERROR.
            assertEquals(MasterState.ERROR, state.getMasterState());
        } finally {
            // Closing in finally releases the state manager even when an assertion above fails.
            state.close();
        }
    }
}
