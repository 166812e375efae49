/*
 * Holds the protocol buffer file descriptor for the trace info test proto. The descriptor is built
 * once in the static initializer from serialized descriptor data, together with the descriptors of
 * the Struct, Empty and wrapper well-known types it imports. No extensions are registered, so both
 * registry methods have no effect. getDescriptor only returns what the static block produced.
 */
package com.lorbenex.polars.grpc.trace;

import com.lorbenex.polars.protobuf.Descriptors;

public final class TraceInfoTest {
    private TraceInfoTest() {
    }

    /**
     * No extensions are declared, so there is nothing to add to the registry.
     */
    public static void registerAllExtensions(com.lorbenex.polars.protobuf.ExtensionRegistryLite registry) {
    }

    /**
     * Casts the full registry to its lite form and delegates to the lite overload, which does
     * nothing.
     */
    public static void registerAllExtensions(com.lorbenex.polars.protobuf.ExtensionRegistry registry) {
        registerAllExtensions(
            (com.lorbenex.polars.protobuf.ExtensionRegistryLite) registry);
    }

    /**
     * Returns the descriptor built in the static block; class initialisation finishes before any
     * caller can reach this.
     */
    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }

    private static com.lorbenex.polars.protobuf.Descriptors.FileDescriptor
        descriptor;

    static {
        // Serialized descriptor of the proto file, kept as escaped string literals.
        java.lang.String[] descriptorData = {
            "\n grpc/trace/trace_info_test.proto\022\004task\032" +
                "\034google/protobuf/struct.proto\032\033google/pr" +
                "otobuf/empty.proto\032\036google/protobuf/wrap" +
                "pers.proto2\265\001\n\025TraceInfoTestService1\022K\n\r" +
                "SayHelloFirst\022\032.google.protobuf.BoolValu" +
                "e\032\034.google.protobuf.StringValue\"\000\022O\n\017S" +
                "ayGoodbyeFirst\022\034.google.protobuf.StringV" +
                "alue\032\034.google.protobuf.StringValue\"\0002" +
                "\267\001\n\025TraceInfoTestService2\022L\n\016SayHelloSe" +
                "cond\022\032.google.protobuf.BoolValue\032\034.googl" +
                "e.protobuf.StringValue\"\000\022P\n\020SayGoodbyeS" +
                "econd\022\034.google.protobuf.StringValue\032\034.go" +
                "ogle.protobuf.StringValue\"\000B\037\n\035com.fanr" +
                "uan.polars.grpc.traceb\006proto3"
        };
        // The imported well-known types' descriptors are supplied so that references to their
        // types can be resolved while the file descriptor is built.
        descriptor = com.lorbenex.polars.protobuf.Descriptors.FileDescriptor
            .internalBuildGeneratedFileFrom(descriptorData,
                new com.lorbenex.polars.protobuf.Descriptors.FileDescriptor[]{
                    com.lorbenex.polars.protobuf.StructProto.getDescriptor(),
                    com.lorbenex.polars.protobuf.EmptyProto.getDescriptor(),
                    com.lorbenex.polars.protobuf.WrappersProto.getDescriptor(),
                });
        // These calls force each dependency class to initialise; their results are discarded.
        com.lorbenex.polars.protobuf.StructProto.getDescriptor();
        com.lorbenex.polars.protobuf.EmptyProto.getDescriptor();
        com.lorbenex.polars.protobuf.WrappersProto.getDescriptor();
    }
}
