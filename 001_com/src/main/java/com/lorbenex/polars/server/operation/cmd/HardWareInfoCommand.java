/*
 * Gathers machine info for every worker the master currently sees as running, and returns it as a
 * serialized AliveWorkerMachineInfoList. run first requires this node to be in cluster mode and to
 * be the master. It then asks the master center for the running workers and looks up each worker's
 * node configuration. For each worker it adds one OptionalMachineInfoProto, flagged present or
 * absent.
 */
package com.lorbenex.polars.server.operation.cmd;

import com.lorbenex.polars.api.proto.AliveWorkerMachineInfoList;
import com.lorbenex.polars.api.proto.OptionalMachineInfoProto;
import com.lorbenex.polars.cluster.node.MachineInfoBean;
import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.transform.Server2Proto;

import java.util.Optional;
import java.util.Properties;
import java.util.Set;

public class HardWareInfoCommand extends CommandBase {


    public static final String COMMAND_NAME = "getHardWareInfo";

    public HardWareInfoCommand(DBManagerService dbManager) {
        super(dbManager);
    }

    @Override
    protected byte[] run(Properties properties) {
        // Both conditions must hold, so a standalone node and a non-master cluster member both
        // fail here with the formatted message before any lookup.
        Preconditions.checkArgument(
                dbManager.getPolarsCenter().getClusterManager().isCluster() && dbManager.getPolarsCenter().getClusterManager().isMaster(),
                "%s command need run in master node",
                this.getClass().getName()
        );
        AliveWorkerMachineInfoList.Builder aliveWorkInfos = AliveWorkerMachineInfoList.newBuilder();
        // Optional.get() throws if this node has no master center.
        Set<SnapRoleIdentity> allRunningWorker = dbManager.getPolarsCenter().getCommonServiceManager()
                .getMasterCenter().get().getWorkerInfos().getAllRunning();
        for (SnapRoleIdentity snapRoleIdentity : allRunningWorker) {
            // The configuration Optional is unwrapped with get(), so a running worker with no
            // stored configuration throws instead of being skipped; only the machine info inside
            // it is treated as optional.
            Optional<MachineInfoBean> machineInfo = dbManager.getPolarsCenter().getCommonServiceManager()
                    .getMasterCenter().get().getNodeConfiguration().getConfiguration(
                            RoleIdentity.create(snapRoleIdentity)
                    ).get().getMachineInfo();
            // An absent info still adds an entry with isPresent false, so the list holds exactly
            // one entry per running worker, in the set's iteration order.
            if (machineInfo.isPresent()) {
                aliveWorkInfos.addMachineInfos(OptionalMachineInfoProto.newBuilder().setIsPresent(true)
                        .setMachineInfo(Server2Proto.transformMachineInfo(machineInfo.get())).build());
            } else {
                aliveWorkInfos.addMachineInfos(OptionalMachineInfoProto.newBuilder().setIsPresent(false).build());
            }

        }
        return aliveWorkInfos.build().toByteArray();
    }

    @Override
    public String getName() {
        return COMMAND_NAME;
    }

    @Override
    public String[] requireParameters() {
        // No parameters are required and run never reads the properties.
        return new String[]{};
    }

}
