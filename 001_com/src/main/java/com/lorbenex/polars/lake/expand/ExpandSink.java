/*
 * Builds the protobuf file descriptor for the grpc-package bottle messages once, when the class
 * loads, and exposes each message's descriptor and field accessor table for reflective field
 * access. The static block parses descriptorData against the empty and wrappers descriptors. It
 * then picks each message type by its position and wraps it with the camel-case field names that
 * its accessors are looked up by. getDescriptor returns the parsed result, which the JVM makes
 * ready before any outside caller can reach the class.
 */
package com.lorbenex.polars.lake.expand;

import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.EmptyProto;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.WrappersProto;

public final class ExpandSink {
  private ExpandSink() {}
  /**
   * Registers nothing: the body is empty, so both overloads leave the registry unchanged.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  /**
   * Casts up to the lite registry and delegates, so the full and lite overloads behave the same.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }
  /**
   * Descriptor for BottleInfo, taken as file-level message type 0; each descriptor here is paired
   * with the FieldAccessorTable declared right after it.
   */
  static final Descriptors.Descriptor
    internal_static_grpc_BottleInfo_descriptor;
  /**
   * Binds the ten BottleInfo field names to accessor methods; it is assigned in the static block.
   */
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_grpc_BottleInfo_fieldAccessorTable;
  /**
   * Map-entry types nested in BottleInfo: PropertiesEntry is nested type 0 and
   * AllEpochAndTimestampEntry is nested type 1, each with Key and Value fields.
   */
  static final Descriptors.Descriptor
    internal_static_grpc_BottleInfo_PropertiesEntry_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_grpc_BottleInfo_PropertiesEntry_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_grpc_BottleInfo_AllEpochAndTimestampEntry_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_grpc_BottleInfo_AllEpochAndTimestampEntry_fieldAccessorTable;
  /**
   * File-level message types 1 through 4 follow in this order: BottleStatistic, StoreBottleEntry,
   * BottleEntry and BottleEntryBody.
   */
  static final Descriptors.Descriptor
    internal_static_grpc_BottleStatistic_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_grpc_BottleStatistic_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_grpc_StoreBottleEntry_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_grpc_StoreBottleEntry_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_grpc_BottleEntry_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_grpc_BottleEntry_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_grpc_BottleEntryBody_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_grpc_BottleEntryBody_fieldAccessorTable;

  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Not final, but assigned only in the static block below, so a read before that block completes
   * would see null.
   */
  private static  Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized binary descriptor split over concatenated literals; it is parsed as encoded data,
    // so it must be kept byte-for-byte rather than edited as text.
    String[] descriptorData = {
      "\n\021expand_sink.proto\022\004grpc\032\033google/protob" +
      "uf/empty.proto\032\036google/protobuf/wrappers" +
      ".proto\"\301\003\n\nBottleInfo\022\n\n\002id\030\001 \001(\t\022\025\n\rint" +
      "ervalIndex\030\002 \001(\005\0224\n\nproperties\030\003 \003(\0132 .g" +
      "rpc.BottleInfo.PropertiesEntry\022\027\n\017create" +
      "Timestamp\030\004 \001(\003\022\"\n\006status\030\005 \001(\0162\022.grpc.B" +
      "ottleStatus\022\024\n\014currentEpoch\030\006 \001(\003\022\035\n\025cur" +
      "rentEpochTimeStamp\030\007 \001(\003\022H\n\024allEpochAndT" +
      "imestamp\030\010 \003(\0132*.grpc.BottleInfo.AllEpoc" +
      "hAndTimestampEntry\022\026\n\016createSourceId\030\t \001(" +
      "\t\022\026\n\016currentBatchId\030\n \001(\003\0321\n\017PropertiesE" +
      "ntry\022\013\n\003key\030\001 \001(\t\022\r\n\005value\030\002 \001(\t:\0028\001\032;\n\031A" +
      "llEpochAndTimestampEntry\022\013\n\003key\030\001 \001(\003\022\r\n" +
      "\005value\030\002 \001(\003:\0028\001\"\\\n\017BottleStatistic\022\022\n\nto" +
      "uchCount\030\001 \001(\003\022\032\n\022lastFlushTimeStamp\030\002 \001" +
      "(\003\022\031\n\021passiveFlushCount\030\003 \001(\003\"Y\n\020StoreBo" +
      "ttleEntry\022\020\n\010sourceId\030\001 \001(\t\022\017\n\007batchId\030\002" +
      " \001(\003\022\"\n\007entries\030\003 \003(\0132\021.grpc.BottleEntry" +
      "\"C\n\013BottleEntry\022\017\n\007entryId\030\001 \001(\003\022#\n\004body" +
      "\030\002 \003(\0132\025.grpc.BottleEntryBody\"2\n\017Bottle" +
      "EntryBody\022\021\n\toperation\030\001 \001(\005\022\014\n\004data\030\002 \001" +
      "(\014*I\n\014BottleStatus\022\010\n\004INIT\020\000\022\013\n\007STARTED\020" +
      "\001\022\013\n\007SUSPEND\020\002\022\t\n\005ERROR\020\003\022\n\n\006DELETE\020\004B\043\n" +
      "\037com.lorbenex.polars.lake.expandP\001b\006proto" +
      "3"
    };
    // Parses the data and resolves its imports against the two dependency descriptors passed in.
    // It must run before the lookups below, which all go through getDescriptor and would otherwise
    // hit a null field.
    descriptor = Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] { EmptyProto.getDescriptor(), WrappersProto.getDescriptor()});
    // Each index passed to get follows the order in which message types appear in the serialized
    // data, so changing either order would bind a table to the wrong message.
    internal_static_grpc_BottleInfo_descriptor = getDescriptor().getMessageTypes().get(0);
    // The name array follows the descriptor's field order, and the table derives accessor method
    // names from each string, so a misspelled or missing name breaks reflective access to that
    // field.
    internal_static_grpc_BottleInfo_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_grpc_BottleInfo_descriptor,
        new String[] { "Id", "IntervalIndex", "Properties", "CreateTimestamp", "Status", "CurrentEpoch", "CurrentEpochTimeStamp", "AllEpochAndTimestamp", "CreateSourceId", "CurrentBatchId" });
    // Nested types are indexed within BottleInfo rather than within the file, so this index 0 is
    // unrelated to the file-level index 0 above.
    internal_static_grpc_BottleInfo_PropertiesEntry_descriptor = internal_static_grpc_BottleInfo_descriptor.getNestedTypes().get(0);
    internal_static_grpc_BottleInfo_PropertiesEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_grpc_BottleInfo_PropertiesEntry_descriptor,
        new String[] { "Key", "Value" });
    internal_static_grpc_BottleInfo_AllEpochAndTimestampEntry_descriptor = internal_static_grpc_BottleInfo_descriptor.getNestedTypes().get(1);
    internal_static_grpc_BottleInfo_AllEpochAndTimestampEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_grpc_BottleInfo_AllEpochAndTimestampEntry_descriptor,
        new String[] { "Key", "Value" });
    internal_static_grpc_BottleStatistic_descriptor = getDescriptor().getMessageTypes().get(1);
    internal_static_grpc_BottleStatistic_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_grpc_BottleStatistic_descriptor,
        new String[] { "TouchCount", "LastFlushTimeStamp", "PassiveFlushCount" });
    internal_static_grpc_StoreBottleEntry_descriptor = getDescriptor().getMessageTypes().get(2);
    internal_static_grpc_StoreBottleEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_grpc_StoreBottleEntry_descriptor,
        new String[] { "SourceId", "BatchId", "Entries" });
    internal_static_grpc_BottleEntry_descriptor = getDescriptor().getMessageTypes().get(3);
    internal_static_grpc_BottleEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_grpc_BottleEntry_descriptor,
        new String[] { "EntryId", "Body" });
    internal_static_grpc_BottleEntryBody_descriptor = getDescriptor().getMessageTypes().get(4);
    internal_static_grpc_BottleEntryBody_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_grpc_BottleEntryBody_descriptor,
        new String[] { "Operation", "Data" });
    // The return values are discarded; these calls only touch the dependency classes, which were
    // already used when the descriptor was built.
    EmptyProto.getDescriptor();
    WrappersProto.getDescriptor();
  }

}
