/*
 * Reports the state of the cluster's live nodes over a window given by withinTime, as a serialized
 * proto from Server2Proto. The constructor wires a SimpleClusterOperationInfoManager from the
 * master center's worker infos and the master task manager. run then reuses that manager for each
 * request.
 */
package com.lorbenex.polars.server.operation.cmd;

import com.lorbenex.polars.cluster.ClusterNodeOperationInfo;
import com.lorbenex.polars.cluster.ClusterOperationInfoManager;
import com.lorbenex.polars.cluster.MasterNodeCenter;
import com.lorbenex.polars.cluster.SimpleClusterOperationInfoManager;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.execution.job.MasterTaskManager;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.transform.Server2Proto;

import java.util.List;
import java.util.Optional;
import java.util.Properties;

public class GetNodesStateInfoCommand extends CommandBase {

    public static final String COMMAND_NAME = "getNodesStateInfo";

    public static final String WITHIN_TIME = "withinTime";

    private final ClusterOperationInfoManager clusterOperationInfoManager;

    public GetNodesStateInfoCommand(DBManagerService dbManager) {
        super(dbManager);
        Optional<MasterNodeCenter> masterCenter = dbManager.getPolarsCenter().getCommonServiceManager().getMasterCenter();
        // Both master services must be present when the command is built. Otherwise construction
        // fails with a state check, so the command can only be created on a node that has both.
        Preconditions.checkState(masterCenter.isPresent());
        masterCenter.get().getWorkerInfos();
        Optional<MasterTaskManager> masterTaskManager = dbManager.getPolarsCenter().getCommonServiceManager().getMasterTaskManager();
        Preconditions.checkState(masterTaskManager.isPresent());
        this.clusterOperationInfoManager = new SimpleClusterOperationInfoManager(masterCenter.get().getWorkerInfos(), masterTaskManager.get());
    }

    @Override
    public String getName() {
        return COMMAND_NAME;
    }

    @Override
    public String[] requireParameters() {
        return new String[]{
                WITHIN_TIME
        };
    }

    @Override
    protected byte[] run(Properties properties) {
        String duringTime = properties.getProperty(WITHIN_TIME);
        // A non-numeric withinTime throws NumberFormatException; otherwise the value is unboxed
        // and passed as a long to getAllLivedNodeStateInfo.
        List<ClusterNodeOperationInfo> list = clusterOperationInfoManager.getAllLivedNodeStateInfo(Long.valueOf(duringTime));
        return buildResult(list);
    }

    private byte[] buildResult(List<ClusterNodeOperationInfo> list) {
        return Server2Proto.transformNodesState(list).toByteArray();
    }
}
