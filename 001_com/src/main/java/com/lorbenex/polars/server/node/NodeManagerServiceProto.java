/*
 * Holds the protobuf file descriptor for the node manager service, which is built once in the
 * static initializer from an encoded definition linked against the Empty, common API and
 * wrapper-type descriptors. NodeManagerServiceGrpc's schema suppliers read it through
 * getDescriptor. No extensions are defined, so both registration methods add nothing.
 */
package com.lorbenex.polars.server.node;

import com.lorbenex.polars.api.proto.CommonAPIProto;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.EmptyProto;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.WrappersProto;

public final class NodeManagerServiceProto {

    private NodeManagerServiceProto() { }
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    /**
     * The cast sends the full registry to the Lite overload, which is empty because there are no
     * extensions to add.
     */
    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        registerAllExtensions(
                (ExtensionRegistryLite) registry);
    }
    /**
     * The static block runs when the class is initialized, before any call here can execute, so
     * callers get the built descriptor once initialization has succeeded.
     */
    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }
    private static  Descriptors.FileDescriptor
            descriptor;
    static {
        // The concatenated literals form a single array element holding the encoded definition,
        // which is handed unchanged to the builder below.
        String[] descriptorData = {
                "\n\027grpc/node_service.proto\022\004grpc\032\033google/" +
                        "protobuf/empty.proto\032\024api/common_api.pro" +
                        "to\032\036google/protobuf/wrappers.proto2\224\002\n\022No" +
                        "deManagerService\022:\n\tGetStatus\022\026.google.p" +
                        "rotobuf.Empty\032\023.api.StatusResponse\"\000\022C\n\017g" +
                        "etNodeRoleInfo\022\026.google.protobuf.Empty\032\026" +
                        ".api.NodeRoleInfoProto\"\000\022<\n\010shutDown\022\033.g" +
                        "oogle.protobuf.Int64Value\032\021.api.InfoResp" +
                        "onse\"\000\022?\n\006getPid\022\026.google.protobuf.Empty\032" +
                        "\033.google.protobuf.Int32Value\"\000B;\n\036com.fan" +
                        "ruan.polars.server.nodeB\027NodeManagerServ" +
                        "iceProtoP\001b\006proto3"
        };

        // The dependency array supplies the already built descriptors so that the type references
        // inside the encoded definition can be resolved. If building fails here, class
        // initialization fails with an ExceptionInInitializerError and the class cannot be used.
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
                descriptorData, new Descriptors.FileDescriptor[] {
                        EmptyProto.getDescriptor(),
                        CommonAPIProto.getDescriptor(),
                        WrappersProto.getDescriptor(),
                });
        EmptyProto.getDescriptor();
        CommonAPIProto.getDescriptor();
        WrappersProto.getDescriptor();
    }
}
