package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.formula.proto.RowexpressionMeta;
import com.lorbenex.polars.protobuf.AnyProto;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.EmptyProto;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.WrappersProto;

public final class PlannodeMeta {
    static final Descriptors.Descriptor internal_static_plannode_PlanNodeWrapperProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_PlanNodeWrapperProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_GroupIdNodeProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_GroupIdNodeProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_LimitNodeProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_LimitNodeProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_DestinationNodeProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_DestinationNodeProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_GroupReferenceProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_GroupReferenceProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_ProjectNodeProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_ProjectNodeProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_FilterNodeProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_FilterNodeProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_WindowBINodeProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_WindowBINodeProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_WindowNodeProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_WindowNodeProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_OutputNodeProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_OutputNodeProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_CacheNodeProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_CacheNodeProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_SortNodeProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_SortNodeProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_AggregateNodeProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_AggregateNodeProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_AggregateGroupingSetProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_AggregateGroupingSetProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_UnionNodeProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_UnionNodeProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_UnionNodeProto_OutputInputsEntryProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_UnionNodeProto_OutputInputsEntryProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_JoinNodeProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_JoinNodeProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_UnnestNodeProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_UnnestNodeProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_StatisticWriterNodeProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_StatisticWriterNodeProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_DataSourceNodeProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_DataSourceNodeProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_SpiderTableSourceProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_SpiderTableSourceProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_SpiderTableSourceProto_PropertiesEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_SpiderTableSourceProto_PropertiesEntry_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_TableSourceProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_TableSourceProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_LakeTableSourceProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_LakeTableSourceProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_LakeTableSourceProto_PropertiesEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_LakeTableSourceProto_PropertiesEntry_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_CommonTableExpressionSourceProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_CommonTableExpressionSourceProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_SortSchemaProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_SortSchemaProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_PlanNodeProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_PlanNodeProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_ColumnInfoProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_ColumnInfoProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_AggregateCallProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_AggregateCallProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_WindowBIFunctionCallProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_WindowBIFunctionCallProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_WindowCallProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_WindowCallProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_WindowFrameProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_WindowFrameProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_WindowBoundProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_WindowBoundProto_fieldAccessorTable;

