package com.lorbenex.polars.ubs.store.sync.proto;

import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.EmptyProto;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;

public final class SyncService {
    // region 同步数据
    static final Descriptors.Descriptor internal_static_matrix_SyncAddDataRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_SyncAddDataRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_SyncChunkData_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_SyncChunkData_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_SyncChunkDataRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_SyncChunkDataRequest_fieldAccessorTable;
    // endregion

    // region 同步元数据
    static final Descriptors.Descriptor internal_static_matrix_SyncChunkMetaRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_SyncChunkMetaRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_SyncPathProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_SyncPathProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_SyncNodeChunkItem_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_SyncNodeChunkItem_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_SyncDeletePathRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_SyncDeletePathRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_PathChunkItem_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_PathChunkItem_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_SyncPathMetaInfo_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_SyncPathMetaInfo_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_SyncPathMetaResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_SyncPathMetaResponse_fieldAccessorTable;
    // endregion

    // region 同步节点元数据
    static final Descriptors.Descriptor internal_static_matrix_SyncNodeInfo_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_SyncNodeInfo_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_SyncRegisterNodeRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_SyncRegisterNodeRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_SyncNodeMeta_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_SyncNodeMeta_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_SyncNodeAddressProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_SyncNodeAddressProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_SyncRegisterNodeResult_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_SyncRegisterNodeResult_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_SyncGetNodeResult_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_SyncGetNodeResult_fieldAccessorTable;
    // endregion

    static final Descriptors.Descriptor internal_static_matrix_SyncApplyPathResource_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_SyncApplyPathResource_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_HotspotMessage_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_HotspotMessage_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_HotspotMessage_PathChunkMapEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_HotspotMessage_PathChunkMapEntry_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    static final Descriptors.Descriptor internal_static_matrix_ChunkDataExistResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_ChunkDataExistResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_EchoRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_EchoRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_EchoResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_EchoResponse_fieldAccessorTable;


