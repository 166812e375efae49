package com.lorbenex.polars.nativebridge;

import com.lorbenex.polars.api.proto.CommonAPIProto;
import com.lorbenex.polars.api.proto.MetaAPIProto;
import com.lorbenex.polars.proto.v2.plannode.PlannodeMetaV2;
import com.lorbenex.polars.proto.v2.row_expression.RowexpressionMetaV2;
import com.lorbenex.polars.proto.v2.table.TableMetaV2;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.EmptyProto;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;

public final class NativeServiceProto {

    final static Descriptors.Descriptor internal_static_nativebridge_NativeQueryRequest_descriptor;
    final static GeneratedMessageV3.FieldAccessorTable internal_static_nativebridge_NativeQueryRequest_fieldAccessorTable;
    final static Descriptors.Descriptor internal_static_nativebridge_QueryConfig_descriptor;
    final static GeneratedMessageV3.FieldAccessorTable internal_static_nativebridge_QueryConfig_fieldAccessorTable;
    final static Descriptors.Descriptor internal_static_nativebridge_NativeCancelRequest_descriptor;
    final static GeneratedMessageV3.FieldAccessorTable internal_static_nativebridge_NativeCancelRequest_fieldAccessorTable;
    final static Descriptors.Descriptor internal_static_nativebridge_DemoDependApiProto_descriptor;
    final static GeneratedMessageV3.FieldAccessorTable internal_static_nativebridge_DemoDependApiProto_fieldAccessorTable;
    final static Descriptors.Descriptor internal_static_nativebridge_CreateBlockScanRequest_descriptor;
    final static GeneratedMessageV3.FieldAccessorTable internal_static_nativebridge_CreateBlockScanRequest_fieldAccessorTable;
    final static Descriptors.Descriptor internal_static_nativebridge_CreateBlockScanResponse_descriptor;
    final static GeneratedMessageV3.FieldAccessorTable internal_static_nativebridge_CreateBlockScanResponse_fieldAccessorTable;
    final static Descriptors.Descriptor internal_static_nativebridge_BlockScanRequest_descriptor;
    final static GeneratedMessageV3.FieldAccessorTable internal_static_nativebridge_BlockScanRequest_fieldAccessorTable;
    final static Descriptors.Descriptor internal_static_nativebridge_BlockIterateResponse_descriptor;
    final static GeneratedMessageV3.FieldAccessorTable internal_static_nativebridge_BlockIterateResponse_fieldAccessorTable;
    final static Descriptors.Descriptor internal_static_nativebridge_DictionaryRequest_descriptor;
    final static GeneratedMessageV3.FieldAccessorTable internal_static_nativebridge_DictionaryRequest_fieldAccessorTable;
    final static Descriptors.Descriptor internal_static_nativebridge_RemoteSourceRequest_descriptor;
    final static GeneratedMessageV3.FieldAccessorTable internal_static_nativebridge_RemoteSourceRequest_fieldAccessorTable;
    final static Descriptors.Descriptor internal_static_nativebridge_RemoteSourceNextBlockResponse_descriptor;
    final static GeneratedMessageV3.FieldAccessorTable internal_static_nativebridge_RemoteSourceNextBlockResponse_fieldAccessorTable;
    final static Descriptors.Descriptor internal_static_nativebridge_PushQueryResultBlockRequest_descriptor;
    final static GeneratedMessageV3.FieldAccessorTable internal_static_nativebridge_PushQueryResultBlockRequest_fieldAccessorTable;
    final static Descriptors.Descriptor internal_static_nativebridge_TaskFinishRequest_descriptor;
    final static GeneratedMessageV3.FieldAccessorTable internal_static_nativebridge_TaskFinishRequest_fieldAccessorTable;
    final static Descriptors.Descriptor internal_static_nativebridge_NativeBlockProto_descriptor;
    final static GeneratedMessageV3.FieldAccessorTable internal_static_nativebridge_NativeBlockProto_fieldAccessorTable;
    final static Descriptors.Descriptor internal_static_nativebridge_NativeSliceProto_descriptor;
    final static GeneratedMessageV3.FieldAccessorTable internal_static_nativebridge_NativeSliceProto_fieldAccessorTable;
    final static Descriptors.Descriptor internal_static_nativebridge_NativeColumnProto_descriptor;
    final static GeneratedMessageV3.FieldAccessorTable internal_static_nativebridge_NativeColumnProto_fieldAccessorTable;

    private static Descriptors.FileDescriptor descriptor;

    private NativeServiceProto() {
    }

