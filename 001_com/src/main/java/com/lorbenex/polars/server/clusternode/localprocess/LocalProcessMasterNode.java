/*
 * Exposes a master server running in the same JVM as a MasterNode, reading worker, monitor and
 * node configuration state straight from the master's in-process managers. start launches the
 * server through the parent and then looks up the master center. connect reaches the same lookups
 * through connect0 without starting anything. Both store the center's node manager and node
 * configuration, and the queries that check them fail with "master is not started!" until one of
 * the two has run.
 */
package com.lorbenex.polars.server.clusternode.localprocess;

import com.lorbenex.polars.cluster.MasterNodeCenter;
import com.lorbenex.polars.cluster.MasterNodeManager;
import com.lorbenex.polars.cluster.MasterState;
import com.lorbenex.polars.cluster.MonitorState;
import com.lorbenex.polars.cluster.NodeConfigurationBean;
import com.lorbenex.polars.cluster.NodeConfigurationManager;
import com.lorbenex.polars.cluster.SimpleMasterNodeManager;
import com.lorbenex.polars.cluster.WorkerState;
import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.ClusterServerConfig;
import com.lorbenex.polars.server.MasterServer;
import com.lorbenex.polars.server.clusternode.MasterNode;

import java.util.Optional;

public class LocalProcessMasterNode extends AbstractLocalProcessNode<MasterServer> implements MasterNode {
    /**
     * Filled by start or connect0 and null before either; the state queries check the fields read
     * from it.
     */
    private MasterNodeCenter masterNodeCenter;
    /**
     * Same object as the inherited server field.
     */
    private final MasterServer masterServer;
    private MasterNodeManager masterNodeManager;
    private NodeConfigurationManager nodeConfiguration;

    public LocalProcessMasterNode(MasterServer server, ClusterServerConfig config) {
        super(server, config);
        this.masterServer = server;
    }

    @Override
    public synchronized void start() throws Exception {
        // On a repeat call the parent only logs, yet the lookups below still run again and replace
        // the three fields.
        super.start();
        // get() assumes the common service manager holds a master center.
        this.masterNodeCenter = masterServer
                .getManager()
                .getPolarsCenter()
                .getCommonServiceManager()
                .getMasterCenter()
                .get();
        // Both fields come from the one center looked up above.
        this.masterNodeManager = masterNodeCenter.getMasterNodeManager();
        this.nodeConfiguration = masterNodeCenter.getNodeConfiguration();
    }

    @Override
    protected void connect0() throws Exception {
        // Same lookup as in start, repeated because connect does not run start; the parent marks
        // the node started only after this returns.
        this.masterNodeCenter = masterServer
                .getManager()
                .getPolarsCenter()
                .getCommonServiceManager()
                .getMasterCenter()
                .get();
        this.masterNodeManager = masterNodeCenter.getMasterNodeManager();
        this.nodeConfiguration = masterNodeCenter.getNodeConfiguration();
    }


    @Override
    public RoleInfo getRoleInfo() {
        // The role is read from the server's options rather than from the master center fields.
        return server.getManager().getPolarsCenter().getOptions().getSelfRole();
    }

    @Override
    public Optional<NodeConfigurationBean> getNodeConfiguration(RoleIdentity roleIdentity) {
        Preconditions.checkArgument(nodeConfiguration != null, "master is not started!");
        return nodeConfiguration.getConfiguration(roleIdentity);
    }

    @Override
    public Optional<WorkerState> getWorkerState(SnapRoleIdentity snapRoleIdentity) {
        Preconditions.checkArgument(masterNodeManager != null, "master is not started!");
        return masterNodeManager.getWorkerState(snapRoleIdentity);
    }

    @Override
    public Optional<WorkerState> getWorkerState(RoleIdentity roleIdentity) {
        // A plain role identity is first resolved through its node configuration; with no
        // configuration for the role the result is empty and the manager is not consulted.
        Optional<NodeConfigurationBean> nodeConfiguration = getNodeConfiguration(roleIdentity);
        if (nodeConfiguration.isPresent()) {
            return getWorkerState(nodeConfiguration.get().getRoleInfo().getIdentity());
        } else {
            return Optional.empty();
        }
    }

    @Override
    public Optional<MonitorState> getMonitorState(RoleIdentity roleIdentity) {
        // Same resolution as getWorkerState: a role with no configuration gives an empty result.
        Optional<NodeConfigurationBean> nodeConfiguration = getNodeConfiguration(roleIdentity);
        if (nodeConfiguration.isPresent()) {
            return getMonitorState(nodeConfiguration.get().getRoleInfo().getIdentity());
        } else {
            return Optional.empty();
        }
    }

    @Override
    public Optional<MonitorState> getMonitorState(SnapRoleIdentity snapRoleIdentity) {
        Preconditions.checkArgument(masterNodeManager != null, "master is not started!");
        return masterNodeManager.getMonitorState(snapRoleIdentity);
    }

    @Override
    public MasterState getMasterState() {
        Preconditions.checkArgument(masterNodeManager != null, "master is not started!");
        // The cast requires the master center's manager to be a SimpleMasterNodeManager; any other
        // implementation fails here with a ClassCastException.
        return ((SimpleMasterNodeManager) masterNodeManager).getMasterState();
    }

    @Override
    public void unregisterMonitor(SnapRoleIdentity monitorRoleIdentity) {
        masterNodeManager.unregisterMonitor(monitorRoleIdentity);
    }
}
