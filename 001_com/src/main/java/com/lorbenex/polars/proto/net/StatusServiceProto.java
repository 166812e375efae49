package com.lorbenex.polars.proto.net;

import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.EmptyProto;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.StructProto;

public final class StatusServiceProto {
    private StatusServiceProto() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
    }

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
        registerAllExtensions((ExtensionRegistryLite)extensionRegistry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    private static Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\u0019grpc/status_service.proto\u0012\u0004grpc\u001a\u001cgoogle/protobuf/struct.proto\u001a\u001bgoogle/protobuf/empty.proto\"r\n\u0019StatusRegisterResultProto\u0012%\n\u0002id\u0018\u0001 \u0001(\u000b2\u0019.grpc.StatusIdentityProto\u0012.\n\u0006config\u0018\u0002 \u0001(\u000b2\u001e.grpc.StatusManagerConfigProto\"!\n\u0013StatusIdentityProto\u0012\n\n\u0002id\u0018\u0001 \u0001(\t\"7\n\u0018StatusManagerConfigProto\u0012\u001b\n\u0013heartBeatIntervalMs\u0018\u0001 \u0001(\u0003\"-\n\u000bStatusProto\u0012\u001e\n\u0004type\u0018\u0001 \u0001(\u000e2\u0010.grpc.StatusType\"\\\n\u0010SetStatusRequest\u0012%\n\u0002id\u0018\u0001 \u0001(\u000b2\u0019.grpc.StatusIdentityProto\u0012!\n\u0006status\u0018\u0002 \u0001(\u000b2\u0011.grpc.StatusProto\"|\n\u0013StatusChangeRequest\u0012%\n\u0002id\u0018\u0001 \u0001(\u000b2\u0019.grpc.StatusIdentityProto\u0012\u001f\n\u0004from\u0018\u0002 \u0001(\u000b2\u0011.grpc.StatusProto\u0012\u001d\n\u0002to\u0018\u0003 \u0001(\u000b2\u0011.grpc.StatusProto*?\n\nStatusType\u0012\n\n\u0006Online\u0010\u0000\u0012\u000b\n\u0007Timeout\u0010\u0001\u0012\u000b\n\u0007Offline\u0010\u0002\u0012\u000b\n\u0007Missing\u0010\u00032\u0097\u0002\n\rStatusService\u0012E\n\bregister\u0012\u0016.google.protobuf.Empty\u001a\u001f.grpc.StatusRegisterResultProto\"\u0000\u0012;\n\tgetStatus\u0012\u0019.grpc.StatusIdentityProto\u001a\u0011.grpc.StatusProto\"\u0000\u0012=\n\tsetStatus\u0012\u0016.grpc.SetStatusRequest\u001a\u0016.google.protobuf.Empty\"\u0000\u0012C\n\fstatusChange\u0012\u0019.grpc.StatusChangeRequest\u001a\u0016.google.protobuf.Empty\"\u0000B4\n\u001ccom.fanruan.polars.proto.netB\u0012StatusServiceProtoP\u0001b\u0006proto3"}, new Descriptors.FileDescriptor[]{StructProto.getDescriptor(), EmptyProto.getDescriptor()});
    static final Descriptors.Descriptor internal_static_grpc_StatusRegisterResultProto_descriptor = getDescriptor().getMessageTypes().get(0);
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_StatusRegisterResultProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_StatusRegisterResultProto_descriptor, new String[]{"Id", "Config"});
    static final Descriptors.Descriptor internal_static_grpc_StatusIdentityProto_descriptor = getDescriptor().getMessageTypes().get(1);
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_StatusIdentityProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_StatusIdentityProto_descriptor, new String[]{"Id"});
    static final Descriptors.Descriptor internal_static_grpc_StatusManagerConfigProto_descriptor = getDescriptor().getMessageTypes().get(2);
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_StatusManagerConfigProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_StatusManagerConfigProto_descriptor, new String[]{"HeartBeatIntervalMs"});
    static final Descriptors.Descriptor internal_static_grpc_StatusProto_descriptor = getDescriptor().getMessageTypes().get(3);
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_StatusProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_StatusProto_descriptor, new String[]{"Type"});
    static final Descriptors.Descriptor internal_static_grpc_SetStatusRequest_descriptor = getDescriptor().getMessageTypes().get(4);
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_SetStatusRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_SetStatusRequest_descriptor, new String[]{"Id", "Status"});
    static final Descriptors.Descriptor internal_static_grpc_StatusChangeRequest_descriptor = getDescriptor().getMessageTypes().get(5);
    static final GeneratedMessageV3.FieldAccessorTable internal_static_grpc_StatusChangeRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_grpc_StatusChangeRequest_descriptor, new String[]{"Id", "From", "To"});

    static {
        StructProto.getDescriptor();
        EmptyProto.getDescriptor();
    }
}
