package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;

public final class CommonAPIProto {
    static final Descriptors.Descriptor internal_static_api_BlockProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_BlockProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_CatalogInfoProto_PropertiesEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_CatalogInfoProto_PropertiesEntry_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_CatalogInfoProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_CatalogInfoProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_ClusterAddressProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_ClusterAddressProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_ClusterAddressSetProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_ClusterAddressSetProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_ColumnProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_ColumnProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_DataLocationProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_DataLocationProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_DataResultResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_DataResultResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_ExplainResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_ExplainResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_IdProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_IdProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_InfoResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_InfoResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_MachineInfoProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_MachineInfoProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_NameProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_NameProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_NodeRoleIdentityProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_NodeRoleIdentityProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_NodeRoleInfoProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_NodeRoleInfoProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_NodeSnapRoleIdentityProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_NodeSnapRoleIdentityProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_NodeStateProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_NodeStateProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_NodesInfoProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_NodesInfoProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_OptionalMachineInfoProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_OptionalMachineInfoProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_PolarsRuntimeMemoryInfoProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_PolarsRuntimeMemoryInfoProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_QueryResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_QueryResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_SchemaIdentityProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_SchemaIdentityProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_SnapTableIdentityProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_SnapTableIdentityProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_StatisticsProto_ColumnStatsEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_StatisticsProto_ColumnStatsEntry_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_StatisticsProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_StatisticsProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_StatusResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_StatusResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_TableMetaProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_TableMetaProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_TaskInfoProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_TaskInfoProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_TaskInfosProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_TaskInfosProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_TaskLocationProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_TaskLocationProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_WorkerNodeStartInfoProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_WorkerNodeStartInfoProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_api_AliveWorkerMachineInfoList_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_AliveWorkerMachineInfoList_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    private CommonAPIProto() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\u0014api/common_api.proto\u0012\u0003api\u001a\u0012api/meta_api.proto\"-\n\tNameProto\u0012\f\n\u0004name\u0018\u0001 \u0001(\t\u0012\u0012\n\nschemaName\u0018\u0002 \u0001(\t\"\u0015\n\u0007IdProto\u0012\n\n\u0002id\u0018\u0001 \u0001(\u0003\"\u0090\u0001\n\u0012DataResultResponse\u0012-\n\rtaskLocations\u0018\u0001 \u0003(\u000b2\u0016.api.TaskLocationProto\u0012-\n\rdataLocations\u0018\u0002 \u0003(\u000b2\u0016.api.DataLocationProto\u0012\u001c\n\u0004meta\u0018\u0003 \u0001(\u000b2\u000e.api.MetaProto\" \n\u0011TaskLocationProto\u0012\u000b\n\u0003uri\u0018\u0001 \u0001(\t\"A\n\u0011DataLocationProto\u0012\u000b\n\u0003uri\u0018\u0001 \u0001(\t\u0012\u000e\n\u0006taskId\u0018\u0002 \u0001(\t\u0012\u000f\n\u0007channel\u0018\u0003 \u0001(\u0005\"*\n\fInfoResponse\u0012\f\n\u0004desc\u0018\u0001 \u0001(\t\u0012\f\n\u0004info\u0018\u0002 \u0001(\t\"\u001f\n\u000fExplainResponse\u0012\f\n\u0004text\u0018\u0001 \u0001(\t\"8\n\u000eStatusResponse\u0012&\n\u0006status\u0018\u0001 \u0001(\u000e2\u0016.api.ServerStatusProto\"k\n\nBlockProto\u0012\u000b\n\u0003row\u0018\u0001 \u0001(\u0005\u0012)\n\u000bcolumn_info\u0018\u0002 \u0003(\u000b2\u0014.api.ColumnInfoProto\u0012%\n\u000bcolumn_data\u0018\u0003 \u0003(\u000b2\u0010.api.ColumnProto\" \n\u000bColumnProto\u0012\u0011\n\tsteamData\u0018\u0001 \u0003(\f\"0\n\u000eTableMetaProto\u0012\f\n\u0004data\u0018\u0001 \u0001(\f\u0012\u0010\n\bcontains\u0018\u0002 \u0001(\b\"6\n\u0015NodeRoleIdentityProto\u0012\n\n\u0002id\u0018\u0001 \u0001(\t\u0012\u0011\n\trole_name\u0018\u0002 \u0001(\t\"K\n\u0019NodeSnapRoleIdentityProto\u0012\n\n\u0002id\u0018\u0001 \u0001(\t\u0012\u000f\n\u0007version\u0018\u0002 \u0001(\u0003\u0012\u0011\n\trole_name\u0018\u0003 \u0001(\t\"\u00c1\u0001\n\u0011NodeRoleInfoProto\u0012\f\n\u0004role\u0018\u0001 \u0001(\t\u00124\n\fsnap_role_id\u0018\u0002 \u0001(\u000b2\u001e.api.NodeSnapRoleIdentityProto\u0012/\n\naddressSet\u0018\u0003 \u0001(\u000b2\u001b.api.ClusterAddressSetProto\u0012#\n\broleType\u0018\u0004 \u0001(\u000e2\u0011.api.NodeRoleType\u0012\u0012\n\ncreateTime\u0018\u0005 \u0001(\u0004\"u\n\u0013ClusterAddressProto\u0012\u000f\n\u0007address\u0018\u0001 \u0001(\t\u0012\u0013\n\u000baddressType\u0018\u0002 \u0001(\t\u0012\f\n\u0004port\u0018\u0003 \u0001(\u0005\u0012*\n\u0004type\u0018\u0004 \u0001(\u000e2\u001c.api.ClusterAddressTypeProto\"E\n\u0016ClusterAddressSetProto\u0012+\n\taddresses\u0018\u0001 \u0003(\u000b2\u0018.api.ClusterAddressProto\"p\n\u0018WorkerNodeStartInfoProto\u0012(\n\broleInfo\u0018\u0001 \u0001(\u000b2\u0016.api.NodeRoleInfoProto\u0012*\n\u000bmachineInfo\u0018\u0002 \u0001(\u000b2\u0015.api.MachineInfoProto\"<\n\u0010MachineInfoProto\u0012\u0012\n\nmemorySize\u0018\u0001 \u0001(\u0003\u0012\u0014\n\fexecutorSize\u0018\u0002 \u0001(\u0005\"\u008c\u0002\n\u001cPolarsRuntimeMemoryInfoProto\u0012\u0014\n\fsystemMemory\u0018\u0001 \u0001(\u0003\u0012\u001b\n\u0013systemReserveMemory\u0018\u0002 \u0001(\u0003\u0012\u0019\n\u0011sparkEngineMemory\u0018\u0003 \u0001(\u0003\u0012\u0018\n\u0010lakeWriterMemory\u0018\u0004 \u0001(\u0003\u0012\u001f\n\u0017lakeWriteBlockQueueSize\u0018\u0005 \u0001(\u0003\u0012\u0014\n\fvfsCacheSize\u0018\u0006 \u0001(\u0003\u0012\u0013\n\u000bdcCacheSize\u0018\u0007 \u0001(\u0003\u0012\u001b\n\u0013dictionaryCacheSize\u0018\b \u0001(\u0003\u0012\u001b\n\u0013calculateMemorySize\u0018\t \u0001(\u0003\"Y\n\u0018OptionalMachineInfoProto\u0012\u0011\n\tisPresent\u0018\u0001 \u0001(\b\u0012*\n\u000bmachineInfo\u0018\u0002 \u0001(\u000b2\u0015.api.MachineInfoProto\"Q\n\u001aAliveWorkerMachineInfoList\u00123\n\fmachineInfos\u0018\u0001 \u0003(\u000b2\u001d.api.OptionalMachineInfoProto\"r\n\u0016SnapTableIdentityProto\u0012\u0012\n\ntableSpace\u0018\u0001 \u0001(\t\u0012\u0012\n\nschemaName\u0018\u0002 \u0001(\t\u0012\u0011\n\ttableName\u0018\u0003 \u0001(\t\u0012\f\n\u0004uuid\u0018\u0004 \u0001(\t\u0012\u000f\n\u0007version\u0018\u0005 \u0001(\u0003\"\u00a6\u0001\n\u000fStatisticsProto\u0012\u0010\n\bcontains\u0018\u0001 \u0001(\b\u0012\u0011\n\ttableStat\u0018\u0002 \u0001(\f\u0012:\n\u000bcolumnStats\u0018\u0003 \u0003(\u000b2%.api.StatisticsProto.ColumnStatsEntry\u001a2\n\u0010ColumnStatsEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\f:\u00028\u0001\"=\n\u0013SchemaIdentityProto\u0012\u0012\n\nschemaName\u0018\u0001 \u0001(\t\u0012\u0012\n\nschemaUuid\u0018\u0002 \u0001(\t\"9\n\u000eNodesInfoProto\u0012'\n\nnodesState\u0018\u0001 \u0003(\u000b2\u0013.api.NodeStateProto\"\u00d0\u0001\n\u000eNodeStateProto\u0012\f\n\u0004name\u0018\u0001 \u0001(\t\u0012\r\n\u0005state\u0018\u0002 \u0001(\t\u0012\n\n\u0002id\u0018\u0003 \u0001(\t\u0012\u000f\n\u0007usedRam\u0018\u0004 \u0001(\t\u0012\u0015\n\retlTaskNumber\u0018\u0005 \u0001(\u0005\u0012\u0017\n\u000fqueryTaskNumber\u0018\u0006 \u0001(\u0005\u0012(\n\u000bactiveTasks\u0018\u0007 \u0001(\u000b2\u0013.api.TaskInfosProto\u0012*\n\rinactiveTasks\u0018\b \u0001(\u000b2\u0013.api.TaskInfosProto\"2\n\u000eTaskInfosProto\u0012 \n\u0004task\u0018\u0001 \u0003(\u000b2\u0012.api.TaskInfoProto\"\u00b6\u0001\n\rTaskInfoProto\u0012\u0010\n\btaskName\u0018\u0001 \u0001(\t\u0012\u0011\n\ttaskState\u0018\u0002 \u0001(\t\u0012\u0010\n\btaskType\u0018\u0003 \u0001(\t\u0012\u0010\n\btaskDesc\u0018\u0004 \u0001(\t\u0012\u0012\n\nqueuedTime\u0018\u0005 \u0001(\u0003\u0012\u001b\n\u0013resourceWaitingTime\u0018\u0006 \u0001(\u0003\u0012\u0014\n\fplanningTime\u0018\u0007 \u0001(\u0003\u0012\u0015\n\rexecutionTime\u0018\b \u0001(\u0003\"\u0086\u0002\n\rQueryResponse\u0012$\n\u0004type\u0018\u0001 \u0001(\u000e2\u0016.api.QueryResponseType\u0012\u001b\n\u0011trans_source_name\u0018\u0002 \u0001(\tH\u0000\u0012'\n\rmeta_response\u0018\u0003 \u0001(\u000b2\u000e.api.MetaProtoH\u0000\u0012)\n\u000eblock_response\u0018\u0004 \u0001(\u000b2\u000f.api.BlockProtoH\u0000\u0012\u0012\n\bblock_id\u0018\u0005 \u0001(\u0003H\u0000\u0012\u0017\n\raffected_rows\u0018\u0006 \u0001(\u0003H\u0000\u0012'\n\ncancelInfo\u0018\u0007 \u0001(\u000b2\u0011.api.InfoResponseH\u0000B\b\n\u0006detail\"\u009e\u0001\n\u0010CatalogInfoProto\u0012\u000e\n\u0006exists\u0018\u0001 \u0001(\b\u0012\f\n\u0004name\u0018\u0002 \u0001(\t\u00129\n\nproperties\u0018\u0003 \u0003(\u000b2%.api.CatalogInfoProto.PropertiesEntry\u001a1\n\u000fPropertiesEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001*:\n\u0011ServerStatusProto\u0012\u000b\n\u0007LEISURE\u0010\u0000\u0012\b\n\u0004BUSY\u0010\u0001\u0012\u000e\n\nTERMINATED\u0010\u0002*C\n\fNodeRoleType\u0012\u000e\n\nSTAND_ALON\u0010\u0000\u0012\n\n\u0006MASTER\u0010\u0001\u0012\n\n\u0006WORKER\u0010\u0002\u0012\u000b\n\u0007MONITOR\u0010\u0003*\u009c\u0002\n\u0017ClusterAddressTypeProto\u0012\u001f\n\u001bEXPOSE_TO_MASTER_META_PROTO\u0010\u0000\u0012\u001f\n\u001bEXPOSE_TO_MASTER_DATA_PROTO\u0010\u0001\u0012\u001f\n\u001bEXPOSE_TO_CLIENT_META_PROTO\u0010\u0002\u0012\u001f\n\u001bEXPOSE_TO_CLIENT_DATA_PROTO\u0010\u0003\u0012\u001f\n\u001bEXPOSE_TO_WORKER_META_PROTO\u0010\u0004\u0012\u001f\n\u001bEXPOSE_TO_WORKER_DATA_PROTO\u0010\u0005\u0012 \n\u001cEXPOSE_TO_MONITOR_META_PROTO\u0010\u0006\u0012\u0019\n\u0015DEFAULT_ADDRESS_PROTO\u0010\u0007*\u0084\u0002\n\u0011QueryResponseType\u0012\u0019\n\u0015QUERY_SOURCE_RESPONSE\u0010\u0000\u0012\u0018\n\u0014QUERY_BLOCK_RESPONSE\u0010\u0001\u0012\u0017\n\u0013QUERY_META_RESPONSE\u0010\u0002\u0012\"\n\u001eQUERY_BLOCK_ZERO_COPY_RESPONSE\u0010\u0003\u0012$\n QUERY_PIPELINE_FINISHED_RESPONSE\u0010\u0004\u0012\u001a\n\u0016QUERY_STARTED_RESPONSE\u0010\u0005\u0012 \n\u001cQUERY_AFFECTED_ROWS_RESPONSE\u0010\u0006\u0012\u0019\n\u0015QUERY_CANCEL_RESPONSE\u0010\u0007B0\n\u001ccom.fanruan.polars.api.protoB\u000eCommonAPIProtoP\u0001b\u0006proto3"}, new Descriptors.FileDescriptor[]{MetaAPIProto.getDescriptor()});
        internal_static_api_NameProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
        internal_static_api_NameProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_NameProto_descriptor, new String[]{"Name", "SchemaName"});
        internal_static_api_IdProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(1);
        internal_static_api_IdProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_IdProto_descriptor, new String[]{"Id"});
        internal_static_api_DataResultResponse_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(2);
        internal_static_api_DataResultResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_DataResultResponse_descriptor, new String[]{"TaskLocations", "DataLocations", "Meta"});
        internal_static_api_TaskLocationProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(3);
        internal_static_api_TaskLocationProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_TaskLocationProto_descriptor, new String[]{"Uri"});
        internal_static_api_DataLocationProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(4);
        internal_static_api_DataLocationProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_DataLocationProto_descriptor, new String[]{"Uri", "TaskId", "Channel"});
        internal_static_api_InfoResponse_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(5);
        internal_static_api_InfoResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_InfoResponse_descriptor, new String[]{"Desc", "Info"});
        internal_static_api_ExplainResponse_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(6);
        internal_static_api_ExplainResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_ExplainResponse_descriptor, new String[]{"Text"});
        internal_static_api_StatusResponse_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(7);
        internal_static_api_StatusResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_StatusResponse_descriptor, new String[]{"Status"});
        internal_static_api_BlockProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(8);
        internal_static_api_BlockProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_BlockProto_descriptor, new String[]{"Row", "ColumnInfo", "ColumnData"});
        internal_static_api_ColumnProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(9);
        internal_static_api_ColumnProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_ColumnProto_descriptor, new String[]{"SteamData"});
        internal_static_api_TableMetaProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(10);
        internal_static_api_TableMetaProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_TableMetaProto_descriptor, new String[]{"Data", "Contains"});
        internal_static_api_NodeRoleIdentityProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(11);
        internal_static_api_NodeRoleIdentityProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_NodeRoleIdentityProto_descriptor, new String[]{"Id", "RoleName"});
        internal_static_api_NodeSnapRoleIdentityProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(12);
        internal_static_api_NodeSnapRoleIdentityProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_NodeSnapRoleIdentityProto_descriptor, new String[]{"Id", "Version", "RoleName"});
        internal_static_api_NodeRoleInfoProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(13);
        internal_static_api_NodeRoleInfoProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_NodeRoleInfoProto_descriptor, new String[]{"Role", "SnapRoleId", "AddressSet", "RoleType", "CreateTime"});
        internal_static_api_ClusterAddressProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(14);
        internal_static_api_ClusterAddressProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_ClusterAddressProto_descriptor, new String[]{"Address", "AddressType", "Port", "Type"});
        internal_static_api_ClusterAddressSetProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(15);
        internal_static_api_ClusterAddressSetProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_ClusterAddressSetProto_descriptor, new String[]{"Addresses"});
        internal_static_api_WorkerNodeStartInfoProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(16);
        internal_static_api_WorkerNodeStartInfoProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_WorkerNodeStartInfoProto_descriptor, new String[]{"RoleInfo", "MachineInfo"});
        internal_static_api_MachineInfoProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(17);
        internal_static_api_MachineInfoProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_MachineInfoProto_descriptor, new String[]{"MemorySize", "ExecutorSize"});
        internal_static_api_PolarsRuntimeMemoryInfoProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(18);
        internal_static_api_PolarsRuntimeMemoryInfoProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_PolarsRuntimeMemoryInfoProto_descriptor, new String[]{"SystemMemory", "SystemReserveMemory", "SparkEngineMemory", "LakeWriterMemory", "LakeWriteBlockQueueSize", "VfsCacheSize", "DcCacheSize", "DictionaryCacheSize", "CalculateMemorySize"});
        internal_static_api_OptionalMachineInfoProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(19);
        internal_static_api_OptionalMachineInfoProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_OptionalMachineInfoProto_descriptor, new String[]{"IsPresent", "MachineInfo"});
        internal_static_api_AliveWorkerMachineInfoList_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(20);
        internal_static_api_AliveWorkerMachineInfoList_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_AliveWorkerMachineInfoList_descriptor, new String[]{"MachineInfos"});
        internal_static_api_SnapTableIdentityProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(21);
        internal_static_api_SnapTableIdentityProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_SnapTableIdentityProto_descriptor, new String[]{"TableSpace", "SchemaName", "TableName", "Uuid", "Version"});
        internal_static_api_StatisticsProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(22);
        internal_static_api_StatisticsProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_StatisticsProto_descriptor, new String[]{"Contains", "TableStat", "ColumnStats"});
        internal_static_api_StatisticsProto_ColumnStatsEntry_descriptor = (Descriptors.Descriptor) internal_static_api_StatisticsProto_descriptor.getNestedTypes().get(0);
        internal_static_api_StatisticsProto_ColumnStatsEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_StatisticsProto_ColumnStatsEntry_descriptor, new String[]{"Key", "Value"});
        internal_static_api_SchemaIdentityProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(23);
        internal_static_api_SchemaIdentityProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_SchemaIdentityProto_descriptor, new String[]{"SchemaName", "SchemaUuid"});
        internal_static_api_NodesInfoProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(24);
        internal_static_api_NodesInfoProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_NodesInfoProto_descriptor, new String[]{"NodesState"});
        internal_static_api_NodeStateProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(25);
        internal_static_api_NodeStateProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_NodeStateProto_descriptor, new String[]{"Name", "State", "Id", "UsedRam", "EtlTaskNumber", "QueryTaskNumber", "ActiveTasks", "InactiveTasks"});
        internal_static_api_TaskInfosProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(26);
        internal_static_api_TaskInfosProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_TaskInfosProto_descriptor, new String[]{"Task"});
        internal_static_api_TaskInfoProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(27);
        internal_static_api_TaskInfoProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_TaskInfoProto_descriptor, new String[]{"TaskName", "TaskState", "TaskType", "TaskDesc", "QueuedTime", "ResourceWaitingTime", "PlanningTime", "ExecutionTime"});
        internal_static_api_QueryResponse_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(28);
        internal_static_api_QueryResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_QueryResponse_descriptor, new String[]{"Type", "TransSourceName", "MetaResponse", "BlockResponse", "BlockId", "AffectedRows", "CancelInfo", "Detail"});
        internal_static_api_CatalogInfoProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(29);
        internal_static_api_CatalogInfoProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_CatalogInfoProto_descriptor, new String[]{"Exists", "Name", "Properties"});
        internal_static_api_CatalogInfoProto_PropertiesEntry_descriptor = (Descriptors.Descriptor) internal_static_api_CatalogInfoProto_descriptor.getNestedTypes().get(0);
        internal_static_api_CatalogInfoProto_PropertiesEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_CatalogInfoProto_PropertiesEntry_descriptor, new String[]{"Key", "Value"});
        MetaAPIProto.getDescriptor();
    }
}
