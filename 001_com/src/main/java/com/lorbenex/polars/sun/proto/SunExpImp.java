/*
 * Holds the protobuf file descriptor for the sun package's export and import messages, plus one
 * descriptor and one field accessor table per message type for the message classes to use. The
 * static initializer builds the file descriptor from its embedded serialized form. It then looks
 * up each message by position and pairs it with the names of its fields. All of this state is set
 * once during class initialization, so getDescriptor and the package fields are fully built before
 * any outside use.
 */
package com.lorbenex.polars.sun.proto;

import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;

public final class SunExpImp {
  /**
   * Private constructor, because the class only carries static state.
   */
  private SunExpImp() {}
  /**
   * Registers no extensions, so the registry is left unchanged.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  /**
   * ExtensionRegistry extends ExtensionRegistryLite, so the cast only selects the lite overload
   * above.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }

  /**
   * Descriptor and accessor-table pairs, one per message type. They are package-private so message
   * classes in this package can reach them, and final so the static block assigns each exactly
   * once.
   */
  static final Descriptors.Descriptor
      internal_static_sun_SunExportRequest_descriptor;
  static final
      GeneratedMessageV3.FieldAccessorTable
        internal_static_sun_SunExportRequest_fieldAccessorTable;
  static final Descriptors.Descriptor
      internal_static_sun_SunImportRequest_descriptor;
  static final
      GeneratedMessageV3.FieldAccessorTable
        internal_static_sun_SunImportRequest_fieldAccessorTable;
  static final Descriptors.Descriptor
      internal_static_sun_SunParameterProto_descriptor;
  static final
      GeneratedMessageV3.FieldAccessorTable
        internal_static_sun_SunParameterProto_fieldAccessorTable;
  static final Descriptors.Descriptor
      internal_static_sun_SunParameterProto_ParametersEntry_descriptor;
  static final
      GeneratedMessageV3.FieldAccessorTable
        internal_static_sun_SunParameterProto_ParametersEntry_fieldAccessorTable;
  static final Descriptors.Descriptor
      internal_static_sun_SunParameterValueProto_descriptor;
  static final
      GeneratedMessageV3.FieldAccessorTable
        internal_static_sun_SunParameterValueProto_fieldAccessorTable;
  static final Descriptors.Descriptor
      internal_static_sun_SunParameterStringValueProto_descriptor;
  static final
      GeneratedMessageV3.FieldAccessorTable
        internal_static_sun_SunParameterStringValueProto_fieldAccessorTable;
  static final Descriptors.Descriptor
      internal_static_sun_SunParameterStringArrayValueProto_descriptor;
  static final
      GeneratedMessageV3.FieldAccessorTable
        internal_static_sun_SunParameterStringArrayValueProto_fieldAccessorTable;
  static final Descriptors.Descriptor
      internal_static_sun_TableInfoProto_descriptor;
  static final
      GeneratedMessageV3.FieldAccessorTable
        internal_static_sun_TableInfoProto_fieldAccessorTable;
  static final Descriptors.Descriptor
      internal_static_sun_TableInfoListProto_descriptor;
  static final
      GeneratedMessageV3.FieldAccessorTable
        internal_static_sun_TableInfoListProto_fieldAccessorTable;

