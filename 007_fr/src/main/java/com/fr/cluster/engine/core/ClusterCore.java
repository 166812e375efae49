/*
 * Cluster implementation over a connected JGroups channel. Each member publishes its
 * FineClusterNode in the replicated map under NODE_PREFIX plus its id. The view combines the
 * channel's live membership, read as member names, with those entries, so a node is listed only
 * while both exist. On each view change the coordinator deletes the entries of members that left,
 * and NodeReachableHub is refreshed. Locks are named locks from the JGroups LockService, wrapped
 * as ClusterLock. join must run once after construction, before the node counts as a member.
 */
package com.fr.cluster.engine.core;

import com.fr.cluster.core.Cluster;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterNodeState;
import com.fr.cluster.core.ClusterView;
import com.fr.cluster.core.event.ClusterStateChangeEvent;
import com.fr.cluster.engine.member.beat.membership.NodeReachableHub;
import com.fr.cluster.engine.member.persistence.FineClusterNode;
import com.fr.cluster.lock.ClusterLock;
import com.fr.cluster.lock.ClusterLockFactory;
import com.fr.event.EventDispatcher;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.Filter;
import com.fr.third.jgroups.Address;
import com.fr.third.jgroups.JChannel;
import com.fr.third.jgroups.View;
import com.fr.third.jgroups.blocks.ReplicatedHashMap;
import com.fr.third.jgroups.blocks.locking.LockService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * 基于jgroups通道的集群核心。各成员把自己的节点信息写入复制表的"node:"+节点id项，
 * 视图由通道当前成员和这些节点信息组成；锁由通道的中心锁服务提供。
 */
public class ClusterCore implements Cluster {

    /**
     * Prefix for node entries. ClusterSharedMemoryStore uses "store:" in the same map, so the two
     * kinds of keys never collide.
     */
    public static final String NODE_PREFIX = "node:";

    private final JChannel channel;
    private final ReplicatedHashMap<String, Object> replicated;
    private final FineClusterNode currentNode;
    private final ClusterContext context;
    private final ClusterView view = new CoreView();
    private final ClusterLockFactory lockFactory;

    /**
     * Package-private: ClusterBuilder calls this after the channel is connected and the replicated
     * map has started.
     */
    ClusterCore(JChannel channel, ReplicatedHashMap<String, Object> replicated, FineClusterNode currentNode, LockService lockService) {
        this.channel = channel;
        this.replicated = replicated;
        this.currentNode = currentNode;
        this.context = new ClusterContext(channel, currentNode, replicated);
        this.lockFactory = new CoreLockFactory(lockService);
    }

    /**
     * 写入本机节点信息，并在成员变化时清理离开成员的节点信息
     */
    void join() {
        // The listener is added before the local entry is written, so a view change that arrives
        // during the put is still handled. Only viewChange does work; the entry callbacks are left
        // empty.
        replicated.addNotifier(new ReplicatedHashMap.Notification<String, Object>() {
            @Override
            public void entrySet(String key, Object value) {
            }

            @Override
            public void entryRemoved(String key) {
            }

            @Override
            public void viewChange(View newView, List<Address> joined, List<Address> left) {
                onViewChange(newView, left);
            }

            @Override
            public void contentsSet(Map<String, Object> map) {
            }

            @Override
            public void contentsCleared() {
            }
        });
        // Lookups in CoreView build this same key from a member's channel name, so they find this
        // entry only if that name equals the node id.
        replicated.put(NODE_PREFIX + currentNode.getID(), currentNode);
        FineLoggerFactory.getLogger().info("[Cluster] node {} joined cluster {}, view: {}", currentNode.getID(), channel.getClusterName(), channel.getView());
        // Listeners learn that this node is a member only after its entry is in the map.
        EventDispatcher.fire(ClusterStateChangeEvent.StateChanged, ClusterNodeState.Member);
    }

    private void onViewChange(View newView, List<Address> left) {
        // 只由协调者清理，避免各成员重复删除
        if (left != null && channel.getAddress() != null && channel.getAddress().equals(newView.getCoord())) {
            for (Address address : left) {
                replicated.remove(NODE_PREFIX + nameOf(address));
            }
        }
        FineLoggerFactory.getLogger().info("[Cluster] view changed: {}", newView);
        // The hub gets the CoreView, which reads channel membership at the time of each call, not
        // a snapshot of this view.
        NodeReachableHub.getInstance().handleViewChange(view);
    }

