/*
 * Builds the protobuf file descriptor for the plannode_v2 schema when the class is first
 * initialized, using serialized descriptor bytes plus six dependency descriptors. From it, it
 * takes one Descriptor and one FieldAccessorTable for each message type. The static block runs in
 * a fixed order: build the file descriptor, fetch each top-level message by its position (0
 * through 33), fetch the single nested entry type from its parent, then pair each descriptor with
 * the Java-style names of its fields and oneofs. getDescriptor returns the shared file descriptor,
 * and the package-private handles expose the per-message pieces to code in this package. All state
 * is static and is assigned only in the static block.
 */
package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.api.proto.CommonAPIProto;
import com.lorbenex.polars.proto.v2.row_expression.RowexpressionMetaV2;
import com.lorbenex.polars.proto.v2.table.TableMetaV2;
import com.lorbenex.polars.protobuf.AnyProto;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.EmptyProto;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.WrappersProto;

/**
 * The class is final and has only a private constructor, so it cannot be subclassed or
 * instantiated. The first call to getDescriptor, or the first read of a handle from this package,
 * makes the JVM run the static block. If that block throws, the JVM marks the class as failed, and
 * every later use of it fails as well.
 */
public final class PlannodeMetaV2 {

    /**
     * No instance is ever needed, because every member is static.
     */
    private PlannodeMetaV2() {
    }

    /**
     * Adds nothing to the registry: the body is empty, so any registry comes back unchanged. A
     * null argument does not throw here, because it is never touched.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Overload for the full registry type. It exists so callers holding an ExtensionRegistry get
     * the same no-op without casting themselves.
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
        // The explicit cast selects the lite overload. Without it, overload resolution would pick
        // this same method again and recurse until the stack overflows.
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    /**
     * Returns the reference stored by the static block; the same object is handed to every caller.
     * The JVM completes class initialization before this static method runs for an outside caller,
     * so such callers get the built descriptor.
     */
    public static Descriptors.FileDescriptor getDescriptor() {
        // The result is the same object whose getMessageTypes list supplies every top-level handle
        // below.
        return descriptor;
    }

    /**
     * Root of all the handles in this class. It is assigned once, in the static block, before any
     * per-message descriptor is read from it, because each of those reads goes through
     * getDescriptor.
     */
    private static  Descriptors.FileDescriptor descriptor;

    /**
     * Every handle from here down is a blank final static field, so Java requires the static block
     * to assign each one exactly once. Adding a handle without its assignment, or assigning one
     * twice, fails to compile.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_PidPlanNodeProto_descriptor;
    /**
     * Covers the four PidPlanNodeProto names NodeIdMap, RootNodeId, CteIds and CteSources. The
     * table pairs the i-th name with the i-th field of the descriptor, so the array order is
     * significant.
     */
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_PidPlanNodeProto_fieldAccessorTable;
    /**
     * The only handle taken from a parent's nested types instead of the file's top-level list. For
     * that reason it uses no slot among positions 0 to 33, and it depends on the PidPlanNodeProto
     * descriptor being assigned first.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_PidPlanNodeProto_NodeIdMapEntry_descriptor;
    /**
     * Holds just Key and Value. That is the layout protobuf gives the entry type behind a map
     * field, which matches the NodeIdMap name in the parent's table.
     */
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_PidPlanNodeProto_NodeIdMapEntry_fieldAccessorTable;
    /**
     * The message whose table lists Kind, Version, PlanNodeBytes, Id and SourceIds.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_PlanNodeWrapperProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_PlanNodeWrapperProto_fieldAccessorTable;
    /**
     * A three-field message whose accessor names are Id, Limit and Offset.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_LimitNodeProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_LimitNodeProto_fieldAccessorTable;
    /**
     * Its table names AssignmentsKey and AssignmentsValue as two separate fields next to Id and
     * Outputs, instead of a single map name.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_ProjectNodeProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_ProjectNodeProto_fieldAccessorTable;
    /**
     * Its second accessor name is spelled Predict, and that exact spelling is what accessor lookup
     * relies on.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_FilterNodeProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_FilterNodeProto_fieldAccessorTable;
    /**
     * The only table in the file in which the same name appears twice; the static block explains
     * why.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_OutputNodeProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_OutputNodeProto_fieldAccessorTable;
    /**
     * SortNodeProto and MergeSortNodeProto share the names Id, OrderSchemas and Outputs; the merge
     * variant adds InputFormat as a fourth name.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_SortNodeProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_SortNodeProto_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_plannode_v2_MergeSortNodeProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_MergeSortNodeProto_fieldAccessorTable;
    /**
     * Two names, Name and SortOrder.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_SortSchemaProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_SortSchemaProto_fieldAccessorTable;
    /**
     * Its table ends with DataSource, a name that is not one of the four fields before it.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_DataSourceNodeProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_DataSourceNodeProto_fieldAccessorTable;
    /**
     * Four names: SerialIndex, Offset, Length and DiskPath.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_VFSChunkProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_VFSChunkProto_fieldAccessorTable;
    /**
     * The single accessor name is Chunks.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_VFSChunksProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_VFSChunksProto_fieldAccessorTable;
    /**
     * Although the message name ends in Descriptor, this handle is an ordinary
     * Descriptors.Descriptor for a message type, just like every other handle here.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_BlockDescriptorProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_BlockDescriptorProto_fieldAccessorTable;
    /**
     * Six accessor names, from SnapTableIdentity through StorageType. Like ProjectNodeProto, it
     * lists AssignmentsKey and AssignmentsValue as separate names.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_TableSourceProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_TableSourceProto_fieldAccessorTable;
    /**
     * The two names are Name and PlanNode.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_CTESourceProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_CTESourceProto_fieldAccessorTable;
    /**
     * Its first accessor name is the camel-cased SourceId, the form from which protobuf derives
     * Java accessor names.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_BlockIteratorSourceProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_BlockIteratorSourceProto_fieldAccessorTable;
    /**
     * Three names: Name, Type and SerialPosition.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_ColumnInfoProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_ColumnInfoProto_fieldAccessorTable;
    /**
     * Five names, with GroupKeys, AggregationsKey and AggregationsValue between Id and Outputs.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_AggregateNodeProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_AggregateNodeProto_fieldAccessorTable;
    /**
     * At twelve names, the largest table in the file, running from AggregationType to Filter.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_AggregateCallProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_AggregateCallProto_fieldAccessorTable;
    /**
     * Its grouping name is GroupKeys, while WindowNodeProto's table uses GroupingKeys. Code that
     * reaches fields by name through these tables therefore cannot treat the two as the same.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_WindowBINodeProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_WindowBINodeProto_fieldAccessorTable;
    /**
     * Ten names. It carries Filter and OrderKeys, which the plain window call table does not.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_WindowBIFunctionCallProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_WindowBIFunctionCallProto_fieldAccessorTable;
    /**
     * Six names, paired with the WindowCallProto handles further down.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_WindowNodeProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_WindowNodeProto_fieldAccessorTable;
    /**
     * Nine names. It has Frame where the BI call has Filter and OrderKeys.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_WindowCallProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_WindowCallProto_fieldAccessorTable;
    /**
     * Three names: IsRows, Lower and Upper.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_WindowFrameProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_WindowFrameProto_fieldAccessorTable;
    /**
     * Four names, three boolean-looking Is* names and then Offset.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_WindowBoundProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_WindowBoundProto_fieldAccessorTable;

    /**
     * Four names: Id, ReplicateCols, UnnestCols and Ordinality.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_UnnestNodeProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_UnnestNodeProto_fieldAccessorTable;
    /**
     * Six names, ending with JoinCondition and NeedInflateCheck.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_JoinNodeProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_JoinNodeProto_fieldAccessorTable;
    /**
     * Three names: Left, Right and JoinClauseKind.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_EqualJoinClauseProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_EqualJoinClauseProto_fieldAccessorTable;
    /**
     * Three names, including Outputs2Input.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_UnionNodeProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_UnionNodeProto_fieldAccessorTable;
    /**
     * Two names: Id and RestrictRowCount.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_RowRestrictNodeProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_RowRestrictNodeProto_fieldAccessorTable;
    /**
     * Three names: Id, Outputs and InputFormat.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_RemoteSourceNodeProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_RemoteSourceNodeProto_fieldAccessorTable;
    /**
     * Despite the Entry suffix, this is a top-level message taken from the file's list at position
     * 31, unlike the nested NodeIdMapEntry.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_OutputInputsEntryProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_OutputInputsEntryProto_fieldAccessorTable;
    /**
     * Its table ends with ShuffleInfo, a name that follows the five fields.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_ShuffleOutputProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_ShuffleOutputProto_fieldAccessorTable;
    /**
     * The last top-level handle, at position 33, so the file declares 34 top-level message types.
     */
    static final Descriptors.Descriptor
            internal_static_plannode_v2_HashPartitionInfoProto_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_plannode_v2_HashPartitionInfoProto_fieldAccessorTable;

