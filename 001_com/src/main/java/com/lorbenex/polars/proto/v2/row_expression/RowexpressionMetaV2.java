/*
 * Holds the protobuf schema for row expressions at run time: one file-level descriptor plus, for
 * each of its eight message types, a Descriptor and a FieldAccessorTable that reflection-based
 * access uses. The static initializer builds the FileDescriptor from serialized descriptor data,
 * linking it to the wrapper, Empty and table schemas it refers to. It then takes each message type
 * by position and pairs it with its field names. All of this state is set once during class
 * initialization and only read afterwards; registering extensions adds nothing.
 */
package com.lorbenex.polars.proto.v2.row_expression;

import com.lorbenex.polars.proto.v2.table.TableMetaV2;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.EmptyProto;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.WrappersProto;

public final class RowexpressionMetaV2 {
  /**
   * The private constructor blocks instances, since every member is static.
   */
  private RowexpressionMetaV2() {}

  /**
   * The body is empty, so calling this leaves the registry unchanged.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    // The cast selects the Lite overload; without it the call would resolve to this same method
    // and recurse until the stack overflows.
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }
  /**
   * Each Descriptor and table field is package-visible and final, and the static block assigns it
   * exactly once.
   */
  static final Descriptors.Descriptor
    internal_static_row_expression_v2_RowExpressionProto_descriptor;
  /**
   * A FieldAccessorTable links a message descriptor to the named getters and setters that
   * reflective field access goes through.
   */
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_row_expression_v2_RowExpressionProto_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_row_expression_v2_InputReferenceProto_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_row_expression_v2_InputReferenceProto_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_row_expression_v2_ConstantExpressionProto_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_row_expression_v2_ConstantExpressionProto_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_row_expression_v2_VariableReferenceProto_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_row_expression_v2_VariableReferenceProto_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_row_expression_v2_GroupIdExpressionProto_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_row_expression_v2_GroupIdExpressionProto_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_row_expression_v2_CallFunctionProto_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_row_expression_v2_CallFunctionProto_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_row_expression_v2_LambdaExpressionProto_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_row_expression_v2_LambdaExpressionProto_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_row_expression_v2_BICustomFormulaProto_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_row_expression_v2_BICustomFormulaProto_fieldAccessorTable;

