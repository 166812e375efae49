/*
 * Runs the monitor as a local subprocess. To have the monitor stop its worker and report to the
 * master, it opens a short-lived MonitorClient on the default address from the monitor's role
 * info.
 */
package com.lorbenex.polars.server.clusternode.subprocess;

import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.ClusterServerConfig;
import com.lorbenex.polars.server.clusternode.MonitorNode;
import com.lorbenex.polars.server.monitor.MonitorClient;

import java.util.Optional;

public class SubProcessMonitorNode extends AbstractSubProcessNode implements MonitorNode {
    public SubProcessMonitorNode(LocalMonitorProcess monitorProcess, ClusterServerConfig config) {
        super(monitorProcess, config);
    }

    @Override
    protected long getNodeBusyTimeOutMs() {
        // The master-monitor heartbeat interval serves as the node manager client's busy timeout.
        return config.getConnectionClusterMasterMonitorHeartBeatInterval();
    }

    @Override
    public void ensureWorkerStopAndReportMaster() throws Exception {
        RoleInfo roleInfo = getRoleInfo();
        Optional<ClusterAddress> defaultAddress = roleInfo.getClusterAddressSet().getDefaultAddress();
        Preconditions.checkArgument(defaultAddress.isPresent());
        // A new client is opened for each call and closed in the finally block, even when the
        // request throws.
        MonitorClient monitorClient = new MonitorClient(defaultAddress.get().getHost(), defaultAddress.get().getPort());
        try {
            monitorClient.ensureWorkerStopAndReportMaster();
        } finally {
            monitorClient.close();
        }
    }
}
