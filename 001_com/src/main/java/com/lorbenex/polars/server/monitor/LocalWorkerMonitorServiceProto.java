package com.lorbenex.polars.server.monitor;

import com.lorbenex.polars.api.proto.CommonAPIProto;
import com.lorbenex.polars.api.proto.MetaAPIProto;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.EmptyProto;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.WrappersProto;

public final class LocalWorkerMonitorServiceProto {
    private static Descriptors.FileDescriptor descriptor;

    private LocalWorkerMonitorServiceProto() {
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
        String[] descriptorData = {"\n'grpc/local_worker_monitor_service.proto\u0012\u0004grpc\u001a\u0014api/common_api.proto\u001a\u0012api/meta_api.proto\u001a\u001bgoogle/protobuf/empty.proto\u001a\u001egoogle/protobuf/wrappers.proto2\u00bd\u0003\n\u0019LocalWorkerMonitorService\u0012?\n\u000bstartWorker\u0012\u0016.google.protobuf.Empty\u001a\u0016.api.NodeRoleInfoProto\"\u0000\u0012G\n\nstopWorker\u0012\u001b.google.protobuf.Int64Value\u001a\u001a.google.protobuf.BoolValue\"\u0000\u0012<\n\rdestroyWorker\u0012\u0016.google.protobuf.Empty\u001a\u0011.api.InfoResponse\"\u0000\u0012S\n\u001fensureWorkerStopAndReportMaster\u0012\u001b.google.protobuf.Int64Value\u001a\u0011.api.InfoResponse\"\u0000\u0012A\n\rgetWorkerInfo\u0012\u0016.google.protobuf.Empty\u001a\u0016.api.NodeRoleInfoProto\"\u0000\u0012@\n\u000fgetWorkerStatus\u0012\u0016.google.protobuf.Empty\u001a\u0013.api.StatusResponse\"\u0000BE\n!com.fanruan.polars.server.monitorB\u001eLocalWorkerMonitorServiceProtoP\u0001b\u0006proto3"};
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{CommonAPIProto.getDescriptor(), MetaAPIProto.getDescriptor(), EmptyProto.getDescriptor(), WrappersProto.getDescriptor()});
        CommonAPIProto.getDescriptor();
        MetaAPIProto.getDescriptor();
        EmptyProto.getDescriptor();
        WrappersProto.getDescriptor();
    }
}
