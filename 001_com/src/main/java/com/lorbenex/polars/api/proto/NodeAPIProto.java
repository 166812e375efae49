/*
 * Builds and holds the protobuf FileDescriptor for the api node schema once, when the class is
 * first initialized. The static block parses a serialized descriptor held in string literals and
 * links it to five dependency descriptors. It then finds each message type by its position and
 * pairs it with a GeneratedMessageV3.FieldAccessorTable that names the type's fields in camel
 * case. The descriptor and every table are static state that other classes in this package read,
 * so none of them can be used before the static block finishes. getDescriptor is the only public
 * path to the built file, and both registerAllExtensions overloads leave the registry as it was.
 */
package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.AnyProto;
import com.lorbenex.polars.protobuf.EmptyProto;
import com.lorbenex.polars.protobuf.WrappersProto;

/**
 * Static holder only: the private constructor blocks instances, and each member is reached through
 * the class itself. The first touch of the class runs the static initializer, and that must finish
 * before any descriptor or table below holds a value.
 */
public final class NodeAPIProto {  private NodeAPIProto() {}
	  /**
	   * The body is empty, so any registry passed in, null included, comes back unchanged and is
	   * never dereferenced. A caller that registers several proto holders one after another can
	   * still include this one without a special case.
	   */
	  public static void registerAllExtensions(
	      com.lorbenex.polars.protobuf.ExtensionRegistryLite registry) {
	  }

	  /**
	   * Accepts the full registry and forwards it to the lite overload. Since that overload does
	   * nothing, this one adds no extensions either.
	   */
	  public static void registerAllExtensions(
	      com.lorbenex.polars.protobuf.ExtensionRegistry registry) {
	    // The cast is what makes this call forward. Without it, the call would resolve to this
	    // same, more specific overload and recurse until the stack overflowed.
	    registerAllExtensions(
	        (com.lorbenex.polars.protobuf.ExtensionRegistryLite) registry);
	  }
	  /**
	   * Each descriptor and accessor-table pair below is static final with no initializer, so Java
	   * requires the static block to assign every one exactly once before initialization ends.
	   * Package-private access lets other classes in com.lorbenex.polars.api.proto read them
	   * directly. This pair is filled from top-level message index 0.
	   */
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_NodeProto_descriptor;
	  /**
	   * Binds reflective field access for the NodeProto message. It is built from the descriptor
	   * above plus a list of camel-case names, so it cannot exist before that descriptor is looked
	   * up.
	   */
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_NodeProto_fieldAccessorTable;
	  /**
	   * Filled from top-level index 1. The table paired with it carries five names, one of which
	   * is a map field.
	   */
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_TableScanProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_TableScanProto_fieldAccessorTable;
	  /**
	   * Points at a nested type, not a top-level one. It is looked up through its parent's
	   * descriptor, so the parent's pair has to be assigned first in the static block.
	   */
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_TableScanProto_PropertiesEntry_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_TableScanProto_PropertiesEntry_fieldAccessorTable;
	  /**
	   * Filled from top-level index 2. Together with its table, it exposes the same two-part Type
	   * and Detail shape that NodeProto uses.
	   */
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_DataSourceProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_DataSourceProto_fieldAccessorTable;
	  /**
	   * Indices 3 to 7 cover the BlockDataSourceProto, CustomDataSourceProto,
	   * CacheDataSourceProto, CommonTableExpressionDataSourceProto and LocationDataSourceProto
	   * pairs, in that order. The declaration order here does not matter to Java, but the indices
	   * assigned in the static block do.
	   */
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_BlockDataSourceProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_BlockDataSourceProto_fieldAccessorTable;
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_CustomDataSourceProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_CustomDataSourceProto_fieldAccessorTable;
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_CacheDataSourceProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_CacheDataSourceProto_fieldAccessorTable;
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_CommonTableExpressionDataSourceProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_CommonTableExpressionDataSourceProto_fieldAccessorTable;
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_LocationDataSourceProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_LocationDataSourceProto_fieldAccessorTable;
	  /**
	   * ProjectProto sits at index 8. Its table names RowExpressions and FieldNames as two
	   * separate lists.
	   */
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_ProjectProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_ProjectProto_fieldAccessorTable;
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_GroupIdProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_GroupIdProto_fieldAccessorTable;
	  /**
	   * LimitProto, at index 10, has exactly two fields, Fetch and Offset.
	   */
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_LimitProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_LimitProto_fieldAccessorTable;
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_CacheProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_CacheProto_fieldAccessorTable;
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_FilterProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_FilterProto_fieldAccessorTable;
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_SortProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_SortProto_fieldAccessorTable;
	  /**
	   * AggregateProto, AggregateGroupingSetProto and AggregateCallProto take consecutive indices
	   * 14, 15 and 16. The call type's table is the first in the file whose name list holds more
	   * entries than the type has fields.
	   */
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_AggregateProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_AggregateProto_fieldAccessorTable;
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_AggregateGroupingSetProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_AggregateGroupingSetProto_fieldAccessorTable;
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_AggregateCallProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_AggregateCallProto_fieldAccessorTable;
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_JoinProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_JoinProto_fieldAccessorTable;
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_UnionProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_UnionProto_fieldAccessorTable;
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_UnnestProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_UnnestProto_fieldAccessorTable;
	  /**
	   * The WindowBI group takes indices 20 to 22, and the plain window group takes indices 23 to
	   * 26. Each group has its own call type, and only the BI call table lists an extra trailing
	   * name.
	   */
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_WindowBIProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_WindowBIProto_fieldAccessorTable;
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_WindowBIBoxProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_WindowBIBoxProto_fieldAccessorTable;
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_WindowBICallProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_WindowBICallProto_fieldAccessorTable;
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_WindowProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_WindowProto_fieldAccessorTable;
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_WindowCallProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_WindowCallProto_fieldAccessorTable;
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_WindowFrameProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_WindowFrameProto_fieldAccessorTable;
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_WindowBoundProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_WindowBoundProto_fieldAccessorTable;
	  /**
	   * RowExpressionProto at index 27 pairs Kind with Detail, the same two-part layout as
	   * NodeProto and DataSourceProto.
	   */
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_RowExpressionProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_RowExpressionProto_fieldAccessorTable;
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_InputReferenceProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_InputReferenceProto_fieldAccessorTable;
	  /**
	   * LiteralProto at index 29 has the longest name list in the file: fourteen entries, the last
	   * of which names a oneof and not a field.
	   */
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_LiteralProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_LiteralProto_fieldAccessorTable;
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_CallProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_CallProto_fieldAccessorTable;
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_FormulaProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_FormulaProto_fieldAccessorTable;
	  /**
	   * This is one of two nested types that share the simple name ParametersEntry. They stay
	   * distinct because each is reached through a different parent descriptor and has its own
	   * table.
	   */
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_FormulaProto_ParametersEntry_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_FormulaProto_ParametersEntry_fieldAccessorTable;
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_LambdaFormulaProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_LambdaFormulaProto_fieldAccessorTable;
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_LambdaFormulaProto_ParametersEntry_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_LambdaFormulaProto_ParametersEntry_fieldAccessorTable;
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_SubQueryProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_SubQueryProto_fieldAccessorTable;
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_GroupIdExpressionProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_GroupIdExpressionProto_fieldAccessorTable;
	  /**
	   * AlisaProto at index 35 is the last top-level message looked up. Adding a message means
	   * declaring a new pair here and assigning it at the next index.
	   */
	  static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
	    internal_static_api_AlisaProto_descriptor;
	  static final 
	    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
	      internal_static_api_AlisaProto_fieldAccessorTable;

