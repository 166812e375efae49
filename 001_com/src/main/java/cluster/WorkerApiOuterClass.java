package cluster;

import com.lorbenex.polars.api.proto.CommonAPIProto;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.EmptyProto;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;

public final class WorkerApiOuterClass {
    private static Descriptors.FileDescriptor descriptor;

    private WorkerApiOuterClass() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite)registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        String[] descriptorData = new String[]{"\n\u0018cluster/worker_api.proto\u0012\u0007cluster\u001a\u0014api/common_api.proto\u001a\u001bgoogle/protobuf/empty.proto2L\n\tWorkerApi\u0012?\n\u000bGetNodeRole\u0012\u0016.google.protobuf.Empty\u001a\u0016.api.NodeRoleInfoProto\"\u0000b\u0006proto3"};
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{CommonAPIProto.getDescriptor(), EmptyProto.getDescriptor()});
        CommonAPIProto.getDescriptor();
        EmptyProto.getDescriptor();
    }
}