    static final Descriptors.Descriptor internal_static_plannode_EqualJoinClauseProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_plannode_EqualJoinClauseProto_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    static {
        String[] descriptorData = {
                "\n\u001cplannode/plannode_meta.proto\u0012\bplannode\u001a\u0019" +
                        "google/protobuf/any.proto\u001a\u001egoogle/protobuf/wra" +
                        "ppers.proto\u001a\u001bgoogle/protobuf/empty.proto\u001a form" +
                        "ula/rowexpression_meta.proto\"\\\n\u0014PlanNodeWrapperProto\u0012!" +
                        "\n\u0004kind\u0018\u0001 \u0001(\u000e2\u0013.plannode.ProtoKind\u0012\u0010\n\bplanNod" +
                        "e\u0018\u0002 \u0001(\f\u0012\u000f\n\u0007version\u0018\u0003 \u0001(\u0005\"\u0094\u0001\n\u0010Gr" +
                        "oupIdNodeProto\u0012\n\n\u0002id\u0018\u0001 \u0001(\u0003\u00124\n\u000bgroupingSe" +
                        "t\u0018\u0002 \u0003(\u000b2\u001f.formula.VariableReferenceProto\u0012\u0015\n\r" +
                        "newColumnName\u0018\u0003 \u0001(\t\u0012'\n\u0006source\u0018\u0004 \u0001(\u000b2\u0017." +
                        "plannode.PlanNodeProto\"\u0096\u0001\n\u000eLimitNodeProto\u0012\n\n\u0002id\u0018" +
                        "\u0001 \u0001(\u0003\u0012\r\n\u0005limit\u0018\u0002 \u0001(\u0005\u0012\u000e\n\u0006offset\u0018" +
                        "\u0003 \u0001(\u0005\u0012'\n\u0006source\u0018\u0004 \u0001(\u000b2\u0017.plannode." +
                        "PlanNodeProto\u00120\n\u0007outputs\u0018\u0005 \u0003(\u000b2\u001f.formula." +
                        "VariableReferenceProto\"\u00b5\u0001\n\u0014DestinationNodeProto\u0012\n" +
                        "\n\u0002id\u0018\u0001 \u0001(\u0003\u0012'\n\u0006source\u0018\u0002 \u0001(\u000b2\u0017.pla" +
                        "nnode.PlanNodeProto\u0012\u0012\n\nschemaName\u0018\b \u0001(\t\u0012\f\n\u0004" +
                        "name\u0018\u0003 \u0001(\t\u0012\u000f\n\u0007version\u0018\u0004 \u0001(\u0012\u0012\u0012\n\ntab" +
                        "leSpace\u0018\u0005 \u0001(\t\u0012\f\n\u0004type\u0018\u0006 \u0001(\r\u0012\u0013\n\u000bcol" +
                        "umnNames\u0018\u0007 \u0003(\t\"d\n\u0013GroupReferenceProto\u0012\n\n\u0002id" +
                        "\u0018\u0001 \u0001(\u0003\u0012\u000f\n\u0007groupId\u0018\u0002 \u0001(\r\u00120\n\u0007out" +
                        "puts\u0018\u0003 \u0003(\u000b2\u001f.formula.VariableReferenceP" +
                        "roto\"\u00b7\u0001\n\u0010ProjectNodeProto\u0012\n\n\u0002id\u0018\u0001 \u0001(\u0003" +
                        "\u00127\n\u000eassignmentsKey\u0018\u0002 \u0003(\u000b2\u001f.formula.V" +
                        "ariableReferenceProto\u00125\n\u0010assignmentsValue\u0018" +
                        "\u0003 \u0003(\u000b2\u001b.formula.RowExpressionProto\u0012" +
                        "'\n\u0006source\u0018\u0004 \u0001(\u000b2\u0017.plannode.Plan" +
                        "NodeProto\"\u0083\u0001\n\u000fFilterNodeProto\u0012\n\n\u0002id\u0018\u0001" +
                        " \u0001(\u0003\u0012,\n\u0007predict\u0018\u0002 \u0001(\u000b2\u001b.form" +
                        "ula.RowExpressionProto\u0012'\n\u0006source\u0018\u0003 \u0001(\u000b2\u0017." +
                        "plannode.PlanNodeProto\u0012\r\n\u0005limit\u0018\u0004 \u0001(\u0003\"\u00dd" +
                        "\u0002\n\u0011WindowBINodeProto\u0012\n\n\u0002id\u0018\u0001 \u0001" +
                        "(\u0003\u0012'\n\u0006source\u0018\u0002 \u0001(\u000b2\u0017.plannode" +
                        ".PlanNodeProto\u00124\n\u000bgroupingSet\u0018\u0003 \u0003(\u000b2\u001f.f" +
                        "ormula.VariableReferenceProto\u0012/\n\ford" +
                        "erSchemas\u0018\u0004 \u0003(\u000b2\u0019.plannode.SortSchemaProt" +
                        "o\u00129\n\u0010functionCallsKey\u0018\u0005 \u0003(\u000b2\u001f.for" +
                        "mula.VariableReferenceProto\u0012?\n\u0012fu" +
                        "nctionCallsValue\u0018\u0006 \u0003(\u000b2#.plannod" +
                        "e.WindowBIFunctionCallProto\u00120\n\u0007outpu" +
                        "ts\u0018\u0007 \u0003(\u000b2\u001f.formula.VariableRefe" +
                        "renceProto\"\u00f5\u0002\n\u000fWindowNodeProto\u0012\n\n\u0002i" +
                        "d\u0018\u0001 \u0001(\u0003\u0012'\n\u0006source\u0018\u0002 \u0001(\u000b2\u0017" +
                        ".plannode.PlanNodeProto\u0012\u000e\n\u0006column\u0018" +
                        "\u0003 \u0001(\t\u00124\n\u000bgroupingSet\u0018\u0004 \u0003(\u000b2\u001f.form" +
                        "ula.VariableReferenceProto\u0012/\n\ford" +
                        "erSchemas\u0018\u0005 \u0003(\u000b2\u0019.plannode.SortSchemaProt" +
                        "o\u00129\n\u0010functionCallsKey\u0018\u0006 \u0003(\u000b2\u001f.for" +
                        "mula.VariableReferenceProto\u00125\n\u0012fun" +
                        "ctionCallsValue\u0018\u0007 \u0003(\u000b2\u0019.plannod" +
                        "e.WindowCallProto\u00120\n\u0007outputs\u0018\b \u0003(" +
                        "\u000b2\u001f.formula.VariableReferenceProto\u0012\u0012\n" +
                        "\nstableSort\u0018\t \u0001(\b\"x\n\u000fOutputNodeProto\u0012\n" +
                        "\n\u0002id\u0018\u0001 \u0001(\u0003\u0012'\n\u0006source\u0018\u0002 \u0001(\u000b2\u0017" +
                        ".plannode.PlanNodeProto\u00120\n\u0007outputs" +
                        "\u0018\u0003 \u0003(\u000b2\u001f.formula.VariableReferencePr" +
                        "oto\"\u00ab\u0001\n\u000eCacheNodeProto\u0012\n\n\u0002id\u0018\u0001 " +
                        "\u0001(\u0003\u0012'\n\u0006source\u0018\u0002 \u0001(\u000b2\u0017.plan" +
                        "node.PlanNodeProto\u0012\u0012\n\ncacheSpace\u0018" +
                        "\u0003 \u0001(\t\u0012\u0011\n\tcacheName\u0018\u0004 \u0001(\t\u0012\u000b\n\u0003ttl\u0018" +
                        "\u0005 \u0001(\u0003\u00120\n\u0007outputs\u0018\u0006 \u0003(\u000b2\u001f.fo" +
                        "rmula.VariableReferenceProto\"\u00a7\u0001\n\r" +
                        "SortNodeProto\u0012\n\n\u0002id\u0018\u0001 \u0001(\u0003\u0012'\n\u0006s" +
                        "ource\u0018\u0002 \u0001(\u000b2\u0017.plannode.PlanNode" +
                        "Proto\u0012/\n\forderSchemas\u0018\u0003 \u0003(\u000b2" +
                        "\u0019.plannode.SortSchemaProto\u00120\n\u0007out" +
                        "puts\u0018\u0004 \u0003(\u000b2\u001f.formula.VariableR" +
                        "eferenceProto\"\u00e2\u0002\n\u0012AggregateNo" +
                        "deProto\u0012\n\n\u0002id\u0018\u0001 \u0001(\u0003\u00122\n\tgro" +
                        "upKeys\u0018\u0002 \u0003(\u000b2\u001f.formula.VariableR" +
                        "eferenceProto\u00128\n\u000faggregationsKey\u0018" +
                        "\u0003 \u0003(\u000b2\u001f.formula.VariableReferen" +
                        "ceProto\u00127\n\u0011aggregationsValue\u0018\u0004 " +
                        "\u0003(\u000b2\u001c.plannode.AggregateCallProt" +
                        "o\u00128\n\u000fselectedOutputs\u0018\u0005 \u0003(\u000b2" +
                        "\u001f.formula.VariableReferenceProto\u0012'" +
                        "\n\u0006source\u0018\u0006 \u0001(\u000b2\u0017.plannode.Plan" +
                        "NodeProto\u00126\n\tgroupSets\u0018\u0007 \u0003(\u000b2#" +
                        ".plannode.AggregateGroupingSetProto\"O\n" +
                        "\u0019AggregateGroupingSetProto\u00122\n\tgr" +
                        "oupKeys\u0018\u0001 \u0003(\u000b2\u001f.formula.Va" +
                        "riableReferenceProto\"\u00bc\u0002\n\u000eUnion" +
                        "NodeProto\u0012\n\n\u0002id\u0018\u0001 \u0001(\u0003\u0012(" +
                        "\n\u0007sources\u0018\u0002 \u0003(\u000b2\u0017.plannod" +
                        "e.PlanNodeProto\u00120\n\u0007outputs\u0018\u0003" +
                        " \u0003(\u000b2\u001f.formula.VariableReferenceP" +
                        "roto\u0012F\n\routputs2Input\u0018\u0006 \u0003(\u000b2/." +
                        "plannode.UnionNodeProto.OutputInputsEn" +
                        "tryProto\u001az\n\u0016OutputInputsEntryProt" +
                        "o\u0012/\n\u0006output\u0018\u0004 \u0001(\u000b2\u001f.form" +
                        "ula.VariableReferenceProto\u0012/\n\u0006inpu" +
                        "ts\u0018\u0005 \u0003(\u000b2\u001f.formula.VariableReferenc" +
                        "eProto\"\u00be\u0002\n\rJoinNodeProto\u0012\n\n\u0002id\u0018\u0001" +
                        " \u0001(\u0003\u0012\u0010\n\bjoinType\u0018\u0002 \u0001(\u0005\u0012%\n\u0004left" +
                        "\u0018\u0003 \u0001(\u000b2\u0017.plannode.PlanNodeProto\u0012&\n\u0005rig" +
                        "ht\u0018\u0004 \u0001(\u000b2\u0017.plannode.PlanNodeProto\u00120\n\u0007out" +
                        "puts\u0018\u0005 \u0003(\u000b2\u001f.formula.VariableReferenc" +
                        "eProto\u00122\n\nconditions\u0018\u0006 \u0003(\u000b2\u001e.pla" +
                        "nnode.EqualJoinClauseProto\u0012+\n\u0006filt" +
                        "er\u0018\u0007 \u0001(\u000b2\u001b.formula.RowExpressionProto" +
                        "\u0012-\n\ballowN2N\u0018\b \u0001(\u000e2\u001b.plannode.AllowN" +
                        "2NJoinProto\"\u0080\u0002\n\u000fUnnestNodeProto\u0012" +
                        "\n\n\u0002id\u0018\u0001 \u0001(\u0003\u0012'\n\u0006source\u0018\u0002 \u0001(\u000b2" +
                        "\u0017.plannode.PlanNodeProto\u00126\n\rreplic" +
                        "ateCols\u0018\u0003 \u0003(\u000b2\u001f.formula.Variabl" +
                        "eReferenceProto\u00123\n\nunnestCols\u0018\u0004 " +
                        "\u0003(\u000b2\u001f.formula.VariableReferenceP" +
                        "roto\u0012\u0016\n\u000ewithOrdinality\u0018\u0005 \u0001(\b\u0012" +
                        "3\n\nordinality\u0018\u0006 \u0001(\u000b2\u001f.formula." +
                        "VariableReferenceProto\"t\n\u0018StatisticW" +
                        "riterNodeProto\u0012\n\n\u0002id\u0018\u0001 \u0001(\u0003\u0012'" +
                        "\n\u0006source\u0018\u0002 \u0001(\u000b2\u0017.plannode.Plan" +
                        "NodeProto\u0012\u0011\n\tsnapTable\u0018\u0003 \u0001(\f\u0012\u0010" +
                        "\n\bcolNames\u0018\u0004 \u0003(\t\"\u00d3\u0002\n\u0013DataSource" +
                        "NodeProto\u0012\n\n\u0002id\u0018\u0001 \u0001(\u0003\u00125\n\u000ftab" +
                        "leScanSource\u0018\u0002 \u0001(\u000b2\u001a.plannode" +
                        ".TableSourceProtoH\u0000\u00121\n\u000bcacheSour" +
                        "ce\u0018\u0003 \u0001(\u000b2\u001a.plannode.TableSourcePro" +
                        "toH\u0000\u0012<\n\u0010filterScanSource\u0018\u0004 \u0001(\u000b" +
                        "2 .plannode.SpiderTableSourceProtoH\u0000\u0012" +
                        "?\n\tcteSource\u0018\u0005 \u0001(\u000b2*.plannode.Common" +
                        "TableExpressionSourceProtoH\u0000\u00129\n\u000f" +
                        "lakeTableSource\u0018\u0006 \u0001(\u000b2\u001e.plan" +
                        "node.LakeTableSourceProtoH\u0000B\f\n\ndataS" +
                        "ource\"\u00c2\u0001\n\u0016SpiderTableSourceProto\u0012" +
                        "/\n\u000btableSource\u0018\u0001 \u0001(\u000b2\u001a.pla" +
                        "nnode.TableSourceProto\u0012D\n\nproperties\u0018" +
                        "\u0002 \u0003(\u000b20.plannode.SpiderTableSourceP" +
                        "roto.PropertiesEntry\u001a1\n\u000fPropertie" +
                        "sEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005valu" +
                        "e\u0018\u0002 \u0001(\t:\u00028\u0001\"\u00d9\u0001\n\u0010TableSourceProto" +
                        "\u0012\u0011\n\tsnapTable\u0018\u0001 \u0001(\f\u0012\u0012\n\nschema" +
                        "Name\u0018\u0005 \u0001(\t\u00127\n\u000eassignmentsKey" +
                        "\u0018\u0002 \u0003(\u000b2\u001f.formula.VariableReferen" +
                        "ceProto\u00123\n\u0010assignmentsValue\u0018\u0003 \u0003" +
                        "(\u000b2\u0019.plannode.ColumnInfoProto\u00120\n\u0007o" +
                        "utputs\u0018\u0004 \u0003(\u000b2\u001f.formula.VariableRef" +
                        "erenceProto\"\u00d4\u0002\n\u0014LakeTableSource" +
                        "Proto\u0012\u0011\n\tsnapTable\u0018\u0001 \u0001(\f\u0012\u0012\n\nsc" +
                        "hemaName\u0018\u0002 \u0001(\t\u00127\n\u000eassignments" +
                        "Key\u0018\u0003 \u0003(\u000b2\u001f.formula.VariableRefe" +
                        "renceProto\u00123\n\u0010assignmentsValue\u0018\u0004" +
                        " \u0003(\u000b2\u0019.plannode.ColumnInfoProto" +
                        "\u00120\n\u0007outputs\u0018\u0005 \u0003(\u000b2\u001f.formula." +
                        "VariableReferenceProto\u0012B\n\nproperties" +
                        "\u0018\u0006 \u0003(\u000b2..plannode.LakeTableSou" +
                        "rceProto.PropertiesEntry\u001a1\n\u000fPrope" +
                        "rtiesEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005" +
                        "value\u0018\u0002 \u0001(\t:\u00028\u0001\"\u0082\u0001\n CommonTableExpres" +
                        "sionSourceProto\u0012\f\n\u0004node\u0018\u0001 \u0001" +
                        "(\f\u0012\f\n\u0004name\u0018\u0002 \u0001(\t\u00120\n\u0007outputs\u0018\u0003 \u0003" +
                        "(\u000b2\u001f.formula.VariableReferenceProto\u0012" +
                        "\u0010\n\brepeated\u0018\u0004 \u0001(\b\"2\n\u000fSortSchema" +
                        "Proto\u0012\f\n\u0004name\u0018\u0001 \u0001(\t\u0012\u0011\n\tsortOrder" +
                        "\u0018\u0002 \u0001(\u0005\"!\n\rPlanNodeProto\u0012\u0010\n\bplanNode\u0018" +
                        "\u0001 \u0001(\f\"]\n\u000fColumnInfoProto\u0012\f\n\u0004name\u0018\u0001" +
                        " \u0001(\t\u0012$\n\u0004type\u0018\u0002 \u0001(\u000b2\u0016.formula." +
                        "DataTypeProto\u0012\u0016\n\u000eserialPositio" +
                        "n\u0018\u0003 \u0001(\u0005\"\u009c\u0003\n\u0012AggregateCallProto" +
                        "\u0012\u0013\n\u000baggregation\u0018\u0001 \u0001(\u0005\u0012'\n\u0007argT" +
                        "ype\u0018\u0002 \u0001(\u000b2\u0016.formula.DataTypeProto\u0012*\n" +
                        "\nreturnType\u0018\u0003 \u0001(\u000b2\u0016.formula.D" +
                        "ataTypeProto\u0012.\n\u0005input\u0018\u0004 \u0001(\u000b2\u001f" +
                        ".formula.VariableReferenceProto\u0012\u0017\n" +
                        "\u000fAggregatePeriod\u0018\u0005 \u0001(\u0005\u0012\r\n\u0005alias\u0018" +
                        "\u0006 \u0001(\t\u0012\u0010\n\bdistinct\u0018\u0007 \u0001(\b\u0012\u0013\n\u000bappro" +
                        "ximate\u0018\b \u0001(\b\u0012\u0013\n\u000bignoreNulls\u0018\t \u0001(\b\u0012" +
                        "-\n\boperands\u0018\n \u0003(\u000b2\u001b.formula.RowExpr" +
                        "essionProto\u0012,\n\torderKeys\u0018\u000b \u0003(\u000b2" +
                        "\u0019.plannode.SortSchemaProto\u0012+\n\u0006filt" +
                        "er\u0018\f \u0001(\u000b2\u001b.formula.RowExpressionProt" +
                        "o\"\u00d8\u0002\n\u0019WindowBIFunctionCallProto\u0012" +
                        "\r\n\u0005alias\u0018\u0001 \u0001(\t\u0012)\n\u0004args\u0018\u0002 \u0003(" +
                        "\u000b2\u001b.formula.RowExpressionProto\u0012" +
                        "\u0015\n\rwindowFunKind\u0018\u0003 \u0001(\u0005\u0012'\n\u0007a" +
                        "rgType\u0018\u0004 \u0001(\u000b2\u0016.formula.DataT" +
                        "ypeProto\u0012*\n\nreturnType\u0018\u0005 \u0001(\u000b" +
                        "2\u0016.formula.DataTypeProto\u0012+\n\u0006filte" +
                        "r\u0018\u0006 \u0001(\u000b2\u001b.formula.RowExpressionPro" +
                        "to\u0012,\n\torderKeys\u0018\u0007 \u0003(\u000b2\u0019.plan" +
                        "node.SortSchemaProto\u0012\u0013\n\u000bignoreNu" +
                        "lls\u0018\b \u0001(\b\u0012\u0010\n\bdistinct\u0018\t \u0001(\b\u0012\u0013\n" +
                        "\u000bapproximate\u0018\n \u0001(\b\"\u00cb\u0002\n\u000fWindow" +
                        "CallProto\u0012\r\n\u0005alias\u0018\u0001 \u0001(\t\u0012)\n\u0004args" +
                        "\u0018\u0002 \u0003(\u000b2\u001b.formula.RowExpressionProt" +
                        "o\u0012\u0015\n\rwindowFunKind\u0018\u0003 \u0001(\u0005\u0012'\n\u0007" +
                        "argType\u0018\u0004 \u0001(\u000b2\u0016.formula.DataTy" +
                        "peProto\u0012*\n\nreturnType\u0018\u0005 \u0001(\u000b2" +
                        "\u0016.formula.DataTypeProto\u0012)\n\u0005frame" +
                        "\u0018\u0006 \u0001(\u000b2\u001a.plannode.WindowFrameProto" +
                        "\u0012\u0013\n\u000bignoreNulls\u0018\u0007 \u0001(\b\u0012\u0010\n\bdisti" +
                        "nct\u0018\b \u0001(\b\u0012\u0013\n\u000bapproximate\u0018\t \u0001(\b" +
                        "\u0012+\n\u0006filter\u0018\n \u0001(\u000b2\u001b.formula.RowE" +
                        "xpressionProto\"x\n\u0010WindowFrameProto\u0012" +
                        "\u000e\n\u0006isRows\u0018\u0001 \u0001(\b\u0012)\n\u0005lower\u0018\u0002 \u0001" +
                        "(\u000b2\u001a.plannode.WindowBoundProto\u0012)\n" +
                        "\u0005upper\u0018\u0003 \u0001(\u000b2\u001a.plannode.Window" +
                        "BoundProto\"\u007f\n\u0010WindowBoundProto\u0012" +
                        "\u0013\n\u000bisUnbounded\u0018\u0001 \u0001(\b\u0012\u0013\n\u000bis" +
                        "Preceding\u0018\u0002 \u0001(\b\u0012\u0014\n\fisCurre" +
                        "ntRow\u0018\u0003 \u0001(\b\u0012+\n\u0006offset\u0018\u0004 " +
                        "\u0001(\u000b2\u001b.formula.RowExpressionProt" +
                        "o\"\u00ac\u0001\n\u0014EqualJoinClauseProto\u0012-\n" +
                        "\u0004left\u0018\u0001 \u0001(\u000b2\u001f.formula.Vari" +
                        "ableReferenceProto\u0012.\n\u0005right\u0018\u0002" +
                        " \u0001(\u000b2\u001f.formula.VariableReferenceP" +
                        "roto\u00125\n\u000ejoinClauseKind\u0018\u0003 \u0001(\u000e2" +
                        "\u001d.plannode.JoinClauseKindProto*,\n\u0011" +
                        "AllowN2NJoinProto\u0012\t\n\u0005ALLOW\u0010\u0000\u0012\f\n\bD" +
                        "ISALLOW\u0010\u0001*:\n\u0013JoinClauseKindProto\u0012\t\n\u0005" +
                        "EQUAL\u0010\u0000\u0012\u0018\n\u0014IS_NOT_DISTINCT_FROM\u0010\u0001*\u00c1" +
                        "\u0002\n\tProtoKind\u0012\u0010\n\fGROUPID_NODE\u0010\u0000\u0012\u000e\n\nLIM" +
                        "IT_NODE\u0010\u0001\u0012\u0010\n\fPROJECT_NODE\u0010\u0002\u0012\u000f\n\u000bFILTER_" +
                        "NODE\u0010\u0003\u0012\u0011\n\rWINDOWBI_NODE\u0010\u0004\u0012\u000e\n\nCACHE_NODE" +
                        "\u0010\u0005\u0012\r\n\tSORT_NODE\u0010\u0006\u0012\u000f\n\u000bOUTPUT_NODE\u0010\u0007\u0012\u0012\n" +
                        "\u000eAGGREGATE_NODE\u0010\b\u0012\u000e\n\nUNION_NODE\u0010\t\u0012\r\n\tJOIN_NODE\u0010" +
                        "\n\u0012\u0013\n\u000fDATASOURCE_NODE\u0010\u000b\u0012\u0014\n\u0010DESTINATION_NOD" +
                        "E\u0010\f\u0012\u0012\n\u000eGROUPREFERENCE\u0010\r\u0012\u000f\n\u000bWINDOW_NODE\u0010" +
                        "\u000e\u0012\u000f\n\u000bUNNEST_NODE\u0010\u000f\u0012\u0018\n\u0014STATISTIC_WRITE_NODE\u0010" +
                        "\u0010B!\n\u001dcom.fanruan.polars.core.protoP\u0001" +
                        "b\u0006proto3"};
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                new Descriptors.FileDescriptor[]{
                        AnyProto.getDescriptor(),
                        WrappersProto.getDescriptor(),
                        EmptyProto.getDescriptor(),
                        RowexpressionMeta.getDescriptor(),
                });
        internal_static_plannode_PlanNodeWrapperProto_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_plannode_PlanNodeWrapperProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_PlanNodeWrapperProto_descriptor,
                new String[]{"Kind", "PlanNode", "Version",});
        internal_static_plannode_GroupIdNodeProto_descriptor = getDescriptor().getMessageTypes().get(1);
        internal_static_plannode_GroupIdNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_GroupIdNodeProto_descriptor,
                new String[]{"Id", "GroupingSet", "NewColumnName", "Source",});
        internal_static_plannode_LimitNodeProto_descriptor = getDescriptor().getMessageTypes().get(2);
        internal_static_plannode_LimitNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_LimitNodeProto_descriptor,
                new String[]{"Id", "Limit", "Offset", "Source", "Outputs",});
        internal_static_plannode_DestinationNodeProto_descriptor = getDescriptor().getMessageTypes().get(3);
        internal_static_plannode_DestinationNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_DestinationNodeProto_descriptor,
                new String[]{"Id", "Source", "SchemaName", "Name", "Version", "TableSpace", "Type", "ColumnNames",});
        internal_static_plannode_GroupReferenceProto_descriptor = getDescriptor().getMessageTypes().get(4);
        internal_static_plannode_GroupReferenceProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_GroupReferenceProto_descriptor,
                new String[]{"Id", "GroupId", "Outputs",});
        internal_static_plannode_ProjectNodeProto_descriptor = getDescriptor().getMessageTypes().get(5);
        internal_static_plannode_ProjectNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_ProjectNodeProto_descriptor,
                new String[]{"Id", "AssignmentsKey", "AssignmentsValue", "Source",});
        internal_static_plannode_FilterNodeProto_descriptor = getDescriptor().getMessageTypes().get(6);
        internal_static_plannode_FilterNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_FilterNodeProto_descriptor,
                new String[]{"Id", "Predict", "Source", "Limit",});
        internal_static_plannode_WindowBINodeProto_descriptor = getDescriptor().getMessageTypes().get(7);
        internal_static_plannode_WindowBINodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_WindowBINodeProto_descriptor,
                new String[]{"Id", "Source", "GroupingSet", "OrderSchemas", "FunctionCallsKey", "FunctionCallsValue", "Outputs",});
        internal_static_plannode_WindowNodeProto_descriptor = getDescriptor().getMessageTypes().get(8);
        internal_static_plannode_WindowNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_WindowNodeProto_descriptor,
                new String[]{"Id", "Source", "Column", "GroupingSet", "OrderSchemas", "FunctionCallsKey", "FunctionCallsValue", "Outputs", "StableSort",});
        internal_static_plannode_OutputNodeProto_descriptor = getDescriptor().getMessageTypes().get(9);
        internal_static_plannode_OutputNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_OutputNodeProto_descriptor,
                new String[]{"Id", "Source", "Outputs",});
        internal_static_plannode_CacheNodeProto_descriptor = getDescriptor().getMessageTypes().get(10);
        internal_static_plannode_CacheNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_CacheNodeProto_descriptor,
                new String[]{"Id", "Source", "CacheSpace", "CacheName", "Ttl", "Outputs",});
        internal_static_plannode_SortNodeProto_descriptor = getDescriptor().getMessageTypes().get(11);
        internal_static_plannode_SortNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_SortNodeProto_descriptor,
                new String[]{"Id", "Source", "OrderSchemas", "Outputs",});
        internal_static_plannode_AggregateNodeProto_descriptor = getDescriptor().getMessageTypes().get(12);
        internal_static_plannode_AggregateNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_AggregateNodeProto_descriptor,
                new String[]{"Id", "GroupKeys", "AggregationsKey", "AggregationsValue", "SelectedOutputs", "Source", "GroupSets",});
        internal_static_plannode_AggregateGroupingSetProto_descriptor = getDescriptor().getMessageTypes().get(13);
        internal_static_plannode_AggregateGroupingSetProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_AggregateGroupingSetProto_descriptor,
                new String[]{"GroupKeys",});
        internal_static_plannode_UnionNodeProto_descriptor = getDescriptor().getMessageTypes().get(14);
        internal_static_plannode_UnionNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_UnionNodeProto_descriptor,
                new String[]{"Id", "Sources", "Outputs", "Outputs2Input",});
        internal_static_plannode_UnionNodeProto_OutputInputsEntryProto_descriptor =
                internal_static_plannode_UnionNodeProto_descriptor.getNestedTypes().get(0);
        internal_static_plannode_UnionNodeProto_OutputInputsEntryProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_UnionNodeProto_OutputInputsEntryProto_descriptor,
                new String[]{"Output", "Inputs",});
        internal_static_plannode_JoinNodeProto_descriptor = getDescriptor().getMessageTypes().get(15);
        internal_static_plannode_JoinNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_JoinNodeProto_descriptor,
                new String[]{"Id", "JoinType", "Left", "Right", "Outputs", "Conditions", "Filter", "AllowN2N",});
        internal_static_plannode_UnnestNodeProto_descriptor = getDescriptor().getMessageTypes().get(16);
        internal_static_plannode_UnnestNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_UnnestNodeProto_descriptor,
                new String[]{"Id", "Source", "ReplicateCols", "UnnestCols", "WithOrdinality", "Ordinality",});
        internal_static_plannode_StatisticWriterNodeProto_descriptor = getDescriptor().getMessageTypes().get(17);
        internal_static_plannode_StatisticWriterNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_StatisticWriterNodeProto_descriptor,
                new String[]{"Id", "Source", "SnapTable", "ColNames",});
        internal_static_plannode_DataSourceNodeProto_descriptor = getDescriptor().getMessageTypes().get(18);
        internal_static_plannode_DataSourceNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_DataSourceNodeProto_descriptor,
                new String[]{"Id", "TableScanSource", "CacheSource", "FilterScanSource", "CteSource", "LakeTableSource", "DataSource",});
        internal_static_plannode_SpiderTableSourceProto_descriptor = getDescriptor().getMessageTypes().get(19);
        internal_static_plannode_SpiderTableSourceProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_SpiderTableSourceProto_descriptor,
                new String[]{"TableSource", "Properties",});
        internal_static_plannode_SpiderTableSourceProto_PropertiesEntry_descriptor =
                internal_static_plannode_SpiderTableSourceProto_descriptor.getNestedTypes().get(0);
        internal_static_plannode_SpiderTableSourceProto_PropertiesEntry_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_SpiderTableSourceProto_PropertiesEntry_descriptor,
                new String[]{"Key", "Value",});
        internal_static_plannode_TableSourceProto_descriptor = getDescriptor().getMessageTypes().get(20);
        internal_static_plannode_TableSourceProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_TableSourceProto_descriptor,
                new String[]{"SnapTable", "SchemaName", "AssignmentsKey", "AssignmentsValue", "Outputs",});
        internal_static_plannode_LakeTableSourceProto_descriptor = getDescriptor().getMessageTypes().get(21);
        internal_static_plannode_LakeTableSourceProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_LakeTableSourceProto_descriptor,
                new String[]{"SnapTable", "SchemaName", "AssignmentsKey", "AssignmentsValue", "Outputs", "Properties",});
        internal_static_plannode_LakeTableSourceProto_PropertiesEntry_descriptor =
                internal_static_plannode_LakeTableSourceProto_descriptor.getNestedTypes().get(0);
        internal_static_plannode_LakeTableSourceProto_PropertiesEntry_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_LakeTableSourceProto_PropertiesEntry_descriptor,
                new String[]{"Key", "Value",});
        internal_static_plannode_CommonTableExpressionSourceProto_descriptor = getDescriptor().getMessageTypes().get(22);
        internal_static_plannode_CommonTableExpressionSourceProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_CommonTableExpressionSourceProto_descriptor,
                new String[]{"Node", "Name", "Outputs", "Repeated",});
        internal_static_plannode_SortSchemaProto_descriptor = getDescriptor().getMessageTypes().get(23);
        internal_static_plannode_SortSchemaProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_SortSchemaProto_descriptor,
                new String[]{"Name", "SortOrder",});
        internal_static_plannode_PlanNodeProto_descriptor = getDescriptor().getMessageTypes().get(24);
        internal_static_plannode_PlanNodeProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_PlanNodeProto_descriptor,
                new String[]{"PlanNode",});
        internal_static_plannode_ColumnInfoProto_descriptor = getDescriptor().getMessageTypes().get(25);
        internal_static_plannode_ColumnInfoProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_ColumnInfoProto_descriptor,
                new String[]{"Name", "Type", "SerialPosition",});
        internal_static_plannode_AggregateCallProto_descriptor = getDescriptor().getMessageTypes().get(26);
        internal_static_plannode_AggregateCallProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_AggregateCallProto_descriptor,
                new String[]{"Aggregation", "ArgType", "ReturnType", "Input", "AggregatePeriod", "Alias", "Distinct", "Approximate", "IgnoreNulls", "Operands", "OrderKeys", "Filter",});
        internal_static_plannode_WindowBIFunctionCallProto_descriptor = getDescriptor().getMessageTypes().get(27);
        internal_static_plannode_WindowBIFunctionCallProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_WindowBIFunctionCallProto_descriptor,
                new String[]{"Alias", "Args", "WindowFunKind", "ArgType", "ReturnType", "Filter", "OrderKeys", "IgnoreNulls", "Distinct", "Approximate",});
        internal_static_plannode_WindowCallProto_descriptor = getDescriptor().getMessageTypes().get(28);
        internal_static_plannode_WindowCallProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_WindowCallProto_descriptor,
                new String[]{"Alias", "Args", "WindowFunKind", "ArgType", "ReturnType", "Frame", "IgnoreNulls", "Distinct", "Approximate", "Filter",});
        internal_static_plannode_WindowFrameProto_descriptor = getDescriptor().getMessageTypes().get(29);
        internal_static_plannode_WindowFrameProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_WindowFrameProto_descriptor,
                new String[]{"IsRows", "Lower", "Upper",});
        internal_static_plannode_WindowBoundProto_descriptor = getDescriptor().getMessageTypes().get(30);
        internal_static_plannode_WindowBoundProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_WindowBoundProto_descriptor,
                new String[]{"IsUnbounded", "IsPreceding", "IsCurrentRow", "Offset",});
        internal_static_plannode_EqualJoinClauseProto_descriptor = getDescriptor().getMessageTypes().get(31);
        internal_static_plannode_EqualJoinClauseProto_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_plannode_EqualJoinClauseProto_descriptor,
                new String[]{"Left", "Right", "JoinClauseKind",});
        AnyProto.getDescriptor();
        WrappersProto.getDescriptor();
        EmptyProto.getDescriptor();
        RowexpressionMeta.getDescriptor();
    }

    private PlannodeMeta() {
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        registerAllExtensions(
                (ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }
}
