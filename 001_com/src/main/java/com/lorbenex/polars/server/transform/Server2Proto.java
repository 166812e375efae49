/*
 * Converts server-side cluster, node, task, heartbeat, statement and table-snapshot objects into
 * protobuf messages, each through a static method that fills a builder and builds it. Larger
 * conversions call the smaller ones: a node list maps each entry through transformNodeState, which
 * in turn builds its task lists, and detailed table info embeds the plain table info before adding
 * per-column category types and the block-id grid. Enum mappings use switches that throw for any
 * constant they do not list. Block, meta and data-type conversion is delegated to TransformUtil.
 * The class keeps no state, so its methods can be called in any order.
 */
package com.lorbenex.polars.server.transform;

import com.lorbenex.polars.api.proto.BlockIdsProto;
import com.lorbenex.polars.api.proto.BlockProto;
import com.lorbenex.polars.api.proto.ColumnCategoryTypeProto;
import com.lorbenex.polars.api.proto.ColumnInfoProto;
import com.lorbenex.polars.api.proto.DataTypeProto;
import com.lorbenex.polars.api.proto.InfoResponse;
import com.lorbenex.polars.api.proto.MachineInfoProto;
import com.lorbenex.polars.api.proto.MetaProto;
import com.lorbenex.polars.api.proto.NodeRoleIdentityProto;
import com.lorbenex.polars.api.proto.NodeRoleInfoProto;
import com.lorbenex.polars.api.proto.NodeRoleType;
import com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto;
import com.lorbenex.polars.api.proto.NodeStateProto;
import com.lorbenex.polars.api.proto.NodesInfoProto;
import com.lorbenex.polars.api.proto.PolarsRuntimeMemoryInfoProto;
import com.lorbenex.polars.api.proto.StorageTypeProto;
import com.lorbenex.polars.api.proto.TableDetailInfoProto;
import com.lorbenex.polars.api.proto.TableInfoProto;
import com.lorbenex.polars.api.proto.TableOperationType;
import com.lorbenex.polars.api.proto.TableType;
import com.lorbenex.polars.api.proto.TaskInfoProto;
import com.lorbenex.polars.api.proto.TaskInfosProto;
import com.lorbenex.polars.cluster.ClusterNodeOperationInfo;
import com.lorbenex.polars.cluster.MasterState;
import com.lorbenex.polars.cluster.MonitorState;
import com.lorbenex.polars.cluster.WorkerState;
import com.lorbenex.polars.cluster.node.HeartbeatPackage;
import com.lorbenex.polars.cluster.node.MachineInfoBean;
import com.lorbenex.polars.cluster.node.PolarsRuntimeMemoryInfoBean;
import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.core.AccessoryColumn;
import com.lorbenex.polars.core.BlockIdSquare;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.TransactionResult;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.io.StorageType;
import com.lorbenex.polars.model.StatementErrorResult;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.net.AddressProtoUtils;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.server.master.HeartBeatMemoryInfoMessage;
import com.lorbenex.polars.server.master.HeartBeatMessage;
import com.lorbenex.polars.server.master.HeartBeatMessageType;
import com.lorbenex.polars.server.master.HeartBeatTaskInfoMessage;
import com.lorbenex.polars.server.master.MasterStateType;
import com.lorbenex.polars.server.master.MonitorStateType;
import com.lorbenex.polars.server.master.WorkerStateType;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.utils.TransformUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class Server2Proto {

    /** 节点加入id. */
    public static NodeRoleIdentityProto transformRoleIdentity(RoleIdentity roleIdentity) {
        // The role identity's UUID becomes the proto id, and the role name is copied unchanged.
        return NodeRoleIdentityProto.newBuilder()
                .setId(roleIdentity.getUuid())
                .setRoleName(roleIdentity.getRoleName()).build();
    }

    /** 节点加入id. */
    public static NodeSnapRoleIdentityProto transformSnapRoleIdentity(SnapRoleIdentity snapRoleIdentity) {
        // Same fields as the plain role identity, plus the snapshot version.
        return NodeSnapRoleIdentityProto
                .newBuilder()
                .setId(snapRoleIdentity.getUuid())
                .setRoleName(snapRoleIdentity.getRoleName())
                .setVersion(snapRoleIdentity.getVersion())
                .build();
    }

    /** 节点角色信息. */
    public static NodeRoleInfoProto transformRoleInfo(RoleInfo roleInfo) {
        // The role type is mapped to the proto enum case by case. An unlisted role type throws
        // here, before any builder is created, so no partial message is returned.
        NodeRoleType nodeRoleType = null;
        switch (roleInfo.getRoleType()) {
            case STAND_ALON:
                nodeRoleType = NodeRoleType.STAND_ALON;
                break;
            case MASTER:
                nodeRoleType = NodeRoleType.MASTER;
                break;
            case WORKER:
                nodeRoleType = NodeRoleType.WORKER;
                break;
            case MONITOR:
                nodeRoleType = NodeRoleType.MONITOR;
                break;
            default:
                throw new UnsupportedOperationException("Can't support type : " + roleInfo.getRoleType());
        }
        // The role type is sent twice: as its enum constant name in the role field and as the
        // mapped NodeRoleType.
        return NodeRoleInfoProto.newBuilder()
                .setSnapRoleId(transformSnapRoleIdentity(roleInfo.getIdentity()))
                .setRole(roleInfo.getRoleType().name())
                .setAddressSet(AddressProtoUtils.transformAddressSet(roleInfo.getClusterAddressSet()))
                .setRoleType(nodeRoleType)
                .setCreateTime(roleInfo.createTimestamp())
                .build();
    }

    /** 节点 信息 */
    public static NodesInfoProto transformNodesState(List<ClusterNodeOperationInfo> infos) {
        // Each node is converted independently and in list order; an empty list yields a message
        // with no node states.
        return NodesInfoProto.newBuilder()
                .addAllNodesState(infos.stream()
                        .map(Server2Proto::transformNodeState)
                        .collect(Collectors.toList()))
                .build();
    }

    /** 节点 信息 */
    public static NodeStateProto transformNodeState(ClusterNodeOperationInfo nodeInfo) {
        // The state is sent in its toString form and the used RAM as a decimal string, so a value
        // of 1048576 is sent as "1048576". Active and inactive task lists are converted
        // separately, each by transformTaskInfos.
        return NodeStateProto.newBuilder()
                .setName(nodeInfo.getName())
                .setState(nodeInfo.getState().toString())
                .setId(nodeInfo.getUuid())
                .setUsedRam(String.valueOf(nodeInfo.getUsedRam()))
                .setEtlTaskNumber(nodeInfo.getEtlTaskNumber())
                .setQueryTaskNumber(nodeInfo.getQueryTaskNumber())
                .setActiveTasks(transformTaskInfos(nodeInfo.getActiveTaskList()))
                .setInactiveTasks(transformTaskInfos(nodeInfo.getInactiveTaskList()))
                .build();
    }

    /**返回proto对象, 包含给定列表中的task信息.*/
    private static TaskInfosProto transformTaskInfos(List<ClusterNodeOperationInfo.TaskExposeInfo> taskExposeInfos) {
        TaskInfosProto.Builder builder = TaskInfosProto.newBuilder();
        // One TaskInfoProto is appended per entry, keeping list order; the task type is sent as
        // its enum constant name and the timing fields are copied as they are.
        for (ClusterNodeOperationInfo.TaskExposeInfo info : taskExposeInfos) {
            builder.addTask(TaskInfoProto.newBuilder()
                    .setTaskName(info.getTaskName())
                    .setTaskState(info.getTaskState())
                    .setTaskType(info.getTaskType().name())
                    .setTaskDesc(info.getTaskDesc())
                    .setQueuedTime(info.getQueuedTime())
                    .setResourceWaitingTime(info.getResourceWaitingTime())
                    .setPlanningTime(info.getPlanningTime())
                    .setExecutionTime(info.getExecutionTime())
                    .build());
        }
        // An empty input list produces a TaskInfosProto with no tasks.
        return builder.build();
    }

    /** 机器信息接口 */
    public static MachineInfoProto transformMachineInfo(MachineInfoBean machineInfoBean) {
        return MachineInfoProto.newBuilder()
                .setMemorySize(machineInfoBean.getMemorySize())
                .setExecutorSize(machineInfoBean.getExecutorSize())
                .build();
    }

    /** Polars运行时内存接口 */
    public static PolarsRuntimeMemoryInfoProto transformRuntimeMemoryInfo(PolarsRuntimeMemoryInfoBean memoryInfoBean) {
        // Each memory figure is copied one to one, with no unit conversion.
        return PolarsRuntimeMemoryInfoProto.newBuilder()
                .setSystemMemory(memoryInfoBean.getSystemMemory())
                .setSystemReserveMemory(memoryInfoBean.getSystemReserveMemory())
                .setSparkEngineMemory(memoryInfoBean.getSparkEngineMemory())
                .setLakeWriterMemory(memoryInfoBean.getLakeWriterMemory())
                .setLakeWriteBlockQueueSize(memoryInfoBean.getLakeWriteBlockQueueSize())
                .setVfsCacheSize(memoryInfoBean.getVfsCacheSize())
                .setDcCacheSize(memoryInfoBean.getDcCacheSize())
                .setDictionaryCacheSize(memoryInfoBean.getDictionaryCacheSize())
                .setCalculateMemorySize(memoryInfoBean.getCalculateMemorySize())
                .build();
    }

    /**
     * The heartbeat's raw byte payload is wrapped in a typed message, not parsed, so decoding
     * those bytes is left to the receiver. Only the task-info and memory-info types are handled;
     * any other type throws IllegalArgumentException.
     */
    public static HeartBeatMessage transformHeartBeatMessage(HeartbeatPackage heartbeatPackage) {
        switch (heartbeatPackage.getType()) {
            case TaskInfo:
                // Task info bytes go into the taskInfo field, tagged TASK_INFO.
                return HeartBeatMessage
                        .newBuilder()
                        .setType(HeartBeatMessageType.TASK_INFO)
                        .setTaskInfo(HeartBeatTaskInfoMessage.newBuilder()
                                .setBytes(ByteString.copyFrom(heartbeatPackage.getData()))
                                .build())
                        .build();
            case MemoryInfo:
                // Same shape as the task-info case, but the bytes go into the memoryInfo field,
                // tagged MEMORY_INFO.
                return HeartBeatMessage
                        .newBuilder()
                        .setType(HeartBeatMessageType.MEMORY_INFO)
                        .setMemoryInfo(HeartBeatMemoryInfoMessage.newBuilder()
                                .setBytes(ByteString.copyFrom(heartbeatPackage.getData()))
                                .build())
                        .build();
            default:
                throw new IllegalArgumentException("not supported heartbeatMessageType " + heartbeatPackage.getType());
        }
    }

    /**
     * A statement outcome either becomes a fixed success response or is rethrown. An error result
     * throws its stored exception, and a transaction result throws its exception when one is
     * present. Only when neither applies does the caller get an InfoResponse whose info is
     * "success".
     */
    public static InfoResponse transformStatementResult(StatementResult statementResult) throws Throwable {

		if(statementResult instanceof StatementErrorResult){
			throw ((StatementErrorResult)statementResult).getException();
		}

        if (statementResult instanceof TransactionResult){
            ((TransactionResult)statementResult).getException().ifPresent(e -> {
                throw e;
            });
        }

        InfoResponse.Builder builder = InfoResponse.newBuilder();
        builder.setInfo("success");
        return builder.build();
    }

    public static ColumnInfoProto transformColumn(VariableReferenceExpression variableReferenceExpression) {
        // The column name is copied, and its field type is mapped through transformDataType, which
        // uses TransformUtil.
        return ColumnInfoProto.newBuilder()
                .setName(variableReferenceExpression.getName())
                .setDataType(transformDataType(variableReferenceExpression.getFieldType()))
                .build();
    }

    public static BlockProto transformBlock(Block block) throws Exception {
        // Delegates to TransformUtil, whose checked exceptions propagate to the caller unchanged.
        return TransformUtil.transformBlock(block);
    }

    public static MetaProto transformMeta(BlockMeta meta) throws Exception {
        return TransformUtil.transformMeta(meta);
    }

    private static DataTypeProto transformDataType(FieldType dataType) {
        return TransformUtil.transformDataType(dataType);
    }

    public static TableInfoProto transformTableInfo(SnapTable snapTable) {
        // Snapshot metadata is copied directly. The snap type, table type and storage type go
        // through the covert overloads, each of which throws on constants it does not list.
        TableInfoProto.Builder builder = TableInfoProto.newBuilder()
                .setTableSpace(snapTable.tablespace)
                .setSchemaName(snapTable.schemaName)
                .setTableName(snapTable.name)
                .setVersion(snapTable.version)
                .setOperationType(covert(snapTable.snapType))
                .setTableType(covert(snapTable.tableType))
                .setCreateTime(snapTable.createTimestamp)
                .setStorageType(covert(snapTable.storageType));
        // One ColumnInfoProto is added per flat column, in the order getFlatColumns returns them.
        for (Column column : snapTable.getFlatColumns()) {
            builder.addColumnInfo(ColumnInfoProto.newBuilder()
                    .setDataType(transformDataType(column.type))
                    .setName(column.name)
                    .build());
        }
        return builder.build();
    }

    public static TableDetailInfoProto transformDetailTableInfo(SnapTable snapTable) {

        // The plain table info, columns included, is built first and embedded, so any failure in
        // those conversions also fails this call.
        TableDetailInfoProto.Builder builder = TableDetailInfoProto.newBuilder()
                .setTableInfo(transformTableInfo(snapTable));

        // This walks the same getFlatColumns sequence as the embedded table info, so the i-th
        // category type pairs with the i-th column info. Columns with no accessory entry are
        // tagged ORIGINAL_CATEGORY.
        for (Column column : snapTable.getFlatColumns()) {
            Optional<AccessoryColumn> accessoryColumn = snapTable.getAccessoryColumn(column.name);
            if (accessoryColumn.isPresent()) {
                builder.addCategoryType(covert(accessoryColumn.get().getType()));
            } else {
                builder.addCategoryType(ColumnCategoryTypeProto.ORIGINAL_CATEGORY);
            }
        }

        BlockIdsProto.Builder blockIdsBuilder = BlockIdsProto.newBuilder();
        BlockIdSquare blockIdSquare = snapTable.blockIdSquare;
        // Block ids are sent as one IdArray per index position, from 0 to getIndexSize() minus 1.
        // For example, an index size of 2 yields two IdArray entries, each holding that index's
        // primitive ids boxed into a list.
        int len = blockIdSquare.getIndexSize();
        for (int i = 0; i < len; i++) {
            blockIdsBuilder.addIds(BlockIdsProto.IdArray.newBuilder()
                    .addAllId(Arrays.stream(blockIdSquare.getBlockIdsByIndex(i))
                            .boxed().collect(Collectors.toList())));
        }
        // The column index array, computed from the flat columns, is appended as one separate list
        // after all the IdArrays.
        blockIdsBuilder.addAllColumnIndex(Arrays.stream(blockIdSquare.getColumnIndex(snapTable.getFlatColumns()))
                .boxed().collect(Collectors.toList()));
        builder.setBlockIds(blockIdsBuilder.build());

        return builder.build();

    }

    /**
     * Accessory column types map to proto categories mostly by name. DROP_ROW and LOW_CARD_BITMAP
     * gain a _CATEGORY suffix, and MONTH_DAY maps to COLUMN_MONTH_DAY; any other type throws.
     */
    public static ColumnCategoryTypeProto covert(AccessoryColumn.Type type) {
        switch (type) {
            case DROP_ROW:
                return ColumnCategoryTypeProto.DROP_ROW_CATEGORY;
            case LOW_CARD_BITMAP:
                return ColumnCategoryTypeProto.LOW_CARD_BITMAP_CATEGORY;
            case YEAR:
                return ColumnCategoryTypeProto.YEAR;
            case MONTH:
                return ColumnCategoryTypeProto.MONTH;
            case YEAR_MONTH:
                return ColumnCategoryTypeProto.YEAR_MONTH;
            case DATE:
                return ColumnCategoryTypeProto.DATE;
            case QUARTER:
                return ColumnCategoryTypeProto.QUARTER;
            case YEAR_QUARTER:
                return ColumnCategoryTypeProto.YEAR_QUARTER;
            case WEEK:
                return ColumnCategoryTypeProto.WEEK;
            case DAY_OF_MONTH:
                return ColumnCategoryTypeProto.DAY_OF_MONTH;
            case DAY_OF_WEEK:
                return ColumnCategoryTypeProto.DAY_OF_WEEK;
            case MONTH_DAY:
                return ColumnCategoryTypeProto.COLUMN_MONTH_DAY;
            case YEAR_WEEK:
                return ColumnCategoryTypeProto.YEAR_WEEK;
            default:
                throw new UnsupportedOperationException("Type:" + type.name());
        }
    }

    /**
     * BASE maps to the XDB table type, while UNKNOWN and DATA_LAKE map to suffixed proto names. A
     * null argument throws NullPointerException at the switch, as it does in every converter here.
     */
    public static TableType covert(SnapTable.TableType tableType) {
        switch (tableType) {
            case BASE:
                return TableType.XDB;
            case AURORA:
                return TableType.AURORA;
	        case UNKNOWN:
	        	return TableType.TABLE_TYPE_UNKNOWN;
	        case DATA_LAKE:
	        	return TableType.DATA_LAKE_TABLE_TYPE;
            default:
                throw new UnsupportedOperationException(tableType.name());
        }
    }

    /**
     * SYS storage maps to MEM, and DATA_LAKE to its suffixed proto name; the other three keep
     * their names.
     */
    public static StorageTypeProto covert(StorageType storageType) {
        switch (storageType) {
            case VIRTUAL:
                return StorageTypeProto.VIRTUAL;
            case SPIDER:
                return StorageTypeProto.SPIDER;
            case SYS:
                return StorageTypeProto.MEM;
            case CLUSTER:
                return StorageTypeProto.CLUSTER;
	        case DATA_LAKE:
		        return StorageTypeProto.DATA_LAKE_STORAGE_TYPE;
            default:
                throw new UnsupportedOperationException(storageType.name());
        }
    }

    /**
     * Snap types map to the table operation type of the same name, except UNKNOWN, which maps to
     * TABLE_OP_UNKNOWN.
     */
    public static TableOperationType covert(SnapTable.SnapType snapType) {
        switch (snapType) {
            case UNKNOWN:
                return TableOperationType.TABLE_OP_UNKNOWN;
            case CREATION:
                return TableOperationType.CREATION;
            case BLOCK_OVERLAP:
                return TableOperationType.BLOCK_OVERLAP;
            case BLOCK_MODIFIED:
                return TableOperationType.BLOCK_MODIFIED;
            case ALTER_DATA_META:
                return TableOperationType.ALTER_DATA_META;
            case ALTER_NAME_META:
                return TableOperationType.ALTER_NAME_META;
            case REFRESH_VERSION:
                return TableOperationType.REFRESH_VERSION;
            case BLOCK_WRITING:
                return TableOperationType.BLOCK_WRITING;
            default:
                throw new UnsupportedOperationException(snapType.name());
        }
    }

    /**
     * Each master state maps to the proto constant with the MASTER_ prefix; any other state
     * throws.
     */
    public static MasterStateType convert(MasterState state) {
        switch (state) {
            case ONLINE:
                return MasterStateType.MASTER_ONLINE;
            case ERROR:
                return MasterStateType.MASTER_ERROR;
            case OFFLINE:
                return MasterStateType.MASTER_OFFLINE;
            case FATAL:
                return MasterStateType.MASTER_FATAL;
            default:
                throw new UnsupportedOperationException(state.name());
        }
    }

    /**
     * Monitor states gain a MONITOR_ prefix; all five listed states map, and any other throws.
     */
    public static MonitorStateType convert(MonitorState state) {
        switch (state) {
            case INIT:
                return MonitorStateType.MONITOR_INIT;
            case RUNNING:
                return MonitorStateType.MONITOR_RUNNING;
            case MISSING:
                return MonitorStateType.MONITOR_MISSING;
            case CRASHED:
                return MonitorStateType.MONITOR_CRASHED;
            case OFFLINE:
                return MonitorStateType.MONITOR_OFFLINE;
            default:
                throw new UnsupportedOperationException(state.name());
        }
    }

    /**
     * Worker states gain a WORKER_ prefix; the listed states mirror the monitor set except that
     * ONLINE replaces INIT.
     */
    public static WorkerStateType convert(WorkerState state) {
        switch (state) {
            case ONLINE:
                return WorkerStateType.WORKER_ONLINE;
            case RUNNING:
                return WorkerStateType.WORKER_RUNNING;
            case MISSING:
                return WorkerStateType.WORKER_MISSING;
            case CRASHED:
                return WorkerStateType.WORKER_CRASHED;
            case OFFLINE:
                return WorkerStateType.WORKER_OFFLINE;
            default:
                throw new UnsupportedOperationException(state.name());
        }
    }
}
