/*
 * Provides the Cluster interface for a single process. Its view holds one node, built from the
 * local host, the machine marker and server properties. Locks come from an in-process factory, and
 * isCluster reports false.
 */
package com.fr.cluster.engine.standalone;

import com.fr.cluster.core.Cluster;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterView;
import com.fr.cluster.engine.core.jchannel.MachineMarker;
import com.fr.cluster.engine.member.persistence.FineClusterNode;
import com.fr.cluster.lock.ClusterLockFactory;
import com.fr.cluster.lock.LocalClusterLockFactory;
import com.fr.general.ComparatorUtils;
import com.fr.stable.Filter;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 单机模式下的集群代理：集群里只有本机一个节点，锁在进程内
 */
public class StandaloneCore implements Cluster {

    private final ClusterView view;
    private final ClusterLockFactory lockFactory = new LocalClusterLockFactory();

    public StandaloneCore() {
        // The node is built once, so later changes to server.port or the host name are not seen by
        // this view.
        this.view = new SingleNodeView(createLocalNode());
    }

    /**
     * This machine as a node: id from the machine marker, host name and address of the local host,
     * port and context from the server.port and server.servlet.context-path properties.
     */
    public static FineClusterNode createLocalNode() {
        String name;
        String ip;
        try {
            // Host name and address both come from the same local host lookup.
            InetAddress address = InetAddress.getLocalHost();
            name = address.getHostName();
            ip = address.getHostAddress();
        } catch (UnknownHostException e) {
            // If the local host cannot be resolved, fixed loopback values are used instead.
            name = "localhost";
            ip = "127.0.0.1";
        }
        // Integer.getInteger falls back to 8080 when the property is missing or not a number.
        int port = Integer.getInteger("server.port", 8080);
        String context = System.getProperty("server.servlet.context-path", "");
        // A leading slash is removed, e.g. "/app" becomes "app"; an unset path stays empty.
        if (context.startsWith("/")) {
            context = context.substring(1);
        }
        return new FineClusterNode(MachineMarker.currentID(), name, ip, port, "tomcat", context);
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
        return false;
    }

    /**
     * A view holding one node.
     */
    public static class SingleNodeView implements ClusterView {

        private final ClusterNode node;

        public SingleNodeView(ClusterNode node) {
            this.node = node;
        }

        @Override
        public ClusterNode getCurrent() {
            return node;
        }

        @Override
        public String getCurrentId() {
            return node.getID();
        }

        @Override
        public List<ClusterNode> listNodes() {
            // A single element list that cannot be changed.
            return Collections.singletonList(node);
        }

        @Override
        public List<ClusterNode> listNodes(Filter<ClusterNode> filter) {
            List<ClusterNode> result = new ArrayList<>();
            // A null filter accepts the node; the result is a new list with zero or one node.
            if (filter == null || filter.accept(node)) {
                result.add(node);
            }
            return result;
        }

        @Override
        public List<String> listNodesIds() {
            return Collections.singletonList(node.getID());
        }

        @Override
        public ClusterNode getNodeById(String id) {
            // Any id other than this node's gives null.
            return ComparatorUtils.equals(id, node.getID()) ? node : null;
        }
    }
}
