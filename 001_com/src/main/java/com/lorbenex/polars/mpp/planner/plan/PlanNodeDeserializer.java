/*
 * Rebuilds a tree of query plan nodes from protobuf bytes. Each node arrives as a wrapper that
 * carries a kind, a format version and the node's own encoded message. deserializeByKind picks the
 * matching per-kind method, and that method decodes child nodes by calling deserialize again on
 * their nested wrapper bytes, so the tree is rebuilt depth-first. One instance's CTE map is shared
 * across that whole recursion and is handed to the data-source transform. compressEncode and
 * decompress add and check an eight-byte header (magic number, then uncompressed length) around
 * the compressed encoding.
 */
package com.lorbenex.polars.mpp.planner.plan;

import com.lorbenex.polars.block.operator.join.JoinClauseKind;
import com.lorbenex.polars.block.planner.plan.*;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeId;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregatePeriod;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.block.planner.plan.window.WindowBound;
import com.lorbenex.polars.block.planner.plan.window.WindowBounds;
import com.lorbenex.polars.block.planner.plan.window.WindowCall;
import com.lorbenex.polars.block.planner.plan.window.WindowCallBuilder;
import com.lorbenex.polars.block.planner.plan.window.WindowFrame;
import com.lorbenex.polars.block.planner.plan.window.WindowFunction;
import com.lorbenex.polars.block.planner.plan.window.WindowSignature;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionCall;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionSignature;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.proto.AggregateCallProto;
import com.lorbenex.polars.core.proto.AggregateNodeProto;
import com.lorbenex.polars.core.proto.AllowN2NJoinProto;
import com.lorbenex.polars.core.proto.CacheNodeProto;
import com.lorbenex.polars.core.proto.ColumnInfoProto;
import com.lorbenex.polars.core.proto.DataSourceNodeProto;
import com.lorbenex.polars.core.proto.DestinationNodeProto;
import com.lorbenex.polars.core.proto.FilterNodeProto;
import com.lorbenex.polars.core.proto.GroupReferenceProto;
import com.lorbenex.polars.core.proto.JoinClauseKindProto;
import com.lorbenex.polars.core.proto.JoinNodeProto;
import com.lorbenex.polars.core.proto.LimitNodeProto;
import com.lorbenex.polars.core.proto.OutputNodeProto;
import com.lorbenex.polars.core.proto.PlanNodeWrapperProto;
import com.lorbenex.polars.core.proto.ProjectNodeProto;
import com.lorbenex.polars.core.proto.SortNodeProto;
import com.lorbenex.polars.core.proto.StatisticWriterNodeProto;
import com.lorbenex.polars.core.proto.TableSourceProto;
import com.lorbenex.polars.core.proto.UnionNodeProto;
import com.lorbenex.polars.core.proto.UnnestNodeProto;
import com.lorbenex.polars.core.proto.WindowBIFunctionCallProto;
import com.lorbenex.polars.core.proto.WindowBINodeProto;
import com.lorbenex.polars.core.proto.WindowCallProto;
import com.lorbenex.polars.core.proto.WindowFrameProto;
import com.lorbenex.polars.core.proto.WindowNodeProto;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.etl.Destination;
import com.lorbenex.polars.formula.RowExpressionEncodeUtil;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.proto.RowexpressionMeta;
import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.optimizer.GroupReference;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.base.SortSchema;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.stream.Collectors;

/**
 * Holds per-instance CTE state, so one instance should decode one plan tree; decompress creates a
 * fresh instance on each call.
 */
public class PlanNodeDeserializer
{
    /**
     * Fixed marker stored in the first four bytes of every frame from compressEncode; decompress
     * rejects any frame whose first four bytes read back as a different int.
     */
    private static final int MAGIC_NUM = -1161901328;

    /**
     * Encodes the node, compresses the encoding and prefixes an eight-byte header that decompress
     * needs in order to undo the compression.
     */
    public static byte[] compressEncode(PlanNode node)
    {
        byte[] encode = node.encode();
        byte[] compress = Utils.compress(encode);
        // Frame layout is magic (bytes 0–3), uncompressed length (bytes 4–7), then the compressed
        // body. For example, a 1000-byte encoding that compresses to 300 bytes gives a 308-byte
        // array whose bytes 4–7 hold 1000.
        byte[] data = new byte[compress.length + 8];
        System.arraycopy(Utils.toBytes(MAGIC_NUM), 0, data, 0, 4);
        // The original length is stored rather than the compressed one, because decompress passes
        // it to Utils.decompress as the expected output size.
        System.arraycopy(Utils.toBytes(encode.length), 0, data, 4, 4);
        System.arraycopy(compress, 0, data, 8, compress.length);
        return data;
    }

