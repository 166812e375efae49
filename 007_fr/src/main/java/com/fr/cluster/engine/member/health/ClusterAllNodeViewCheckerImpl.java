/*
 * Checks whether the cluster is healthy and, once it is, makes every node catch up. Local health
 * comes from the replicated node states, and any Suspend entry means unhealthy. Cluster-wide
 * health runs active detection first, then asks each node in the cluster view for its own local
 * verdict over RPC. catchUpWithAfterUnSuspect holds a FineLock keyed by this class's name while it
 * runs the cluster-wide check and, only if that passes, the per-node catch-up. The singleton needs
 * replicatedPersistence and clusterNodeController injected through its chained setters, and
 * ClusterProxy supplies the RPC proxy between cluster join and leave.
 */
package com.fr.cluster.engine.member.health;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterNodeState;
import com.fr.cluster.engine.member.controller.ClusterNodeController;
import com.fr.cluster.engine.member.health.api.ClusterAllNodeViewChecker;
import com.fr.cluster.engine.member.persistence.ReplicatedPersistence;
import com.fr.cluster.entry.ClusterTicketAdaptor;
import com.fr.cluster.entry.ClusterToolKit;
import com.fr.cluster.lock.ClusterLock;
import com.fr.cluster.rpc.proxy.BaseRPCTargetSwitcher;
import com.fr.cluster.rpc.proxy.RPCTargetSwitcherFactory;
import com.fr.collections.FineCollections;
import com.fr.collections.api.FineLock;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.CollectionUtils;

import java.util.List;
import java.util.Map;

public class ClusterAllNodeViewCheckerImpl implements ClusterAllNodeViewChecker {

    /**
     * Published through double-checked locking in getInstance; volatile so a thread reading it
     * outside the synchronized block never sees a partly constructed instance.
     */
    private static volatile ClusterAllNodeViewCheckerImpl instance = null;

    private ReplicatedPersistence replicatedPersistence;

    private ClusterNodeController clusterNodeController;

    /**
     * Static, so it exists before the singleton is created and is shared by every caller; its
     * lifecycle callbacks build and drop the RPC proxy used by getProxy.
     */
    private static final ClusterProxy TICKET = new ClusterProxy();

    /**
     * Hidden
     */
    private ClusterAllNodeViewCheckerImpl() {
    }

    public static ClusterAllNodeViewCheckerImpl getInstance() {
        if (instance == null) {
            synchronized (ClusterAllNodeViewCheckerImpl.class) {
                if (instance == null) {
                    instance = new ClusterAllNodeViewCheckerImpl();
                }
            }
        }
        return instance;
    }

    public static ClusterProxy getTicket() {
        return TICKET;
    }

    /**
     * Empty ids are normalised to null before the ticket picks a target; a non-empty id targets
     * that single node.
     */
    private ClusterAllNodeViewChecker getProxy(String nodeId) {
        if (StringUtils.isEmpty(nodeId)) {
            return TICKET.getProxy(null);
        }
        return TICKET.getProxy(nodeId);
    }

    /**
     * Without this value the local health check always reports unhealthy.
     */
    public ClusterAllNodeViewCheckerImpl replicatedPersistence(ReplicatedPersistence replicatedPersistence) {
        this.replicatedPersistence = replicatedPersistence;
        return this;
    }

    /**
     * Without this controller, catchUpWith on this node does nothing.
     */
    public ClusterAllNodeViewCheckerImpl clusterNodeController(ClusterNodeController clusterNodeController) {
        this.clusterNodeController = clusterNodeController;
        return this;
    }

    @Override
    public Boolean checkConnectivityHealth() {
        // Not yet wired, so report unhealthy rather than assume health.
        if (replicatedPersistence == null) {
            return false;
        }
        final Map<String, ClusterNodeState> nodeState = replicatedPersistence.getNodeState();
        // No recorded states means nothing is suspended, so the node reports healthy.
        if (CollectionUtils.isEmpty(nodeState)) {
            return true;
        }
        // One Suspend entry is enough: with three states of which the second is Suspend, the loop
        // returns false on reaching it.
        for (ClusterNodeState value : nodeState.values()) {
            if (ClusterNodeState.Suspend.equals(value)) {
                return false;
            }
        }
        return true;
    }

    private boolean checkAllNodeConnectivityHealth() {
        // 先通过各节点进行主动检测
        ClusterMemberHealthDetector detector = new ClusterMemberHealthDetector();
        try {
            // Any exception from active detection counts as unhealthy and skips the per-node RPC
            // round entirely.
            detector.activeHealthDetect();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("[Cluster] Cluster members may have errors, Cluster is not health.");
            return false;
        }
        // 主动检测通过后，再确认各节点视图
        try {
            for (String nodeId : getAllNodeIds()) {
                // Each node answers from its own replicated view; a null answer is treated like
                // false, and the first failing node ends the loop.
                Boolean connected = getProxy(nodeId).checkConnectivityHealth();
                if (connected == null || !connected) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e, e.getMessage());
            FineLoggerFactory.getLogger().error("[Cluster] RPC failed, Cluster is not health.");
            return false;
        }
    }

