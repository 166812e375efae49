/*
 * Builds rows for the node info system table from the running workers that WorkerInfoView reports.
 * For each worker snapshot, next() turns it into a RoleIdentity to fetch the recorded
 * configuration. From that configuration it reads the worker type and the machine's memory and
 * executor sizes, and it asks MasterTaskManager for the worker's task names to count them. Rows
 * are computed as the iterator advances, so each one reflects the managers' state at the moment it
 * is read.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.node.MachineInfoBean;
import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.core.sys.SystemTableDataSupplier;
import com.lorbenex.polars.execution.job.MasterTaskManager;
import com.lorbenex.polars.spi.constant.sys.table.SystemTableField;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.util.Iterator;
import java.util.Optional;
import java.util.Set;

public class NodeInfoTableForSchedule implements SystemTableDataSupplier {

    private final NodeConfigurationManager configurationManager;
    private final MasterTaskManager masterTaskManager;
    private final WorkerInfoView workerInfoView;

    public NodeInfoTableForSchedule(WorkerInfoView workerInfoView, NodeConfigurationManager configurationManager, MasterTaskManager masterTaskManager) {
        this.configurationManager = configurationManager;
        this.masterTaskManager = masterTaskManager;
        this.workerInfoView = workerInfoView;
    }

    @Override
    public BlockMeta getBlockMeta() {
        return SystemTableField.NODE_INFO_TABLE_META_INFO.getBlockMeta();
    }

    @Override
    public Iterator<Object[]> getData() {
        Iterator<SnapRoleIdentity> workerIterator = workerInfoView.getAllRunning().iterator();
        return new Iterator<Object[]>() {
            @Override
            public boolean hasNext() {
                return workerIterator.hasNext();
            }

            @Override
            public Object[] next() {
                SnapRoleIdentity snapRoleIdentity = workerIterator.next();
                // RoleIdentity.create turns the versioned snapshot into the key that the
                // configuration manager stores.
                Optional<NodeConfigurationBean> configuration = configurationManager.getConfiguration(RoleIdentity.create(snapRoleIdentity));
                // Boxed types so that each unknown value can stay null in the row.
                Long nodeMemorySize = null;
                Integer nodeExecutorSize = null;
                String nodeType = null;
                Integer taskNumber = null;
                if (configuration.isPresent()) {
                    NodeConfigurationBean nodeConfigurationBean = configuration.get();
                    nodeType = nodeConfigurationBean.getWorkerFunctionType();
                    Optional<MachineInfoBean> machineInfo = nodeConfigurationBean.getMachineInfo();
                    if (machineInfo.isPresent()) {
                        nodeMemorySize = machineInfo.get().getMemorySize();
                        nodeExecutorSize = machineInfo.get().getExecutorSize();
                    }
                    // The task count is looked up only when a configuration exists. A worker with
                    // no recorded configuration gets a row with only its uuid and role name filled
                    // in.
                    Optional<Set<String>> nodeTaskNames = masterTaskManager.getNodeTaskNames(snapRoleIdentity);
                    if (nodeTaskNames.isPresent()) {
                        taskNumber = nodeTaskNames.get().size();
                    }
                }
                // Six cells: uuid, node type, memory size, executor size, task count, role name.
                return new Object[]{
                        snapRoleIdentity.getUuid(), nodeType, nodeMemorySize, nodeExecutorSize, taskNumber, snapRoleIdentity.getRoleName()
                };
            }
        };
    }
}