  /**
   * Class initialization runs the static block before any caller can reach this method, so the
   * result is already built.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * This field is not final, but only the static block assigns it.
   */
  private static  Descriptors.FileDescriptor
      descriptor;
  static {
    // The serialized descriptor is split into concatenated literals, which together form one array
    // element. The parser reads the joined text as raw bytes, so the literals must not be changed
    // piece by piece.
    String[] descriptorData = {
      "\n#formula/rowexpression_meta_v2.proto\022\021ro" +
      "w_expression_v2\032\036google/protobuf/wrapper" +
      "s.proto\032\033google/protobuf/empty.proto\032\031tab" +
      "le/table_meta_v2.proto\"z\n\022RowExpressionP" +
      "roto\0227\n\004kind\030\001 \001(\0162).row_expression_v2.Ro" +
      "wExpressionKindProto\022\032\n\022rowExpressionByt" +
      "es\030\002 \001(\f\022\017\n\007version\030\003 \001(\r\"O\n\023InputRefere" +
      "nceProto\022\r\n\005field\030\001 \001(\005\022)\n\010dataType\030\002 \001(" +
      "\0132\027.table_v2.DataTypeProto\"\263\005\n\027ConstantE" +
      "xpressionProto\022)\n\010dataType\030\001 \001(\0132\027.table" +
      "_v2.DataTypeProto\022+\n\tnullValue\030\002 \001(\0132\026.g" +
      "oogle.protobuf.EmptyH\000\022/\n\tboolValue\030\003 \001(" +
      "\0132\032.google.protobuf.BoolValueH\000\022/\n\010intVa" +
      "lue\030\004 \001(\0132\033.google.protobuf.Int32ValueH\000\022" +
      "0\n\tlongValue\030\005 \001(\0132\033.google.protobuf.Int" +
      "64ValueH\000\0221\n\nfloatValue\030\006 \001(\0132\033.google.p" +
      "rotobuf.FloatValueH\000\0223\n\013doubleValue\030\007 \001(" +
      "\0132\034.google.protobuf.DoubleValueH\000\0220\n\ttim" +
      "eValue\030\010 \001(\0132\033.google.protobuf.Int64Valu" +
      "eH\000\0225\n\016timestampValue\030\t \001(\0132\033.google.pro" +
      "tobuf.Int64ValueH\000\0220\n\tdateValue\030\n \001(\0132\033." +
      "google.protobuf.Int64ValueH\000\0223\n\013stringVa" +
      "lue\030\013 \001(\0132\034.google.protobuf.StringValueH\000" +
      "\0221\n\nbytesValue\030\014 \001(\0132\033.google.protobuf.B" +
      "ytesValueH\000\0221\n\nerrorValue\030\r \001(\0132\033.google" +
      ".protobuf.Int32ValueH\000B\016\n\fliteralValue\"Q" +
      "\n\026VariableReferenceProto\022\014\n\004name\030\001 \001(\t\022)" +
      "\n\010dataType\030\002 \001(\0132\027.table_v2.DataTypePro" +
      "to\"V\n\026GroupIdExpressionProto\022<\n\targuments" +
      "\030\001 \003(\0132).row_expression_v2.VariableRefer" +
      "enceProto\"c\n\021CallFunctionProto\022\024\n\ffunctio" +
      "nName\030\001 \001(\t\0228\n\targuments\030\002 \003(\0132%.row_expr" +
      "ession_v2.RowExpressionProto\"\312\001\n\025LambdaE" +
      "xpressionProto\022=\n\016argExpressions\030\001 \003(\0132%" +
      ".row_expression_v2.RowExpressionProto\0223\n" +
      "\004body\030\002 \001(\0132%.row_expression_v2.RowExpre" +
      "ssionProto\022=\n\nlambdaArgs\030\003 \003(\0132).row_exp" +
      "ression_v2.VariableReferenceProto\"\225\001\n\024BI" +
      "CustomFormulaProto\022=\n\016rowExpressions\030\001 \003" +
      "(\0132%.row_expression_v2.RowExpressionProto" +
      "\022\021\n\tclassName\030\002 \001(\t\022+\n\nreturnType\030\003 \001(\013" +
      "2\027.table_v2.DataTypeProto*\276\001\n\026RowExpress" +
      "ionKindProto\022\r\n\tINPUT_REF\020\000\022\014\n\010CONSTANT\020" +
      "\001\022\020\n\014VARIABLE_REF\020\002\022\014\n\010CALL_FUN\020\004\022\024\n\020SC" +
      "ALAR_SUB_QUERY\020\005\022\025\n\021LAMBDA_EXPRESSION\020\006\022" +
      "\031\n\025LAMBDA_ARG_EXPRESSION\020\007\022\020\n\014IN_SUB_QUE" +
      "RY\020\010\022\r\n\tBI_CUSTOM\020\tB\057\n\053com.lorbenex.polars" +
      ".proto.v2.row_expressionP\001b\006proto3"
    };
    // The array supplies the already-built descriptors of the imported schemas, so references to
    // wrapper, Empty and table types in the data can resolve. Building fails if one is missing.
    descriptor = Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
          WrappersProto.getDescriptor(),
          EmptyProto.getDescriptor(),
          TableMetaV2.getDescriptor(),
        });
    // Message types come back in declaration order, so index 0 is the first message. Every later
    // index must match that order, or a descriptor would be paired with the wrong field names.
    internal_static_row_expression_v2_RowExpressionProto_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The names are the message's fields, camel-cased, in field order. For example, "Kind" leads
    // the accessors to getKind and setKind.
    internal_static_row_expression_v2_RowExpressionProto_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_row_expression_v2_RowExpressionProto_descriptor,
        new String[] { "Kind", "RowExpressionBytes", "Version", });
    internal_static_row_expression_v2_InputReferenceProto_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_row_expression_v2_InputReferenceProto_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_row_expression_v2_InputReferenceProto_descriptor,
        new String[] { "Field", "DataType", });
    internal_static_row_expression_v2_ConstantExpressionProto_descriptor =
      getDescriptor().getMessageTypes().get(2);
    // This list has fourteen entries: thirteen field names followed by "LiteralValue", the name of
    // the oneof that holds the value fields. Oneof names always come after all field names.
    internal_static_row_expression_v2_ConstantExpressionProto_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_row_expression_v2_ConstantExpressionProto_descriptor,
        new String[] { "DataType", "NullValue", "BoolValue", "IntValue", "LongValue", "FloatValue", "DoubleValue", "TimeValue", "TimestampValue", "DateValue", "StringValue", "BytesValue", "ErrorValue", "LiteralValue", });
    // Index 3 has two fields, a name and a data type, just as InputReferenceProto has a field and
    // a data type.
    internal_static_row_expression_v2_VariableReferenceProto_descriptor =
      getDescriptor().getMessageTypes().get(3);
    internal_static_row_expression_v2_VariableReferenceProto_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_row_expression_v2_VariableReferenceProto_descriptor,
        new String[] { "Name", "DataType", });
    internal_static_row_expression_v2_GroupIdExpressionProto_descriptor =
      getDescriptor().getMessageTypes().get(4);
    // The single name, "Arguments", covers a repeated field, so its accessors work with a list
    // rather than one value.
    internal_static_row_expression_v2_GroupIdExpressionProto_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_row_expression_v2_GroupIdExpressionProto_descriptor,
        new String[] { "Arguments", });
    internal_static_row_expression_v2_CallFunctionProto_descriptor =
      getDescriptor().getMessageTypes().get(5);
    // "Arguments" here is the repeated list of nested RowExpressionProto messages passed to the
    // named function.
    internal_static_row_expression_v2_CallFunctionProto_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_row_expression_v2_CallFunctionProto_descriptor,
        new String[] { "FunctionName", "Arguments", });
    internal_static_row_expression_v2_LambdaExpressionProto_descriptor =
      getDescriptor().getMessageTypes().get(6);
    // Three names, matching the lambda's argument expressions, its body and its argument
    // variables, in field order.
    internal_static_row_expression_v2_LambdaExpressionProto_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_row_expression_v2_LambdaExpressionProto_descriptor,
        new String[] { "ArgExpressions", "Body", "LambdaArgs", });
    internal_static_row_expression_v2_BICustomFormulaProto_descriptor =
      getDescriptor().getMessageTypes().get(7);
    // Index 7 is the last message type in the file; the enum in the same data is not a message
    // type, so it is not fetched here.
    internal_static_row_expression_v2_BICustomFormulaProto_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_row_expression_v2_BICustomFormulaProto_descriptor,
        new String[] { "RowExpressions", "ClassName", "ReturnType", });
    // Each result is discarded; the call only makes sure the dependency class is initialized.
    WrappersProto.getDescriptor();
    EmptyProto.getDescriptor();
    TableMetaV2.getDescriptor();
  }
}