    static {
        String[] descriptorData = {"\n\u0019matrix/sync_service.proto\u0012\u0006matrix\u001a\u001bgoogle/protobuf/empty.proto\"'\n\u0016ChunkDataExistResponse\u0012\r\n\u0005exist\u0018\u0001 \u0001(\b\"\u001c\n\u000bEchoRequest\u0012\r\n\u0005value\u0018\u0001 \u0001(\u0005\"\u001d\n\fEchoResponse\u0012\r\n\u0005value\u0018\u0001 \u0001(\u0005\"B\n\u0012SyncAddDataRequest\u0012\r\n\u0005xpath\u0018\u0001 \u0001(\t\u0012\u000f\n\u0007chunkId\u0018\u0002 \u0001(\u0003\u0012\f\n\u0004data\u0018\u0003 \u0001(\f\",\n\rSyncChunkData\u0012\r\n\u0005exist\u0018\u0001 \u0001(\b\u0012\f\n\u0004data\u0018\u0002 \u0001(\f\"E\n\u0014SyncChunkDataRequest\u0012\r\n\u0005xpath\u0018\u0001 \u0001(\t\u0012\u000f\n\u0007chunkId\u0018\u0002 \u0001(\u0003\u0012\r\n\u0005force\u0018\u0003 \u0001(\b\"b\n\u0014SyncChunkMetaRequest\u0012\r\n\u0005xpath\u0018\u0001 \u0001(\t\u0012\u000e\n\u0006isHost\u0018\u0002 \u0001(\b\u0012+\n\bnodeInfo\u0018\u0003 \u0001(\u000b2\u0019.matrix.SyncNodeChunkItem\"\u001e\n\rSyncPathProto\u0012\r\n\u0005xpath\u0018\u0001 \u0001(\t\"M\n\u0011SyncNodeChunkItem\u0012&\n\bnodeInfo\u0018\u0001 \u0001(\u000b2\u0014.matrix.SyncNodeInfo\u0012\u0010\n\bchunkIds\u0018\u0003 \u0003(\u0012\"]\n\u0015SyncDeletePathRequest\u0012\f\n\u0004path\u0018\u0001 \u0001(\t\u0012\u000e\n\u0006isHost\u0018\u0002 \u0001(\b\u0012&\n\bnodeInfo\u0018\u0003 \u0001(\u000b2\u0014.matrix.SyncNodeInfo\"!\n\rPathChunkItem\u0012\u0010\n\bchunkIds\u0018\u0003 \u0003(\u0012\"r\n\u0010SyncPathMetaInfo\u0012\r\n\u0005xpath\u0018\u0001 \u0001(\t\u0012\u0010\n\bisDelete\u0018\u0002 \u0001(\b\u0012\u0013\n\u000bstandardIds\u0018\u0003 \u0003(\u0012\u0012(\n\u0005items\u0018\u0004 \u0003(\u000b2\u0019.matrix.SyncNodeChunkItem\"M\n\u0014SyncPathMetaResponse\u0012\r\n\u0005exist\u0018\u0001 \u0001(\b\u0012&\n\u0004info\u0018\u0002 \u0001(\u000b2\u0018.matrix.SyncPathMetaInfo\"0\n\fSyncNodeInfo\u0012\u0010\n\bnodeName\u0018\u0001 \u0001(\t\u0012\u000e\n\u0006nodeId\u0018\u0002 \u0001(\t\"l\n\u0017SyncRegisterNodeRequest\u0012\"\n\u0004node\u0018\u0001 \u0001(\u000b2\u0014.matrix.SyncNodeInfo\u0012-\n\u0007address\u0018\u0002 \u0001(\u000b2\u001c.matrix.SyncNodeAddressProto\"z\n\fSyncNodeMeta\u0012\"\n\u0004node\u0018\u0001 \u0001(\u000b2\u0014.matrix.SyncNodeInfo\u0012-\n\u0007address\u0018\u0002 \u0001(\u000b2\u001c.matrix.SyncNodeAddressProto\u0012\u0017\n\u000fonlineTimestamp\u0018\u0003 \u0001(\u0003\"5\n\u0014SyncNodeAddressProto\u0012\u000f\n\u0007address\u0018\u0001 \u0001(\t\u0012\f\n\u0004port\u0018\u0002 \u0001(\u0005\"7\n\u0016SyncRegisterNodeResult\u0012\u000f\n\u0007success\u0018\u0001 \u0001(\b\u0012\f\n\u0004info\u0018\u0002 \u0001(\t\"8\n\u0011SyncGetNodeResult\u0012#\n\u0005nodes\u0018\u0001 \u0003(\u000b2\u0014.matrix.SyncNodeMeta\"N\n\u0015SyncApplyPathResource\u0012'\n\tapplyNode\u0018\u0001 \u0001(\u000b2\u0014.matrix.SyncNodeInfo\u0012\f\n\u0004path\u0018\u0002 \u0001(\t\"\u009c\u0001\n\u000eHotspotMessage\u0012>\n\fpathChunkMap\u0018\u0001 \u0003(\u000b2(.matrix.HotspotMessage.PathChunkMapEntry\u001aJ\n\u0011PathChunkMapEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012$\n\u0005value\u0018\u0002 \u0001(\u000b2\u0015.matrix.PathChunkItem:\u00028\u00012\u009c\u0006\n\u000fSyncMetaService\u0012D\n\nensurePath\u0012\u001c.matrix.SyncChunkMetaRequest\u001a\u0016.google.protobuf.Empty\"\u0000\u0012G\n\raddChunkMetas\u0012\u001c.matrix.SyncChunkMetaRequest\u001a\u0016.google.protobuf.Empty\"\u0000\u0012I\n\u000fremoveChunkMeta\u0012\u001c.matrix.SyncChunkMetaRequest\u001a\u0016.google.protobuf.Empty\"\u0000\u0012D\n\u000bgetPathMeta\u0012\u0015.matrix.SyncPathProto\u001a\u001c.matrix.SyncPathMetaResponse\"\u0000\u0012I\n\u000edeletePathMeta\u0012\u001d.matrix.SyncDeletePathRequest\u001a\u0016.google.protobuf.Empty\"\u0000\u0012Q\n\fregisterNode\u0012\u001f.matrix.SyncRegisterNodeRequest\u001a\u001e.matrix.SyncRegisterNodeResult\"\u0000\u0012@\n\u000eunregisterNode\u0012\u0014.matrix.SyncNodeInfo\u001a\u0016.google.protobuf.Empty\"\u0000\u0012?\n\bgetNodes\u0012\u0016.google.protobuf.Empty\u001a\u0019.matrix.SyncGetNodeResult\"\u0000\u0012G\n\rsyncPathNodes\u0012\u001c.matrix.SyncChunkMetaRequest\u001a\u0016.google.protobuf.Empty\"\u0000\u0012>\n\ngetHotspot\u0012\u0016.google.protobuf.Empty\u001a\u0016.matrix.HotspotMessage\"\u0000\u0012?\n\u000bpushHotspot\u0012\u0016.matrix.HotspotMessage\u001a\u0016.google.protobuf.Empty\"\u00002\u00bf\u0007\n\u000fSyncDataService\u0012F\n\u000bapplyReader\u0012\u001d.matrix.SyncApplyPathResource\u001a\u0016.google.protobuf.Empty\"\u0000\u0012H\n\rreleaseReader\u0012\u001d.matrix.SyncApplyPathResource\u001a\u0016.google.protobuf.Empty\"\u0000\u0012F\n\u000bapplyWriter\u0012\u001d.matrix.SyncApplyPathResource\u001a\u0016.google.protobuf.Empty\"\u0000\u0012H\n\rreleaseWriter\u0012\u001d.matrix.SyncApplyPathResource\u001a\u0016.google.protobuf.Empty\"\u0000\u0012G\n\fapplyDeleter\u0012\u001d.matrix.SyncApplyPathResource\u001a\u0016.google.protobuf.Empty\"\u0000\u0012I\n\u000ereleaseDeleter\u0012\u001d.matrix.SyncApplyPathResource\u001a\u0016.google.protobuf.Empty\"\u0000\u0012E\n\fgetChunkData\u0012\u001c.matrix.SyncChunkDataRequest\u001a\u0015.matrix.SyncChunkData\"\u0000\u0012R\n\u0010isChunkDataExist\u0012\u001c.matrix.SyncChunkDataRequest\u001a\u001e.matrix.ChunkDataExistResponse\"\u0000\u0012I\n\u000fremoveChunkData\u0012\u001c.matrix.SyncChunkDataRequest\u001a\u0016.google.protobuf.Empty\"\u0000\u0012D\n\faddChunkData\u0012\u001a.matrix.SyncAddDataRequest\u001a\u0016.google.protobuf.Empty\"\u0000\u00123\n\u0004echo\u0012\u0013.matrix.EchoRequest\u001a\u0014.matrix.EchoResponse\"\u0000\u0012Q\n\fregisterNode\u0012\u001f.matrix.SyncRegisterNodeRequest\u001a\u001e.matrix.SyncRegisterNodeResult\"\u0000\u0012@\n\u000eunregisterNode\u0012\u0014.matrix.SyncNodeInfo\u001a\u0016.google.protobuf.Empty\"\u0000B+\n'com.fanruan.polars.ubs.store.sync.protoP\u0001b\u0006proto3"};
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
                descriptorData,
                new Descriptors.FileDescriptor[]{
                        EmptyProto.getDescriptor()
                });
        // region 数据同步
        internal_static_matrix_ChunkDataExistResponse_descriptor =
                getDescriptor().getMessageTypes().get(0);
        internal_static_matrix_ChunkDataExistResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_matrix_ChunkDataExistResponse_descriptor,
                new String[]{"Exist"});
        internal_static_matrix_EchoRequest_descriptor =
                getDescriptor().getMessageTypes().get(1);
        internal_static_matrix_EchoRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_matrix_EchoRequest_descriptor,
                new String[]{"Value"});
        internal_static_matrix_EchoResponse_descriptor =
                getDescriptor().getMessageTypes().get(2);
        internal_static_matrix_EchoResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_matrix_EchoResponse_descriptor,
                new String[]{"Value"});
        internal_static_matrix_SyncAddDataRequest_descriptor =
                getDescriptor().getMessageTypes().get(3);
        internal_static_matrix_SyncAddDataRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_matrix_SyncAddDataRequest_descriptor,
                new String[]{"Xpath", "ChunkId", "Data"});
        internal_static_matrix_SyncChunkData_descriptor =
                getDescriptor().getMessageTypes().get(4);
        internal_static_matrix_SyncChunkData_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_matrix_SyncChunkData_descriptor,
                new String[]{"Exist", "Data"});
        internal_static_matrix_SyncChunkDataRequest_descriptor =
                getDescriptor().getMessageTypes().get(5);
        internal_static_matrix_SyncChunkDataRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_matrix_SyncChunkDataRequest_descriptor,
                new String[]{"Xpath", "ChunkId", "Force"});
        // endregion

        // region 元数据同步
        internal_static_matrix_SyncChunkMetaRequest_descriptor =
                getDescriptor().getMessageTypes().get(6);
        internal_static_matrix_SyncChunkMetaRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_matrix_SyncChunkMetaRequest_descriptor,
                new String[]{"Xpath", "IsHost", "NodeInfo"});
        internal_static_matrix_SyncPathProto_descriptor =
                getDescriptor().getMessageTypes().get(7);
        internal_static_matrix_SyncPathProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_matrix_SyncPathProto_descriptor,
                new String[]{"Xpath"});
        internal_static_matrix_SyncNodeChunkItem_descriptor =
                getDescriptor().getMessageTypes().get(8);
        internal_static_matrix_SyncNodeChunkItem_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_matrix_SyncNodeChunkItem_descriptor,
                new String[]{"NodeInfo", "ChunkIds"});
        internal_static_matrix_SyncDeletePathRequest_descriptor =
                getDescriptor().getMessageTypes().get(9);
        internal_static_matrix_SyncDeletePathRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_matrix_SyncDeletePathRequest_descriptor,
                new String[]{"Path", "IsHost", "NodeInfo"});
        internal_static_matrix_PathChunkItem_descriptor =
                getDescriptor().getMessageTypes().get(10);
        internal_static_matrix_PathChunkItem_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_matrix_PathChunkItem_descriptor,
                new String[]{"ChunkIds"});
        internal_static_matrix_SyncPathMetaInfo_descriptor =
                getDescriptor().getMessageTypes().get(11);
        internal_static_matrix_SyncPathMetaInfo_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_matrix_SyncPathMetaInfo_descriptor,
                new String[]{"Xpath", "IsDelete", "StandardIds", "Items"});
        internal_static_matrix_SyncPathMetaResponse_descriptor =
                getDescriptor().getMessageTypes().get(12);
        internal_static_matrix_SyncPathMetaResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_matrix_SyncPathMetaResponse_descriptor,
                new String[]{"Exist", "Info"});
        // endregion

        // region 节点元数据同步
        internal_static_matrix_SyncNodeInfo_descriptor =
                getDescriptor().getMessageTypes().get(13);
        internal_static_matrix_SyncNodeInfo_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_matrix_SyncNodeInfo_descriptor,
                new String[]{"NodeName", "NodeId"});
        internal_static_matrix_SyncRegisterNodeRequest_descriptor =
                getDescriptor().getMessageTypes().get(14);
        internal_static_matrix_SyncRegisterNodeRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_matrix_SyncRegisterNodeRequest_descriptor,
                new String[]{"Node", "Address"});
        internal_static_matrix_SyncNodeMeta_descriptor =
                getDescriptor().getMessageTypes().get(15);
        internal_static_matrix_SyncNodeMeta_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_matrix_SyncNodeMeta_descriptor,
                new String[]{"Node", "Address", "OnlineTimestamp"});
        internal_static_matrix_SyncNodeAddressProto_descriptor =
                getDescriptor().getMessageTypes().get(16);
        internal_static_matrix_SyncNodeAddressProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_matrix_SyncNodeAddressProto_descriptor,
                new String[]{"Address", "Port"});
        internal_static_matrix_SyncRegisterNodeResult_descriptor =
                getDescriptor().getMessageTypes().get(17);
        internal_static_matrix_SyncRegisterNodeResult_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_matrix_SyncRegisterNodeResult_descriptor,
                new String[]{"Success", "Info"});
        internal_static_matrix_SyncGetNodeResult_descriptor =
                getDescriptor().getMessageTypes().get(18);
        internal_static_matrix_SyncGetNodeResult_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_matrix_SyncGetNodeResult_descriptor,
                new String[]{"Nodes"});
        // endregion

        // region 同步节点
        internal_static_matrix_SyncApplyPathResource_descriptor =
                getDescriptor().getMessageTypes().get(19);
        internal_static_matrix_SyncApplyPathResource_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_matrix_SyncApplyPathResource_descriptor,
                        new java.lang.String[]{"ApplyNode", "Path",});
        internal_static_matrix_HotspotMessage_descriptor =
                getDescriptor().getMessageTypes().get(20);
        internal_static_matrix_HotspotMessage_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_matrix_HotspotMessage_descriptor,
                        new java.lang.String[]{"PathChunkMap",});
        internal_static_matrix_HotspotMessage_PathChunkMapEntry_descriptor =
                internal_static_matrix_HotspotMessage_descriptor.getNestedTypes().get(0);
        internal_static_matrix_HotspotMessage_PathChunkMapEntry_fieldAccessorTable =
                new GeneratedMessageV3.FieldAccessorTable(
                        internal_static_matrix_HotspotMessage_PathChunkMapEntry_descriptor,
                        new java.lang.String[]{"Key", "Value",});
        // endregion
        EmptyProto.getDescriptor();
    }

    private SyncService() {
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        registerAllExtensions(
                (ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }
}
