/*
 * Provides the memory table space as a cluster component. Each role-specific init wraps a manager
 * in SimpleMemoryTableSpaceService: a local manager on master and standalone nodes, and an
 * RPC-backed one on workers. Master and standalone init also queue system table name/supplier
 * pairs, which start0 registers only after the service has started. getService hands out the
 * service after a type check.
 */
package com.lorbenex.polars.core.ts.mem;

import com.lorbenex.polars.channel.ChannelInfo;
import com.lorbenex.polars.cluster.NodeConfigSystemTable;
import com.lorbenex.polars.cluster.NodeInfoTableForSchedule;
import com.lorbenex.polars.cluster.NodeStateSystemTable;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.core.component.ClusterBaseComponent;
import com.lorbenex.polars.core.component.ComponentType;
import com.lorbenex.polars.core.component.Components;
import com.lorbenex.polars.core.component.PolarsCenter;
import com.lorbenex.polars.core.component.Service;
import com.lorbenex.polars.core.sys.SystemTableDataSupplier;
import com.lorbenex.polars.core.sys.SystemTableSpace;
import com.lorbenex.polars.core.tablespace.manager.StatisticsSystemTable;
import com.lorbenex.polars.core.tablespace.manager.TableSpaceManagerSystemTable;
import com.lorbenex.polars.core.ts.rpc.SystemTableServiceClient;
import com.lorbenex.polars.execution.job.MasterTaskManager;
import com.lorbenex.polars.execution.job.MasterTaskSystemTable;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.constant.sys.table.SystemTableField;
import com.lorbenex.polars.spi.data.tools.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class MemoryTableSpaceComponent extends ClusterBaseComponent<MemoryTableSpaceCenter> {
    private MemoryTableSpaceService memoryTableSpaceService;
    /**
     * Filled during init and read by start0; the worker init adds nothing to it, so workers
     * register no system tables locally.
     */
    private List<Pair<String, SystemTableDataSupplier>> needRegisterSysTable = new ArrayList<>();

    private MemoryTableSpaceComponent() {

    }

    public static MemoryTableSpaceComponent create() {
        return new MemoryTableSpaceComponent();
    }

    @Override
    protected void initCommon(PolarsCenter polarsCenter) {

    }

    @Override
    protected void initWorker(PolarsCenter polarsCenter) {
        Optional<RoleInfo> master = polarsCenter.getOptions().getMaster();
        // Workers need a master; an absent master role fails here before any channel is built.
        Preconditions.checkArgument(master.isPresent(), "Can't find master info");
        ChannelInfo channelInfo = ChannelInfo.builder().setAddress(master.get().getClusterAddressSet().getMasterDefaultMeta()).build();
        // Nesting is an RPC client on a channel to the master's default meta address, then a
        // worker manager, then the same service wrapper the master uses.
        memoryTableSpaceService = new SimpleMemoryTableSpaceService(new WorkerMemTableSpaceManager(SystemTableServiceClient.create(polarsCenter.getOptions().getChannelManager().getChannelIfNullCreateAndStore(channelInfo))));
        closer.register(memoryTableSpaceService);
    }

    @Override
    protected void initMaster(PolarsCenter polarsCenter) {
        // The master keeps its system, dictionary and index spaces in-process over the node's DB
        // manager.
        memoryTableSpaceService = new SimpleMemoryTableSpaceService(new LocalMemTableSpaceManager(polarsCenter.getDBManager()));
        closer.register(memoryTableSpaceService);
        // 向系统表中添加数据
        Preconditions.checkArgument(polarsCenter.getCommonServiceManager().getMasterTaskManager().isPresent(), "Can't find master task manager");
        Preconditions.checkArgument(polarsCenter.getCommonServiceManager().getMasterCenter().isPresent(), "Can't find master node manager");

        // The implicit cast assumes the master's task manager is a MasterTaskManager; any other type throws
        // ClassCastException here.
        needRegisterSysTable.add(Pair.create(SystemTableSpace.TASK_INFO_TABLE_NAME, new MasterTaskSystemTable(polarsCenter.getCommonServiceManager().getMasterTaskManager().get())));
        needRegisterSysTable.add(Pair.create(SystemTableSpace.TABLES_INFO_TABLE_NAME, new TableSpaceManagerSystemTable(polarsCenter.getComponentManager().getTableSpaceManagerService())));
        // The terminate-task recorder is itself the data supplier here, not wrapped like its
        // neighbours.
        needRegisterSysTable.add(Pair.create(SystemTableSpace.TERMINATE_TASK_INFO_TABLE_NAME, polarsCenter.getCommonServiceManager().getMasterTerminateTaskBinaryRecorder().get()));
        // 节点配置
        needRegisterSysTable.add(Pair.create(SystemTableField.NODE_CONFIG_TABLE_META_INFO.getTableName(), new NodeConfigSystemTable(polarsCenter.getCommonServiceManager().getMasterCenter().get().getNodeConfiguration())));
        // 节点状态
        needRegisterSysTable.add(Pair.create(SystemTableField.NODE_STATE_TABLE_META_INFO.getTableName(), new NodeStateSystemTable(polarsCenter.getCommonServiceManager().getMasterCenter().get().getMasterNodeManager().getMasterStateManager())));
        needRegisterSysTable.add(Pair.create(SystemTableField.STATISTICS_TABLE_META_INFO.getTableName(), new StatisticsSystemTable(polarsCenter.getComponentManager().getTableSpaceManagerService())));
        // Node info for scheduling reads worker infos, node configuration and the task manager, so
        // it relies on both checks above.
        needRegisterSysTable.add(Pair.create(
                SystemTableField.NODE_INFO_TABLE_META_INFO.getTableName(),
                new NodeInfoTableForSchedule(polarsCenter.getCommonServiceManager().getMasterCenter().get().getWorkerInfos(),
                        polarsCenter.getCommonServiceManager().getMasterCenter().get().getNodeConfiguration(),
                        polarsCenter.getCommonServiceManager().getMasterTaskManager().get())));
    }

    @Override
    protected void initStandalone(PolarsCenter polarsCenter) {
        // Uses the same local manager as the master, but only tasks, tables info and statistics
        // are queued.
        memoryTableSpaceService = new SimpleMemoryTableSpaceService(new LocalMemTableSpaceManager(polarsCenter.getDBManager()));
        closer.register(memoryTableSpaceService);

        // The task pool manager itself supplies task info here, in place of the master's
        // MasterTaskSystemTable.
        needRegisterSysTable.add(Pair.create(SystemTableSpace.TASK_INFO_TABLE_NAME, polarsCenter.getCommonServiceManager().getTaskPoolManager()));
        needRegisterSysTable.add(Pair.create(SystemTableSpace.TABLES_INFO_TABLE_NAME, new TableSpaceManagerSystemTable(polarsCenter.getComponentManager().getTableSpaceManagerService())));
        needRegisterSysTable.add(Pair.create(SystemTableField.STATISTICS_TABLE_META_INFO.getTableName(), new StatisticsSystemTable(polarsCenter.getComponentManager().getTableSpaceManagerService())));
    }

    @Override
    protected void start0() {
        // Starting first means each pair is registered into an already started system table space.
        memoryTableSpaceService.start();
        for (Pair<String, SystemTableDataSupplier> pair : needRegisterSysTable) {
            memoryTableSpaceService.getSystemTableSpace().registerSystemTable(pair.getKey(), pair.getValue());
        }
    }

    @Override
    protected void stop0() {

    }

    @Override
    public String getName() {
        return getComponentType().getName();
    }

    @Override
    public ComponentType<MemoryTableSpaceCenter> getComponentType() {
        return Components.MemoryTableSpaceComponent;
    }

    @Override
    public <S extends Service> S getService(Class<S> expectService) {
        // The check makes the unchecked cast below hold: MemoryTableSpaceService passes since
        // SimpleMemoryTableSpaceService implements it, while an unrelated Service type fails with
        // both classes named. Before any init the field is null and getClass() throws.
        Preconditions.checkArgument(expectService.isAssignableFrom(memoryTableSpaceService.getClass()), "Expect class:[%s] but:[%s]", expectService, memoryTableSpaceService.getClass());
        return (S) memoryTableSpaceService;
    }
}