    private List<String> getAllNodeIds() {
        // Read from the current cluster view on each call, so the node list can differ between the
        // health check and the catch-up loop.
        return ClusterBridge.getView().listNodesIds();
    }

    @Override
    public void catchUpWith() {
        if (clusterNodeController == null) {
            return;
        }
        clusterNodeController.catchUpWith();
    }

    private void allNodeCatchUpWith() {
        for (String nodeId : getAllNodeIds()) {
            // Sequential per-node calls; an exception on one node stops the loop and reaches the
            // caller's catch, so later nodes are not asked to catch up.
            getProxy(nodeId).catchUpWith();
        }
    }

    @Override
    public void catchUpWithAfterUnSuspect(ClusterNode node) {
        // Taken outside the try so that a failed lock attempt never reaches the finally and
        // unlocks a lock this thread does not hold.
        lockViaFineLock();
        try {
            // Catch-up runs only when the whole cluster passes; otherwise the method returns
            // quietly after unlocking.
            if (checkAllNodeConnectivityHealth()) {
                FineLoggerFactory.getLogger().info("[Cluster] Cluster resume from error status. Start to catch up with...");
                allNodeCatchUpWith();
                FineLoggerFactory.getLogger().info("[Cluster] Cluster resume from error status. Catch up with success.");
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("[Cluster] Catch up with after unSuspect failed.");
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            unlockViaFineLock();
        }
    }

    private void lockViaFineLock() {
        // Debug messages are built only when debug logging is on.
        if (FineLoggerFactory.getLogger().isDebugEnabled()) {
            FineLoggerFactory.getLogger().debug("[Cluster] Fine lock: {} locking.", ClusterAllNodeViewCheckerImpl.class.getName());
        }
        getFineLock().lock();
        if (FineLoggerFactory.getLogger().isDebugEnabled()) {
            FineLoggerFactory.getLogger().debug("[Cluster] Fine lock: {} locked.", ClusterAllNodeViewCheckerImpl.class.getName());
        }
    }

    private void unlockViaFineLock() {
        if (FineLoggerFactory.getLogger().isDebugEnabled()) {
            FineLoggerFactory.getLogger().debug("[Cluster] Fine lock: {} unlocking.", ClusterAllNodeViewCheckerImpl.class.getName());
        }
        getFineLock().unlock();
        if (FineLoggerFactory.getLogger().isDebugEnabled()) {
            FineLoggerFactory.getLogger().debug("[Cluster] Fine lock: {} unlocked.", ClusterAllNodeViewCheckerImpl.class.getName());
        }
    }

    private FineLock getFineLock() {
        // Looked up by name on every call; lock and unlock depend on the same name yielding the
        // same lock.
        return FineCollections.getInstance().getClient().getLock(ClusterAllNodeViewCheckerImpl.class.getName());
    }


    /**
     * Ticket that builds the RPC proxy for this checker during cluster join and discards it on
     * leave.
     */
    public static class ClusterProxy extends ClusterTicketAdaptor {

        /**
         * Null before approach runs and again after onLeft; getProxy then falls back to the local
         * singleton.
         */
        private volatile ClusterAllNodeViewChecker proxy = null;

        /**
         * Static and shared by every call; getProxy sets its target just before handing out the
         * proxy built with it in approach.
         */
        private static final BaseRPCTargetSwitcher SWITCHER = RPCTargetSwitcherFactory.getInstance().build(false);

        private volatile ClusterLock lock;

        private ClusterProxy() {

        }

        @Override
        public void beforeJoin() {
            // Taken here and released in afterJoin, so approach builds the proxy while holding it;
            // afterJoin relies on beforeJoin having set this field.
            lock = ClusterBridge.getLockFactory().get(ClusterProxy.class);
            lock.lock();
        }

        @Override
        public void approach(ClusterToolKit kit) {
            // Timeout is 5 * 60 * 1000 = 300000, five minutes if counted in milliseconds.
            proxy = (ClusterAllNodeViewChecker) kit.getRPCProxyFactory()
                    .newBuilder(getInstance())
                    .setCustomInvokeStrategy(SWITCHER)
                    .setClusterLock(lock)
                    .setTimeout(5 * 60 * 1000)
                    .build();
        }

        @Override
        public void afterJoin() {
            lock.unlock();
        }

        @Override
        public void onLeft() {
            // After leaving, getProxy runs calls on the local instance only.
            proxy = null;
            lock = null;
        }

        private ClusterAllNodeViewChecker getProxy(String nodeId) {
            if (proxy == null) {
                // Before join or after leave, the call runs locally even when a node id was given.
                return getInstance();
            }
            if (StringUtils.isEmpty(nodeId)) {
                // Empty id means every node is invoked; otherwise only the named node.
                SWITCHER.setInvokeAll();
            } else {
                SWITCHER.setTarget(nodeId);
            }
            return proxy;
        }
    }
}