	  /**
	   * Returns the file descriptor built by the static block. Java finishes class initialization
	   * before any outside caller can run this method, so outside callers never see null. The
	   * static block calls it only after the descriptor has been assigned.
	   */
	  public static com.lorbenex.polars.protobuf.Descriptors.FileDescriptor
	      getDescriptor() {
	    return descriptor;
	  }
	  /**
	   * Assigned once in the static block; no other code in the class writes it. It is private, so
	   * other classes reach it only through getDescriptor.
	   */
	  private static  com.lorbenex.polars.protobuf.Descriptors.FileDescriptor
	      descriptor;
	  static {
	    // The serialized descriptor is split across concatenated literals. The protobuf runtime
	    // joins the pieces and reads each char as one byte, and length prefixes are embedded in
	    // that byte stream. Editing any character by hand, instead of re-encoding the whole
	    // descriptor, can corrupt the message boundaries and make the build below fail.
	    String[] descriptorData = {
	      "\n\022api/node_api.proto\022\003api\032\031google/proto" +
	      "buf/any.proto\032\022api/meta_api.proto\032\024api/c" +
	      "ommon_api.proto\032\036google/protobuf/wrapper" +
	      "s.proto\032\033google/protobuf/empty.proto\"s\n\t" +
	      "NodeProto\022 \n\004type\030\001 \001(\0162\022.api.NodeTypePr" +
	      "oto\022$\n\006detail\030\002 \001(\0132\024.google.protobuf.An" +
	      "y\022\036\n\006inputs\030\003 \003(\0132\016.api.NodeProto\"\314\001\n\016Ta" +
	      "bleScanProto\022\022\n\ntable_name\030\001 \001(\t\022\017\n\007vers" +
	      "ion\030\002 \001(\003\022\024\n\014column_names\030\003 \003(\t\022\023\n\013schem" +
	      "a_name\030\004 \001(\t\0227\n\nproperties\030\005 \003(\0132#.api.T" +
	      "ableScanProto.PropertiesEntry\0321\n\017Propert" +
	      "iesEntry\022\013\n\003key\030\001 \001(\t\022\r\n\005value\030\002 \001(\t:\0028\001" +
	      "\"_\n\017DataSourceProto\022&\n\004type\030\001 \001(\0162\030.api." +
	      "DataSourceTypeProto\022$\n\006detail\030\002 \001(\0132\024.go" +
	      "ogle.protobuf.Any\"I\n\024BlockDataSourceProt" +
	      "o\022\023\n\013source_name\030\001 \001(\t\022\034\n\004meta\030\002 \001(\0132\016.a" +
	      "pi.MetaProto\":\n\025CustomDataSourceProto\022\022\n" +
	      "\nclass_name\030\001 \001(\t\022\r\n\005paras\030\002 \003(\t\"k\n\024Cach" +
	      "eDataSourceProto\022\023\n\013cache_space\030\001 \001(\t\022\022\n" +
	      "\ncache_name\030\002 \001(\t\022\024\n\014column_names\030\003 \003(\t\022" +
	      "\024\n\014cache_schema\030\004 \001(\t\"x\n$CommonTableExpr" +
	      "essionDataSourceProto\022\014\n\004name\030\001 \001(\t\022\r\n\005r" +
	      "euse\030\002 \001(\010\022\035\n\005query\030\003 \001(\0132\016.api.NodeProt" +
	      "o\022\024\n\014column_names\030\004 \003(\t\"\224\001\n\027LocationData" +
	      "SourceProto\022!\n\tmetaProto\030\001 \001(\0132\016.api.Met" +
	      "aProto\022-\n\blocation\030\002 \001(\0132\033.api.ClusterAd" +
	      "dressSetProto\022\024\n\014dataBufferId\030\003 \001(\t\022\021\n\tch" +
	      "annelId\030\004 \001(\005\"U\n\014ProjectProto\0220\n\017row_exp" +
	      "ressions\030\001 \003(\0132\027.api.RowExpressionProto\022" +
	      "\023\n\013field_names\030\002 \003(\t\"V\n\014GroupIdProto\022-\n\014" +
	      "grouping_set\030\001 \003(\0132\027.api.RowExpressionPr" +
	      "oto\022\027\n\017new_column_name\030\002 \001(\t\"]\n\nLimitProt" +
	      "o\022&\n\005fetch\030\001 \001(\0132\027.api.RowExpressionProt" +
	      "o\022\'\n\006offset\030\002 \001(\0132\027.api.RowExpressionPro" +
	      "to\"H\n\nCacheProto\022\031\n\021cache_schema_name\030\001 " +
	      "\001(\t\022\022\n\ncache_name\030\002 \001(\t\022\013\n\003ttl\030\003 \001(\003\"9\n\013F" +
	      "ilterProto\022*\n\tcondition\030\001 \001(\0132\027.api.Row" +
	      "ExpressionProto\"9\n\tSortProto\022,\n\013sort_fie" +
	      "lds\030\001 \003(\0132\027.api.RowExpressionProto\"\225\001\n\016A" +
	      "ggregateProto\022&\n\005group\030\001 \003(\0132\027.api.RowEx" +
	      "pressionProto\022$\n\003agg\030\002 \003(\0132\027.api.Aggrega" +
	      "teCallProto\0225\n\rgrouping_sets\030\003 \003(\0132\036.api" +
	      ".AggregateGroupingSetProto\"C\n\031AggregateG" +
	      "roupingSetProto\022&\n\005group\030\001 \003(\0132\027.api.Row" +
	      "ExpressionProto\"\373\002\n\022AggregateCallProto\022\020" +
	      "\n\010distinct\030\001 \001(\010\022\023\n\013approximate\030\002 \001(\010\022\030\n" +
	      "\013ignoreNulls\030\003 \001(\010H\000\210\001\001\022\021\n\tfilterArg\030\004 \001" +
	      "(\005\022\r\n\005alisa\030\005 \001(\t\022%\n\004kind\030\006 \001(\0162\027.api.Agg" +
	      "regateKindProto\022%\n\004args\030\007 \003(\0132\027.api.RowEx" +
	      "pressionProto\022$\n\006period\030\010 \001(\0162\024.api.Aggr" +
	      "egatePeriod\022)\n\boperands\030\t \003(\0132\027.api.RowE" +
	      "xpressionProto\022\'\n\006filter\030\n \001(\0132\027.api.Row" +
	      "ExpressionProto\022*\n\torderKeys\030\013 \003(\0132\027.api" +
	      ".RowExpressionProtoB\016\n\014_ignoreNulls\"\214\001\n\tJ" +
	      "oinProto\022%\n\tjoin_type\030\001 \001(\0162\022.api.JoinTyp" +
	      "eProto\022*\n\tcondition\030\002 \001(\0132\027.api.RowExpre" +
	      "ssionProto\022,\n\014N2NAllowJoin\030\003 \001(\0162\026.api.N" +
	      "2NAllowJoinProto\"(\n\nUnionProto\022\r\n\005count\030" +
	      "\001 \001(\005\022\013\n\003all\030\002 \001(\010\"\226\001\n\013UnnestProto\022.\n\rre" +
	      "plicateCols\030\001 \003(\0132\027.api.RowExpressionPro" +
	      "to\022+\n\nunnestCols\030\002 \003(\0132\027.api.RowExpressio" +
	      "nProto\022\022\n\nordinality\030\003 \001(\t\022\026\n\016withOrdinal" +
	      "ity\030\004 \001(\b\"[\n\rWindowBIProto\022#\n\004over\030\001 \001(\013" +
	      "2\025.api.WindowBIBoxProto\022%\n\005calls\030\002 \003(\0132\026" +
	      ".api.WindowBICallProto\"h\n\020WindowBIBoxProt" +
	      "o\022+\n\npartitions\030\001 \003(\0132\027.api.RowExpressio" +
	      "nProto\022\'\n\006orders\030\002 \003(\0132\027.api.RowExpressio" +
	      "nProto\"\231\002\n\021WindowBICallProto\022\r\n\005alias\030\001 " +
	      "\001(\t\022$\n\004kind\030\002 \001(\0162\026.api.WindowBIKindProto" +
	      "\022)\n\boperands\030\003 \003(\0132\027.api.RowExpressionPr" +
	      "oto\022\'\n\006filter\030\004 \001(\0132\027.api.RowExpressionP" +
	      "roto\022*\n\torderKeys\030\005 \003(\0132\027.api.RowExpress" +
	      "ionProto\022\030\n\013ignoreNulls\030\006 \001(\010H\000\210\001\001\022\020\n\010di" +
	      "stinct\030\007 \001(\010\022\023\n\013approximate\030\010 \001(\010B\016\n\014_ig" +
	      "noreNulls\"\300\001\n\013WindowProto\022\024\n\014new_col_nam" +
	      "e\030\001 \001(\t\022+\n\npartitions\030\002 \003(\0132\027.api.RowExpr" +
	      "essionProto\022\'\n\006orders\030\003 \003(\0132\027.api.RowExpr" +
	      "essionProto\022#\n\005calls\030\004 \003(\0132\024.api.WindowC" +
	      "allProto\022\014\n\004cols\030\005 \003(\t\022\022\n\nstableSort\030\006 \001" +
	      "(\b\"\372\001\n\017WindowCallProto\022\r\n\005alias\030\001 \001(\t\022\"\n" +
	      "\004kind\030\002 \001(\0162\024.api.WindowKindProto\022)\n\boper" +
	      "ands\030\003 \003(\0132\027.api.RowExpressionProto\022$\n\005f" +
	      "rame\030\004 \001(\0132\025.api.WindowFrameProto\022\023\n\013ign" +
	      "oreNulls\030\005 \001(\010\022\020\n\010distinct\030\006 \001(\010\022\023\n\013appr" +
	      "oximate\030\007 \001(\010\022\'\n\006filter\030\010 \001(\0132\027.api.RowE" +
	      "xpressionProto\"\202\001\n\020WindowFrameProto\022\"\n\004t" +
	      "ype\030\001 \001(\0162\024.api.WindowTypeProto\022$\n\005lower" +
	      "\030\002 \001(\0132\025.api.WindowBoundProto\022$\n\005upper\030\003" +
	      " \001(\0132\025.api.WindowBoundProto\"{\n\020WindowBou" +
	      "ndProto\022\023\n\013isUnbounded\030\001 \001(\010\022\023\n\013isPreced" +
	      "ing\030\002 \001(\010\022\024\n\014isCurrentRow\030\003 \001(\010\022\'\n\006offse" +
	      "t\030\004 \001(\0132\027.api.RowExpressionProto\"`\n\022RowE" +
	      "xpressionProto\022$\n\004kind\030\001 \001(\0162\026.api.Relati" +
	      "onKindProto\022$\n\006detail\030\002 \001(\0132\024.google.pro" +
	      "tobuf.Any\"#\n\023InputReferenceProto\022\014\n\004name" +
	      "\030\001 \001(\t\"\251\005\n\014LiteralProto\022+\n\tnullValue\030\001 \001" +
	      "(\0132\026.google.protobuf.EmptyH\000\022/\n\tboolValu" +
	      "e\030\002 \001(\0132\032.google.protobuf.BoolValueH\000\022/\n" +
	      "\010intValue\030\003 \001(\0132\033.google.protobuf.Int32Va" +
	      "lueH\000\0220\n\tlongValue\030\004 \001(\0132\033.google.protob" +
	      "uf.Int64ValueH\000\0221\n\nfloatValue\030\005 \001(\0132\033.go" +
	      "ogle.protobuf.FloatValueH\000\0223\n\013doubleValu" +
	      "e\030\006 \001(\0132\034.google.protobuf.DoubleValueH\000\022" +
	      "1\n\ttimeValue\030\007 \001(\0132\034.google.protobuf.Str" +
	      "ingValueH\000\0226\n\016timestampValue\030\010 \001(\0132\034.goo" +
	      "gle.protobuf.StringValueH\000\0221\n\tdateValue\030" +
	      "\t \001(\0132\034.google.protobuf.StringValueH\000\0223\n" +
	      "\013stringValue\030\n \001(\0132\034.google.protobuf.Str" +
	      "ingValueH\000\022+\n\017dataColumnValue\030\013 \001(\0132\020.ap" +
	      "i.ColumnProtoH\000\022/\n\010udfValue\030\014 \001(\0132\033.googl" +
	      "e.protobuf.BytesValueH\000\022/\n\021nullValueWith" +
	      "Type\030\r \001(\0132\022.api.DataTypeProtoH\000B\016\n\014liter" +
	      "alValue\"\246\001\n\tCallProto\022\"\n\004kind\030\001 \001(\0162\024.api" +
	      ".ScalarKindProto\022\024\n\014ignore_nulls\030\002 \001(\010\022\032\n" +
	      "\022null_default_value\030\003 \001(\t\022,\n\013expressions" +
	      "\030\004 \003(\0132\027.api.RowExpressionProto\022\025\n\rfunct" +
	      "ion_name\030\005 \001(\t\"\211\001\n\014FormulaProto\022\017\n\007formul" +
	      "a\030\001 \001(\t\0225\n\nparameters\030\002 \003(\0132!.api.Formula" +
	      "Proto.ParametersEntry\0321\n\017ParametersEntry\022" +
	      "\013\n\003key\030\001 \001(\t\022\r\n\005value\030\002 \001(\t:\0028\001\"\256\001\n\022Lambd" +
	      "aFormulaProto\022\017\n\007formula\030\001 \001(\t\022;\n\nparame" +
	      "ters\030\002 \003(\0132\'.api.LambdaFormulaProto.Para" +
	      "metersEntry\032J\n\017ParametersEntry\022\013\n\003key\030\001 " +
	      "\001(\t\022&\n\005value\030\002 \001(\0132\027.api.RowExpressionPro" +
	      "to:\0028\001\"\223\001\n\rSubQueryProto\022$\n\004kind\030\001 \001(\0162\026" +
	      ".api.RelationKindProto\022\035\n\005query\030\002 \001(\0132\016.a" +
	      "pi.NodeProto\022)\n\boperands\030\003 \003(\0132\027.api.RowE" +
	      "xpressionProto\022\022\n\nnull_equal\030\004 \003(\b\"T\n\026Gr" +
	      "oupIdExpressionProto\022\014\n\004name\030\001 \001(\t\022,\n\013ex" +
	      "pressions\030\002 \003(\0132\027.api.RowExpressionProto" +
	      "\"G\n\nAlisaProto\022\014\n\004name\030\001 \001(\t\022+\n\nexpressi" +
	      "on\030\002 \001(\0132\027.api.RowExpressionProto*{\n\023Data" +
	      "SourceTypeProto\022\t\n\005BLOCK\020\000\022\n\n\006CUSTOM\020\001\022\t" +
	      "\n\005TABLE\020\002\022\020\n\014CACHE_SOURCE\020\003\022\033\n\027COMMON_TA" +
	      "BLE_EXPRESSION\020\004\022\023\n\017LOCATION_SOURCE\020\005*\254\002" +
	      "\n\017AggregatePeriod\022\014\n\010YOY_RATE\020\000\022\r\n\tYOY_VA" +
	      "LUE\020\001\022\014\n\010QOQ_RATE\020\002\022\r\n\tQOQ_VALUE\020\003\022\014\n\010MO" +
	      "M_RATE\020\004\022\r\n\tMOM_VALUE\020\005\022\014\n\010WOW_RATE\020\006\022\r\n" +
	      "\tWOW_VALUE\020\007\022\014\n\010DOD_RATE\020\010\022\r\n\tDOD_VALUE\020\t" +
	      "\022\010\n\004NONE\020\n\022\034\n\030LAST_YEAR_SAME_WEEK_RATE\020\013\022" +
	      "\035\n\031LAST_YEAR_SAME_WEEK_VALUE\020\014\022\037\n\033LAST_YE" +
	      "AR_SAME_WEEK_W1_RATE\020\r\022 \n\034LAST_YEAR_SAME" +
	      "_WEEK_W1_VALUE\020\016*Z\n\rJoinTypeProto\022\t\n\005INN" +
	      "ER\020\000\022\010\n\004LEFT\020\001\022\t\n\005RIGHT\020\002\022\010\n\004FULL\020\003\022\020\n\014CO" +
	      "LUMN_MERGE\020\004\022\r\n\tSEMI_LEFT\020\005*,\n\021N2NAllowJ" +
	      "oinProto\022\t\n\005ALLOW\020\000\022\014\n\010DISALLOW\020\001*&\n\017Win" +
	      "dowTypeProto\022\010\n\004ROWS\020\000\022\t\n\005RANGE\020\001*\302\001\n\rNo" +
	      "deTypeProto\022\016\n\nTABLE_SCAN\020\000\022\017\n\013DATA_SOUR" +
	      "CE\020\001\022\013\n\007PROJECT\020\002\022\t\n\005LIMIT\020\003\022\n\n\006FILTER\020\004" +
	      "\022\010\n\004SORT\020\005\022\r\n\tAGGREGATE\020\006\022\010\n\004JOIN\020\007\022\t\n\005U" +
	      "NION\020\010\022\r\n\tWINDOW_BI\020\t\022\t\n\005CACHE\020\n\022\014\n\010GROUP" +
	      "_ID\020\013\022\n\n\006WINDOW\020\014\022\n\n\006UNNEST\020\r*\323\004\n\022Aggrega" +
	      "teKindProto\022\013\n\007AGG_SUM\020\000\022\013\n\007AGG_MAX\020\001\022\013\n" +
	      "\007AGG_MIN\020\002\022\013\n\007AGG_AVG\020\003\022\r\n\tAGG_COUNT\020\004\022\026" +
	      "\n\022AGG_DISTINCT_COUNT\020\005\022\022\n\016AGG_SUM_SQUARE" +
	      "\020\006\022\020\n\014AGG_VARIANCE\020\007\022\016\n\nAGG_MEDIAN\020\010\022\032\n\026" +
	      "AGG_STANDARD_DEVIATION\020\t\022\036\n\032AGG_STRING_D" +
	      "ISTINCT_APPEND\020\n\022\r\n\tAGG_FIRST\020\013\022\021\n\rAGG_AR" +
	      "RAY_AGG\020\014\022\016\n\nAGG_VALUES\020\r\022\027\n\023AGG_DISTINC" +
	      "T_VALUES\020\016\022\035\n\031AGG_DISTINCT_COUNT_UNSAFE\020" +
	      "\017\022\022\n\016AGG_AVG_DETAIL\020\020\022\027\n\023AGG_VARIANCE_DET" +
	      "AIL\020\021\022\036\n\032AGG_DISTINCT_VALUES_UNSAFE\020\022\022!\n" +
	      "\035AGG_STANDARD_DEVIATION_DETAIL\020\023\022\024\n\020AGG_R" +
	      "EPEAT_ERROR\020\024\022\014\n\010AGG_LAST\020\025\022\023\n\017AGG_GROUP" +
	      "ING_ID\020\026\022\033\n\027AGG_GROUPING_ROW_NUMBER\020\027\022\022\n" +
	      "\016AGG_PERCENTILE\020\030\022\030\n\024AGG_PERCENTILE_ARRAY" +
	      "\020\031\022\022\n\016AGG_BITMAP_AGG\020\032*\300\005\n\021WindowBIKindP" +
	      "roto\022\022\n\016WINDOW_BI_RANK\020\000\022\021\n\rWINDOW_BI_SUM" +
	      "\020\001\022\021\n\rWINDOW_BI_MIN\020\002\022\021\n\rWINDOW_BI_MAX\020\003" +
	      "\022\021\n\rWINDOW_BI_AVG\020\004\022\030\n\024WINDOW_BI_CUMULAT" +
	      "IVE\020\005\022\021\n\rWINDOW_BI_NTH\020\006\022\023\n\017WINDOW_BI_CO" +
	      "UNT\020\007\022\034\n\030WINDOW_BI_DISTINCT_COUNT\020\010\022\026\n\022W" +
	      "INDOW_BI_VARIANCE\020\t\022\024\n\020WINDOW_BI_MEDIAN\020" +
	      "\n\022 \n\034WINDOW_BI_STANDARD_DEVIATION\020\013\022\034\n\030W" +
	      "INDOW_BI_CUMULATIVE_AVG\020\014\022\037\n\033WINDOW_BI_C" +
	      "UMULATIVE_MEDIAN\020\r\022\034\n\030WINDOW_BI_CUMULATI" +
	      "VE_MAX\020\016\022\034\n\030WINDOW_BI_CUMULATIVE_MIN\020\017\022\'" +
	      "\n#WINDOW_BI_CUMULATIVE_DISTINCT_COUNT\020\020\022\036" +
	      "\n\032WINDOW_BI_CUMULATIVE_COUNT\020\021\022$\n WINDOW_" +
	      "BI_STRING_DISTINCT_APPEND\020\022\022!\n\035WINDOW_BI_" +
	      "CUMULATIVE_VARIANCE\020\023\022+\n\'WINDOW_BI_CUMULA" +
	      "TIVE_STANDARD_DEVIATION\020\024\022\023\n\017WINDOW_BI_FI" +
	      "RST\020\025\022\022\n\016WINDOW_BI_LAST\020\026\022\030\n\024WINDOW_BI_RA" +
	      "NK_LIMIT\020\027\022\036\n\032WINDOW_BI_DENSE_RANK_LIMIT" +
	      "\020\030*\230\003\n\017WindowKindProto\022\016\n\nWINDOW_SUM\020\000\022\016" +
	      "\n\nWINDOW_AVG\020\001\022\016\n\nWINDOW_MIN\020\002\022\016\n\nWINDOW_" +
	      "MAX\020\003\022\020\n\014WINDOW_COUNT\020\004\022\031\n\025WINDOW_DISTIN" +
	      "CT_COUNT\020\005\022\021\n\rWINDOW_MEDIAN\020\006\022\023\n\017WINDOW_" +
	      "VARIANCE\020\007\022\035\n\031WINDOW_STANDARD_DEVIATION\020" +
	      "\010\022\017\n\013WINDOW_RANK\020\t\022\025\n\021WINDOW_DENSE_RANK\020" +
	      "\n\022\025\n\021WINDOW_ROW_NUMBER\020\013\022\021\n\rWINDOW_N_TILE" +
	      "\020\014\022\020\n\014WINDOW_FIRST\020\r\022\017\n\013WINDOW_LAST\020\016\022\016\n" +
	      "\nWINDOW_LAG\020\017\022\017\n\013WINDOW_LEAD\020\020\022!\n\035WINDOW" +
	      "_STRING_DISTINCT_APPEND\020\021\022\030\n\024WINDOW_INCR" +
	      "EASING_ID\020\022*\211\n\n\017ScalarKindProto\022\010\n\004PLUS\020" +
	      "\000\022\t\n\005MINUS\020\001\022\014\n\010MULTIPLY\020\002\022\n\n\006DIVIDE\020\003\022\007" +
	      "\n\003MOD\020\004\022\006\n\002OR\020\036\022\007\n\003AND\020\037\022\007\n\003NOT\020 \022\n\n\006EQU" +
	      "ALS\020!\022\016\n\nNOT_EQUALS\020\"\022\r\n\tLESS_THAN\020#\022\020\n\f" +
	      "GREATER_THAN\020$\022\026\n\022LESS_THAN_OR_EQUAL\020%\022\031" +
	      "\n\025GREATER_THAN_OR_EQUAL\020&\022\013\n\007IS_NULL\020\'\022\017" +
	      "\n\013IS_NOT_NULL\020(\022\006\n\002IF\020)\022\024\n\020IS_DISTINCT_F" +
	      "ROM\020*\022\030\n\024IS_NOT_DISTINCT_FROM\020+\022\022\n\016ASC_NU" +
	      "LL_FIRST\0202\022\021\n\rASC_NULL_LAST\0203\022\023\n\017DESC_NUL" +
	      "L_FIRST\0204\022\022\n\016DESC_NULL_LAST\0205\022\020\n\014EXTRACT_" +
	      "YEAR\020F\022\023\n\017EXTRACT_QUARTER\020G\022\021\n\rEXTRACT_MO" +
	      "NTH\020H\022\030\n\024EXTRACT_WEEK_OF_YEAR\020I\022\027\n\023EXTRAC" +
	      "T_DAY_OF_YEAR\020J\022\030\n\024EXTRACT_DAY_OF_MONTH\020K" +
	      "\022\027\n\023EXTRACT_DAY_OF_WEEK\020L\022\020\n\014EXTRACT_HOUR" +
	      "\020M\022\022\n\016EXTRACT_MINUTE\020N\022\022\n\016EXTRACT_SECOND\020" +
	      "O\022\016\n\nTRUNC_YEAR\020P\022\021\n\rTRUNC_QUARTER\020Q\022\017\n\013T" +
	      "RUNC_MONTH\020R\022\016\n\nTRUNC_WEEK\020S\022\r\n\tTRUNC_DAY" +
	      "\020T\022\016\n\nTRUNC_HOUR\020U\022\020\n\014TRUNC_MINUTE\020V\022\020\n\014T" +
	      "RUNC_SECOND\020W\022\r\n\tMONTH_DAY\020X\022\017\n\013FORMAT_DA" +
	      "TE\020Y\022\020\n\014CURRENT_TIME\020Z\022\r\n\tYEAR_DIFF\020[\022\020\n" +
	      "\014QUARTER_DIFF\020\\\022\016\n\nMONTH_DIFF\020]\022\r\n\tWEEK_D" +
	      "IFF\020^\022\014\n\010DAY_DIFF\020_\022\r\n\tHOUR_DIFF\020`\022\017\n\013MI" +
	      "NUTE_DIFF\020a\022\017\n\013SECOND_DIFF\020b\022\006\n\002IN\020c\022\n\n\006" +
	      "NOT_IN\020d\022\014\n\010END_WITH\020e\022\020\n\014NOT_END_WITH\020f" +
	      "\022\016\n\nBEGIN_WITH\020g\022\022\n\016NOT_BEGIN_WITH\020h\022\014\n\010" +
	      "CONTAINS\020i\022\020\n\014NOT_CONTAINS\020j\022\007\n\003IFS\020k\022\026\n\022" +
	      "INTERVAL_NUM_GROUP\020l\022\014\n\010CAST_INT\020m\022\r\n\tCAS" +
	      "T_LONG\020n\022\017\n\013CAST_DOUBLE\020o\022\r\n\tCAST_BOOL\020p" +
	      "\022\r\n\tCAST_DATE\020q\022\r\n\tCAST_TIME\020r\022\022\n\016CAST_TI" +
	      "MESTAMP\020s\022\017\n\013CAST_STRING\020t\022\013\n\007TO_NULL\020u\022\022" +
	      "\n\016AUTO_INCREMENT\020v\022\017\n\013PERIOD_RATE\020w\022\021\n\rJS" +
	      "Y_JOIN_CODE\020x\022\r\n\tNOT_FOUND\020y\022\017\n\013CAST_TO_U" +
	      "DF\020z*\243\001\n\021RelationKindProto\022\013\n\007FORMULA\020\000\022\r" +
	      "\n\tINPUT_REF\020\001\022\t\n\005ALISA\020\002\022\013\n\007LITERAL\020\003\022\010\n" +
	      "\004CALL\020\005\022\024\n\020SCALAR_SUB_QUERY\020\006\022\022\n\016LAMBDA_F" +
	      "ORMULA\020\007\022\020\n\014IN_SUB_QUERY\020\010\022\024\n\020NOT_IN_SUB" +
	      "_QUERY\020\tB\057\n\035com.lorbenex.polars.api.protoB\014" +
	      "NodeAPIProtoP\001b\006proto3"
	    };
	    // Parses the joined descriptor text and links it against the dependency descriptors in the
	    // array. Calling each dependency's getDescriptor here initializes those classes first, so
	    // their descriptors are already complete. A parse or link failure throws inside this
	    // static initializer; the first use then fails with ExceptionInInitializerError, and every
	    // later use with NoClassDefFoundError.
	    descriptor = com.lorbenex.polars.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
	        new com.lorbenex.polars.protobuf.Descriptors.FileDescriptor[] {
	          AnyProto.getDescriptor(),
	          MetaAPIProto.getDescriptor(),
	          CommonAPIProto.getDescriptor(),
	          WrappersProto.getDescriptor(),
	          EmptyProto.getDescriptor(),
	        });
	    // Top-level message types are fetched by their position in the descriptor text, starting
	    // with 0 here. Every index from 0 to 35 below must follow that order exactly. A shift of
	    // one would bind each table to the wrong message, and reflective access would fail when
	    // the field names don't match.
	    internal_static_api_NodeProto_descriptor =
	      getDescriptor().getMessageTypes().get(0);
	    // The names are camel-case forms of the message's fields, in field order. For example, the
	    // third entry, Inputs, matches the third field. When the table is later initialized
	    // against the message class, the protobuf runtime uses each name to find that class's
	    // accessor methods.
	    internal_static_api_NodeProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_NodeProto_descriptor,
	        new java.lang.String[] { "Type", "Detail", "Inputs", });
	    // Index 1 follows NodeProto in the descriptor text; the rest of the block relies on the
	    // same position-for-position ordering.
	    internal_static_api_TableScanProto_descriptor =
	      getDescriptor().getMessageTypes().get(1);
	    // Five names for five fields, with no trailing oneof names. Properties is a map field,
	    // carried by the nested entry type set up on the next lines.
	    internal_static_api_TableScanProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_TableScanProto_descriptor,
	        new java.lang.String[] { "TableName", "Version", "ColumnNames", "SchemaName", "Properties", });
	    // Map fields are stored as nested entry messages. PropertiesEntry is the first nested type
	    // of TableScanProto, which is why index 0 is taken from getNestedTypes and not from the
	    // file's message list.
	    internal_static_api_TableScanProto_PropertiesEntry_descriptor =
	      internal_static_api_TableScanProto_descriptor.getNestedTypes().get(0);
	    // A map entry's table always lists exactly Key and Value, in that order.
	    internal_static_api_TableScanProto_PropertiesEntry_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_TableScanProto_PropertiesEntry_descriptor,
	        new java.lang.String[] { "Key", "Value", });
	    // Index 2. Its table has the same Type and Detail names as NodeProto's, so code that reads
	    // one by reflection can read the other the same way.
	    internal_static_api_DataSourceProto_descriptor =
	      getDescriptor().getMessageTypes().get(2);
	    internal_static_api_DataSourceProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_DataSourceProto_descriptor,
	        new java.lang.String[] { "Type", "Detail", });
	    // Index 3. Its table has two names, SourceName and Meta.
	    internal_static_api_BlockDataSourceProto_descriptor =
	      getDescriptor().getMessageTypes().get(3);
	    internal_static_api_BlockDataSourceProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_BlockDataSourceProto_descriptor,
	        new java.lang.String[] { "SourceName", "Meta", });
	    // Index 4. The two names, ClassName and Paras, map to two fields.
	    internal_static_api_CustomDataSourceProto_descriptor =
	      getDescriptor().getMessageTypes().get(4);
	    internal_static_api_CustomDataSourceProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_CustomDataSourceProto_descriptor,
	        new java.lang.String[] { "ClassName", "Paras", });
	    // Index 5. Four names, with ColumnNames listed third, between CacheName and CacheSchema.
	    internal_static_api_CacheDataSourceProto_descriptor =
	      getDescriptor().getMessageTypes().get(5);
	    internal_static_api_CacheDataSourceProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_CacheDataSourceProto_descriptor,
	        new java.lang.String[] { "CacheSpace", "CacheName", "ColumnNames", "CacheSchema", });
	    // Index 6. The Query name refers to a field of its own; this table does not check what
	    // that field holds.
	    internal_static_api_CommonTableExpressionDataSourceProto_descriptor =
	      getDescriptor().getMessageTypes().get(6);
	    internal_static_api_CommonTableExpressionDataSourceProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_CommonTableExpressionDataSourceProto_descriptor,
	        new java.lang.String[] { "Name", "Reuse", "Query", "ColumnNames", });
	    // Index 7, the last of the five data-source variants that sit between DataSourceProto and
	    // ProjectProto.
	    internal_static_api_LocationDataSourceProto_descriptor =
	      getDescriptor().getMessageTypes().get(7);
	    internal_static_api_LocationDataSourceProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_LocationDataSourceProto_descriptor,
	        new java.lang.String[] { "MetaProto", "Location", "DataBufferId", "ChannelId", });
	    // Index 8. From here the messages read by index are the node details and expression types,
	    // in the order the text declares them.
	    internal_static_api_ProjectProto_descriptor =
	      getDescriptor().getMessageTypes().get(8);
	    internal_static_api_ProjectProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_ProjectProto_descriptor,
	        new java.lang.String[] { "RowExpressions", "FieldNames", });
	    // Index 9. GroupingSet and NewColumnName are its two fields.
	    internal_static_api_GroupIdProto_descriptor =
	      getDescriptor().getMessageTypes().get(9);
	    internal_static_api_GroupIdProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_GroupIdProto_descriptor,
	        new java.lang.String[] { "GroupingSet", "NewColumnName", });
	    // Index 10. Both of its names, Fetch and Offset, are single fields and not lists.
	    internal_static_api_LimitProto_descriptor =
	      getDescriptor().getMessageTypes().get(10);
	    internal_static_api_LimitProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_LimitProto_descriptor,
	        new java.lang.String[] { "Fetch", "Offset", });
	    // Index 11. Its three names include Ttl, which maps to a single field.
	    internal_static_api_CacheProto_descriptor =
	      getDescriptor().getMessageTypes().get(11);
	    internal_static_api_CacheProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_CacheProto_descriptor,
	        new java.lang.String[] { "CacheSchemaName", "CacheName", "Ttl", });
	    // Index 12. A single name, Condition.
	    internal_static_api_FilterProto_descriptor =
	      getDescriptor().getMessageTypes().get(12);
	    internal_static_api_FilterProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_FilterProto_descriptor,
	        new java.lang.String[] { "Condition", });
	    // Index 13. A single name, SortFields, so all sort keys sit in one field.
	    internal_static_api_SortProto_descriptor =
	      getDescriptor().getMessageTypes().get(13);
	    internal_static_api_SortProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_SortProto_descriptor,
	        new java.lang.String[] { "SortFields", });
	    // Index 14. Three names: Group, Agg and GroupingSets.
	    internal_static_api_AggregateProto_descriptor =
	      getDescriptor().getMessageTypes().get(14);
	    internal_static_api_AggregateProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_AggregateProto_descriptor,
	        new java.lang.String[] { "Group", "Agg", "GroupingSets", });
	    // Index 15. Its only name, Group, is spelled the same as the first name in
	    // AggregateProto's table, but each table binds to its own message, so the two do not
	    // clash.
	    internal_static_api_AggregateGroupingSetProto_descriptor =
	      getDescriptor().getMessageTypes().get(15);
	    internal_static_api_AggregateGroupingSetProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_AggregateGroupingSetProto_descriptor,
	        new java.lang.String[] { "Group", });
	    // Index 16, the aggregate call type.
	    internal_static_api_AggregateCallProto_descriptor =
	      getDescriptor().getMessageTypes().get(16);
	    // Twelve names: the table lists fields first and then oneof names. The final IgnoreNulls
	    // names the oneof that wraps the ignoreNulls field, so the repeated spelling fills a oneof
	    // slot and does not mark a second field. Removing it would shift the oneof lookup.
	    internal_static_api_AggregateCallProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_AggregateCallProto_descriptor,
	        new java.lang.String[] { "Distinct", "Approximate", "IgnoreNulls", "FilterArg", "Alisa", "Kind", "Args", "Period", "Operands", "Filter", "OrderKeys", "IgnoreNulls", });
	    // Index 17. Three names: JoinType, Condition and N2NAllowJoin.
	    internal_static_api_JoinProto_descriptor =
	      getDescriptor().getMessageTypes().get(17);
	    internal_static_api_JoinProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_JoinProto_descriptor,
	        new java.lang.String[] { "JoinType", "Condition", "N2NAllowJoin", });
	    // Index 18. Two names, Count and All.
	    internal_static_api_UnionProto_descriptor =
	      getDescriptor().getMessageTypes().get(18);
	    internal_static_api_UnionProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_UnionProto_descriptor,
	        new java.lang.String[] { "Count", "All", });
	    // Index 19. Four names, including both Ordinality and WithOrdinality as separate fields.
	    internal_static_api_UnnestProto_descriptor =
	      getDescriptor().getMessageTypes().get(19);
	    internal_static_api_UnnestProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_UnnestProto_descriptor,
	        new java.lang.String[] { "ReplicateCols", "UnnestCols", "Ordinality", "WithOrdinality", });
	    // Index 20. Over and Calls are its two names.
	    internal_static_api_WindowBIProto_descriptor =
	      getDescriptor().getMessageTypes().get(20);
	    internal_static_api_WindowBIProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_WindowBIProto_descriptor,
	        new java.lang.String[] { "Over", "Calls", });
	    // Index 21. Partitions and Orders are its two names.
	    internal_static_api_WindowBIBoxProto_descriptor =
	      getDescriptor().getMessageTypes().get(21);
	    internal_static_api_WindowBIBoxProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_WindowBIBoxProto_descriptor,
	        new java.lang.String[] { "Partitions", "Orders", });
	    // Index 22, the BI window call type.
	    internal_static_api_WindowBICallProto_descriptor =
	      getDescriptor().getMessageTypes().get(22);
	    // Nine names: the table lists fields first and then oneof names. The last IgnoreNulls
	    // names the oneof that wraps the earlier IgnoreNulls field, as in AggregateCallProto's
	    // table.
	    internal_static_api_WindowBICallProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_WindowBICallProto_descriptor,
	        new java.lang.String[] { "Alias", "Kind", "Operands", "Filter", "OrderKeys", "IgnoreNulls", "Distinct", "Approximate", "IgnoreNulls", });
	    // Index 23. Its six names end with Cols and StableSort.
	    internal_static_api_WindowProto_descriptor =
	      getDescriptor().getMessageTypes().get(23);
	    // Six names and no trailing oneof names, so each name maps to a field.
	    internal_static_api_WindowProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_WindowProto_descriptor,
	        new java.lang.String[] { "NewColName", "Partitions", "Orders", "Calls", "Cols", "StableSort", });
	    // Index 24. Unlike the BI call type, this call type has no oneof around IgnoreNulls.
	    internal_static_api_WindowCallProto_descriptor =
	      getDescriptor().getMessageTypes().get(24);
	    // Eight names, each used once, so this table has no oneof slot.
	    internal_static_api_WindowCallProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_WindowCallProto_descriptor,
	        new java.lang.String[] { "Alias", "Kind", "Operands", "Frame", "IgnoreNulls", "Distinct", "Approximate", "Filter", });
	    // Index 25. Type, Lower and Upper are its three names.
	    internal_static_api_WindowFrameProto_descriptor =
	      getDescriptor().getMessageTypes().get(25);
	    internal_static_api_WindowFrameProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_WindowFrameProto_descriptor,
	        new java.lang.String[] { "Type", "Lower", "Upper", });
	    // Index 26. IsUnbounded, IsPreceding and IsCurrentRow are three separate fields, and
	    // nothing in this table makes them exclude one another.
	    internal_static_api_WindowBoundProto_descriptor =
	      getDescriptor().getMessageTypes().get(26);
	    internal_static_api_WindowBoundProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_WindowBoundProto_descriptor,
	        new java.lang.String[] { "IsUnbounded", "IsPreceding", "IsCurrentRow", "Offset", });
	    // Index 27. RowExpressionProto's table pairs Kind with Detail.
	    internal_static_api_RowExpressionProto_descriptor =
	      getDescriptor().getMessageTypes().get(27);
	    internal_static_api_RowExpressionProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_RowExpressionProto_descriptor,
	        new java.lang.String[] { "Kind", "Detail", });
	    // Index 28. A single name, Name.
	    internal_static_api_InputReferenceProto_descriptor =
	      getDescriptor().getMessageTypes().get(28);
	    internal_static_api_InputReferenceProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_InputReferenceProto_descriptor,
	        new java.lang.String[] { "Name", });
	    // Index 29.
	    internal_static_api_LiteralProto_descriptor =
	      getDescriptor().getMessageTypes().get(29);
	    // Fourteen names. The last, LiteralValue, names a oneof and not a field, following the
	    // fields-then-oneofs layout. A reader of a literal should check that oneof's case, not
	    // test each value field in turn.
	    internal_static_api_LiteralProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_LiteralProto_descriptor,
	        new java.lang.String[] { "NullValue", "BoolValue", "IntValue", "LongValue", "FloatValue", "DoubleValue", "TimeValue", "TimestampValue", "DateValue", "StringValue", "DataColumnValue", "UdfValue", "NullValueWithType", "LiteralValue", });
	    // Index 30. Five names, including FunctionName next to Kind.
	    internal_static_api_CallProto_descriptor =
	      getDescriptor().getMessageTypes().get(30);
	    // Five names for five fields, with no trailing oneof name.
	    internal_static_api_CallProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_CallProto_descriptor,
	        new java.lang.String[] { "Kind", "IgnoreNulls", "NullDefaultValue", "Expressions", "FunctionName", });
	    // Index 31. Its Parameters name is a map field backed by a nested entry.
	    internal_static_api_FormulaProto_descriptor =
	      getDescriptor().getMessageTypes().get(31);
	    internal_static_api_FormulaProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_FormulaProto_descriptor,
	        new java.lang.String[] { "Formula", "Parameters", });
	    // The nested entry type for FormulaProto's map is taken from its parent, so it needs the
	    // line above to run first.
	    internal_static_api_FormulaProto_ParametersEntry_descriptor =
	      internal_static_api_FormulaProto_descriptor.getNestedTypes().get(0);
	    internal_static_api_FormulaProto_ParametersEntry_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_FormulaProto_ParametersEntry_descriptor,
	        new java.lang.String[] { "Key", "Value", });
	    // Index 32. This type also has a Parameters map, backed by a nested entry type of its own.
	    internal_static_api_LambdaFormulaProto_descriptor =
	      getDescriptor().getMessageTypes().get(32);
	    internal_static_api_LambdaFormulaProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_LambdaFormulaProto_descriptor,
	        new java.lang.String[] { "Formula", "Parameters", });
	    // This resolves to a different type than FormulaProto's entry, even though both share the
	    // ParametersEntry name, because the lookup starts from a different parent.
	    internal_static_api_LambdaFormulaProto_ParametersEntry_descriptor =
	      internal_static_api_LambdaFormulaProto_descriptor.getNestedTypes().get(0);
	    // Key and Value again, but this table binds to the lambda formula's own entry class.
	    internal_static_api_LambdaFormulaProto_ParametersEntry_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_LambdaFormulaProto_ParametersEntry_descriptor,
	        new java.lang.String[] { "Key", "Value", });
	    // Index 33. Four names, ending with NullEqual.
	    internal_static_api_SubQueryProto_descriptor =
	      getDescriptor().getMessageTypes().get(33);
	    internal_static_api_SubQueryProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_SubQueryProto_descriptor,
	        new java.lang.String[] { "Kind", "Query", "Operands", "NullEqual", });
	    // Index 34. Name and Expressions are its two names.
	    internal_static_api_GroupIdExpressionProto_descriptor =
	      getDescriptor().getMessageTypes().get(34);
	    internal_static_api_GroupIdExpressionProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_GroupIdExpressionProto_descriptor,
	        new java.lang.String[] { "Name", "Expressions", });
	    // Index 35, the final top-level message read in this block.
	    internal_static_api_AlisaProto_descriptor =
	      getDescriptor().getMessageTypes().get(35);
	    internal_static_api_AlisaProto_fieldAccessorTable = new
	      com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
	        internal_static_api_AlisaProto_descriptor,
	        new java.lang.String[] { "Name", "Expression", });
	    // Each dependency was already initialized when it was passed to the build call above, so
	    // these five calls only return the descriptors that already exist. Their results are
	    // discarded, and they leave no state behind.
	    AnyProto.getDescriptor();
	    MetaAPIProto.getDescriptor();
	    CommonAPIProto.getDescriptor();
	    WrappersProto.getDescriptor();
	    EmptyProto.getDescriptor();
	  }
	}