    /**
     * Reverses compressEncode. The data must start with the magic marker and the stored length,
     * otherwise the state check fails before any decompression happens.
     */
    public static PlanNode decompress(byte[] data)
    {
        int magic = Utils.toInt(data, 0);
        // Fails fast on data not produced by compressEncode, before the length field is trusted.
        Preconditions.checkState(magic == MAGIC_NUM, "magic number check error");
        int len = Utils.toInt(data, 4);
        // Decompression starts at offset 8, just past the header. A new deserializer is used, so
        // no CTEs carry over between calls.
        byte[] encode = Utils.decompress(data, 8, len);
        return new PlanNodeDeserializer().deserialize(encode);
    }

    /**
     * CTE data sources by name, filled and read during a single deserialization through the
     * accessors below. The instance itself is passed to the data-source transform, which is how
     * that transform reaches this map.
     */
    private final Map<String, DataSource> cteMap = new HashMap<>();

    public boolean containsCTE(String name)
    {
        return cteMap.containsKey(name);
    }

    public DataSource getCTE(String name)
    {
        return cteMap.get(name);
    }

    /**
     * Registering a name that already exists replaces the earlier source.
     */
    public void putCTE(String name, CommonTableExpressionDataSource source)
    {
        cteMap.put(name, source);
    }

    /**
     * Entry point for one encoded wrapper, and also the recursive step for every child node. It
     * throws only unchecked exceptions, which lets the per-kind methods call it inside stream
     * lambdas.
     */
    public PlanNode deserialize(byte[] planNodeByteCodes)
    {
        // A null or empty array is rejected before parsing, so an absent child never decodes as an
        // empty wrapper.
        if (null == planNodeByteCodes || planNodeByteCodes.length == 0) {
            throw new RuntimeException("PlanNode反序列化Byte数组时输入了null或空byte数组");
        }
        try {
            PlanNodeWrapperProto planNodeWrapperProto = PlanNodeWrapperProto.parseFrom(planNodeByteCodes);
            return deserializeByKind(planNodeWrapperProto);
        }
        catch (InvalidProtocolBufferException e) {
            // Protobuf parse failures at this level or below are rewrapped as unchecked
            // exceptions, with the cause kept.
            throw new RuntimeException("PlanNode反序列化Byte数组失败", e);
        }
    }