  /**
   * Returns the descriptor built in the static block. Class initialization runs that block first,
   * so outside callers never see null.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Assigned once in the static initializer and read only through getDescriptor.
   */
  private static  Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized file descriptor split into string pieces. The pieces are joined before parsing,
    // so the split points carry no meaning, but the bytes themselves must stay exact.
    String[] descriptorData = {
      "\n\025sun/sun_exp_imp.proto\022\003sun\">\n\020SunExpor" +
      "tRequest\022*\n\nparameters\030\001 \001(\0132\026.sun.SunPa" +
      "rameterProto\"L\n\020SunImportRequest\022\014\n\004data" +
      "\030\001 \001(\014\022*\n\nparameters\030\002 \001(\0132\026.sun.SunPara" +
      "meterProto\"\237\001\n\021SunParameterProto\022:\n\npara" +
      "meters\030\001 \003(\0132&.sun.SunParameterProto.Par" +
      "ametersEntry\032N\n\017ParametersEntry\022\013\n\003key\030\001 " +
      "\001(\t\022*\n\005value\030\002 \001(\0132\033.sun.SunParameterVal" +
      "ueProto:\0028\001\"P\n\026SunParameterValueProto\022(\n" +
      "\004type\030\001 \001(\0162\032.sun.SunParameterValueType\022" +
      "\014\n\004data\030\002 \001(\014\"-\n\034SunParameterStringValuePr" +
      "oto\022\r\n\005value\030\001 \001(\t\"3\n!SunParameterString" +
      "ArrayValueProto\022\016\n\006values\030\001 \003(\t\"\\\n\016Table" +
      "InfoProto\022\022\n\ntableSpace\030\001 \001(\t\022\022\n\nschemaN" +
      "ame\030\002 \001(\t\022\021\n\ttableName\030\003 \001(\t\022\017\n\007version\030",
      "\004 \001(\003\"=\n\022TableInfoListProto\022\'\n\ntableInfos" +
      "\030\001 \003(\0132\023.sun.TableInfoProto*5\n\025SunParame" +
      "terValueType\022\n\n\006STRING\020\000\022\020\n\014STRING_ARRAY" +
      "\020\001B\041\n\035com.lorbenex.polars.sun.protoP\001b\006pr" +
      "oto3"
    };
    // The empty array means this descriptor is built with no other file descriptors as
    // dependencies.
    descriptor = Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        });
    // Top-level message descriptors are taken by position, 0 through 7. Reordering messages in the
    // schema shifts these indices and would pair descriptors with the wrong accessor tables.
    internal_static_sun_SunExportRequest_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Protobuf resolves the names in this array to the message class's accessor methods by
    // reflection. Each name must match its field's camel-cased name, and the array must list the
    // fields in order.
    internal_static_sun_SunExportRequest_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_sun_SunExportRequest_descriptor,
        new String[] { "Parameters", });
    internal_static_sun_SunImportRequest_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // Two accessor names, Data before Parameters, in that fixed order.
    internal_static_sun_SunImportRequest_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_sun_SunImportRequest_descriptor,
        new String[] { "Data", "Parameters", });
    internal_static_sun_SunParameterProto_descriptor =
      getDescriptor().getMessageTypes().get(2);
    internal_static_sun_SunParameterProto_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_sun_SunParameterProto_descriptor,
        new String[] { "Parameters", });
    // The map entry type is nested inside SunParameterProto, so it is found through getNestedTypes
    // rather than getMessageTypes. Key and Value are the map entry's two fields.
    internal_static_sun_SunParameterProto_ParametersEntry_descriptor =
      internal_static_sun_SunParameterProto_descriptor.getNestedTypes().get(0);
    internal_static_sun_SunParameterProto_ParametersEntry_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_sun_SunParameterProto_ParametersEntry_descriptor,
        new String[] { "Key", "Value", });
    internal_static_sun_SunParameterValueProto_descriptor =
      getDescriptor().getMessageTypes().get(3);
    internal_static_sun_SunParameterValueProto_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_sun_SunParameterValueProto_descriptor,
        new String[] { "Type", "Data", });
    internal_static_sun_SunParameterStringValueProto_descriptor =
      getDescriptor().getMessageTypes().get(4);
    internal_static_sun_SunParameterStringValueProto_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_sun_SunParameterStringValueProto_descriptor,
        new String[] { "Value", });
    internal_static_sun_SunParameterStringArrayValueProto_descriptor =
      getDescriptor().getMessageTypes().get(5);
    internal_static_sun_SunParameterStringArrayValueProto_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_sun_SunParameterStringArrayValueProto_descriptor,
        new String[] { "Values", });
    // Four accessor names for TableInfoProto. A field added to this message needs its name added
    // here at its position in field order.
    internal_static_sun_TableInfoProto_descriptor =
      getDescriptor().getMessageTypes().get(6);
    internal_static_sun_TableInfoProto_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_sun_TableInfoProto_descriptor,
        new String[] { "TableSpace", "SchemaName", "TableName", "Version", });
    // Index 7 is the last message type looked up here; its accessor table names the single field
    // TableInfos.
    internal_static_sun_TableInfoListProto_descriptor =
      getDescriptor().getMessageTypes().get(7);
    internal_static_sun_TableInfoListProto_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_sun_TableInfoListProto_descriptor,
        new String[] { "TableInfos", });
  }

}
