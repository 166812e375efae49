package com.lorbenex.polars.optimizer;

import com.lorbenex.polars.api.proto.MetaAPIProto;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.EmptyProto;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.WrappersProto;

public final class OptimizerTaskManagerServiceOuterClass {
    static final Descriptors.Descriptor internal_static_grpc_RegisterTaskRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_RegisterTaskRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_grpc_SnapRoleIdentityProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_SnapRoleIdentityProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_grpc_OptimizerTaskProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_OptimizerTaskProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_grpc_CompactDataFileTaskInfo_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_CompactDataFileTaskInfo_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_grpc_CompactManifestFileTaskInfo_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_CompactManifestFileTaskInfo_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_grpc_CleanOrphanFileTaskInfo_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_CleanOrphanFileTaskInfo_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_grpc_ExpireSnapshotTaskInfo_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_ExpireSnapshotTaskInfo_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    static {
        String[] descriptorData = new String[]{"\n$optimizer_task_manager_service.proto\u0012\u0004grpc\u001a\u001bgoogle/protobuf/empty.proto\u001a\u001egoogle/protobuf/wrappers.proto\u001a\u0012api/meta_api.proto\"\u0082\u0001\n\u0013RegisterTaskRequest\u00125\n\u0010snapRoleIdentity\u0018\u0001 \u0001(\u000b2\u001b.grpc.SnapRoleIdentityProto\u00124\n\u0012optimizerTaskProto\u0018\u0002 \u0001(\u000b2\u0018.grpc.OptimizerTaskProto\"H\n\u0015SnapRoleIdentityProto\u0012\f\n\u0004uuid\u0018\u0001 \u0001(\t\u0012\u000f\n\u0007version\u0018\u0002 \u0001(\u0003\u0012\u0010\n\broleName\u0018\u0003 \u0001(\t\"\u009e\u0003\n\u0012OptimizerTaskProto\u0012\u0010\n\btaskName\u0018\u0001 \u0001(\t\u00120\n\rtableIdentity\u0018\u0002 \u0001(\u000b2\u0019.api.TableIdentifierProto\u0012%\n\u0004type\u0018\u0003 \u0001(\u000e2\u0017.grpc.OptimizerTaskType\u0012@\n\u0017compactDataFileTaskInfo\u0018\u0004 \u0001(\u000b2\u001d.grpc.CompactDataFileTaskInfoH\u0000\u0012H\n\u001bcompactManifestFileTaskInfo\u0018\u0005 \u0001(\u000b2!.grpc.CompactManifestFileTaskInfoH\u0000\u0012@\n\u0017cleanOrphanFileTaskInfo\u0018\u0006 \u0001(\u000b2\u001d.grpc.CleanOrphanFileTaskInfoH\u0000\u0012>\n\u0016expireSnapshotTaskInfo\u0018\u0007 \u0001(\u000b2\u001c.grpc.ExpireSnapshotTaskInfoH\u0000B\u000f\n\roptimizerInfo\"\u0019\n\u0017CompactDataFileTaskInfo\"@\n\u001bCompactManifestFileTaskInfo\u0012\u0011\n\thasSpecId\u0018\u0001 \u0001(\b\u0012\u000e\n\u0006specId\u0018\u0002 \u0001(\u0005\"5\n\u0017CleanOrphanFileTaskInfo\u0012\u001a\n\u0012olderThanTimestamp\u0018\u0001 \u0001(\u0003\"Q\n\u0016ExpireSnapshotTaskInfo\u0012\u001b\n\u0013atLeastRetainNumber\u0018\u0001 \u0001(\r\u0012\u001a\n\u0012olderThanTimestamp\u0018\u0002 \u0001(\u0004*q\n\u0011OptimizerTaskType\u0012\u0015\n\u0011COMPACT_DATA_FILE\u0010\u0000\u0012\u0019\n\u0015COMPACT_MANIFEST_FILE\u0010\u0001\u0012\u0015\n\u0011CLEAN_ORPHAN_FILE\u0010\u0002\u0012\u0013\n\u000fEXPIRE_SNAPSHOT\u0010\u00032\u00f4\u0001\n\u001bOptimizerTaskManagerService\u0012G\n\fregisterTask\u0012\u0019.grpc.RegisterTaskRequest\u001a\u001a.google.protobuf.BoolValue\"\u0000\u0012D\n\nfailedTask\u0012\u001c.google.protobuf.StringValue\u001a\u0016.google.protobuf.Empty\"\u0000\u0012F\n\fcompleteTask\u0012\u001c.google.protobuf.StringValue\u001a\u0016.google.protobuf.Empty\"\u0000B\u0021\n\u001dcom.lorbenex.polars.optimizerP\u0001b\u0006proto3"};
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{EmptyProto.getDescriptor(), WrappersProto.getDescriptor(), MetaAPIProto.getDescriptor()});
        internal_static_grpc_RegisterTaskRequest_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(0);
        internal_static_grpc_RegisterTaskRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_RegisterTaskRequest_descriptor, new String[]{"SnapRoleIdentity", "OptimizerTaskProto"});
        internal_static_grpc_SnapRoleIdentityProto_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(1);
        internal_static_grpc_SnapRoleIdentityProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_SnapRoleIdentityProto_descriptor, new String[]{"Uuid", "Version", "RoleName"});
        internal_static_grpc_OptimizerTaskProto_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(2);
        internal_static_grpc_OptimizerTaskProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_OptimizerTaskProto_descriptor, new String[]{"TaskName", "TableIdentity", "Type", "CompactDataFileTaskInfo", "CompactManifestFileTaskInfo", "CleanOrphanFileTaskInfo", "ExpireSnapshotTaskInfo", "OptimizerInfo"});
        internal_static_grpc_CompactDataFileTaskInfo_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(3);
        internal_static_grpc_CompactDataFileTaskInfo_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_CompactDataFileTaskInfo_descriptor, new String[0]);
        internal_static_grpc_CompactManifestFileTaskInfo_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(4);
        internal_static_grpc_CompactManifestFileTaskInfo_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_CompactManifestFileTaskInfo_descriptor, new String[]{"HasSpecId", "SpecId"});
        internal_static_grpc_CleanOrphanFileTaskInfo_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(5);
        internal_static_grpc_CleanOrphanFileTaskInfo_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_CleanOrphanFileTaskInfo_descriptor, new String[]{"OlderThanTimestamp"});
        internal_static_grpc_ExpireSnapshotTaskInfo_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(6);
        internal_static_grpc_ExpireSnapshotTaskInfo_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_ExpireSnapshotTaskInfo_descriptor, new String[]{"AtLeastRetainNumber", "OlderThanTimestamp"});
        EmptyProto.getDescriptor();
        WrappersProto.getDescriptor();
        MetaAPIProto.getDescriptor();
    }

    private OptimizerTaskManagerServiceOuterClass() {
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
