/*
 * Rebuilds a tree of query plan nodes from protobuf bytes. Each call to deserialize parses a
 * wrapper message holding a node kind, a format version and the node's own encoded bytes.
 * deserializeByKind then hands the payload to a per-kind method, which checks the version and
 * builds the node, calling deserialize again for every child plan stored as nested bytes.
 * Expressions, variable references and field types are decoded through RowExpressionEncodeUtil.
 * The only state is a name-keyed map of common table expression data sources; it lives as long as
 * the instance, so entries added while decoding one plan are still seen by later calls on the same
 * object.
 */
package com.lorbenex.polars.mpp.phy.planner.plan;

import com.lorbenex.polars.block.operator.join.JoinClauseKind;
import com.lorbenex.polars.block.planner.plan.*;
import com.lorbenex.polars.block.planner.plan.PlanNodeId;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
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
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.proto.RowexpressionMeta;
import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.optimizer.GroupReference;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.base.SortSchema;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.stream.Collectors;

/**
 * Holds no state besides cteMap. Every decoding method works only on its arguments and on results
 * returned from recursive deserialize calls.
 */
public class PlanNodeDeserializer {
    private static final int MAGIC_NUM = -1161901328;

    /**
     * Common table expression sources by name. putCTE is the only writer, so an entry for a name
     * already present replaces the earlier one.
     */
    private final Map<String, DataSource> cteMap = new HashMap<>();

    public PlanNodeDeserializer() {
    }

    /**
     * Tells an absent name apart from one that was stored with a null source. getCTE returns null
     * in both cases.
     */
    public boolean containsCTE(String name) {
        return cteMap.containsKey(name);
    }

    /**
     * Returns null for an unknown name. Any non-null result is a CommonTableExpressionDataSource,
     * because putCTE is the only way entries get in.
     */
    public DataSource getCTE(String name) {
        return cteMap.get(name);
    }

    /**
     * Takes the narrower CommonTableExpressionDataSource type even though the map holds
     * DataSource, which keeps every stored value of that type.
     */
    public void putCTE(String name, CommonTableExpressionDataSource source) {
        cteMap.put(name, source);
    }

