/*
 * Holds the descriptor for a whole proto file, plus one message descriptor and one field accessor
 * table for each message type, which message classes such as BoolInfo read through package-private
 * static fields. The static initializer builds the file descriptor from serialized descriptor data
 * with no dependency files. It then takes each message descriptor by its position in that file and
 * pairs it with an accessor table naming the message's fields. The indices 0 through 13 must
 * follow the order in which the messages appear in the serialized data; if the order differs, a
 * class is paired with another message's descriptor.
 */
package com.solberix.spider.rpc.generated;

import com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors;
import com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistry;
import com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite;
import com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3;

public final class CommonProto {
  private CommonProto() {}
  /**
   * Empty because the descriptor declares no extensions to register.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  /**
   * Casts to the lite type and delegates, so both overloads do the same thing.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }
  /**
   * Each of these fields is assigned exactly once, in the static block below, before any class can
   * read it.
   */
  static final Descriptors.Descriptor
    internal_static_DataModelStruct_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_DataModelStruct_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_TaskExecResultStruct_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_TaskExecResultStruct_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_BaseCriteriaStruct_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_BaseCriteriaStruct_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_JoinEntityStruct_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_JoinEntityStruct_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_FieldsSchemaStruct_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_FieldsSchemaStruct_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_SetStringInfo_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_SetStringInfo_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_BoolInfo_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_BoolInfo_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_StringInfo_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_StringInfo_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_LongInfo_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_LongInfo_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_IntInfo_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_IntInfo_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_VoidInfo_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_VoidInfo_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_ETLContextStruct_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_ETLContextStruct_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_ETLContextTaskStruct_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_ETLContextTaskStruct_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_BaseCriteriaTaskStruct_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_BaseCriteriaTaskStruct_fieldAccessorTable;

  /**
   * Returns the descriptor that the static block built; loading this class runs that block before
   * the first call.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static  Descriptors.FileDescriptor
      descriptor;
  static {
    // The serialized descriptor is split across string literals that are joined into one element
    // at compile time.
    String[] descriptorData = {
      "\n\014common.proto\"\037\n\017DataModelStruct\022\014\n\004dat" +
      "a\030\001 \001(\014\"$\n\024TaskExecResultStruct\022\014\n\004data" +
      "\030\001 \001(\014\"\"\n\022BaseCriteriaStruct\022\014\n\004data\030\001 " +
      "\001(\014\" \n\020JoinEntityStruct\022\014\n\004data\030\001 \001(\014\"\"" +
      "\n\022FieldsSchemaStruct\022\014\n\004data\030\001 \001(\014\"\035\n\rSe" +
      "tStringInfo\022\014\n\004data\030\001 \001(\014\"\030\n\010BoolInfo\022\014\n" +
      "\004data\030\001 \001(\010\"\032\n\nStringInfo\022\014\n\004data\030\001 \001(\t" +
      "\"\030\n\010LongInfo\022\014\n\004data\030\001 \001(\003\"\027\n\007IntInfo\022\014\n" +
      "\004data\030\001 \001(\005\"\n\n\010VoidInfo\" \n\020ETLContextStr" +
      "uct\022\014\n\004data\030\001 \001(\014\"$\n\024ETLContextTaskStruc" +
      "t\022\014\n\004data\030\001 \001(\014\"&\n\026BaseCriteriaTaskStruc" +
      "t\022\014\n\004data\030\001 \001(\014*9\n\tDataState\022\010\n\004OPEN\020\000\022\010" +
      "\n\004DATA\020\001\022\014\n\010COMPLETE\020\002\022\n\n\006CANCEL\020\003B\062\n\041co" +
      "m.solberix.spider.rpc.generatedB\013CommonPro" +
      "toP\001b\006proto3"
    };
    // The empty array means the descriptor imports no other files.
    descriptor = Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        });
    // get(0) picks the first message in declaration order. Each later pair uses the next index, up
    // to 13, so there are 14 message types in all.
    internal_static_DataModelStruct_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // "Data" is the base name used to find the getData and setData style accessors. They are
    // resolved when ensureFieldAccessorsInitialized is first called, as BoolInfo does.
    internal_static_DataModelStruct_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_DataModelStruct_descriptor,
        new String[] { "Data", });
    internal_static_TaskExecResultStruct_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_TaskExecResultStruct_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_TaskExecResultStruct_descriptor,
        new String[] { "Data", });
    internal_static_BaseCriteriaStruct_descriptor =
      getDescriptor().getMessageTypes().get(2);
    internal_static_BaseCriteriaStruct_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_BaseCriteriaStruct_descriptor,
        new String[] { "Data", });
    internal_static_JoinEntityStruct_descriptor =
      getDescriptor().getMessageTypes().get(3);
    internal_static_JoinEntityStruct_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_JoinEntityStruct_descriptor,
        new String[] { "Data", });
    internal_static_FieldsSchemaStruct_descriptor =
      getDescriptor().getMessageTypes().get(4);
    internal_static_FieldsSchemaStruct_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_FieldsSchemaStruct_descriptor,
        new String[] { "Data", });
    internal_static_SetStringInfo_descriptor =
      getDescriptor().getMessageTypes().get(5);
    internal_static_SetStringInfo_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_SetStringInfo_descriptor,
        new String[] { "Data", });
    // Index 6 is the entry that BoolInfo reads through getDescriptor and
    // internalGetFieldAccessorTable.
    internal_static_BoolInfo_descriptor =
      getDescriptor().getMessageTypes().get(6);
    internal_static_BoolInfo_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_BoolInfo_descriptor,
        new String[] { "Data", });
    internal_static_StringInfo_descriptor =
      getDescriptor().getMessageTypes().get(7);
    internal_static_StringInfo_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_StringInfo_descriptor,
        new String[] { "Data", });
    internal_static_LongInfo_descriptor =
      getDescriptor().getMessageTypes().get(8);
    internal_static_LongInfo_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_LongInfo_descriptor,
        new String[] { "Data", });
    internal_static_IntInfo_descriptor =
      getDescriptor().getMessageTypes().get(9);
    internal_static_IntInfo_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_IntInfo_descriptor,
        new String[] { "Data", });
    internal_static_VoidInfo_descriptor =
      getDescriptor().getMessageTypes().get(10);
    // The name array is empty because this message type has no fields.
    internal_static_VoidInfo_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_VoidInfo_descriptor,
        new String[] { });
    internal_static_ETLContextStruct_descriptor =
      getDescriptor().getMessageTypes().get(11);
    internal_static_ETLContextStruct_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_ETLContextStruct_descriptor,
        new String[] { "Data", });
    internal_static_ETLContextTaskStruct_descriptor =
      getDescriptor().getMessageTypes().get(12);
    internal_static_ETLContextTaskStruct_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_ETLContextTaskStruct_descriptor,
        new String[] { "Data", });
    // Index 13 is the last message type; a new one would take index 14 and need its own descriptor
    // and table fields above.
    internal_static_BaseCriteriaTaskStruct_descriptor =
      getDescriptor().getMessageTypes().get(13);
    internal_static_BaseCriteriaTaskStruct_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_BaseCriteriaTaskStruct_descriptor,
        new String[] { "Data", });
  }

  // @@protoc_insertion_point(outer_class_scope)
}