    static {
        // Serialized descriptor bytes written as Java string literals, which the protobuf runtime
        // turns back into bytes. The pieces are concatenated into one string, so where the literal
        // is split carries no meaning. The encoding uses length prefixes, so hand-editing any
        // character corrupts what follows it.
        String[] descriptorData = {
                "\n\037plannode/plannode_meta_v2.proto\022\013planno" +
                        "de_v2\032\031google/protobuf/any.proto\032\036google" +
                        "/protobuf/wrappers.proto\032\033google/protobu" +
                        "f/empty.proto\032\024api/common_api.proto\032#for" +
                        "mula/rowexpression_meta_v2.proto\032\031table" +
                        "/table_meta_v2.proto\"\375\001\n\020PidPlanNodeProt" +
                        "o\022?\n\tnodeIdMap\030\001 \003(\0132,.plannode_v2.PidPl" +
                        "anNodeProto.NodeIdMapEntry\022\022\n\nrootNodeId" +
                        "\030\002 \001(\005\022\016\n\006cteIds\030\003 \003(\t\022/\n\ncteSources\030\004 \003" +
                        "(\0132\033.plannode_v2.CTESourceProto\032S\n\016NodeId" +
                        "MapEntry\022\013\n\003key\030\001 \001(\005\0220\n\005value\030\002 \001(\0132!.p" +
                        "lannode_v2.PlanNodeWrapperProto:\0028\001\"\213\001\n\024" +
                        "PlanNodeWrapperProto\022,\n\004kind\030\001 \001(\0162\036.pla" +
                        "nnode_v2.PlanNodeKindProto\022\017\n\007version\030\002 " +
                        "\001(\005\022\025\n\rplanNodeBytes\030\003 \001(\014\022\n\n\002id\030\004 \001(\005\022\021" +
                        "\n\tsourceIds\030\005 \003(\005\";\n\016LimitNodeProto\022\n\n\002i" +
                        "d\030\001 \001(\003\022\r\n\005limit\030\002 \001(\005\022\016\n\006offset\030\003 \001(\005\"\336" +
                        "\001\n\020ProjectNodeProto\022\n\n\002id\030\001 \001(\003\022A\n\016assig" +
                        "nmentsKey\030\002 \003(\0132).row_expression_v2.Vari" +
                        "ableReferenceProto\022?\n\020assignmentsValue\030\003" +
                        " \003(\0132%.row_expression_v2.RowExpressionPro" +
                        "to\022:\n\007outputs\030\004 \003(\0132).row_expression_v2." +
                        "VariableReferenceProto\"U\n\017FilterNodeProto" +
                        "\022\n\n\002id\030\001 \001(\003\0226\n\007predict\030\002 \001(\0132%.row_expr" +
                        "ession_v2.RowExpressionProto\"\227\001\n\017OutputN" +
                        "odeProto\022\n\n\002id\030\001 \001(\003\022\"\n\025maxRowSizeOfEach" +
                        "Block\030\002 \001(\003H\000\210\001\001\022:\n\007outputs\030\003 \003(\0132).row_" +
                        "expression_v2.VariableReferenceProtoB\030\n\026_" +
                        "maxRowSizeOfEachBlock\"\213\001\n\rSortNodeProto" +
                        "\022\n\n\002id\030\001 \001(\003\0222\n\014orderSchemas\030\002 \003(\0132\034.pla" +
                        "nnode_v2.SortSchemaProto\022:\n\007outputs\030\003 \003" +
                        "(\0132).row_expression_v2.VariableReferencePr" +
                        "oto\"\303\001\n\022MergeSortNodeProto\022\n\n\002id\030\001 \001(\003\0222" +
                        "\n\014orderSchemas\030\002 \003(\0132\034.plannode_v2.SortS" +
                        "chemaProto\022:\n\007outputs\030\003 \003(\0132).row_express" +
                        "ion_v2.VariableReferenceProto\0221\n\013inputFor" +
                        "mat\030\004 \001(\0162\034.plannode_v2.DataFormatProto\"O" +
                        "\n\017SortSchemaProto\022\014\n\004name\030\001 \001(\t\022.\n\tsortOr" +
                        "der\030\002 \001(\0162\033.plannode_v2.SortOrderProto\"\310\001" +
                        "\n\023DataSourceNodeProto\022\n\n\002id\030\001 \001(\003\0228\n\017tabl" +
                        "eScanSource\030\002 \001(\0132\035.plannode_v2.TableSou" +
                        "rceProtoH\000\022D\n\023blockIteratorSource\030\003 \001(\0132%" +
                        ".plannode_v2.BlockIteratorSourceProtoH\000\022\027" +
                        "\n\rcteSourceName\030\004 \001(\tH\000B\014\n\ndataSource\"V\n" +
                        "\rVFSChunkProto\022\023\n\013serialIndex\030\001 \001(\003\022\016\n\006of" +
                        "fset\030\002 \001(\003\022\016\n\006length\030\003 \001(\003\022\020\n\010diskPath\030\004 " +
                        "\001(\t\"<\n\016VFSChunksProto\022*\n\006chunks\030\001 \003(\0132\032.p" +
                        "lannode_v2.VFSChunkProto\"\217\001\n\024BlockDescrip" +
                        "torProto\022/\n\013storageType\030\001 \001(\0162\032.table_v2" +
                        ".StorageTypeProto\022\r\n\005names\030\002 \003(\t\022&\n\004type\030" +
                        "\003 \003(\0132\030.table_v2.FieldTypeProto\022\017\n\007conten" +
                        "t\030\004 \001(\014\"\347\002\n\020TableSourceProto\0226\n\021snapTable" +
                        "Identity\030\001 \001(\0132\033.api.SnapTableIdentityPro" +
                        "to\022A\n\016assignmentsKey\030\002 \003(\0132).row_expressi" +
                        "on_v2.VariableReferenceProto\0226\n\020assignmen" +
                        "tsValue\030\003 \003(\0132\034.plannode_v2.ColumnInfoPro" +
                        "to\022:\n\007outputs\030\004 \003(\0132).row_expression_v2.V" +
                        "ariableReferenceProto\0223\n\rblockIdSquare\030\005 " +
                        "\001(\0132\034.table_v2.BlockIdSquareProto\022/\n\013stor" +
                        "ageType\030\006 \001(\0162\032.table_v2.StorageTypeProto" +
                        "\"O\n\016CTESourceProto\022\014\n\004name\030\001 \001(\t\022/\n\010planN" +
                        "ode\030\002 \001(\0132\035.plannode_v2.PidPlanNodeProto\"" +
                        "i\n\030BlockIteratorSourceProto\022\021\n\tsource_id\030" +
                        "\001 \001(\005\022:\n\007outputs\030\002 \003(\0132).row_expression_v2" +
                        ".VariableReferenceProto\"_\n\017ColumnInfoProt" +
                        "o\022\014\n\004name\030\001 \001(\t\022&\n\004type\030\002 \001(\0132\030.table_v2." +
                        "FieldTypeProto\022\026\n\016serialPosition\030\003 \001(\005\"\232\002" +
                        "\n\022AggregateNodeProto\022\n\n\002id\030\001 \001(\003\022<\n\tgrou" +
                        "pKeys\030\002 \003(\0132).row_expression_v2.VariableR" +
                        "eferenceProto\022B\n\017aggregationsKey\030\003 \003(\0132)." +
                        "row_expression_v2.VariableReferenceProto\022" +
                        ":\n\021aggregationsValue\030\004 \003(\0132\037.plannode_v2" +
                        ".AggregateCallProto\022:\n\007outputs\030\005 \003(\0132).r" +
                        "ow_expression_v2.VariableReferenceProto\"\217" +
                        "\004\n\022AggregateCallProto\0228\n\017aggregationType\030" +
                        "\001 \001(\0162\037.plannode_v2.AggregateTypeProto\022(\n" +
                        "\007argType\030\002 \001(\0132\027.table_v2.DataTypeProto\022+" +
                        "\n\nreturnType\030\003 \001(\0132\027.table_v2.DataTypePro" +
                        "to\0228\n\005input\030\004 \001(\0132).row_expression_v2.Var" +
                        "iableReferenceProto\022B\n\023AggregatePeriodTyp" +
                        "e\030\005 \001(\0162%.plannode_v2.AggregatePeriodType" +
                        "Proto\022\r\n\005alias\030\006 \001(\t\022\020\n\010distinct\030\007 \001(\010\022\023" +
                        "\n\013approximate\030\010 \001(\010\022\023\n\013ignoreNulls\030\t \001(\010" +
                        "\0227\n\010operands\030\n \003(\0132%.row_expression_v2.Ro" +
                        "wExpressionProto\022/\n\torderKeys\030\013 \003(\0132\034.pl" +
                        "annode_v2.SortSchemaProto\0225\n\006filter\030\014 \001(" +
                        "\0132%.row_expression_v2.RowExpressionProto\"" +
                        "\326\002\n\021WindowBINodeProto\022\n\n\002id\030\001 \001(\003\022<\n\tgro" +
                        "upKeys\030\002 \003(\0132).row_expression_v2.Variable" +
                        "ReferenceProto\0222\n\014orderSchemas\030\003 \003(\0132\034.pl" +
                        "annode_v2.SortSchemaProto\022C\n\020functionCall" +
                        "sKey\030\004 \003(\0132).row_expression_v2.VariableRe" +
                        "ferenceProto\022B\n\022functionCallsValue\030\005 \003(\0132" +
                        "&.plannode_v2.WindowBIFunctionCallProto\022:" +
                        "\n\007outputs\030\006 \003(\0132).row_expression_v2.Varia" +
                        "bleReferenceProto\"\231\003\n\031WindowBIFunctionCa" +
                        "llProto\022\r\n\005alias\030\001 \001(\t\0223\n\004args\030\002 \003(\0132%.ro" +
                        "w_expression_v2.RowExpressionProto\022=\n\rwin" +
                        "dowFunKind\030\003 \001(\0162&.plannode_v2.WindowBIFu" +
                        "nctionKindProto\022(\n\007argType\030\004 \001(\0132\027.table_" +
                        "v2.DataTypeProto\022+\n\nreturnType\030\005 \001(\0132\027.t" +
                        "able_v2.DataTypeProto\0225\n\006filter\030\006 \001(\0132%.r" +
                        "ow_expression_v2.RowExpressionProto\022/\n\to" +
                        "rderKeys\030\007 \003(\0132\034.plannode_v2.SortSchemaPr" +
                        "oto\022\023\n\013ignoreNulls\030\010 \001(\010\022\020\n\010distinct\030\t \001" +
                        "(\010\022\023\n\013approximate\030\n \001(\010\"\315\002\n\017WindowNodePro" +
                        "to\022\n\n\002id\030\001 \001(\003\022?\n\014groupingKeys\030\002 \003(\0132).ro" +
                        "w_expression_v2.VariableReferenceProto\0222\n" +
                        "\014orderSchemas\030\003 \003(\0132\034.plannode_v2.SortSch" +
                        "emaProto\022C\n\020functionCallsKey\030\004 \003(\0132).row" +
                        "_expression_v2.VariableReferenceProto\0228\n\022" +
                        "functionCallsValue\030\005 \003(\0132\034.plannode_v2.Wi" +
                        "ndowCallProto\022:\n\007outputs\030\006 \003(\0132).row_expr" +
                        "ession_v2.VariableReferenceProto\"\323\002\n\017Wind" +
                        "owCallProto\022\r\n\005alias\030\001 \001(\t\0223\n\004args\030\002 \003(\0132" +
                        "%.row_expression_v2.RowExpressionProto\022;\n" +
                        "\rwindowFunKind\030\003 \001(\0162$.plannode_v2.Window" +
                        "FunctionKindProto\022(\n\007argType\030\004 \001(\0132\027.tabl" +
                        "e_v2.DataTypeProto\022+\n\nreturnType\030\005 \001(\0132\027." +
                        "table_v2.DataTypeProto\022,\n\005frame\030\006 \001(\0132\035.p" +
                        "lannode_v2.WindowFrameProto\022\023\n\013ignoreNull" +
                        "s\030\007 \001(\010\022\020\n\010distinct\030\010 \001(\010\022\023\n\013approximate\030" +
                        "\t \001(\010\"~\n\020WindowFrameProto\022\016\n\006isRows\030\001 \001(\010" +
                        "\022,\n\005lower\030\002 \001(\0132\035.plannode_v2.WindowBoundP" +
                        "roto\022,\n\005upper\030\003 \001(\0132\035.plannode_v2.WindowB" +
                        "oundProto\"\211\001\n\020WindowBoundProto\022\023\n\013isUnbou" +
                        "nded\030\001 \001(\010\022\023\n\013isPreceding\030\002 \001(\010\022\024\n\014isCurr" +
                        "entRow\030\003 \001(\010\0225\n\006offset\030\004 \001(\0132%.row_express" +
                        "ion_v2.RowExpressionProto\"\335\001\n\017UnnestNodeP" +
                        "roto\022\n\n\002id\030\001 \001(\003\022@\n\rreplicateCols\030\002 \003(\0132)" +
                        ".row_expression_v2.VariableReferenceProto" +
                        "\022=\n\nunnestCols\030\003 \003(\0132).row_expression_v2." +
                        "VariableReferenceProto\022=\n\nordinality\030\004 \001" +
                        "(\0132).row_expression_v2.VariableReferenceP" +
                        "roto\"\231\002\n\rJoinNodeProto\022\n\n\002id\030\001 \001(\003\022,\n\010joi" +
                        "nType\030\002 \001(\0162\032.plannode_v2.JoinTypeProto\022:" +
                        "\n\007outputs\030\003 \003(\0132).row_expression_v2.Varia" +
                        "bleReferenceProto\022:\n\017equalConditions\030\004 \003" +
                        "(\0132!.plannode_v2.EqualJoinClauseProto\022<\n\r" +
                        "joinCondition\030\005 \001(\0132%.row_expression_v2.R" +
                        "owExpressionProto\022\030\n\020needInflateCheck\030\006 " +
                        "\001(\010\"\303\001\n\024EqualJoinClauseProto\0227\n\004left\030\001 \001" +
                        "(\0132).row_expression_v2.VariableReferenceP" +
                        "roto\0228\n\005right\030\002 \001(\0132).row_expression_v2.V" +
                        "ariableReferenceProto\0228\n\016joinClauseKind\030\003" +
                        " \001(\0162 .plannode_v2.JoinClauseKindProto\"\224\001" +
                        "\n\016UnionNodeProto\022\n\n\002id\030\001 \001(\003\022:\n\007outputs\030" +
                        "\002 \003(\0132).row_expression_v2.VariableReferen" +
                        "ceProto\022:\n\routputs2Input\030\003 \003(\0132#.plannode" +
                        "_v2.OutputInputsEntryProto\"<\n\024RowRestrict" +
                        "NodeProto\022\n\n\002id\030\001 \001(\003\022\030\n\020restrictRowCount" +
                        "\030\002 \001(\003\"\222\001\n\025RemoteSourceNodeProto\022\n\n\002id\030\001" +
                        " \001(\003\022:\n\007outputs\030\002 \003(\0132).row_expression_v2" +
                        ".VariableReferenceProto\0221\n\013inputFormat\030\003 " +
                        "\001(\0162\034.plannode_v2.DataFormatProto\"\216\001\n\026Out" +
                        "putInputsEntryProto\0229\n\006output\030\001 \001(\0132).row" +
                        "_expression_v2.VariableReferenceProto\0229\n\006" +
                        "inputs\030\002 \003(\0132).row_expression_v2.Variable" +
                        "ReferenceProto\"\376\001\n\022ShuffleOutputProto\022\n\n\002" +
                        "id\030\001 \001(\003\0222\n\013shuffleType\030\002 \001(\0162\035.plannode_" +
                        "v2.ShuffleTypeProto\022,\n\nsingleInfo\030\003 \001(\0132" +
                        "\026.google.protobuf.EmptyH\000\0227\n\010hashInfo\030\004 \001" +
                        "(\0132#.plannode_v2.HashPartitionInfoProtoH\000" +
                        "\0222\n\014outputFormat\030\007 \001(\0162\034.plannode_v2.Data" +
                        "FormatProtoB\r\n\013shuffleInfo\"\253\001\n\026HashPartit" +
                        "ionInfoProto\0228\n\014hashFunction\030\001 \001(\0162\".plan" +
                        "node_v2.HashFunctionTypeProto\022@\n\rpartitio" +
                        "nKeys\030\002 \003(\0132).row_expression_v2.VariableRe" +
                        "ferenceProto\022\025\n\rpartitionNums\030\003 \001(\021*d\n\016S" +
                        "ortOrderProto\022\023\n\017ASC_NULLS_FIRST\020\000\022\022\n\016ASC" +
                        "_NULLS_LAST\020\001\022\024\n\020DESC_NULLS_FIRST\020\002\022\023\n\017DE" +
                        "SC_NULLS_LAST\020\003*\255\003\n\022AggregateTypeProto\022\t\n" +
                        "\005FIRST\020\000\022\010\n\004LAST\020\001\022\020\n\014SINGLE_VALUE\020\002\022\007\n\003" +
                        "SUM\020\003\022\007\n\003MAX\020\004\022\007\n\003MIN\020\005\022\007\n\003AVG\020\006\022\t\n\005COUNT\020\007" +
                        "\022\022\n\016DISTINCT_COUNT\020\010\022\016\n\nSUM_SQUARE\020\t\022\014\n\010VA" +
                        "RIANCE\020\n\022\n\n\006MEDIAN\020\013\022\026\n\022STANDARD_DEVIATIO" +
                        "N\020\014\022\032\n\026STRING_DISTINCT_APPEND\020\r\022\r\n\tARRAY_" +
                        "AGG\020\016\022\016\n\nAGG_VALUES\020\017\022\023\n\017DISTINCT_VALUES\020" +
                        "\020\022\031\n\025DISTINCT_COUNT_UNSAFE\020\021\022\032\n\026DISTINCT_" +
                        "VALUES_UNSAFE\020\022\022\016\n\nAVG_DETAIL\020\023\022\023\n\017VARIAN" +
                        "CE_DETAIL\020\024\022\035\n\031STANDARD_DEVIATION_DETAIL\020" +
                        "\025\022\020\n\014REPEAT_ERROR\020\026\022\016\n\nBITMAP_AGG\020\027*\362\001\n\030A" +
                        "ggregatePeriodTypeProto\022\014\n\010YOY_RATE\020\000\022\r\n\t" +
                        "YOY_VALUE\020\001\022\014\n\010QOQ_RATE\020\002\022\r\n\tQOQ_VALUE\020\003" +
                        "\022\014\n\010MOM_RATE\020\004\022\r\n\tMOM_VALUE\020\005\022\014\n\010WOW_RATE" +
                        "\020\006\022\r\n\tWOW_VALUE\020\007\022\014\n\010DOD_RATE\020\010\022\r\n\tDOD_VA" +
                        "LUE\020\t\022\010\n\004NONE\020\n\022\034\n\030LAST_YEAR_SAME_WEEK_RAT" +
                        "E\020\013\022\035\n\031LAST_YEAR_SAME_WEEK_VALUE\020\014*\253\005\n\031Wi" +
                        "ndowBIFunctionKindProto\022\022\n\016WINDOW_BI_RANK" +
                        "\020\000\022\021\n\rWINDOW_BI_SUM\020\001\022\021\n\rWINDOW_BI_AVG\020\002\022" +
                        "\034\n\030WINDOW_BI_CUMULATIVE_SUM\020\003\022\021\n\rWINDOW_B" +
                        "I_MIN\020\004\022\021\n\rWINDOW_BI_MAX\020\005\022\021\n\rWINDOW_BI_N" +
                        "TH\020\006\022\023\n\017WINDOW_BI_COUNT\020\007\022\034\n\030WINDOW_BI_DI" +
                        "STINCT_COUNT\020\010\022\026\n\022WINDOW_BI_VARIANCE\020\t\022\024" +
                        "\n\020WINDOW_BI_MEDIAN\020\n\022 \n\034WINDOW_BI_STANDAR" +
                        "D_DEVIATION\020\013\022$\n WINDOW_BI_STRING_DISTINC" +
                        "T_APPEND\020\014\022\023\n\017WINDOW_BI_FIRST\020\r\022\022\n\016WINDOW" +
                        "_BI_LAST\020\016\022\034\n\030WINDOW_BI_CUMULATIVE_AVG\020\017\022" +
                        "\034\n\030WINDOW_BI_CUMULATIVE_MAX\020\020\022\034\n\030WINDOW_B" +
                        "I_CUMULATIVE_MIN\020\021\022\'\n#WINDOW_BI_CUMULATIV" +
                        "E_DISTINCT_COUNT\020\022\022\036\n\032WINDOW_BI_CUMULATI" +
                        "VE_COUNT\020\023\022!\n\035WINDOW_BI_CUMULATIVE_VARIAN" +
                        "CE\020\024\022+\n\'WINDOW_BI_CUMULATIVE_STANDARD_DEV" +
                        "IATION\020\025\022\030\n\024WINDOW_BI_RANK_LIMIT\020\026\022\036\n\032WIN" +
                        "DOW_BI_DENSE_RANK_LIMIT\020\027*\237\003\n\027WindowFunct" +
                        "ionKindProto\022\016\n\nWINDOW_SUM\020\000\022\016\n\nWINDOW_AV" +
                        "G\020\001\022\016\n\nWINDOW_MIN\020\002\022\016\n\nWINDOW_MAX\020\003\022\020\n\fW" +
                        "INDOW_COUNT\020\004\022\031\n\025WINDOW_DISTINCT_COUNT\020\005" +
                        "\022\021\n\rWINDOW_MEDIAN\020\006\022\035\n\031WINDOW_STANDARD_DE" +
                        "VIATION\020\007\022\023\n\017WINDOW_VARIANCE\020\010\022!\n\035WINDOW_" +
                        "STRING_DISTINCT_APPEND\020\t\022\017\n\013WINDOW_RANK\020" +
                        "\n\022\025\n\021WINDOW_DENSE_RANK\020\013\022\025\n\021WINDOW_ROW_NU" +
                        "MBER\020\014\022\030\n\024WINDOW_INCREASING_ID\020\r\022\020\n\014WINDO" +
                        "W_NTILE\020\016\022\020\n\014WINDOW_FIRST\020\017\022\017\n\013WINDOW_LAS" +
                        "T\020\020\022\016\n\nWINDOW_LAG\020\021\022\017\n\013WINDOW_LEAD\020\022*:\n\023" +
                        "JoinClauseKindProto\022\t\n\005EQUAL\020\000\022\030\n\024IS_NOT" +
                        "_DISTINCT_FROM\020\001*\273\001\n\rJoinTypeProto\022\023\n\017JOI" +
                        "N_TYPE_INNER\020\000\022\022\n\016JOIN_TYPE_LEFT\020\001\022\023\n\017JO" +
                        "IN_TYPE_RIGHT\020\002\022\022\n\016JOIN_TYPE_FULL\020\003\022\022\n\016J" +
                        "OIN_TYPE_SEMI\020\004\022\027\n\023JOIN_TYPE_SEMI_LEFT\020\005" +
                        "\022\027\n\023JOIN_TYPE_SEMI_FULL\020\006\022\022\n\016JOIN_TYPE_AN" +
                        "TI\020\007*,\n\017DataFormatProto\022\t\n\005BLOCK\020\000\022\016\n\nSIM" +
                        "PLE_ROW\020\001*Q\n\020ShuffleTypeProto\022\024\n\020SINGLE_P" +
                        "ARTITION\020\000\022\022\n\016HASH_PARTITION\020\001\022\023\n\017RANGE_P" +
                        "ARTITION\020\002*3\n\025HashFunctionTypeProto\022\032\n\026IM" +
                        "PLEMENT_DEFINED_HASH\020\000*\246\003\n\021PlanNodeKindPr" +
                        "oto\022\020\n\014GROUPID_NODE\020\000\022\016\n\nLIMIT_NODE\020\001\022\020\n\f" +
                        "PROJECT_NODE\020\002\022\017\n\013FILTER_NODE\020\003\022\021\n\rWINDOW" +
                        "BI_NODE\020\004\022\016\n\nCACHE_NODE\020\005\022\r\n\tSORT_NODE\020\006\022" +
                        "\017\n\013OUTPUT_NODE\020\007\022\022\n\016AGGREGATE_NODE\020\010\022\016\n\nU" +
                        "NION_NODE\020\t\022\r\n\tJOIN_NODE\020\n\022\023\n\017DATASOURCE_" +
                        "NODE\020\013\022\024\n\020DESTINATION_NODE\020\014\022\022\n\016GROUPREFE" +
                        "RENCE\020\r\022\017\n\013WINDOW_NODE\020\016\022\017\n\013UNNEST_NODE\020\017" +
                        "\022\030\n\024STATISTIC_WRITE_NODE\020\020\022\026\n\022REMOTE_SOURC" +
                        "E_NODE\020\021\022\025\n\021ROW_RESTRICT_NODE\020\022\022\023\n\017MERGE_S" +
                        "ORT_NODE\020\023\022\027\n\023SHUFFLE_OUTPUT_NODE\020\024B\051\n\045co" +
                        "m.lorbenex.polars.proto.v2.plannodeP\001b\006pr" +
                        "oto3"
        };
        // Parses the bytes and links the result to the six dependency descriptors. Each
        // dependency's getDescriptor call also initializes that class first. If the dependencies
        // do not match the imports recorded in the bytes, the build throws, and the JVM reports
        // that as a failure to initialize this class.
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                new Descriptors.FileDescriptor[]{
                        AnyProto.getDescriptor(),
                        WrappersProto.getDescriptor(),
                        EmptyProto.getDescriptor(),
                        CommonAPIProto.getDescriptor(),
                        RowexpressionMetaV2.getDescriptor(),
                        TableMetaV2.getDescriptor(),
                });
        // getDescriptor returns the field assigned just above. getMessageTypes lists top-level
        // messages in declaration order, so position 0 is PidPlanNodeProto. Inserting a message
        // earlier in the bytes would shift every later position and bind handles to the wrong
        // types.
        internal_static_plannode_v2_PidPlanNodeProto_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // The table only stores the descriptor and the names at this point. Reflective accessors
        // are built later, when ensureFieldAccessorsInitialized is called with the message and
        // builder classes.
        internal_static_plannode_v2_PidPlanNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_PidPlanNodeProto_descriptor,
                new String[]{"NodeIdMap", "RootNodeId", "CteIds", "CteSources", });
        // This line must come after the parent assignment. Swapping the two does not compile,
        // because a blank final cannot be read by its simple name before it is assigned.
        internal_static_plannode_v2_PidPlanNodeProto_NodeIdMapEntry_descriptor =
                internal_static_plannode_v2_PidPlanNodeProto_descriptor.getNestedTypes().get(0);
        // Key goes to the entry's first field and Value to its second.
        internal_static_plannode_v2_PidPlanNodeProto_NodeIdMapEntry_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_PidPlanNodeProto_NodeIdMapEntry_descriptor,
                new String[]{"Key", "Value", });
        // Position 1. Tracing the list: 0 is PidPlanNodeProto and 1 is PlanNodeWrapperProto, with
        // no nested type in between.
        internal_static_plannode_v2_PlanNodeWrapperProto_descriptor =
                getDescriptor().getMessageTypes().get(1);
        // With zero-based pairing, Kind binds to field 0 and SourceIds to field 4.
        internal_static_plannode_v2_PlanNodeWrapperProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_PlanNodeWrapperProto_descriptor,
                new String[]{"Kind", "Version", "PlanNodeBytes", "Id", "SourceIds", });
        // Position 2.
        internal_static_plannode_v2_LimitNodeProto_descriptor =
                getDescriptor().getMessageTypes().get(2);
        // Names are paired by position, so swapping Limit and Offset in the array would hand each
        // field the other's accessors.
        internal_static_plannode_v2_LimitNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_LimitNodeProto_descriptor,
                new String[]{"Id", "Limit", "Offset", });
        // Position 3.
        internal_static_plannode_v2_ProjectNodeProto_descriptor =
                getDescriptor().getMessageTypes().get(3);
        // AssignmentsKey binds to field 1 and AssignmentsValue to field 2, directly after Id at 0.
        internal_static_plannode_v2_ProjectNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_ProjectNodeProto_descriptor,
                new String[]{"Id", "AssignmentsKey", "AssignmentsValue", "Outputs", });
        // Position 4.
        internal_static_plannode_v2_FilterNodeProto_descriptor =
                getDescriptor().getMessageTypes().get(4);
        // Predict is kept exactly as spelled, because it must match the spelling of the generated
        // accessor methods that the lookup searches for.
        internal_static_plannode_v2_FilterNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_FilterNodeProto_descriptor,
                new String[]{"Id", "Predict", });
        // Position 5.
        internal_static_plannode_v2_OutputNodeProto_descriptor =
                getDescriptor().getMessageTypes().get(5);
        // Four names for three fields. The table takes field names first and then one name per
        // oneof, so the trailing MaxRowSizeOfEachBlock names a oneof and is not a second field.
        internal_static_plannode_v2_OutputNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_OutputNodeProto_descriptor,
                new String[]{"Id", "MaxRowSizeOfEachBlock", "Outputs", "MaxRowSizeOfEachBlock", });
        // Position 6.
        internal_static_plannode_v2_SortNodeProto_descriptor =
                getDescriptor().getMessageTypes().get(6);
        // Three field names and no oneof name, so this array is exactly as long as the field list.
        internal_static_plannode_v2_SortNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_SortNodeProto_descriptor,
                new String[]{"Id", "OrderSchemas", "Outputs", });
        // Position 7, directly after SortNodeProto, whose names it repeats before adding
        // InputFormat.
        internal_static_plannode_v2_MergeSortNodeProto_descriptor =
                getDescriptor().getMessageTypes().get(7);
        internal_static_plannode_v2_MergeSortNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_MergeSortNodeProto_descriptor,
                new String[]{"Id", "OrderSchemas", "Outputs", "InputFormat", });
        // Position 8.
        internal_static_plannode_v2_SortSchemaProto_descriptor =
                getDescriptor().getMessageTypes().get(8);
        internal_static_plannode_v2_SortSchemaProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_SortSchemaProto_descriptor,
                new String[]{"Name", "SortOrder", });
        // Position 9.
        internal_static_plannode_v2_DataSourceNodeProto_descriptor =
                getDescriptor().getMessageTypes().get(9);
        // Four field names followed by the oneof name DataSource, for the same reason that
        // OutputNodeProto's table repeats a name.
        internal_static_plannode_v2_DataSourceNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_DataSourceNodeProto_descriptor,
                new String[]{"Id", "TableScanSource", "BlockIteratorSource", "CteSourceName", "DataSource", });
        // Position 10.
        internal_static_plannode_v2_VFSChunkProto_descriptor =
                getDescriptor().getMessageTypes().get(10);
        // Four names, paired in order with fields 0 through 3.
        internal_static_plannode_v2_VFSChunkProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_VFSChunkProto_descriptor,
                new String[]{"SerialIndex", "Offset", "Length", "DiskPath", });
        // Position 11.
        internal_static_plannode_v2_VFSChunksProto_descriptor =
                getDescriptor().getMessageTypes().get(11);
        internal_static_plannode_v2_VFSChunksProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_VFSChunksProto_descriptor,
                new String[]{"Chunks", });
        // Position 12.
        internal_static_plannode_v2_BlockDescriptorProto_descriptor =
                getDescriptor().getMessageTypes().get(12);
        // StorageType comes first here, while in TableSourceProto's table it is the last of six.
        internal_static_plannode_v2_BlockDescriptorProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_BlockDescriptorProto_descriptor,
                new String[]{"StorageType", "Names", "Type", "Content", });
        // Position 13.
        internal_static_plannode_v2_TableSourceProto_descriptor =
                getDescriptor().getMessageTypes().get(13);
        internal_static_plannode_v2_TableSourceProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_TableSourceProto_descriptor,
                new String[]{"SnapTableIdentity", "AssignmentsKey", "AssignmentsValue", "Outputs", "BlockIdSquare", "StorageType", });
        // Position 14.
        internal_static_plannode_v2_CTESourceProto_descriptor =
                getDescriptor().getMessageTypes().get(14);
        internal_static_plannode_v2_CTESourceProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_CTESourceProto_descriptor,
                new String[]{"Name", "PlanNode", });
        // Position 15.
        internal_static_plannode_v2_BlockIteratorSourceProto_descriptor =
                getDescriptor().getMessageTypes().get(15);
        internal_static_plannode_v2_BlockIteratorSourceProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_BlockIteratorSourceProto_descriptor,
                new String[]{"SourceId", "Outputs", });
        // Position 16.
        internal_static_plannode_v2_ColumnInfoProto_descriptor =
                getDescriptor().getMessageTypes().get(16);
        internal_static_plannode_v2_ColumnInfoProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_ColumnInfoProto_descriptor,
                new String[]{"Name", "Type", "SerialPosition", });
        // Position 17.
        internal_static_plannode_v2_AggregateNodeProto_descriptor =
                getDescriptor().getMessageTypes().get(17);
        internal_static_plannode_v2_AggregateNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_AggregateNodeProto_descriptor,
                new String[]{"Id", "GroupKeys", "AggregationsKey", "AggregationsValue", "Outputs", });
        // Position 18.
        internal_static_plannode_v2_AggregateCallProto_descriptor =
                getDescriptor().getMessageTypes().get(18);
        // Twelve names must line up with twelve fields. Distinct, Approximate and IgnoreNulls come
        // in that order here, which differs from the order in the window call tables.
        internal_static_plannode_v2_AggregateCallProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_AggregateCallProto_descriptor,
                new String[]{"AggregationType", "ArgType", "ReturnType", "Input", "AggregatePeriodType", "Alias", "Distinct", "Approximate", "IgnoreNulls", "Operands", "OrderKeys", "Filter", });
        // Position 19.
        internal_static_plannode_v2_WindowBINodeProto_descriptor =
                getDescriptor().getMessageTypes().get(19);
        internal_static_plannode_v2_WindowBINodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_WindowBINodeProto_descriptor,
                new String[]{"Id", "GroupKeys", "OrderSchemas", "FunctionCallsKey", "FunctionCallsValue", "Outputs", });
        // Position 20.
        internal_static_plannode_v2_WindowBIFunctionCallProto_descriptor =
                getDescriptor().getMessageTypes().get(20);
        // Here IgnoreNulls precedes Distinct and Approximate, the reverse of the aggregate call
        // order. Each table has to follow its own message's field order.
        internal_static_plannode_v2_WindowBIFunctionCallProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_WindowBIFunctionCallProto_descriptor,
                new String[]{"Alias", "Args", "WindowFunKind", "ArgType", "ReturnType", "Filter", "OrderKeys", "IgnoreNulls", "Distinct", "Approximate", });
        // Position 21.
        internal_static_plannode_v2_WindowNodeProto_descriptor =
                getDescriptor().getMessageTypes().get(21);
        internal_static_plannode_v2_WindowNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_WindowNodeProto_descriptor,
                new String[]{"Id", "GroupingKeys", "OrderSchemas", "FunctionCallsKey", "FunctionCallsValue", "Outputs", });
        // Position 22.
        internal_static_plannode_v2_WindowCallProto_descriptor =
                getDescriptor().getMessageTypes().get(22);
        internal_static_plannode_v2_WindowCallProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_WindowCallProto_descriptor,
                new String[]{"Alias", "Args", "WindowFunKind", "ArgType", "ReturnType", "Frame", "IgnoreNulls", "Distinct", "Approximate", });
        // Position 23.
        internal_static_plannode_v2_WindowFrameProto_descriptor =
                getDescriptor().getMessageTypes().get(23);
        internal_static_plannode_v2_WindowFrameProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_WindowFrameProto_descriptor,
                new String[]{"IsRows", "Lower", "Upper", });
        // Position 24.
        internal_static_plannode_v2_WindowBoundProto_descriptor =
                getDescriptor().getMessageTypes().get(24);
        internal_static_plannode_v2_WindowBoundProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_WindowBoundProto_descriptor,
                new String[]{"IsUnbounded", "IsPreceding", "IsCurrentRow", "Offset", });

        // Position 25.
        internal_static_plannode_v2_UnnestNodeProto_descriptor =
                getDescriptor().getMessageTypes().get(25);
        internal_static_plannode_v2_UnnestNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_UnnestNodeProto_descriptor,
                new String[]{"Id", "ReplicateCols", "UnnestCols", "Ordinality", });

        // Position 26.
        internal_static_plannode_v2_JoinNodeProto_descriptor =
                getDescriptor().getMessageTypes().get(26);
        internal_static_plannode_v2_JoinNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_JoinNodeProto_descriptor,
                new String[]{"Id", "JoinType", "Outputs", "EqualConditions", "JoinCondition", "NeedInflateCheck", });
        // Position 27.
        internal_static_plannode_v2_EqualJoinClauseProto_descriptor =
                getDescriptor().getMessageTypes().get(27);
        internal_static_plannode_v2_EqualJoinClauseProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_EqualJoinClauseProto_descriptor,
                new String[]{"Left", "Right", "JoinClauseKind",});

        // Position 28.
        internal_static_plannode_v2_UnionNodeProto_descriptor =
                getDescriptor().getMessageTypes().get(28);
        internal_static_plannode_v2_UnionNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_UnionNodeProto_descriptor,
                new String[]{"Id", "Outputs", "Outputs2Input",});

        // Position 29.
        internal_static_plannode_v2_RowRestrictNodeProto_descriptor =
                getDescriptor().getMessageTypes().get(29);
        internal_static_plannode_v2_RowRestrictNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_RowRestrictNodeProto_descriptor,
                new String[]{"Id", "RestrictRowCount",});

        // Position 30.
        internal_static_plannode_v2_RemoteSourceNodeProto_descriptor =
                getDescriptor().getMessageTypes().get(30);
        internal_static_plannode_v2_RemoteSourceNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_RemoteSourceNodeProto_descriptor,
                new String[]{"Id", "Outputs", "InputFormat",});

        // Position 31.
        internal_static_plannode_v2_OutputInputsEntryProto_descriptor =
                getDescriptor().getMessageTypes().get(31);
        internal_static_plannode_v2_OutputInputsEntryProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_OutputInputsEntryProto_descriptor,
                new String[]{"Output", "Inputs",});

        // Position 32.
        internal_static_plannode_v2_ShuffleOutputProto_descriptor =
                getDescriptor().getMessageTypes().get(32);
        // Five field names followed by the oneof name ShuffleInfo. That makes six entries, one
        // more than the field count.
        internal_static_plannode_v2_ShuffleOutputProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_ShuffleOutputProto_descriptor,
                new String[]{"Id", "ShuffleType", "SingleInfo", "HashInfo", "OutputFormat", "ShuffleInfo",});

        // Position 33, the final get call. Any message appended to the bytes would need a get(34)
        // line and a new handle pair.
        internal_static_plannode_v2_HashPartitionInfoProto_descriptor =
                getDescriptor().getMessageTypes().get(33);
        // Three names: HashFunction, PartitionKeys and PartitionNums.
        internal_static_plannode_v2_HashPartitionInfoProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_v2_HashPartitionInfoProto_descriptor,
                new String[]{"HashFunction", "PartitionKeys", "PartitionNums",});

        // The returned descriptors are discarded, so these six calls only ensure that each
        // dependency class has been loaded and initialized by the end of this block.
        AnyProto.getDescriptor();
        WrappersProto.getDescriptor();
        EmptyProto.getDescriptor();
        CommonAPIProto.getDescriptor();
        RowexpressionMetaV2.getDescriptor();
        TableMetaV2.getDescriptor();
    }
}