    static {
        String[] descriptorData = {"\n\u0019nativebridge/native.proto\u0012\fnativebridge\u001a\u0014api/common_api.proto\u001a\u0012api/meta_api.proto\u001a#formula/rowexpression_meta_v2.proto\u001a\u001fplannode/plannode_meta_v2.proto\u001a\u0019table/table_meta_v2.proto\u001a\u001bgoogle/protobuf/empty.proto\"\u0092\u0001\n\u0012NativeQueryRequest\u0012/\n\bplanNode\u0018\u0001 \u0001(\u000b2\u001d.plannode_v2.PidPlanNodePr" +
                "oto\u0012)\n\u0006config\u0018\u0002 \u0001(\u000b2\u0019.nativebridge.QueryConfig\u0012\u0010\n\btaskName\u0018\u0003 \u0001(" +
                "\t\u0012\u000e\n\u0006taskId\u0018\u0004 \u0001(\t\"\u00ff\u0001\n\u000bQueryConfig\u0012#\n\u0016enablePipelineParallel\u0018\u0001 " +
                "\u0001(\bH\u0000\u0088\u0001\u0001\u0012 \n\u0013pipelineParallelism\u0018\u0002 \u0001(\u0005H\u0001\u0088\u0001\u0001\u0012\u0018\n\u000bmem" +
                "oryLimit\u0018\u0003 \u0001(\u0003H\u0002\u0088\u0001\u0001\u00129\n\u000efirstDayOfWeek\u0018\u0004 \u0001(\u000e2\u001c.nat" +
                "ivebridge.DayOfWeekProtoH\u0003\u0088\u0001\u0001B\u0019\n\u0017_enablePipelineParallelB\u0016\n\u0014" +
                "_pipelineParallelismB\u000e\n\f_memoryLimitB\u0011\n\u000f_firstDayOfWeek\"7\n\u0013Native" +
                "CancelRequest\u0012\u0010\n\btaskName\u0018\u0001 \u0001(\t\u0012\u000e\n\u0006taskId\u0018\u0002 \u0001(\t\"8\n\u0012Demo" +
                "DependApiProto\u0012\"\n\u0007infoRes\u0018\u0001 \u0001(\u000b2\u0011.api.InfoResponse\"i\n\u0016C" +
                "reateBlockScanRequest\u0012\u000e\n\u0006taskId\u0018\u0001 \u0001(\t\u0012.\n\tsnapTable\u0018" +
                "\u0002 \u0001(\u000b2\u001b.api.SnapTableIdentityProto\u0012\u000f\n\u0007serials\u0018\u0003 \u0003(\u0003\"+" +
                "\n\u0017CreateBlockScanResponse\u0012\u0010\n\bsourceId\u0018\u0001 \u0001(\u0003\"5\n\u0010BlockSc" +
                "anRequest\u0012\u000e\n\u0006taskId\u0018\u0001 \u0001(\t\u0012\u0011\n\tscannerId\u0018\u0002 \u0001(\u0003\"@\n\u0014Blo" +
                "ckIterateResponse\u0012\u0010\n\bfinished\u0018\u0001 \u0001(\b\u0012\u0016\n\u000edescriptorData\u0018" +
                "\u0002 \u0001(\f\"L\n\u0011DictionaryRequest\u0012\u000e\n\u0006taskId\u0018\u0001 \u0001(\t\u0012\u0011\n\ts" +
                "cannerId\u0018\u0002 \u0001(\u0003\u0012\u0014\n\fcolumnSerial\u0018\u0003 \u0001(\u0005\"7\n\u0013RemoteSou" +
                "rceRequest\u0012\u000e\n\u0006taskId\u0018\u0001 \u0001(\t\u0012\u0010\n\bsourceId\u0018\u0002 \u0001(\u0005\"S\n" +
                "\u001dRemoteSourceNextBlockResponse\u0012(\n\u0005block\u0018\u0001 \u0001(\u000b2\u0014" +
                ".table_v2.BlockProtoH\u0000\u0088\u0001\u0001B\b\n\u0006_block\"M\n\u001bPushQueryResultBl" +
                "ockRequest\u0012\u000e\n\u0006taskId\u0018\u0001 \u0001(\t\u0012\u001e\n\u0005block\u0018\u0002 \u0001(\u000b" +
                "2\u000f.api.BlockProto\"#\n\u0011TaskFinishRequest\u0012\u000e\n\u0006taskId\u0018\u0001 \u0001(" +
                "\t\"\u008e\u0001\n\u0010NativeBlockProto\u0012\u000f\n\u0007rowSize\u0018\u0001 \u0001(\u0005\u00127\n\u0004m" +
                "eta\u0018\u0002 \u0003(\u000b2).row_expression_v2.VariableReferenceProto\u00120\n" +
                "\u0007columns\u0018\u0003 \u0003(\u000b2\u001f.nativebridge.NativeColumnProto\"0\n\u0010NativeS" +
                "liceProto\u0012\u000e\n\u0006length\u0018\u0001 \u0001(\u0003\u0012\f\n\u0004data\u0018\u0002 \u0001(\f\"\u00a9\u0002\n\u0011" +
                "NativeColumnProto\u0012\u000f\n\u0007rowSize\u0018\u0001 \u0001(\u0005\u0012%\n\u0004type\u0018\u0002 \u0001" +
                "(\u000b2\u0017.table_v2.DataTypeProto\u00122\n\ndataBuffer\u0018\u0003 \u0001(\u000b2\u001e.n" +
                "ativebridge.NativeSliceProto\u00124\n\foffsetBuffer\u0018\u0004 \u0001(\u000b2\u001e.n" +
                "ativebridge.NativeSliceProto\u00129\n\u0011nullBitWordBuffer\u0018\u0005 \u0001(\u000b" +
                "2\u001e.nativebridge.NativeSliceProto\u00127\n\u000ferrorCodeBuffer\u0018\u0006 \u0001(\u000b" +
                "2\u001e.nativebridge.NativeSliceProto*\u0087\u0001\n\u000eDayOfWeekProto\u0012\u0019\n\u0015Da" +
                "yOfWeek_UNSPECIFIED\u0010\u0000\u0012\n\n\u0006MONDAY\u0010\u0001\u0012\u000b\n\u0007TUESDAY\u0010\u0002\u0012\r\n\tWED" +
                "NESDAY\u0010\u0003\u0012\f\n\bTHURSDAY\u0010\u0004\u0012\n\n\u0006FRIDAY\u0010\u0005\u0012\f\n\bSATURDAY\u0010\u0006" +
                "\u0012\n\n\u0006SUNDAY\u0010\u00072\u009f\u0001\n\u0012NativeQueryService\u0012D\n\brunQuery\u0012 .nativ" +
                "ebridge.NativeQueryRequest\u001a\u0016.google.protobuf.Empty\u0012C\n\u0006cancel\u0012" +
                "!.nativebridge.NativeCancelRequest\u001a\u0016.google.protobuf.Empty2\u00ef" +
                "\u0006\n\u0011NativeTaskService\u0012`\n\u000fcreateBlockScan\u0012$.nativebridge.Crea" +
                "teBlockScanRequest\u001a%.nativebridge.CreateBlockScanResponse\"\u0000\u0012I\n\ro" +
                "penBlockScan\u0012\u001e.nativebridge.BlockScanRequest\u001a\u0016.google.proto" +
                "buf.Empty\"\u0000\u0012U\n\rnextBlockScan\u0012\u001e.nativebridge.BlockScanRequest\u001a" +
                "\".nativebridge.BlockIterateResponse\"\u0000\u0012J\n\u000ecloseBlockScan\u0012\u001e.na" +
                "tivebridge.BlockScanRequest\u001a\u0016.google.protobuf.Empty\"\u0000\u0012I\n\r" +
                "getDictionary\u0012\u001f.nativebridge.DictionaryRequest\u001a\u0015.table_v2" +
                ".ColumnProto\"\u0000\u0012O\n\u0010openRemoteSource\u0012!.nativebridge.RemoteSourc" +
                "eRequest\u001a\u0016.google.protobuf.Empty\"\u0000\u0012i\n\u0015nextRemoteSourceBlock" +
                "\u0012!.nativebridge.RemoteSourceRequest\u001a+.nativebridge.RemoteSourceN" +
                "extBlockResponse\"\u0000\u0012P\n\u0011closeRemoteSource\u0012!.nativebridge.Re" +
                "moteSourceRequest\u001a\u0016.google.protobuf.Empty\"\u0000\u0012a\n\u001apushNativeQ" +
                "ueryResultBlock\u0012).nativebridge.PushQueryResultBlockRequest\u001a\u0016" +
                ".google.protobuf.Empty\"\u0000\u0012N\n\u0011finishNativeQuery\u0012\u001f.nativebridge" +
                ".TaskFinishRequest\u001a\u0016.google.protobuf.Empty\"\u0000B7\n\u001fcom.fanruan." +
                "polars.nativebridgeB\u0012NativeServiceProtoP\u0001b\u0006proto3"};
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{CommonAPIProto.getDescriptor(), MetaAPIProto.getDescriptor(), RowexpressionMetaV2.getDescriptor(), PlannodeMetaV2.getDescriptor(), TableMetaV2.getDescriptor(), EmptyProto.getDescriptor()});
        internal_static_nativebridge_NativeQueryRequest_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_nativebridge_NativeQueryRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_nativebridge_NativeQueryRequest_descriptor, new String[]{"PlanNode", "Config", "TaskName", "TaskId"});
        internal_static_nativebridge_QueryConfig_descriptor = getDescriptor().getMessageTypes().get(1);
        internal_static_nativebridge_QueryConfig_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_nativebridge_QueryConfig_descriptor, new String[]{"EnablePipelineParallel", "PipelineParallelism", "MemoryLimit", "FirstDayOfWeek", "EnablePipelineParallel", "PipelineParallelism", "MemoryLimit", "FirstDayOfWeek"});
        internal_static_nativebridge_NativeCancelRequest_descriptor = getDescriptor().getMessageTypes().get(2);
        internal_static_nativebridge_NativeCancelRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_nativebridge_NativeCancelRequest_descriptor, new String[]{"TaskName", "TaskId"});
        internal_static_nativebridge_DemoDependApiProto_descriptor = getDescriptor().getMessageTypes().get(3);
        internal_static_nativebridge_DemoDependApiProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_nativebridge_DemoDependApiProto_descriptor, new String[]{"InfoRes"});
        internal_static_nativebridge_CreateBlockScanRequest_descriptor = getDescriptor().getMessageTypes().get(4);
        internal_static_nativebridge_CreateBlockScanRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_nativebridge_CreateBlockScanRequest_descriptor, new String[]{"TaskId", "SnapTable", "Serials"});
        internal_static_nativebridge_CreateBlockScanResponse_descriptor = getDescriptor().getMessageTypes().get(5);
        internal_static_nativebridge_CreateBlockScanResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_nativebridge_CreateBlockScanResponse_descriptor, new String[]{"SourceId"});
        internal_static_nativebridge_BlockScanRequest_descriptor = getDescriptor().getMessageTypes().get(6);
        internal_static_nativebridge_BlockScanRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_nativebridge_BlockScanRequest_descriptor, new String[]{"TaskId", "ScannerId"});
        internal_static_nativebridge_BlockIterateResponse_descriptor = getDescriptor().getMessageTypes().get(7);
        internal_static_nativebridge_BlockIterateResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_nativebridge_BlockIterateResponse_descriptor, new String[]{"Finished", "DescriptorData"});
        internal_static_nativebridge_DictionaryRequest_descriptor = getDescriptor().getMessageTypes().get(8);
        internal_static_nativebridge_DictionaryRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_nativebridge_DictionaryRequest_descriptor, new String[]{"TaskId", "ScannerId", "ColumnSerial"});
        internal_static_nativebridge_RemoteSourceRequest_descriptor = getDescriptor().getMessageTypes().get(9);
        internal_static_nativebridge_RemoteSourceRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_nativebridge_RemoteSourceRequest_descriptor, new String[]{"TaskId", "SourceId"});
        internal_static_nativebridge_RemoteSourceNextBlockResponse_descriptor = getDescriptor().getMessageTypes().get(10);
        internal_static_nativebridge_RemoteSourceNextBlockResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_nativebridge_RemoteSourceNextBlockResponse_descriptor, new String[]{"Block", "Block"});
        internal_static_nativebridge_PushQueryResultBlockRequest_descriptor = getDescriptor().getMessageTypes().get(11);
        internal_static_nativebridge_PushQueryResultBlockRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_nativebridge_PushQueryResultBlockRequest_descriptor, new String[]{"TaskId", "Block"});
        internal_static_nativebridge_TaskFinishRequest_descriptor = getDescriptor().getMessageTypes().get(12);
        internal_static_nativebridge_TaskFinishRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_nativebridge_TaskFinishRequest_descriptor, new String[]{"TaskId"});
        internal_static_nativebridge_NativeBlockProto_descriptor = getDescriptor().getMessageTypes().get(13);
        internal_static_nativebridge_NativeBlockProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_nativebridge_NativeBlockProto_descriptor, new String[]{"RowSize", "Meta", "Columns"});
        internal_static_nativebridge_NativeSliceProto_descriptor = getDescriptor().getMessageTypes().get(14);
        internal_static_nativebridge_NativeSliceProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_nativebridge_NativeSliceProto_descriptor, new String[]{"Length", "Data"});
        internal_static_nativebridge_NativeColumnProto_descriptor = getDescriptor().getMessageTypes().get(15);
        internal_static_nativebridge_NativeColumnProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_nativebridge_NativeColumnProto_descriptor, new String[]{"RowSize", "Type", "DataBuffer", "OffsetBuffer", "NullBitWordBuffer", "ErrorCodeBuffer"});
        CommonAPIProto.getDescriptor();
        MetaAPIProto.getDescriptor();
        RowexpressionMetaV2.getDescriptor();
        PlannodeMetaV2.getDescriptor();
        TableMetaV2.getDescriptor();
        EmptyProto.getDescriptor();
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }
}
