/*
 * Builds and holds the master's view of the cluster's workers and monitors. create picks a state
 * manager by strategy name, registers the worker view on it as a worker status listener, wraps it
 * in a SimpleMasterNodeManager through the private constructor, and then starts it. Every listener
 * registration made later goes to that same state manager, so outside listeners and the worker
 * view learn of status changes from one source. The state manager is registered with the closer,
 * so close shuts it down along with the center; the configuration manager and worker view are only
 * held and returned here.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.report.common.io.Closer;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * master上的节点中心：维护worker与monitor的状态，分发状态变化，并提供worker视图
 */
public class SimpleMasterNodeCenter implements MasterNodeCenter {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleMasterNodeCenter.class);
    /**
     * 可从monitor故障中恢复的状态处理策略
     */
    public static final String RECOVER_STRATEGY = "recover";
    public static final String SIMPLE_STRATEGY = "simple";
    /**
     * Listener name under which create registers the worker view with the state manager.
     */
    private static final String WORKER_INFO_VIEW_LISTENER = "WorkerInfoView";

    private final NodeConfigurationManager nodeConfigurationManager;
    private final SimpleMasterNodeManager masterNodeManager;
    private final WorkerInfoView workerInfoView;
    /**
     * Holds what close releases; only the state manager is registered with it, by the constructor.
     */
    private final Closer closer = Closer.create();

    /**
     * Private, so a center comes only from create, which registers the worker view before this
     * call and starts the state manager after it.
     */
    private SimpleMasterNodeCenter(NodeConfigurationManager nodeConfigurationManager, MasterStateManager masterStateManager,
                                   WorkerInfoView workerInfoView) {
        this.nodeConfigurationManager = nodeConfigurationManager;
        // The node manager wraps the same state manager that the listener methods below reach
        // through it, so both act on one shared set of worker and monitor states.
        this.masterNodeManager = new SimpleMasterNodeManager(masterStateManager);
        this.workerInfoView = workerInfoView;
        // From here on, closing the center closes the state manager; the worker view and
        // configuration manager are never registered with the closer.
        closer.register(masterStateManager);
    }

    /**
     * Builds the state manager of the named strategy ("recover" or "simple"), registers the worker
     * view as a worker listener and starts the state manager. An unknown strategy throws.
     */
    public static SimpleMasterNodeCenter create(RoleIdentity master, NodeConfigurationManager nodeConfigurationManager,
                                                SimpleWorkerInfoView workerInfoView,
                                                int workerHeartbeatIntervalMs, int workerAcceptableHeartbeatPauseMillis,
                                                int monitorHeartbeatIntervalMs, int monitorAcceptableHeartbeatPauseMillis,
                                                String strategyName) {
        // Each center gets its own pair of listener managers, and both go to whichever state
        // manager the strategy picks.
        ClusterWorkerStatusListenerManager workerListener = new ClusterWorkerStatusListenerManager();
        ClusterMonitorStatusListenerManager monitorListener = ClusterMonitorStatusListenerManager.create();
        MasterStateManager masterStateManager;
        // A null name falls back to the simple strategy; otherwise the name is trimmed and
        // lower-cased, so " Recover " picks the recover strategy and "SIMPLE" picks simple.
        String strategy = strategyName == null ? SIMPLE_STRATEGY : strategyName.trim().toLowerCase();
        switch (strategy) {
            case RECOVER_STRATEGY:
                masterStateManager = MonitorRecoverableMasterStateManager.create(master, workerHeartbeatIntervalMs,
                        workerAcceptableHeartbeatPauseMillis, monitorHeartbeatIntervalMs, monitorAcceptableHeartbeatPauseMillis,
                        workerListener, monitorListener);
                break;
            case SIMPLE_STRATEGY:
                masterStateManager = MasterStateManager.create(master, workerHeartbeatIntervalMs,
                        workerAcceptableHeartbeatPauseMillis, monitorHeartbeatIntervalMs, monitorAcceptableHeartbeatPauseMillis,
                        workerListener, monitorListener);
                break;
            default:
                // The message shows the argument as passed, before trimming and lower-casing.
                throw new IllegalArgumentException("Unknown master monitor strategy:" + strategyName);
        }
        LOGGER.info("Master:[{}] uses the monitor strategy:[{}]", master, strategy);
        // The worker view is registered before start, so it sees every worker status change the
        // started manager reports.
        masterStateManager.registerWorkerStatusListener(WORKER_INFO_VIEW_LISTENER, workerInfoView);
        // The center, and the closer registration of the state manager, exist before start runs;
        // start is the last step before the center is returned.
        SimpleMasterNodeCenter center = new SimpleMasterNodeCenter(nodeConfigurationManager, masterStateManager, workerInfoView);
        masterStateManager.start();
        return center;
    }

    @Override
    public NodeConfigurationManager getNodeConfiguration() {
        return nodeConfigurationManager;
    }

    @Override
    public MasterNodeManager getMasterNodeManager() {
        return masterNodeManager;
    }

    @Override
    public WorkerInfoView getWorkerInfos() {
        return workerInfoView;
    }

    @Override
    public void registerWorkerListener(String name, ClusterWorkerStatusListener listener) {
        // Goes to the state manager that create built, reached through the node manager; the
        // worker view's own registration is not affected unless the same name is used.
        masterNodeManager.getMasterStateManager().registerWorkerStatusListener(name, listener);
    }

    @Override
    public void unregisterWorkerListener(String name) {
        masterNodeManager.getMasterStateManager().unregisterWorkerStatusListener(name);
    }

    @Override
    public void registerMonitorListener(String name, ClusterMonitorStatusListener listener) {
        masterNodeManager.getMasterStateManager().registerMonitorStatusListener(name, listener);
    }

    @Override
    public void unregisterMonitorListener(String name) {
        masterNodeManager.getMasterStateManager().unregisterMonitorStatusListener(name);
    }

    @Override
    public void close() throws IOException {
        // Closes whatever the closer holds, which is the state manager.
        closer.close();
    }
}
