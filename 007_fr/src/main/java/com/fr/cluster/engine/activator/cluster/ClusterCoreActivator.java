/*
 * Starts and stops the cluster core for this node. start marks the node as outside the cluster and
 * builds a JGroups channel with a ClusterCore on it. It then points ClusterBridge at the live
 * cluster, member detector and shared memory store, and seeds the Redis node id and node
 * reachability from the current view. stop puts the empty implementations back and tears the core
 * down. The channel and core fields are filled by start and used by stop, so stop expects start to
 * have built them.
 */
package com.fr.cluster.engine.activator.cluster;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNodeState;
import com.fr.cluster.core.EmptyCluster;
import com.fr.cluster.core.EmptyMemberDetector;
import com.fr.cluster.core.EmptySharedMemoryStore;
import com.fr.cluster.core.event.ClusterStateChangeEvent;
import com.fr.cluster.engine.core.ClusterBuilder;
import com.fr.cluster.engine.core.ClusterCore;
import com.fr.cluster.engine.core.ClusterMemberDetector;
import com.fr.cluster.engine.core.ClusterSharedMemoryStore;
import com.fr.cluster.engine.core.jchannel.JChannelFactory;
import com.fr.cluster.engine.core.jchannel.ProtocolStackType;
import com.fr.cluster.engine.member.beat.membership.NodeReachableHub;
import com.fr.cluster.engine.rpc.base.ClusterInvokerManager;
import com.fr.collections.config.redis.RedisCollectionConfig;
import com.fr.event.EventDispatcher;
import com.fr.log.FineLoggerFactory;
import com.fr.module.Activator;
import com.fr.stable.lifecycle.LifecycleFatalError;
import com.fr.third.jgroups.JChannel;

/**
 * 集群核心活动器。
 */
public class ClusterCoreActivator extends Activator {
    /**
     * Assigned in buildCluster and released in destroyCluster; null until start has run.
     */
    private ClusterCore clusterCore;
    private JChannel channel;

    /**
     * The steps run in order: the core is installed in ClusterBridge before getView is read, so
     * the node id and reachability come from the bridge as it stands after that point.
     */
    @Override
    public void start() {
        /*
         * 集群核心初始化过程。
         */
        try {
            /**
             * 设置集群状态为“集群外”。
             */
            EventDispatcher.fire(ClusterStateChangeEvent.StateChanged, ClusterNodeState.OutSide);

            /**
             * 构建集群。
             */
            buildCluster();

            /**
             * 将集群对外代理设置为集群核心组件。
             */
            ClusterBridge.setCluster(clusterCore);

            /**
             * 设置集群调用管理器的上下文。
             */

            ClusterInvokerManager.getInstance().setContext(clusterCore.getClusterContext());

            /**
             * 将成员监测器设置为本地实现。
             */
            ClusterBridge.setMemberDetector(ClusterMemberDetector.getInstance());

            /**
             * 启动共享信息仓库。
             */
            ClusterSharedMemoryStore.getInstance().start();

            /**
             * 将共享信息仓库代理设置为集群核心实现。
             */
            ClusterBridge.setSharedMemoryStore(ClusterSharedMemoryStore.getInstance());

            RedisCollectionConfig.getInstance().setNodeId(ClusterBridge.getView().getCurrentId());

            // 初始化节点可达状态
            NodeReachableHub.getInstance().handleViewChange(ClusterBridge.getView());
        } catch (Exception ex) {
            // Any failure is logged and rethrown as LifecycleFatalError; steps that already ran
            // are not undone here.
            FineLoggerFactory.getLogger().error(ex.getMessage(), ex);

            throw new LifecycleFatalError("[Cluster] An exception occurred during cluster core startup.", ex);
        }
    }

    /**
     * The bridge is reset before the core is destroyed, so callers going through ClusterBridge
     * stop reaching a core that is being torn down.
     */
    @Override
    public void stop() {
        /*
         * 集群核心反初始化过程。
         */

        /**
         * 集群对外代理回退。
         */
        ClusterBridge.setCluster(EmptyCluster.getInstance());

        /**
         * 成员变更监测回退。
         */
        ClusterBridge.setMemberDetector(EmptyMemberDetector.getInstance());

        /**
         * 共享数据仓库回退。
         */
        ClusterBridge.setSharedMemoryStore(EmptySharedMemoryStore.getInstance());

        /**
         * 卸载集群。
         */
        destroyCluster();

        /**
         * 关闭所有构建的JChannel。
         */
        JChannelFactory.shutdown();

        /**
         * 停止节点可达集线器。
         */
        NodeReachableHub.getInstance().stop();
    }

    /**
     * The channel uses the CORE protocol stack and is registered as an MBean only after the core
     * has been built on it.
     */
    private void buildCluster() {
        channel = JChannelFactory.build(ProtocolStackType.CORE);

        clusterCore = ClusterBuilder.create(channel)
                .build();

        JChannelFactory.registerChannelMBean(channel);
    }

    /**
     * Reverses buildCluster: destroys the core, unregisters the MBean, then closes the channel;
     * JChannelFactory.shutdown runs after this in stop.
     */
    private void destroyCluster() {
        clusterCore.destroy();

        JChannelFactory.unregisterChannelMBean(channel);

        channel.close();
    }
}
