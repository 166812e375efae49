/*
 * Turns an unconnected JGroups channel into a ClusterCore. It ensures a central lock protocol is
 * present, attaches a blocking replicated hash map, connects under the cluster name, fetches
 * existing state, and then registers the local node. Any failure is wrapped in an
 * IllegalStateException.
 */
package com.fr.cluster.engine.core;

import com.fr.cluster.engine.base.ClusterEngineUtils;
import com.fr.cluster.engine.member.persistence.FineClusterNode;
import com.fr.cluster.engine.standalone.StandaloneCore;
import com.fr.third.jgroups.JChannel;
import com.fr.third.jgroups.blocks.ReplicatedHashMap;
import com.fr.third.jgroups.blocks.locking.LockService;
import com.fr.third.jgroups.protocols.CENTRAL_LOCK;

/**
 * 在通道上构建集群核心：加入集群、取得已有成员的复制数据、登记本机节点
 */
public class ClusterBuilder {

    private static final String DEFAULT_CLUSTER_NAME = "fine-cluster";
    private static final long STATE_TIMEOUT = 30000L;

    private final JChannel channel;

    private ClusterBuilder(JChannel channel) {
        this.channel = channel;
    }

    public static ClusterBuilder create(JChannel channel) {
        return new ClusterBuilder(channel);
    }

    public ClusterCore build() {
        try {
            // 集群锁需要中心锁协议，配置里没有时补在栈顶；栈已初始化过，补上的协议要自己初始化
            if (channel.getProtocolStack().findProtocol(CENTRAL_LOCK.class) == null) {
                CENTRAL_LOCK lock = new CENTRAL_LOCK();
                lock.init();
                channel.getProtocolStack().addProtocol(lock);
            }
            // The map is created before connect so it is attached to the channel when the first
            // view and state arrive. Blocking updates make changes to the map synchronous across
            // the cluster.
            ReplicatedHashMap<String, Object> replicated = new ReplicatedHashMap<>(channel);
            replicated.setBlockingUpdates(true);
            channel.connect(clusterName());
            // start fetches the current map contents from an existing member, waiting up to 30000
            // ms.
            replicated.start(STATE_TIMEOUT);
            FineClusterNode currentNode = StandaloneCore.createLocalNode();
            ClusterCore core = new ClusterCore(channel, replicated, currentNode, new LockService(channel));
            core.join();
            return core;
        } catch (Exception e) {
            throw new IllegalStateException("[Cluster] Cannot build cluster core: " + e.getMessage(), e);
        }
    }

    private static String clusterName() {
        String configured = System.getProperty(ClusterEngineUtils.CLUSTER_IDENTIFIER_PROPERTY);
        // An unset or blank property falls back to "fine-cluster", and surrounding spaces are
        // trimmed, so " a " connects as "a".
        return configured == null || configured.trim().isEmpty() ? DEFAULT_CLUSTER_NAME : configured.trim();
    }
}
