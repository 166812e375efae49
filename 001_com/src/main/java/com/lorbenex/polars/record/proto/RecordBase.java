/*
 * Builds, once at class load, the descriptor of the record_base proto file from the embedded
 * serialized data. It then resolves the descriptors and accessor tables for StoreInfo, its nested
 * PropertiesEntry and UnionDescriptor, which the message classes read through these
 * package-private static fields. The JVM's class initialization makes the static block finish
 * before getDescriptor or any of the fields can be read. The file depends on
 * RecordMetaDataOptionsProto, whose descriptor is linked in and whose field, record and schema
 * extensions are registered.
 */
package com.lorbenex.polars.record.proto;

import com.apple.foundationdb.record.RecordMetaDataOptionsProto;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;

public final class RecordBase {
  private RecordBase() {}
  /**
   * The body is empty, so this adds nothing to the registry it is given.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  /**
   * Upcasts and delegates, so the full and lite registries get the same treatment.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }
  static final Descriptors.Descriptor
    internal_static_lake_StoreInfo_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_lake_StoreInfo_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_lake_StoreInfo_PropertiesEntry_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_lake_StoreInfo_PropertiesEntry_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_lake_UnionDescriptor_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_lake_UnionDescriptor_fieldAccessorTable;

  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static  Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized descriptor of the file, kept as escaped string data and handed unchanged to the
    // builder below.
    String[] descriptorData = {
      "\n\035grpc/record/record_base.proto\022\004lake\032\035re" +
      "cord_metadata_options.proto\"\301\001\n\tStoreInf" +
      "o\022\023\n\004name\030\001 \001(\tB\005\212M\002\032\000\022\021\n\002id\030\002 \001(\tB\005\212" +
      "M\002\020\001\022\017\n\007version\030\003 \001(\021\022\023\n\013description\030\004 " +
      "\001(\t\0223\n\nproperties\030\005 \003(\0132\037.lake.StoreInfo" +
      ".PropertiesEntry\0321\n\017PropertiesEntry\022\013\n\003k" +
      "ey\030\001 \001(\t\022\r\n\005value\030\002 \001(\t:\0028\001\"B\n\017UnionDesc" +
      "riptor\022(\n\017_RecordBaseDesc\030\001 \001(\0132\017.lake.S" +
      "toreInfo:\005\212M\002\010\002B\051\n\040com.lorbenex.polars.r" +
      "ecord.protoP\001\212M\002\030\001b\006proto3"
    };
    // The dependency array must list the files that the serialized data imports, or building the
    // descriptor fails.
    descriptor = Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
          RecordMetaDataOptionsProto.getDescriptor(),
        });
    // The indexes follow the order in which message types appear in the data: StoreInfo is message
    // 0 and UnionDescriptor is message 1.
    internal_static_lake_StoreInfo_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The names are camel-case field names in field order, resolved later against the get/set
    // methods by ensureFieldAccessorsInitialized.
    internal_static_lake_StoreInfo_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_lake_StoreInfo_descriptor,
        new String[] { "Name", "Id", "Version", "Description", "Properties", });
    // PropertiesEntry is the first and only nested type of StoreInfo and backs its properties map.
    internal_static_lake_StoreInfo_PropertiesEntry_descriptor =
      internal_static_lake_StoreInfo_descriptor.getNestedTypes().get(0);
    internal_static_lake_StoreInfo_PropertiesEntry_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_lake_StoreInfo_PropertiesEntry_descriptor,
        new String[] { "Key", "Value", });
    internal_static_lake_UnionDescriptor_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_lake_UnionDescriptor_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_lake_UnionDescriptor_descriptor,
        new String[] { "RecordBaseDesc", });
    // Re-reads the file's options with these three extensions registered, so the custom options
    // come out as typed extension values rather than unknown fields.
    ExtensionRegistry registry = ExtensionRegistry.newInstance();
    registry.add(RecordMetaDataOptionsProto.field);
    registry.add(RecordMetaDataOptionsProto.record);
    registry.add(RecordMetaDataOptionsProto.schema);
    Descriptors.FileDescriptor
        .internalUpdateFileDescriptor(descriptor, registry);
    RecordMetaDataOptionsProto.getDescriptor();
  }
}
