/*
 * Adapts a monitor server running in the same JVM to MonitorNode, taking role info from the
 * server's node and passing the worker stop request to the server.
 */
package com.lorbenex.polars.server.clusternode.localprocess;

import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.server.ClusterServerConfig;
import com.lorbenex.polars.server.MonitorServer;
import com.lorbenex.polars.server.clusternode.MonitorNode;

public class LocalProcessMonitorNode extends AbstractLocalProcessNode<MonitorServer> implements MonitorNode {
    public LocalProcessMonitorNode(MonitorServer server, ClusterServerConfig config) {
        super(server, config);
    }

    @Override
    public RoleInfo getRoleInfo() {
        return server.getNode().getMonitorRoleInfo();
    }

    /**
     * An in-process monitor needs no setup to connect; the parent just marks the node started.
     */
    @Override
    protected void connect0() throws Exception {
    }

    @Override
    public void ensureWorkerStopAndReportMaster() {
        server.ensureWorkerStopAndReportMaster();
    }
}