    @Override
    public ClusterView getView() {
        return view;
    }

    @Override
    public ClusterLockFactory getLockFactory() {
        return lockFactory;
    }

    @Override
    public boolean isCluster() {
        return true;
    }

    public ClusterContext getClusterContext() {
        return context;
    }

    /**
     * 移除本机节点信息并停止复制；通道由调用方关闭
     */
    public void destroy() {
        try {
            // A failed removal is only logged, so the replication stop and the OutSide event still
            // happen. The coordinator also deletes this entry once the member leaves the view.
            replicated.remove(NODE_PREFIX + currentNode.getID());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn("[Cluster] Cannot remove node info: {}", e.getMessage());
        }
        replicated.stop();
        EventDispatcher.fire(ClusterStateChangeEvent.StateChanged, ClusterNodeState.OutSide);
    }

    private String nameOf(Address address) {
        // Logical name of a member, which ClusterBuilder's nodes set from the channel name;
        // toString is used when the channel knows no name.
        String name = channel.getName(address);
        return name == null ? address.toString() : name;
    }

    private class CoreView implements ClusterView {

        @Override
        public ClusterNode getCurrent() {
            return currentNode;
        }

        @Override
        public String getCurrentId() {
            return currentNode.getID();
        }

        @Override
        public List<ClusterNode> listNodes() {
            return listNodes(null);
        }

        @Override
        public List<ClusterNode> listNodes(Filter<ClusterNode> filter) {
            List<ClusterNode> nodes = new ArrayList<>();
            for (String id : listNodesIds()) {
                // Ids come from the channel view. Members with no entry in the map yet are
                // skipped, so this list can be shorter than listNodesIds.
                ClusterNode node = (ClusterNode) replicated.get(NODE_PREFIX + id);
                if (node != null && (filter == null || filter.accept(node))) {
                    nodes.add(node);
                }
            }
            return nodes;
        }

        @Override
        public List<String> listNodesIds() {
            List<String> ids = new ArrayList<>();
            View current = channel.getView();
            // Before the channel has a view, only the local id is reported.
            if (current == null) {
                ids.add(currentNode.getID());
                return ids;
            }
            for (Address address : current.getMembers()) {
                ids.add(nameOf(address));
            }
            return ids;
        }

        @Override
        public ClusterNode getNodeById(String id) {
            // The membership check hides entries of nodes that have left but have not yet been
            // removed by the coordinator.
            if (id == null || !listNodesIds().contains(id)) {
                return null;
            }
            return (ClusterNode) replicated.get(NODE_PREFIX + id);
        }
    }

    private static class CoreLockFactory implements ClusterLockFactory {

        private final LockService lockService;

        CoreLockFactory(LockService lockService) {
            this.lockService = lockService;
        }

        @Override
        public ClusterLock get(Class<?> owner) {
            // A lock for a class is named by the class's fully qualified name.
            return get(owner.getName());
        }

        @Override
        public ClusterLock get(String name) {
            // A new wrapper is made on every call; mutual exclusion comes from the lock name,
            // which LockService coordinates across the cluster.
            return new CoreLock(lockService.getLock(name));
        }

        @Override
        public ClusterLock get(String namespace, String name) {
            // Namespace "a" and name "b" give lock "a.b", so get("a", "b") and get("a.b") refer to
            // the same lock.
            return get(namespace + "." + name);
        }
    }

    /**
     * Forwards every call unchanged to the LockService lock.
     */
    private static class CoreLock implements ClusterLock {

        private final Lock lock;

        CoreLock(Lock lock) {
            this.lock = lock;
        }

        @Override
        public void lock() {
            lock.lock();
        }

        @Override
        public void lockInterruptibly() throws InterruptedException {
            lock.lockInterruptibly();
        }

        @Override
        public boolean tryLock() {
            return lock.tryLock();
        }

        @Override
        public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
            return lock.tryLock(time, unit);
        }

        @Override
        public void unlock() {
            lock.unlock();
        }

        @Override
        public Condition newCondition() {
            return lock.newCondition();
        }
    }
}
