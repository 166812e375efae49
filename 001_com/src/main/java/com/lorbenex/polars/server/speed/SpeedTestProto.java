/*
 * Holds the file-level descriptor for four message types and builds it once, in a static
 * initializer, from an embedded serialized form. Each message class reads its descriptor and its
 * field accessor table from the package-private static fields here. The message descriptors are
 * taken by position from getMessageTypes(), so indices 0 through 3 have to match the order in
 * which the types are declared in the serialized data.
 */
package com.lorbenex.polars.server.speed;

import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.EmptyProto;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;

public final class SpeedTestProto {
  private SpeedTestProto() {}
  /**
   * The body is empty because this file declares no extensions, and the ExtensionRegistry overload
   * below only forwards here.
   */
  public static void registerAllExtensions(
          ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
          ExtensionRegistry registry) {
    registerAllExtensions(
            (ExtensionRegistryLite) registry);
  }
  static final Descriptors.Descriptor
          internal_static_grpc_SpeedTestInfoProto_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_grpc_SpeedTestInfoProto_fieldAccessorTable;
  static final Descriptors.Descriptor
          internal_static_grpc_SpeedBytesProto_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_grpc_SpeedBytesProto_fieldAccessorTable;
  static final Descriptors.Descriptor
          internal_static_grpc_SpeedTestResponse_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_grpc_SpeedTestResponse_fieldAccessorTable;
  static final Descriptors.Descriptor
          internal_static_grpc_TestRequestInfo_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_grpc_TestRequestInfo_fieldAccessorTable;

  public static Descriptors.FileDescriptor
  getDescriptor() {
    return descriptor;
  }
  private static  Descriptors.FileDescriptor
          descriptor;
  static {
    // The serialized descriptor is split into string pieces that are joined before parsing; any
    // change has to leave it a valid serialized file descriptor that still matches the four
    // accessor tables below.
    String[] descriptorData = {
            "\n\035grpc/speed_test_service.proto\022\004grpc\032\033go" +
                    "ogle/protobuf/empty.proto\"j\n\022SpeedTestIn" +
                    "foProto\022\022\n\nqueue_size\030\001 \001(\005\022\024\n\014buffer_co" +
                    "unt\030\002 \001(\005\022\023\n\013buffer_size\030\003 \001(\005\022\025\n\rwait_t" +
                    "ime_out\030\004 \001(\003\"&\n\017SpeedBytesProto\022\023\n\013buff" +
                    "er_size\030\003 \001(\005\":\n\021SpeedTestResponse\022\013\n\003av" +
                    "g\030\001 \001(\001\022\013\n\003max\030\002 \001(\003\022\013\n\003min\030\003 \001(\003\" \n\017Tes" +
                    "tRequestInfo\022\r\n\005count\030\001 \001(\0052\372\002\n\020SpeedTes" +
                    "tService\0226\n\004call\022\025.grpc.TestRequestInfo\032" +
                    "\025.grpc.TestRequestInfo\"\000\022K\n\027StreamReceiv" +
                    "eFromClient\022\025.grpc.TestRequestInfo\032\025.grp" +
                    "c.TestRequestInfo\"\000(\001\022F\n\022StreamSendToCli" +
                    "ent\022\025.grpc.TestRequestInfo\032\025.grpc.TestRe" +
                    "questInfo\"\0000\001\022K\n\025GetClient2ServerSpeed\022\025" +
                    ".grpc.SpeedBytesProto\032\027.grpc.SpeedTestRe" +
                    "sponse\"\000(\001\022L\n\025GetServer2ClientSpeed\022\030.gr" +
                    "pc.SpeedTestInfoProto\032\025.grpc.SpeedBytesP" +
                    "roto\"\0000\001B\064\n\040com.lorbenex.polars.server.sp" +
                    "eedB\016SpeedTestProtoP\001b\006proto3"
    };
    // Joins the pieces, parses them and resolves imports against the dependency array, which here
    // holds only EmptyProto's descriptor.
    descriptor = Descriptors.FileDescriptor
            .internalBuildGeneratedFileFrom(
                    descriptorData,
                    new Descriptors.FileDescriptor[] {
                            EmptyProto.getDescriptor(),
                    });
    // Index 0 has to be the SpeedTestInfoProto type; the accessor names that follow have to list
    // its fields in declaration order, matching getQueueSize, getBufferCount, getBufferSize and
    // getWaitTimeOut.
    internal_static_grpc_SpeedTestInfoProto_descriptor =
            getDescriptor().getMessageTypes().get(0);
    internal_static_grpc_SpeedTestInfoProto_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_grpc_SpeedTestInfoProto_descriptor,
            new String[] { "QueueSize", "BufferCount", "BufferSize", "WaitTimeOut", });
    // Index 1 is read the same way; its table lists a single BufferSize accessor.
    internal_static_grpc_SpeedBytesProto_descriptor =
            getDescriptor().getMessageTypes().get(1);
    internal_static_grpc_SpeedBytesProto_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_grpc_SpeedBytesProto_descriptor,
            new String[] { "BufferSize", });
    // Index 2 carries three accessors, Avg, Max and Min, in that order.
    internal_static_grpc_SpeedTestResponse_descriptor =
            getDescriptor().getMessageTypes().get(2);
    internal_static_grpc_SpeedTestResponse_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_grpc_SpeedTestResponse_descriptor,
            new String[] { "Avg", "Max", "Min", });
    internal_static_grpc_TestRequestInfo_descriptor =
            getDescriptor().getMessageTypes().get(3);
    internal_static_grpc_TestRequestInfo_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_grpc_TestRequestInfo_descriptor,
            new String[] { "Count", });
    // Calling a static method on EmptyProto makes sure that class is initialized once this class's
    // initialization is complete.
    EmptyProto.getDescriptor();
  }
}