    /**
     * Dispatches on the wrapper kind. It parses the inner bytes as that kind's message and passes
     * along the wrapper's version, which each per-kind method checks against the versions it
     * accepts. Children carry their own wrappers, so a parent and its children can have different
     * versions.
     */
    private PlanNode deserializeByKind(PlanNodeWrapperProto planNodeWrapper)
            throws InvalidProtocolBufferException
    {
        switch (planNodeWrapper.getKind()) {
            case DATASOURCE_NODE:
                return deserializeDataSourceNode(DataSourceNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case AGGREGATE_NODE:
                return deserializeAggregateNode(AggregateNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case PROJECT_NODE:
                return deserializeProjectNode(ProjectNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case WINDOWBI_NODE:
                return deserializeWindowBINode(WindowBINodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case OUTPUT_NODE:
                return deserializeOutputNode(OutputNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case UNION_NODE:
                return deserializeUnionNode(UnionNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case LIMIT_NODE:
                return deserializeLimitNode(LimitNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case SORT_NODE:
                return deserializeSortNode(SortNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case JOIN_NODE:
                return deserializeJoinNode(JoinNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case GROUPREFERENCE:
                return deserializeGroupReferenceNode(GroupReferenceProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case FILTER_NODE:
                return deserializeFilterNode(FilterNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case CACHE_NODE:
                return deserializeCacheNode(CacheNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case DESTINATION_NODE:
                return deserializeDestinationNode(DestinationNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case WINDOW_NODE:
                return deserializeWindowNode(WindowNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case UNNEST_NODE:
                return deserializeUnnestNode(UnnestNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case STATISTIC_WRITE_NODE:
                return deserializeStatisticWriterNode(StatisticWriterNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            default:
                // A kind with no case here, including any value added to the proto later, fails
                // instead of returning null.
                throw new UnsupportedOperationException("不支持 " + planNodeWrapper.getKind() + "序列化");
        }
    }

    private PlanNode deserializeDataSourceNode(DataSourceNodeProto proto, int version)
    {
        // Building the data source is delegated to the transform from DataSourceTransformFactory,
        // which receives this instance together with the version.
        DataSource dataSource = DataSourceTransformFactory.getTransform().trans(proto, version, this);
        return new DataSourceNode(new PlanNodeId(proto.getId()), dataSource);
    }

    /**
     * Versions 0 to 2 share one layout with no grouping sets, and null is passed for them. Version
     * 3 also reads grouping sets. Any other version throws.
     */
    private PlanNode deserializeAggregateNode(AggregateNodeProto proto, int version)
    {
        switch (version) {
            case 0:
            case 1:
            case 2:
                // Group keys keep their encoded order as a list. Selected outputs are collected
                // into a set, so duplicates collapse and order is not kept.
                return new AggregateNode(new PlanNodeId(proto.getId()),
                        deserialize(proto.getSource().getPlanNode().toByteArray()),
                        proto.getGroupKeysList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()),
                        null,
                        getAggregations(proto, version),
                        proto.getSelectedOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toSet()));
            case 3:
                // Each grouping-set message becomes its own list of variables. For example, two
                // sets holding [a] and [a, b] give [[a], [a, b]].
                return new AggregateNode(new PlanNodeId(proto.getId()),
                        deserialize(proto.getSource().getPlanNode().toByteArray()),
                        proto.getGroupKeysList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()),
                        proto.getGroupSetsList().stream().map(aggregateGroupingSetProto ->
                                aggregateGroupingSetProto.getGroupKeysList().stream()
                                        .map(RowExpressionEncodeUtil::proto2VariableReference)
                                        .collect(Collectors.toList())).collect(Collectors.toList()),
                        getAggregations(proto, version),
                        proto.getSelectedOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toSet()));
            default:
                throw new UnsupportedOperationException("AggregateNodeProto 不支持 Version : " + version);
        }
    }

    /**
     * Only versions 0 and 1 are accepted. The child comes first, then the ordered assignments.
     */
    private PlanNode deserializeProjectNode(ProjectNodeProto proto, int version)
            throws InvalidProtocolBufferException
    {
        switch (version) {
            case 0:
            case 1:
                return new ProjectNode(new PlanNodeId(proto.getId()),
                        deserialize(proto.getSource().getPlanNode().toByteArray()),
                        getAssignments(proto));
            default:
                throw new UnsupportedOperationException("ProjectNodeProto 不支持 Version : " + version);
        }
    }

    /**
     * Only versions 2 and 3 are accepted here. Older versions throw
     * PlanNodeUnsupportedVersionException instead of UnsupportedOperationException, unlike the
     * other node kinds.
     */
    private PlanNode deserializeWindowBINode(WindowBINodeProto proto, int version)
    {
        switch (version) {
            case 2:
            case 3:
                return new WindowBINode(new PlanNodeId(proto.getId()),
                        deserialize(proto.getSource().getPlanNode().toByteArray()),
                        proto.getGroupingSetList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()),
                        proto.getOrderSchemasList().stream().map(orderSchema -> new SortSchema(orderSchema.getName(), SortOrder.values()[orderSchema.getSortOrder()])).collect(Collectors.toList()),
                        getWindowBIFunctionCalls(proto, version),
                        proto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()));
            default:
                throw new PlanNodeUnsupportedVersionException("Unsupported WindowBI PlanNode of old version: "
                        + version + ". Try to update the PlanNode");
        }
    }

    private PlanNode deserializeOutputNode(OutputNodeProto proto, int version)
    {
        switch (version) {
            case 0:
            case 1:
                return new OutputNode(new PlanNodeId(proto.getId()),
                        deserialize(proto.getSource().getPlanNode().toByteArray()),
                        proto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()));
            default:
                throw new UnsupportedOperationException("OutputNodeProto 不支持 Version : " + version);
        }
    }

    /**
     * The predicate is decoded from its own serialized bytes and not from a variable proto.
     */
    private PlanNode deserializeFilterNode(FilterNodeProto proto, int version)
    {
        switch (version) {
            case 0:
            case 1:
                return new FilterNode(new PlanNodeId(proto.getId()),
                        deserialize(proto.getSource().getPlanNode().toByteArray()),
                        RowExpressionEncodeUtil.deserialize(proto.getPredict().toByteArray()),
                        proto.getLimit() == -1L ? OptionalInt.empty() : OptionalInt.of((int) proto.getLimit()));
            default:
                throw new UnsupportedOperationException("FilterNodeProto 不支持 Version : " + version);
        }
    }

    /**
     * Both branches decode the sources in encoded order. They differ only in whether an explicit
     * output-to-inputs mapping is present.
     */
    private PlanNode deserializeUnionNode(UnionNodeProto proto, int version)
            throws InvalidProtocolBufferException
    {
        switch (version) {
            case 0:
            case 1:
                // With no mapping entries, the shorter constructor is used and UnionNode gets no
                // mapping at all.
                if (proto.getOutputs2InputCount() == 0) {
                    return new UnionNode(new PlanNodeId(proto.getId()),
                            proto.getSourcesList().stream().map(sourceProto -> deserialize(sourceProto.getPlanNode().toByteArray())).collect(Collectors.toList()),
                            proto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()));
                }
                else {
                    // Keyed by output variable. If the same output appears twice, the later entry
                    // wins, and HashMap keeps no entry order.
                    Map<VariableReferenceExpression, List<VariableReferenceExpression>> output2Input = new HashMap<>();
                    proto.getOutputs2InputList().forEach(outputMapProto -> output2Input.put(
                            RowExpressionEncodeUtil.proto2VariableReference(outputMapProto.getOutput()),
                            outputMapProto.getInputsList().stream()
                                    .map(RowExpressionEncodeUtil::proto2VariableReference)
                                    .collect(Collectors.toList())));
                    return new UnionNode(new PlanNodeId(proto.getId()),
                            proto.getSourcesList().stream().map(sourceProto -> deserialize(sourceProto.getPlanNode().toByteArray())).collect(Collectors.toList()),
                            proto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()),
                            output2Input);
                }
            default:
                throw new UnsupportedOperationException("UnionNodeProto 不支持 Version : " + version);
        }
    }

    private PlanNode deserializeLimitNode(LimitNodeProto proto, int version)
    {
        switch (version) {
            case 0:
            case 1:
                // Offset and limit are passed through exactly as stored, with no sentinel
                // handling, unlike FilterNode.
                return new LimitNode(new PlanNodeId(proto.getId()),
                        deserialize(proto.getSource().getPlanNode().toByteArray()),
                        proto.getOffset(),
                        proto.getLimit(),
                        ImmutableList.copyOf(proto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList())));
            default:
                throw new UnsupportedOperationException("LimitNodeProto 不支持 Version : " + version);
        }
    }

    private PlanNode deserializeCacheNode(CacheNodeProto proto, int version)
    {
        switch (version) {
            case 0:
            case 1:
                // The cache space, name and TTL are copied straight from the proto. The output
                // list is wrapped in an immutable copy.
                return new CacheNode(new PlanNodeId(proto.getId()),
                        deserialize(proto.getSource().getPlanNode().toByteArray()),
                        proto.getCacheSpace(),
                        proto.getCacheName(),
                        ImmutableList.copyOf(proto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList())),
                        proto.getTtl());
            default:
                throw new UnsupportedOperationException("CacheNodeProto 不支持 Version : " + version);
        }
    }

    private PlanNode deserializeSortNode(SortNodeProto proto, int version)
    {
        switch (version) {
            case 0:
            case 1:
                return new SortNode(new PlanNodeId(proto.getId()),
                        deserialize(proto.getSource().getPlanNode().toByteArray()),
                        proto.getOrderSchemasList().stream().map(orderSchema -> new SortSchema(orderSchema.getName(), SortOrder.values()[orderSchema.getSortOrder()])).collect(Collectors.toList()),
                        proto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()));
            default:
                throw new UnsupportedOperationException("SortNodeProto 不支持 Version : " + version);
        }
    }

    /**
     * Version 0 and 1 joins have equality clauses without a clause kind and no extra filter.
     * Version 2 adds a kind to each clause and an optional filter.
     */
    private PlanNode deserializeJoinNode(JoinNodeProto proto, int version)
    {
        switch (version) {
            case 0:
            case 1:
                return new JoinNode(
                        new PlanNodeId(proto.getId()),
                        com.lorbenex.polars.block.planner.plan.JoinNode.JoinType.values()[proto.getJoinType()],
                        deserializeN2NAllow(proto.getAllowN2N()),
                        deserialize(proto.getLeft().getPlanNode().toByteArray()),
                        deserialize(proto.getRight().getPlanNode().toByteArray()),
                        proto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()),
                        proto.getConditionsList().stream()
                                .map(clauseProto -> new com.lorbenex.polars.block.planner.plan.JoinNode.EqualJoinClause(RowExpressionEncodeUtil.proto2VariableReference(clauseProto.getLeft()),
                                        RowExpressionEncodeUtil.proto2VariableReference(clauseProto.getRight())))
                                .collect(Collectors.toList()));
            case 2:
                // A missing filter field becomes a null filter, not an empty Optional.
                RowExpression filter = proto.hasFilter() ?
                        RowExpressionEncodeUtil.deserialize(proto.getFilter().toByteArray())
                        : null;
                return new JoinNode(
                        new PlanNodeId(proto.getId()),
                        com.lorbenex.polars.block.planner.plan.JoinNode.JoinType.values()[proto.getJoinType()],
                        deserializeN2NAllow(proto.getAllowN2N()),
                        deserialize(proto.getLeft().getPlanNode().toByteArray()),
                        deserialize(proto.getRight().getPlanNode().toByteArray()),
                        proto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()),
                        proto.getConditionsList().stream()
                                .map(clauseProto -> new com.lorbenex.polars.block.planner.plan.JoinNode.EqualJoinClause(RowExpressionEncodeUtil.proto2VariableReference(clauseProto.getLeft()),
                                        RowExpressionEncodeUtil.proto2VariableReference(clauseProto.getRight()),
                                        deserializeJoinClauseKind(clauseProto.getJoinClauseKind(), version)))
                                .collect(Collectors.toList()),
                        filter
                );
            default:
                throw new UnsupportedOperationException("JoinNodeProto 不支持 Version : " + version);
        }
    }

    /**
     * Only the two proto values map across. Anything else, such as an unrecognized enum value,
     * throws.
     */
    private com.lorbenex.polars.block.planner.plan.JoinNode.N2N deserializeN2NAllow(AllowN2NJoinProto allowN2NJoin)
    {
        switch (allowN2NJoin) {
            case ALLOW:
                return com.lorbenex.polars.block.planner.plan.JoinNode.N2N.ALLOW;
            case DISALLOW:
                return com.lorbenex.polars.block.planner.plan.JoinNode.N2N.DISALLOW;
            default:
                throw new UnsupportedOperationException(" 不支持" + allowN2NJoin + "序列化");
        }
    }

    /**
     * Accepts only version 2, and inside it only EQUAL and IS_NOT_DISTINCT_FROM. Every other
     * version or value throws.
     */
    private JoinClauseKind deserializeJoinClauseKind(JoinClauseKindProto joinClauseKindProto, int version)
    {
        if (version == 2) {
            switch (joinClauseKindProto) {
                case EQUAL:
                    return JoinClauseKind.EQUAL;
                case IS_NOT_DISTINCT_FROM:
                    return JoinClauseKind.IS_NOT_DISTINCT_FROM;
                default:
                    throw new UnsupportedOperationException(" 不支持" + joinClauseKindProto + "序列化");
            }
        }
        throw new UnsupportedOperationException("JoinClauseKind 不支持 Version : " + version);
    }

    private PlanNode deserializeGroupReferenceNode(GroupReferenceProto proto, int version)
    {
        switch (version) {
            case 0:
            case 1:
                // Keeps only the group id and the outputs. No child plan is decoded for this kind.
                return new GroupReference(new PlanNodeId(proto.getId()),
                        proto.getGroupId(),
                        proto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()));
            default:
                throw new UnsupportedOperationException("GroupReferenceProto 不支持 Version : " + version);
        }
    }

    private PlanNode deserializeDestinationNode(DestinationNodeProto proto, int version)
    {
        switch (version) {
            case 0:
            case 1:
                // Repeated column names are copied by index into an array of the same length. An
                // empty list gives a zero-length array, not null.
                String[] columnNames = null;
                int columnNamesCount = proto.getColumnNamesCount();
                columnNames = new String[columnNamesCount];
                for (int i = 0; i < columnNamesCount; i++) {
                    columnNames[i] = proto.getColumnNames(i);
                }
                String schemaName = proto.getSchemaName();
                // An empty schema name, which is what protobuf returns when the field is unset, is
                // replaced with "default_schema".
                if (null == schemaName || Objects.equals(schemaName, "")) {
                    schemaName = "default_schema";
                }
                return new DestinationNode(
                        new PlanNodeId(proto.getId()),
                        deserialize(proto.getSource().getPlanNode().toByteArray()),
                        schemaName,
                        proto.getName(),
                        columnNames,
                        proto.getVersion(),
                        proto.getTableSpace(),
                        Destination.Type.values()[proto.getType()]);
            default:
                throw new UnsupportedOperationException("DestinationNodeProto 不支持 Version : " + version);
        }
    }

    /**
     * Version 0 and 1 windows hold only one column. Version 2 holds the full partition, order,
     * calls and outputs.
     */
    private PlanNode deserializeWindowNode(WindowNodeProto proto, int version)
    {
        switch (version) {
            case 0:
            case 1:
                // The older layout is upgraded to a single ROW_NUMBER call on the stored column,
                // with empty partition and order lists.
                LinkedHashMap<VariableReferenceExpression, WindowCall> map =
                        new WindowCallBuilder().add(WindowFunction.ROW_NUMBER, proto.getColumn()).build();
                return new WindowNode(
                        new PlanNodeId(proto.getId()),
                        deserialize(proto.getSource().getPlanNode().toByteArray()),
                        ImmutableList.of(),
                        ImmutableList.of(),
                        map
                );
            case 2:
                return new WindowNode(
                        new PlanNodeId(proto.getId()),
                        deserialize(proto.getSource().getPlanNode().toByteArray()),
                        proto.getGroupingSetList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()),
                        proto.getOrderSchemasList().stream().map(orderSchema -> new SortSchema(orderSchema.getName(), SortOrder.values()[orderSchema.getSortOrder()])).collect(Collectors.toList()),
                        getWindowFunctionCalls(proto),
                        proto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()));
            default:
                throw new UnsupportedOperationException("WindowNodeProto 不支持 Version : " + version);
        }
    }

    private PlanNode deserializeUnnestNode(UnnestNodeProto proto, int version)
    {
        switch (version) {
            case 0:
            case 1:
                return new UnnestNode(
                        new PlanNodeId(proto.getId()),
                        deserialize(proto.getSource().getPlanNode().toByteArray()),
                        proto.getReplicateColsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()),
                        proto.getUnnestColsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()),
                        proto.getWithOrdinality() ? RowExpressionEncodeUtil.proto2VariableReference(proto.getOrdinality()) : null);
            default:
                throw new UnsupportedOperationException("UnnestNodeProto unsupported Version: " + version);
        }
    }

    private PlanNode deserializeStatisticWriterNode(StatisticWriterNodeProto proto, int version)
    {
        switch (version) {
            case 0:
            case 1:
                return new StatisticWriterNode(
                        new PlanNodeId(proto.getId()),
                        deserialize(proto.getSource().getPlanNode().toByteArray()),
                        SnapTable.deserialize(proto.getSnapTable().toByteArray()),
                        proto.getColNamesList(),
                        false);
            default:
                throw new UnsupportedOperationException("StatisticWriterNodeProto unsupported Version: " + version);
        }
    }

    /**
     * Keys and values are stored as two parallel lists and paired by index. A value list shorter
     * than the key list throws IndexOutOfBoundsException, and extra values are ignored. The
     * LinkedHashMap keeps the encoded order, and a repeated key overwrites the earlier call while
     * keeping its first position.
     */
    private LinkedHashMap<VariableReferenceExpression, AggregateCall> getAggregations(AggregateNodeProto proto, int version)
    {
        List<RowexpressionMeta.VariableReferenceProto> aggregationsKeyList = proto.getAggregationsKeyList();
        List<AggregateCallProto> aggregationsValueList = proto.getAggregationsValueList();
        LinkedHashMap<VariableReferenceExpression, AggregateCall> resMap = new LinkedHashMap<>(aggregationsKeyList.size());
        for (int i = 0; i < aggregationsKeyList.size(); i++) {
            resMap.put(RowExpressionEncodeUtil.proto2VariableReference(aggregationsKeyList.get(i)), getAggregateCall(aggregationsValueList.get(i), version));
        }
        return resMap;
    }

    /**
     * Versions 0 and 1 hold at most one input variable. Versions 2 and 3 hold full operand,
     * filter, order-key and flag data. The version passed in is the enclosing node's version.
     */
    private AggregateCall getAggregateCall(AggregateCallProto proto, int version)
    {
        switch (version) {
            case 0:
            case 1:
                // The argument type is optional and becomes null when absent. The return type is
                // always read.
                AggregateSignature signature = new AggregateSignature(AggregateSignature.Aggregation.values()[proto.getAggregation()],
                        proto.hasArgType() ? RowExpressionEncodeUtil.proto2FieldType(proto.getArgType()) : null,
                        RowExpressionEncodeUtil.proto2FieldType(proto.getReturnType()));
                if (proto.hasInput()) {
                    VariableReferenceExpression expr = RowExpressionEncodeUtil.proto2VariableReference(proto.getInput());
                    // With an input, the call's name comes from the input variable's name and the
                    // stored alias is not used.
                    return AggregateCall.createCommon(expr.getName(), signature, expr,
                            AggregatePeriod.values()[proto.getAggregatePeriod()]);
                }
                else {
                    // Without an input, the stored alias names the call and the constant 1 is used
                    // as its single operand.
                    return AggregateCall.createCommon(proto.getAlias(), signature, RowExpressions.constant(1),
                            AggregatePeriod.values()[proto.getAggregatePeriod()]);
                }
            case 2:
            case 3:
                signature = new AggregateSignature(AggregateSignature.Aggregation.values()[proto.getAggregation()],
                        proto.hasArgType() ? RowExpressionEncodeUtil.proto2FieldType(proto.getArgType()) : null,
                        RowExpressionEncodeUtil.proto2FieldType(proto.getReturnType()));
                AggregatePeriod period = AggregatePeriod.values()[proto.getAggregatePeriod()];
                // Unlike JoinNode, an absent filter is represented as Optional.empty() here.
                Optional<RowExpression> filter = proto.hasFilter() ?
                        Optional.of(RowExpressionEncodeUtil.deserialize(proto.getFilter().toByteArray())) :
                        Optional.empty();
                // Each operand is a full row expression and is decoded from its own bytes, keeping
                // the encoded order.
                List<RowExpression> operands = proto.getOperandsList()
                        .stream()
                        .map(rowExpressionProto -> RowExpressionEncodeUtil.deserialize(rowExpressionProto.toByteArray()))
                        .collect(Collectors.toList());
                List<SortSchema> orderKeys = proto.getOrderKeysList()
                        .stream().map(orderKey -> new SortSchema(orderKey.getName(), SortOrder.values()[orderKey.getSortOrder()]))
                        .collect(Collectors.toList());

                return AggregateCall.create(proto.getAlias(),
                        signature,
                        operands,
                        filter,
                        orderKeys,
                        proto.getIgnoreNulls(),
                        proto.getDistinct(),
                        proto.getApproximate(),
                        period);
            default:
                throw new UnsupportedOperationException("AggregateCallProto 不支持 Version : " + version);
        }
    }

    /**
     * Pairs function-call keys and values by index, in the same way getAggregations does, and
     * preserves encoded order.
     */
    private LinkedHashMap<VariableReferenceExpression, WindowBIFunctionCall> getWindowBIFunctionCalls(WindowBINodeProto proto, int version)
    {
        List<RowexpressionMeta.VariableReferenceProto> aggregationsKeyList = proto.getFunctionCallsKeyList();
        List<WindowBIFunctionCallProto> aggregationsValueList = proto.getFunctionCallsValueList();
        LinkedHashMap<VariableReferenceExpression, WindowBIFunctionCall> resMap = new LinkedHashMap<>(aggregationsKeyList.size());
        for (int i = 0; i < aggregationsKeyList.size(); i++) {
            resMap.put(RowExpressionEncodeUtil.proto2VariableReference(aggregationsKeyList.get(i)), getWindowBIFunctionCall(aggregationsValueList.get(i), version));
        }
        return resMap;
    }

    /**
     * Same index pairing as the other call maps. It takes no version because only version 2 window
     * nodes reach it.
     */
    private LinkedHashMap<VariableReferenceExpression, WindowCall> getWindowFunctionCalls(WindowNodeProto proto)
    {
        List<RowexpressionMeta.VariableReferenceProto> aggregationsKeyList = proto.getFunctionCallsKeyList();
        List<WindowCallProto> aggregationsValueList = proto.getFunctionCallsValueList();
        LinkedHashMap<VariableReferenceExpression, WindowCall> resMap = new LinkedHashMap<>(aggregationsKeyList.size());
        for (int i = 0; i < aggregationsKeyList.size(); i++) {
            resMap.put(RowExpressionEncodeUtil.proto2VariableReference(aggregationsKeyList.get(i)), getWindowCall(aggregationsValueList.get(i)));
        }
        return resMap;
    }

    /**
     * Version 2 calls hold a signature, filter and arguments only. Version 3 adds order keys and
     * the ignore-nulls, distinct and approximate flags. Any other version throws
     * PlanNodeUnsupportedVersionException.
     */
    private WindowBIFunctionCall getWindowBIFunctionCall(WindowBIFunctionCallProto proto, int version)
    {
        if (version == 2) {
            // The argument type is read without a presence check here, unlike the aggregate and
            // window signatures.
            WindowBIFunctionSignature signature = new WindowBIFunctionSignature(WindowBIFunction.values()[proto.getWindowFunKind()],
                    RowExpressionEncodeUtil.proto2FieldType(proto.getArgType()),
                    RowExpressionEncodeUtil.proto2FieldType(proto.getReturnType()));
            Optional<RowExpression> filter = proto.hasFilter() ?
                    Optional.of(RowExpressionEncodeUtil.deserialize(proto.getFilter().toByteArray())) :
                    Optional.empty();
            return new WindowBIFunctionCall(proto.getAlias(),
                    signature,
                    filter,
                    proto.getArgsList()
                            .stream()
                            .map(rowExpressionProto -> RowExpressionEncodeUtil.deserialize(rowExpressionProto.toByteArray())
                            ).collect(Collectors.toList()));
        }
        else if (version == 3) {
            WindowBIFunctionSignature signature = new WindowBIFunctionSignature(WindowBIFunction.values()[proto.getWindowFunKind()],
                    RowExpressionEncodeUtil.proto2FieldType(proto.getArgType()),
                    RowExpressionEncodeUtil.proto2FieldType(proto.getReturnType()));
            Optional<RowExpression> filter = proto.hasFilter() ?
                    Optional.of(RowExpressionEncodeUtil.deserialize(proto.getFilter().toByteArray())) :
                    Optional.empty();
            return new WindowBIFunctionCall(proto.getAlias(),
                    signature,
                    filter,
                    proto.getArgsList()
                            .stream()
                            .map(rowExpressionProto -> RowExpressionEncodeUtil.deserialize(rowExpressionProto.toByteArray())
                            ).collect(Collectors.toList()),
                    proto.getOrderKeysList()
                            .stream()
                            .map(orderSchema -> new SortSchema(orderSchema.getName(), SortOrder.values()[orderSchema.getSortOrder()]))
                            .collect(Collectors.toList()),
                    proto.getIgnoreNulls(),
                    proto.getDistinct(),
                    proto.getApproximate()
            );
        }
        else {
            throw new PlanNodeUnsupportedVersionException("Unsupported WindowBI PlanNode of old version: "
                    + version + ". Try to update the PlanNode");
        }
    }

    /**
     * Builds one window call, including its frame. Each frame bound is decoded from three fields:
     * an unbounded flag, a current-row flag and an optional offset expression.
     */
    private WindowCall getWindowCall(WindowCallProto proto)
    {
        WindowSignature windowSignature = new WindowSignature(WindowFunction.values()[proto.getWindowFunKind()],
                proto.hasArgType() ? RowExpressionEncodeUtil.proto2FieldType(proto.getArgType()) : null,
                RowExpressionEncodeUtil.proto2FieldType(proto.getReturnType()));
        WindowBound lower;
        WindowBound upper;
        // A set isRows flag gives a ROWS frame. Anything else, including an unset frame, gives
        // RANGE.
        WindowFrame.WindowType type = proto.getFrame().getIsRows() ? WindowFrame.WindowType.ROWS : WindowFrame.WindowType.RANGE;
        WindowFrameProto frameProto = proto.getFrame();

        // Only an unbounded flag with no current-row flag and no offset gives UNBOUNDED_PRECEDING.
        if (frameProto.getLower().getIsUnbounded() && !frameProto.getLower().getIsCurrentRow() && !frameProto.getLower().hasOffset()) {
            lower = WindowBounds.UNBOUNDED_PRECEDING;
        }
        else if (!frameProto.getLower().getIsUnbounded() && frameProto.getLower().getIsCurrentRow() && !frameProto.getLower().hasOffset()) {
            lower = WindowBounds.CURRENT_ROW;
        }
        else {
            // Every other combination, including both flags set, becomes a bounded lower bound
            // built from the offset bytes. The first argument is true for the lower side.
            lower = new WindowBounds.BoundedWindowBound(true,
                    RowExpressionEncodeUtil.deserialize(frameProto.getLower().getOffset().toByteArray()));
        }

        // Mirrors the lower-bound rules. An unbounded-only upper bound gives UNBOUNDED_FOLLOWING,
        // and the bounded case passes false.
        if (frameProto.getUpper().getIsUnbounded() && !frameProto.getUpper().getIsCurrentRow() && !frameProto.getUpper().hasOffset()) {
            upper = WindowBounds.UNBOUNDED_FOLLOWING;
        }
        else if (!frameProto.getUpper().getIsUnbounded() && frameProto.getUpper().getIsCurrentRow() && !frameProto.getUpper().hasOffset()) {
            upper = WindowBounds.CURRENT_ROW;
        }
        else {
            upper = new WindowBounds.BoundedWindowBound(false,
                    RowExpressionEncodeUtil.deserialize(frameProto.getUpper().getOffset().toByteArray()));
        }

        Optional<RowExpression> filter = proto.hasFilter() ?
                Optional.of(RowExpressionEncodeUtil.deserialize(proto.getFilter().toByteArray())) :
                Optional.empty();

        return new WindowCall(proto.getAlias(),
                windowSignature,
                proto.getArgsList()
                        .stream()
                        .map(rowExpressionProto -> RowExpressionEncodeUtil.deserialize(rowExpressionProto.toByteArray())
                        ).collect(Collectors.toList()),
                new WindowFrame(type, lower, upper),
                filter,
                proto.getIgnoreNulls(),
                proto.getDistinct(),
                proto.getApproximate()
        );
    }

    /**
     * Public and static, and uses no CTE state. It pairs variable keys with column metadata by
     * index. It returns a HashMap, so the encoded order is not kept, unlike project assignments.
     */
    public static Map<VariableReferenceExpression, Column> getAssignments(TableSourceProto source)
    {
        List<RowexpressionMeta.VariableReferenceProto> assignmentsKeyList = source.getAssignmentsKeyList();
        List<ColumnInfoProto> assignmentsValueList = source.getAssignmentsValueList();
        Map<VariableReferenceExpression, Column> assignments = new HashMap<>(assignmentsKeyList.size());
        for (int i = 0; i < assignmentsKeyList.size(); i++) {
            ColumnInfoProto columnInfoProto = assignmentsValueList.get(i);
            assignments.put(RowExpressionEncodeUtil.proto2VariableReference(assignmentsKeyList.get(i)),
                    Column.column(columnInfoProto.getName(),
                            RowExpressionEncodeUtil.proto2FieldType(columnInfoProto.getType()),
                            columnInfoProto.getSerialPosition()));
        }
        return assignments;
    }

    /**
     * A LinkedHashMap keeps the assignments in encoded order, which can matter for the order of
     * the project's output columns. A repeated key keeps its first position but takes the later
     * expression.
     */
    private Assignments getAssignments(ProjectNodeProto proto)
            throws InvalidProtocolBufferException
    {
        List<RowexpressionMeta.VariableReferenceProto> assignmentsKeyList = proto.getAssignmentsKeyList();
        List<RowexpressionMeta.RowExpressionProto> assignmentsValueList = proto.getAssignmentsValueList();

        LinkedHashMap<VariableReferenceExpression, RowExpression> assignmentsMap = new LinkedHashMap<>(assignmentsKeyList.size());
        for (int i = 0; i < assignmentsKeyList.size(); i++) {
            assignmentsMap.put(RowExpressionEncodeUtil.proto2VariableReference(assignmentsKeyList.get(i))
                    , RowExpressionEncodeUtil.deserialize(assignmentsValueList.get(i).toByteArray()));
        }
        return new Assignments(assignmentsMap);
    }

    /**
     * Decodes a full row expression and casts it. A decode failure or a wrong expression type,
     * which raises ClassCastException, is rethrown as UnsupportedOperationException with the cause
     * kept.
     */
    private VariableReferenceExpression byteString2VariableReferenceExpression(ByteString bytes)
    {
        try {
            return (VariableReferenceExpression) RowExpressionEncodeUtil.deserialize(bytes.toByteArray());
        }
        catch (Exception e) {
            throw new UnsupportedOperationException(e);
        }
    }
}
