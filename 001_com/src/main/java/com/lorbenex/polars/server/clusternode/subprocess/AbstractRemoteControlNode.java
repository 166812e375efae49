/*
 * Base for nodes controlled from outside their process through a NodeManagerClient that connects
 * to the configured cluster role IP. Subclasses open that client with initNodeManagerClient once
 * they know the port, and they choose its busy timeout. Status and role info are then read through
 * the client. close releases the client and everything else registered on closer, then resets the
 * client to null, so status reads TERMINATED and a new client can be opened.
 */
package com.lorbenex.polars.server.clusternode.subprocess;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.proto.NodeRoleInfoProto;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.node.NodeManagerClient;
import com.lorbenex.polars.node.ServerStatus;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.server.ClusterServerConfig;
import com.lorbenex.polars.server.clusternode.AbstractClusterNode;
import com.lorbenex.polars.server.transform.Proto2Server;

import java.io.Closeable;
import java.io.IOException;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractRemoteControlNode extends AbstractClusterNode
        implements Closeable {
    protected static final Logger LOGGER = LoggerFactory.getLogger(AbstractRemoteControlNode.class.getName());
    protected final ClusterServerConfig config;
    protected NodeManagerClient nodeManagerClient;
    /**
     * Collects what close must release; subclasses register their own clients here too.
     */
    protected Closer closer;


    public AbstractRemoteControlNode(ClusterServerConfig config) {
        this.config = config;
        this.closer = Closer.create();
    }

    @Override
    public synchronized ServerStatus getStatus() {
        return nodeManagerClient == null ? ServerStatus.TERMINATED : nodeManagerClient.getStatus();
    }


    protected synchronized void initNodeManagerClient(int port) {
        // A second call while a client exists only logs, so the first port stays in use until
        // close clears the client.
        if (nodeManagerClient == null) {
            this.nodeManagerClient = new NodeManagerClient(
                    Config.newBuilder()
                            .setServerIP(config.getClusterRoleIP())
                            .build(),
                    port, getNodeBusyTimeOutMs());
            closer.register(nodeManagerClient::close);
        } else {
            LOGGER.warn("nodeManagerClient already initted");
        }
    }

    /**
     * Handed to the client as its busy timeout in milliseconds.
     */
    protected abstract long getNodeBusyTimeOutMs();

    @Override
    public synchronized RoleInfo getRoleInfo() {
        Preconditions.checkArgument(nodeManagerClient != null, "nodeManagerClient is null, can not get roleInfo before start");
        NodeRoleInfoProto nodeRoleInfo = nodeManagerClient.getNodeRoleInfo();
        try {
            // Address resolution during the conversion can fail; that is logged with the received
            // address set and rethrown unchecked.
            return Proto2Server.transformRoleInfo(nodeRoleInfo);
        } catch (UnknownHostException e) {
            LOGGER.error("UnknownHost RoleInfoProto is " + nodeRoleInfo.getAddressSet(), e);
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized void close() throws IOException {
        // The closer runs only while a client exists, so a second close does nothing.
        if (nodeManagerClient != null) {
            closer.close();
            nodeManagerClient = null;
        }
    }

    /**
     * Form of close for callers that cannot throw IOException; a failure is logged and rethrown as
     * IllegalStateException.
     */
    protected void close0() {
        try {
            close();
        } catch (IOException e) {
            LOGGER.error("node close failed!", e);
            throw new IllegalStateException(e);
        }

    }
}