    /**
     * Public entry point and also the recursion hook for every child plan. Null or empty input is
     * rejected before parsing. A protobuf child message that was never set encodes to an empty
     * array, so a node whose source was never filled in fails here rather than decoding to a
     * default node.
     */
    public PlanNode deserialize(byte[] planNodeByteCodes) {
        if (planNodeByteCodes == null || planNodeByteCodes.length == 0) {
            throw new RuntimeException("PlanNode反序列化Byte数组时输入了null或空byte数组");
        }
        try {
            // Parse failures of the wrapper and of the typed payload in deserializeByKind are both
            // caught here. Failures inside nested children already arrive as RuntimeException from
            // their own deserialize call and pass through unwrapped.
            PlanNodeWrapperProto planNodeWrapperProto = PlanNodeWrapperProto.parseFrom(planNodeByteCodes);
            return deserializeByKind(planNodeWrapperProto);
        } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException("PlanNode反序列化Byte数组失败", e);
        }
    }

    /**
     * The payload is parsed with the message type that matches the kind tag, and the wrapper's
     * version is forwarded unchanged. Each per-kind method reads that number by its own table, so
     * the same version can be valid for one kind and rejected for another. A kind with no case
     * here ends in UnsupportedOperationException.
     */
    private PlanNode deserializeByKind(PlanNodeWrapperProto planNodeWrapper) throws InvalidProtocolBufferException {
        switch (planNodeWrapper.getKind()) {
            case JOIN_NODE:
                return deserializeJoinNode(JoinNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case SORT_NODE:
                return deserializeSortNode(SortNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case CACHE_NODE:
                return deserializeCacheNode(CacheNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case LIMIT_NODE:
                return deserializeLimitNode(LimitNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case UNION_NODE:
                return deserializeUnionNode(UnionNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case FILTER_NODE:
                return deserializeFilterNode(FilterNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case OUTPUT_NODE:
                return deserializeOutputNode(OutputNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case WINDOWBI_NODE:
                return deserializeWindowBINode(WindowBINodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case PROJECT_NODE:
                return deserializeProjectNode(ProjectNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case AGGREGATE_NODE:
                return deserializeAggregateNode(AggregateNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case DATASOURCE_NODE:
                return deserializeDataSourceNode(DataSourceNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case GROUPREFERENCE:
                return deserializeGroupReferenceNode(GroupReferenceProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case DESTINATION_NODE:
                return deserializeDestinationNode(DestinationNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case WINDOW_NODE:
                return deserializeWindowNode(WindowNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case UNNEST_NODE:
                return deserializeUnnestNode(UnnestNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            case STATISTIC_WRITE_NODE:
                return deserializeStatisticWriterNode(StatisticWriterNodeProto.parseFrom(planNodeWrapper.getPlanNode()), planNodeWrapper.getVersion());
            default:
                throw new UnsupportedOperationException("不支持 " + planNodeWrapper.getKind() + "序列化");
        }
    }

    /**
     * The version is not checked here. The transform takes it together with this instance, which
     * gives it access to the CTE map through the public CTE methods.
     */
    private PlanNode deserializeDataSourceNode(DataSourceNodeProto proto, int version) {
        DataSource dataSource = DataSourceTransformFactory.getTransform().trans(proto, version, this);
        return new DataSourceNode(new PlanNodeId(proto.getId()), dataSource);
    }

    /**
     * Versions 0 to 2 carry no grouping sets and pass null for them. Version 3 adds them. Group
     * keys keep their encoded order, while selected outputs go into a Set, so their order is not
     * kept and duplicates collapse into one.
     */
    private PlanNode deserializeAggregateNode(AggregateNodeProto proto, int version) {
        switch (version) {
            case 0:
            case 1:
            case 2:
                return new AggregateNode(new PlanNodeId(proto.getId()), deserialize(proto.getSource().getPlanNode().toByteArray()),
                        proto.getGroupKeysList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()),
                        null,
                        getAggregations(proto, version),
                        proto.getSelectedOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toSet()));
            case 3:
                return new AggregateNode(new PlanNodeId(proto.getId()),
                        deserialize(proto.getSource().getPlanNode().toByteArray()),
                        proto.getGroupKeysList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()),
                        proto.getGroupSetsList().stream().map(aggregateGroupingSetProto -> aggregateGroupingSetProto.getGroupKeysList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList())).collect(Collectors.toList()),
                        getAggregations(proto, version),
                        proto.getSelectedOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toSet()));
            default:
                throw new UnsupportedOperationException("AggregateNodeProto 不支持 Version : " + version);
        }
    }

    /**
     * Assignments keep their encoded order because getAssignments builds a LinkedHashMap. Only
     * versions 0 and 1 are accepted.
     */
    private PlanNode deserializeProjectNode(ProjectNodeProto proto, int version) throws InvalidProtocolBufferException {
        switch (version) {
            case 0:
            case 1:
                return new ProjectNode(new PlanNodeId(proto.getId()), deserialize(proto.getSource().getPlanNode().toByteArray()), getAssignments(proto));
            default:
                throw new UnsupportedOperationException("ProjectNodeProto 不支持 Version : " + version);
        }
    }

    /**
     * Accepts versions 2 and 3 only. Anything else raises PlanNodeUnsupportedVersionException
     * rather than UnsupportedOperationException, so callers can catch the too-old case on its own.
     * The version is also forwarded to the per-call decoder, which builds different fields for
     * each version.
     */
    private PlanNode deserializeWindowBINode(WindowBINodeProto proto, int version) {
        switch (version) {
            case 2:
            case 3:
                return new WindowBINode(new PlanNodeId(proto.getId()),
                        deserialize(proto.getSource().getPlanNode().toByteArray()),
                        proto.getGroupingSetList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()),
                        proto.getOrderSchemasList().stream().map(order -> new SortSchema(order.getName(), SortOrder.values()[order.getSortOrder()])).collect(Collectors.toList()),
                        getWindowBIFunctionCalls(proto, version),
                        proto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList())
                );
            default:
                throw new PlanNodeUnsupportedVersionException("Unsupported WindowBI PlanNode of old version: " + version + ". Try to update the PlanNode");
        }
    }

    /**
     * Output variables keep their encoded order in a List, and the child plan is decoded before
     * the outputs.
     */
    private PlanNode deserializeOutputNode(OutputNodeProto proto, int version) {
        switch (version) {
            case 0:
            case 1:
                return new OutputNode(new PlanNodeId(proto.getId()), deserialize(proto.getSource().getPlanNode().toByteArray()), proto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()));
            default:
                throw new UnsupportedOperationException("OutputNodeProto 不支持 Version : " + version);
        }
    }

    /**
     * The predicate is decoded from its own nested bytes, independently of the child plan.
     */
    private PlanNode deserializeFilterNode(FilterNodeProto proto, int version) {
        switch (version) {
            case 0:
            case 1:
                // A stored limit of -1 means no limit and gives an empty OptionalInt. Any other
                // value is cast to int, for example 100 becomes OptionalInt.of(100). Only the low
                // 32 bits survive the cast, so values must fit in an int.
                return new FilterNode(new PlanNodeId(proto.getId()), deserialize(proto.getSource().getPlanNode().toByteArray()), RowExpressionEncodeUtil.deserialize(proto.getPredict().toByteArray()), proto.getLimit() == -1L ? OptionalInt.empty() : OptionalInt.of((int) proto.getLimit()));
            default:
                throw new UnsupportedOperationException("FilterNodeProto 不支持 Version : " + version);
        }
    }

    /**
     * Sources are decoded in the order they appear in the message. Their count is not checked
     * against the output mappings.
     */
    private PlanNode deserializeUnionNode(UnionNodeProto proto, int version) throws InvalidProtocolBufferException {
        switch (version) {
            case 0:
            case 1:
                // With no output-to-input entries, the constructor without a mapping is used.
                // Otherwise the mapping is rebuilt and passed in as well.
                if (proto.getOutputs2InputCount() == 0) {
                    return new UnionNode(new PlanNodeId(proto.getId()),
                            proto.getSourcesList().stream().map(source -> deserialize(source.getPlanNode().toByteArray())).collect(Collectors.toList()),
                            proto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()));
                } else {
                    // A HashMap is used, so mapping order is not kept. If the same output variable
                    // appears twice, the later entry's inputs replace the earlier one's.
                    Map<VariableReferenceExpression, List<VariableReferenceExpression>> output2Input = new HashMap<>();
                    proto.getOutputs2InputList().forEach(outputMapProto -> {
                        output2Input.put(RowExpressionEncodeUtil.proto2VariableReference(outputMapProto.getOutput()), outputMapProto.getInputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()));
                    });
                    return new UnionNode(new PlanNodeId(proto.getId()),
                            proto.getSourcesList().stream().map(source -> deserialize(source.getPlanNode().toByteArray())).collect(Collectors.toList()),
                            proto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()),
                            output2Input
                    );
                }
            default:
                throw new UnsupportedOperationException("UnionNodeProto 不支持 Version : " + version);
        }
    }

    /**
     * Offset and limit are passed through exactly as stored, and the outputs are copied into an
     * immutable list.
     */
    private PlanNode deserializeLimitNode(LimitNodeProto proto, int version) {
        switch (version) {
            case 0:
            case 1:
                return new LimitNode(new PlanNodeId(proto.getId()), deserialize(proto.getSource().getPlanNode().toByteArray()), proto.getOffset(), proto.getLimit(), ImmutableList.copyOf(proto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList())));
            default:
                throw new UnsupportedOperationException("LimitNodeProto 不支持 Version : " + version);
        }
    }

    /**
     * Cache space, cache name and TTL are copied straight from the message. Only the child plan
     * and the outputs need decoding.
     */
    private PlanNode deserializeCacheNode(CacheNodeProto proto, int version) {
        switch (version) {
            case 0:
            case 1:
                return new CacheNode(new PlanNodeId(proto.getId()), deserialize(proto.getSource().getPlanNode().toByteArray()), proto.getCacheSpace(), proto.getCacheName(), ImmutableList.copyOf(proto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList())), proto.getTtl());
            default:
                throw new UnsupportedOperationException("CacheNodeProto 不支持 Version : " + version);
        }
    }

    /**
     * Order schemas keep their encoded sequence, which sets sort key priority. Each direction is
     * looked up by index, as in the other sort-bearing nodes.
     */
    private PlanNode deserializeSortNode(SortNodeProto proto, int version) {
        switch (version) {
            case 0:
            case 1:
                return new SortNode(new PlanNodeId(proto.getId()), deserialize(proto.getSource().getPlanNode().toByteArray()),
                        proto.getOrderSchemasList().stream().map(order -> new SortSchema(order.getName(), SortOrder.values()[order.getSortOrder()])).collect(Collectors.toList()),
                        proto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList())
                );
            default:
                throw new UnsupportedOperationException("SortNodeProto 不支持 Version : " + version);
        }
    }

    /**
     * Versions 0 and 1 build equality clauses with no clause kind and no filter. Version 2 also
     * decodes each clause's kind and an optional residual filter. The left child is decoded before
     * the right one in both branches.
     */
    private PlanNode deserializeJoinNode(JoinNodeProto proto, int version) {
        switch (version) {
            case 0:
            case 1:
                return new JoinNode(new PlanNodeId(proto.getId()),
                        com.lorbenex.polars.block.planner.plan.JoinNode.JoinType.values()[proto.getJoinType()],
                        deserializeN2NAllow(proto.getAllowN2N()),
                        deserialize(proto.getLeft().getPlanNode().toByteArray()),
                        deserialize(proto.getRight().getPlanNode().toByteArray()),
                        proto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()),
                        proto.getConditionsList().stream().map(clause -> new com.lorbenex.polars.block.planner.plan.JoinNode.EqualJoinClause(RowExpressionEncodeUtil.proto2VariableReference(clause.getLeft()), RowExpressionEncodeUtil.proto2VariableReference(clause.getRight()))).collect(Collectors.toList())
                );
            case 2:
                // hasFilter separates a missing filter from one that is present, and a missing
                // filter is passed as null.
                RowExpression filter = proto.hasFilter() ? RowExpressionEncodeUtil.deserialize(proto.getFilter().toByteArray()) : null;
                return new JoinNode(new PlanNodeId(proto.getId()),
                        com.lorbenex.polars.block.planner.plan.JoinNode.JoinType.values()[proto.getJoinType()],
                        deserializeN2NAllow(proto.getAllowN2N()),
                        deserialize(proto.getLeft().getPlanNode().toByteArray()),
                        deserialize(proto.getRight().getPlanNode().toByteArray()),
                        proto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()),
                        proto.getConditionsList().stream().map(clause -> new com.lorbenex.polars.block.planner.plan.JoinNode.EqualJoinClause(RowExpressionEncodeUtil.proto2VariableReference(clause.getLeft()), RowExpressionEncodeUtil.proto2VariableReference(clause.getRight()), deserializeJoinClauseKind(clause.getJoinClauseKind(), version))).collect(Collectors.toList()),
                        filter
                );
            default:
                throw new UnsupportedOperationException("JoinNodeProto 不支持 Version : " + version);
        }
    }

    /**
     * Only ALLOW and DISALLOW are mapped. Any other value of the proto enum throws instead of
     * falling back to a default.
     */
    private com.lorbenex.polars.block.planner.plan.JoinNode.N2N deserializeN2NAllow(AllowN2NJoinProto allowN2NJoin) {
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
     * Clause kinds exist only in version 2 of the join format. Any other version is rejected even
     * when the kind value itself is known.
     */
    private JoinClauseKind deserializeJoinClauseKind(JoinClauseKindProto joinClauseKindProto, int version) {
        switch (version) {
            case 2:
                switch (joinClauseKindProto) {
                    case EQUAL:
                        return JoinClauseKind.EQUAL;
                    case IS_NOT_DISTINCT_FROM:
                        return JoinClauseKind.IS_NOT_DISTINCT_FROM;
                    default:
                        throw new UnsupportedOperationException(" 不支持" + joinClauseKindProto + "序列化");
                }
            default:
                throw new UnsupportedOperationException("JoinClauseKind 不支持 Version : " + version);
        }
    }

    /**
     * No child plan is decoded. The node refers to an existing group by its id and carries only
     * that group's output variables.
     */
    private PlanNode deserializeGroupReferenceNode(GroupReferenceProto proto, int version) {
        switch (version) {
            case 0:
            case 1:
                return new GroupReference(new PlanNodeId(proto.getId()), proto.getGroupId(), proto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()));
            default:
                throw new UnsupportedOperationException("GroupReferenceProto 不支持 Version : " + version);
        }
    }

    /**
     * The version passed to the DestinationNode constructor is the message's own version field,
     * which is separate from the wrapper version that chose this branch.
     */
    private PlanNode deserializeDestinationNode(DestinationNodeProto proto, int version) {
        switch (version) {
            case 0:
            case 1:
                String[] columnNames = null;
                int columnNamesCount = proto.getColumnNamesCount();
                // The array size matches the repeated field exactly, so an empty column list gives
                // a zero-length array, not null.
                columnNames = new String[columnNamesCount];
                for (int i = 0; i < columnNamesCount; i++) {
                    columnNames[i] = proto.getColumnNames(i);
                }
                String schemaName = proto.getSchemaName();
                // An empty schema name is replaced by default_schema before the node is built. Any
                // other name is kept as stored.
                if (schemaName == null || Objects.equals(schemaName, "")) {
                    schemaName = "default_schema";
                }
                // The destination type is an index into Destination.Type, so the encoder and this
                // enum must declare their constants in the same order.
                return new DestinationNode(new PlanNodeId(proto.getId()), deserialize(proto.getSource().getPlanNode().toByteArray()), schemaName, proto.getName(), columnNames, proto.getVersion(), proto.getTableSpace(), Destination.Type.values()[proto.getType()]);
            default:
                throw new UnsupportedOperationException("DestinationNodeProto 不支持 Version : " + version);
        }
    }

    /**
     * Versions 0 and 1 stored only one column name and are rebuilt as a single ROW_NUMBER call
     * with no partition or order keys. Version 2 holds the full partition keys, order keys, calls
     * and outputs.
     */
    private PlanNode deserializeWindowNode(WindowNodeProto proto, int version) {
        switch (version) {
            case 0:
            case 1:
                // The builder makes a one-entry map with the stored column as its key. Because of
                // that, the older format can only express a row number.
                LinkedHashMap<VariableReferenceExpression, WindowCall> map = new WindowCallBuilder().add(WindowFunction.ROW_NUMBER, proto.getColumn()).build();
                return new WindowNode(new PlanNodeId(proto.getId()),
                        deserialize(proto.getSource().getPlanNode().toByteArray()),
                        ImmutableList.of(),
                        ImmutableList.of(),
                        map
                );
            case 2:
                return new WindowNode(new PlanNodeId(proto.getId()),
                        deserialize(proto.getSource().getPlanNode().toByteArray()),
                        proto.getGroupingSetList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()),
                        proto.getOrderSchemasList().stream().map(order -> new SortSchema(order.getName(), SortOrder.values()[order.getSortOrder()])).collect(Collectors.toList()),
                        getWindowFunctionCalls(proto),
                        proto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList())
                );
            default:
                throw new UnsupportedOperationException("WindowNodeProto 不支持 Version : " + version);
        }
    }

    private PlanNode deserializeUnnestNode(UnnestNodeProto proto, int version) {
        switch (version) {
            case 1:
            case 0:
                return new UnnestNode(
                        new PlanNodeId(proto.getId()),
                        deserialize(proto.getSource().getPlanNode().toByteArray()),
                        proto.getReplicateColsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()),
                        proto.getUnnestColsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()),
                        proto.getWithOrdinality() ? RowExpressionEncodeUtil.proto2VariableReference(proto.getOrdinality()) : null
                );
            default:
                throw new UnsupportedOperationException("UnnestNodeProto unsupported Version: " + version);
        }
    }

    private PlanNode deserializeStatisticWriterNode(StatisticWriterNodeProto proto, int version) {
        switch (version) {
            case 0:
            case 1:
                // The snapshot table is decoded from its own nested bytes by SnapTable. The last
                // constructor argument is always false on this path, whatever the message
                // contains.
                return new StatisticWriterNode(new PlanNodeId(proto.getId()), deserialize(proto.getSource().getPlanNode().toByteArray()), SnapTable.deserialize(proto.getSnapTable().toByteArray()), proto.getColNamesList(), false);
            default:
                throw new UnsupportedOperationException("StatisticWriterNodeProto unsupported Version: " + version);
        }
    }

    /**
     * Keys and values come from two parallel lists and are paired by index. For example, keys
     * [a,b] with values [x,y] give {a=x, b=y}. If the values list is shorter, an index exception
     * is thrown; extra values are ignored.
     */
    private LinkedHashMap<VariableReferenceExpression, AggregateCall> getAggregations(AggregateNodeProto proto, int version) {
        List<RowexpressionMeta.VariableReferenceProto> aggregationsKeyList = proto.getAggregationsKeyList();
        List<AggregateCallProto> aggregationsValueList = proto.getAggregationsValueList();
        // LinkedHashMap keeps the encoded key order. A duplicate key takes the later value but
        // stays at its first position.
        LinkedHashMap<VariableReferenceExpression, AggregateCall> resMap = new LinkedHashMap<>(aggregationsKeyList.size());
        for (int i = 0; i < aggregationsKeyList.size(); i++) {
            resMap.put(RowExpressionEncodeUtil.proto2VariableReference(aggregationsKeyList.get(i)), getAggregateCall(aggregationsValueList.get(i), version));
        }
        return resMap;
    }


    private AggregateCall getAggregateCall(AggregateCallProto proto, int version) {
        throw new UnsupportedOperationException();
    }

    /**
     * Uses the same index pairing of parallel lists as getAggregations and forwards the version so
     * each call is decoded by the matching format.
     */
    private LinkedHashMap<VariableReferenceExpression, WindowBIFunctionCall> getWindowBIFunctionCalls(WindowBINodeProto proto, int version) {
        List<RowexpressionMeta.VariableReferenceProto> aggregationsKeyList = proto.getFunctionCallsKeyList();
        List<WindowBIFunctionCallProto> aggregationsValueList = proto.getFunctionCallsValueList();
        LinkedHashMap<VariableReferenceExpression, WindowBIFunctionCall> resMap = new LinkedHashMap<>(aggregationsKeyList.size());
        for (int i = 0; i < aggregationsKeyList.size(); i++) {
            resMap.put(RowExpressionEncodeUtil.proto2VariableReference(aggregationsKeyList.get(i)), getWindowBIFunctionCall(aggregationsValueList.get(i), version));
        }
        return resMap;
    }

    /**
     * Same index-paired rebuild as the other call maps. No version is taken, because getWindowCall
     * has only one format.
     */
    private LinkedHashMap<VariableReferenceExpression, WindowCall> getWindowFunctionCalls(WindowNodeProto proto) {
        List<RowexpressionMeta.VariableReferenceProto> aggregationsKeyList = proto.getFunctionCallsKeyList();
        List<WindowCallProto> aggregationsValueList = proto.getFunctionCallsValueList();
        LinkedHashMap<VariableReferenceExpression, WindowCall> resMap = new LinkedHashMap<>(aggregationsKeyList.size());
        for (int i = 0; i < aggregationsKeyList.size(); i++) {
            resMap.put(RowExpressionEncodeUtil.proto2VariableReference(aggregationsKeyList.get(i)), getWindowCall(aggregationsValueList.get(i)));
        }
        return resMap;
    }

    /**
     * Version 2 calls carry alias, signature, optional filter and arguments. Version 3 also
     * carries order keys and the ignoreNulls, distinct and approximate flags, which go to the
     * longer constructor.
     */
    private WindowBIFunctionCall getWindowBIFunctionCall(WindowBIFunctionCallProto proto, int version) {
        switch (version) {
            case 2:
                // The function kind is an index into WindowBIFunction. Argument and return types
                // are decoded separately into the signature.
                WindowBIFunctionSignature signature = new WindowBIFunctionSignature(WindowBIFunction.values()[proto.getWindowFunKind()], RowExpressionEncodeUtil.proto2FieldType(proto.getArgType()), RowExpressionEncodeUtil.proto2FieldType(proto.getReturnType()));
                Optional<RowExpression> filter = proto.hasFilter() ? Optional.of(RowExpressionEncodeUtil.deserialize(proto.getFilter().toByteArray())) : Optional.empty();
                return new WindowBIFunctionCall(proto.getAlias(), signature, filter, proto.getArgsList().stream().map(rowExpressionProto -> RowExpressionEncodeUtil.deserialize(rowExpressionProto.toByteArray())).collect(Collectors.toList()));
            case 3:
                WindowBIFunctionSignature windowBIFunctionSignature = new WindowBIFunctionSignature(WindowBIFunction.values()[proto.getWindowFunKind()], RowExpressionEncodeUtil.proto2FieldType(proto.getArgType()), RowExpressionEncodeUtil.proto2FieldType(proto.getReturnType()));
                Optional<RowExpression> optional = proto.hasFilter() ? Optional.of(RowExpressionEncodeUtil.deserialize(proto.getFilter().toByteArray())) : Optional.empty();
                return new WindowBIFunctionCall(
                        proto.getAlias(),
                        windowBIFunctionSignature,
                        optional,
                        proto.getArgsList().stream().map(rowExpressionProto -> RowExpressionEncodeUtil.deserialize(rowExpressionProto.toByteArray())).collect(Collectors.toList()),
                        proto.getOrderKeysList().stream().map(order -> new SortSchema(order.getName(), SortOrder.values()[order.getSortOrder()])).collect(Collectors.toList()),
                        proto.getIgnoreNulls(),
                        proto.getDistinct(),
                        proto.getApproximate()
                );
            default:
                throw new PlanNodeUnsupportedVersionException("Unsupported WindowBI PlanNode of old version: " + version + ". Try to update the PlanNode");
        }
    }


    /**
     * When argType is absent, the signature is built with a null argument type, so functions
     * without an argument still decode. The return type is always read.
     */
    private WindowCall getWindowCall(WindowCallProto proto) {
        WindowSignature windowSignature = new WindowSignature(WindowFunction.values()[proto.getWindowFunKind()], proto.hasArgType() ? RowExpressionEncodeUtil.proto2FieldType(proto.getArgType()) : null, RowExpressionEncodeUtil.proto2FieldType(proto.getReturnType()));
        // isRows picks ROWS and anything else gives RANGE, so a frame that was never set decodes
        // as RANGE.
        WindowFrame.WindowType type = proto.getFrame().getIsRows() ? WindowFrame.WindowType.ROWS : WindowFrame.WindowType.RANGE;

        WindowFrameProto frameProto = proto.getFrame();
        // Only two flag combinations map to shared bounds: unbounded alone gives
        // UNBOUNDED_PRECEDING, and current row alone gives CURRENT_ROW. Every other combination,
        // including both flags set, falls through to a bounded bound and decodes the offset bytes.
        // The true argument marks this bound as the lower one.
        WindowBound lower = frameProto.getLower().getIsUnbounded() && !frameProto.getLower().getIsCurrentRow() && !frameProto.getLower().hasOffset() ? WindowBounds.UNBOUNDED_PRECEDING :
                !frameProto.getLower().getIsUnbounded() && frameProto.getLower().getIsCurrentRow() && !frameProto.getLower().hasOffset() ? WindowBounds.CURRENT_ROW :
                        new WindowBounds.BoundedWindowBound(true, RowExpressionEncodeUtil.deserialize(frameProto.getLower().getOffset().toByteArray()));
        // Mirrors the lower bound, except that unbounded gives UNBOUNDED_FOLLOWING and a bounded
        // upper bound is built with false.
        WindowBound upper = frameProto.getUpper().getIsUnbounded() && !frameProto.getUpper().getIsCurrentRow() && !frameProto.getUpper().hasOffset() ? WindowBounds.UNBOUNDED_FOLLOWING :
                !frameProto.getUpper().getIsUnbounded() && frameProto.getUpper().getIsCurrentRow() && !frameProto.getUpper().hasOffset() ? WindowBounds.CURRENT_ROW :
                        new WindowBounds.BoundedWindowBound(false, RowExpressionEncodeUtil.deserialize(frameProto.getUpper().getOffset().toByteArray()));
        Optional<RowExpression> filter = proto.hasFilter() ? Optional.of(RowExpressionEncodeUtil.deserialize(proto.getFilter().toByteArray())) : Optional.empty();
        // Arguments are decoded one by one from their own byte arrays and keep their encoded
        // order.
        return new WindowCall(proto.getAlias(), windowSignature, proto.getArgsList().stream().map(rowExpressionProto -> RowExpressionEncodeUtil.deserialize(rowExpressionProto.toByteArray())).collect(Collectors.toList()), new WindowFrame(type, lower, upper), filter, proto.getIgnoreNulls(), proto.getDistinct(), proto.getApproximate());

    }


    /**
     * Static, so it can be called without an instance. It pairs variable keys with column
     * descriptions by index, and the HashMap does not keep their order.
     */
    public static Map<VariableReferenceExpression, Column> getAssignments(TableSourceProto source) {
        List<RowexpressionMeta.VariableReferenceProto> assignmentsKeyList = source.getAssignmentsKeyList();
        List<ColumnInfoProto> assignmentsValueList = source.getAssignmentsValueList();
        Map<VariableReferenceExpression, Column> assignments = new HashMap<>(assignmentsKeyList.size());
        for (int i = 0; i < assignmentsKeyList.size(); i++) {
            ColumnInfoProto columnInfoProto = assignmentsValueList.get(i);
            assignments.put(
                    RowExpressionEncodeUtil.proto2VariableReference(assignmentsKeyList.get(i)),
                    Column.column(columnInfoProto.getName(), RowExpressionEncodeUtil.proto2FieldType(columnInfoProto.getType()), columnInfoProto.getSerialPosition())
            );
        }
        return assignments;
    }

    /**
     * Unlike the table-source variant, this one uses a LinkedHashMap, so projected assignments
     * keep their encoded order in the Assignments it returns.
     */
    private Assignments getAssignments(ProjectNodeProto proto) throws InvalidProtocolBufferException {
        List<RowexpressionMeta.VariableReferenceProto> assignmentsKeyList = proto.getAssignmentsKeyList();
        List<RowexpressionMeta.RowExpressionProto> assignmentsValueList = proto.getAssignmentsValueList();
        // Values are full row expressions decoded from bytes, not plain variable references. As
        // with the other maps, a duplicate key keeps its first position but takes the later value.
        LinkedHashMap<VariableReferenceExpression, RowExpression> assignmentsMap = new LinkedHashMap<>(assignmentsKeyList.size());
        for (int i = 0; i < assignmentsKeyList.size(); i++) {
            assignmentsMap.put(RowExpressionEncodeUtil.proto2VariableReference(assignmentsKeyList.get(i)), RowExpressionEncodeUtil.deserialize(assignmentsValueList.get(i).toByteArray()));
        }
        return new Assignments(assignmentsMap);
    }

    private VariableReferenceExpression byteString2VariableReferenceExpression(ByteString bytes) {
        try {
            return (VariableReferenceExpression) RowExpressionEncodeUtil.deserialize(bytes.toByteArray());
        } catch (Exception e) {
            throw new UnsupportedOperationException(e);
        }

    }

}
