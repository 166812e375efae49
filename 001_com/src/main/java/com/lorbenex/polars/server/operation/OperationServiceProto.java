/*
 * Holds the protobuf file descriptor for the operation service, plus the per-message descriptors
 * and field accessor tables used by the four message classes. A static initializer parses the
 * embedded descriptor data once, when the class loads. It then picks each message type by index
 * and pairs it with the field names used for reflective access. getDescriptor feeds the schema
 * suppliers in OperationServiceGrpc.
 */
package com.lorbenex.polars.server.operation;

import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;

public final class OperationServiceProto {
    /**
     * Package-private so the message classes in this package can reach their descriptor and
     * accessor table.
     */
    static final Descriptors.Descriptor
        internal_static_grpc_CustomOperationProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
        internal_static_grpc_CustomOperationProto_fieldAccessorTable;
    static final Descriptors.Descriptor
        internal_static_grpc_CustomOperationResultProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
        internal_static_grpc_CustomOperationResultProto_fieldAccessorTable;
    static final Descriptors.Descriptor
        internal_static_grpc_OperationProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
        internal_static_grpc_OperationProto_fieldAccessorTable;
    static final Descriptors.Descriptor
        internal_static_grpc_OperationResultProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
        internal_static_grpc_OperationResultProto_fieldAccessorTable;

    private OperationServiceProto() {
    }

    /**
     * No extensions are declared, so registration does nothing.
     */
    public static void registerAllExtensions(
        ExtensionRegistryLite registry) {
    }

    /**
     * The full-registry overload forwards to the lite overload, which likewise does nothing.
     */
    public static void registerAllExtensions(
        ExtensionRegistry registry) {
        registerAllExtensions(
            (ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }

    /**
     * Assigned once by the static initializer below and never reassigned.
     */
    private static Descriptors.FileDescriptor
        descriptor;

    static {
        // Serialized descriptor data split into concatenated string pieces; its contents must
        // agree with the message classes and with the accessor names set below.
        String[] descriptorData = {
            "\n\034grpc/operation_service.proto\022\004grpc\"\241\001\n" +
                "\024CustomOperationProto\022\022\n" +
                "\nmoduleName\030\001 \001(\t\022\025\n" +
                "\roperationName\030\002 \001(\t\022\031\n" +
                "\021operationTypeUuid\030\003 \001(\t\022\025\n" +
                "\roperationDesc\030\004 \001(\t\022\031\n" +
                "\021operationCreation\030\005 \001(\003\022\021\n" +
                "\tparameter\030\006 \001(\f\"?\n" +
                "\032CustomOperationResultProto\022\f\n" +
                "\004isOk\030\001 \001(\b\022\023\n" +
                "\013result_data\030\002 \001(\f\"Q\n" +
                "\016OperationProto\022\f\n" +
                "\004name\030\001 \001(\t\022\f\n" +
                "\004type\030\002 \001(\t\022\020\n" +
                "\btypeUuid\030\003 \001(\t\022\021\n" +
                "\tparameter\030\004 \001(\f\"9\n" +
                "\024OperationResultProto\022\f\n" +
                "\004isOk\030\001 \001(\b\022\023\n" +
                "\013result_data\030\002 \001(\f2\256\001\n" +
                "\020OperationService\022U\n" +
                "\023sendCustomOperation\022\032.grpc.CustomOperationProto\032 .grpc.CustomOperationResultProto\"\000\022C\n" +
                "\rsendOperation\022\024.grpc.OperationProto\032\032.grpc.OperationResultProto\"\000B\077\n" +
                "\044com.lorbenex.polars.server.operationB\025OperationServiceProtoP\001b\006proto3"
        };
        // Builds the file descriptor with no dependent proto files; if the data is malformed,
        // class initialisation fails here and every later use of this class fails too.
        descriptor = Descriptors.FileDescriptor
            .internalBuildGeneratedFileFrom(descriptorData,
                new Descriptors.FileDescriptor[]{
                });
        // Message types are taken by declaration index: 0 for the custom request, 1 for the custom
        // result, 2 for the operation request and 3 for the operation result. Reordering the
        // messages would break these lookups.
        internal_static_grpc_CustomOperationProto_descriptor =
            getDescriptor().getMessageTypes().get(0);
        // The accessor names are camel-cased field names that reflection uses to find methods such
        // as getModuleName; their order must follow the field order of the message.
        internal_static_grpc_CustomOperationProto_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_grpc_CustomOperationProto_descriptor,
            new String[]{"ModuleName", "OperationName", "OperationTypeUuid", "OperationDesc", "OperationCreation", "Parameter",});
        internal_static_grpc_CustomOperationResultProto_descriptor =
            getDescriptor().getMessageTypes().get(1);
        // Two fields: the ok flag and the result bytes.
        internal_static_grpc_CustomOperationResultProto_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_grpc_CustomOperationResultProto_descriptor,
            new String[]{"IsOk", "ResultData",});
        internal_static_grpc_OperationProto_descriptor =
            getDescriptor().getMessageTypes().get(2);
        // Four fields: name, type, type uuid and parameter bytes.
        internal_static_grpc_OperationProto_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_grpc_OperationProto_descriptor,
            new String[]{"Name", "Type", "TypeUuid", "Parameter",});
        internal_static_grpc_OperationResultProto_descriptor =
            getDescriptor().getMessageTypes().get(3);
        // Same two-field layout as the custom result.
        internal_static_grpc_OperationResultProto_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_grpc_OperationResultProto_descriptor,
            new String[]{"IsOk", "ResultData",});
    }
}
