/*
 * Rebuilds a plan-node tree from protobuf bytes, and wraps or unwraps an encoded plan in a small
 * compressed envelope. deserialize parses a PlanNodeWrapperProto, and deserializeByKind uses the
 * wrapper's kind to parse the inner payload and its version to pick how that payload is read. Each
 * node decoder calls deserialize again on the embedded bytes of its sources, so the tree is
 * rebuilt depth first and children exist before their parent's constructor runs. Expressions,
 * variable references and field types are decoded through RowExpressionEncodeUtil, and enum fields
 * stored as ordinals are looked up in values(). One instance holds a CTE map shared by every
 * nested call on it, and decompress starts from a fresh instance each time.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.block.operator.join.JoinClauseKind;
import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.optimizer.GroupReference;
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
 * An instance carries the CTE map across the whole recursive decode of one tree, while the two
 * static getAssignments helpers and compressEncode need no instance at all.
 */
public class PlanNodeDeserializer {

    /**
     * Written as the first four bytes of every envelope made by compressEncode and compared by
     * decompress before any decompression is attempted, so changing it makes envelopes written
     * earlier fail that check.
     */
    private static final int MAGIC_NUM = -1161901328;

    /**
     * CTE data sources keyed by name, filled through putCTE and read through containsCTE and
     * getCTE; as an instance field it is shared by all nested deserialize calls on this object,
     * and a second putCTE with the same name replaces the first.
     */
    private final Map<String, DataSource> cteMap = new HashMap<>();


    /**
     * Builds an 8-byte header followed by the compressed encoding: bytes 0 to 3 hold MAGIC_NUM,
     * bytes 4 to 7 hold the uncompressed length, and the rest holds the compressed bytes. For an
     * encoding of 1000 bytes that compresses to 300, the result is 308 bytes with 1000 stored at
     * offset 4.
     */
    public static byte[] compressEncode(PlanNode node) {
        byte[] encode = node.encode();
        byte[] compress = Utils.compress(encode);
        byte[] data = new byte[compress.length + 8];
        System.arraycopy(Utils.toBytes(MAGIC_NUM), 0, data, 0, 4);
        // The length recorded is that of the uncompressed encoding, not of compress, because
        // decompress hands this value to Utils.decompress as the size to restore.
        System.arraycopy(Utils.toBytes(encode.length), 0, data, 4, 4);
        System.arraycopy(compress, 0, data, 8, compress.length);
        return data;
    }

    /**
     * Reverses compressEncode: checks the magic number at offset 0, reads the stored uncompressed
     * length at offset 4, decompresses from offset 8 onward and decodes the tree. A mismatched
     * magic number fails the checkState precondition before any decompression is tried.
     */
    public static PlanNode decompress(byte[] data) {
        int magic = Utils.toInt(data, 0);
        Preconditions.checkState(magic == MAGIC_NUM, "magic number check error");
        int len = Utils.toInt(data, 4);
        byte[] encode = Utils.decompress(data, 8, len);
        // A new deserializer per call keeps CTEs registered while decoding one envelope out of the
        // next.
        return new PlanNodeDeserializer().deserialize(encode);
    }

    public boolean containsCTE(String name) {
        return cteMap.containsKey(name);
    }

    /**
     * Returns null for a name never registered, because a HashMap lookup of a missing key gives
     * null; containsCTE tells the two cases apart.
     */
    public DataSource getCTE(String name) {
        return cteMap.get(name);
    }

    /**
     * Accepts only a CommonTableExpressionDataSource, while getCTE hands back the wider DataSource
     * type; an existing entry under the same name is overwritten.
     */
    public void putCTE(String name, CommonTableExpressionDataSource dataSource) {
        cteMap.put(name, dataSource);
    }

    /**
     * Entry point for one wrapped node and, through recursion, for every child node. Null or empty
     * input is rejected up front with a RuntimeException. Any InvalidProtocolBufferException,
     * whether from the outer wrapper or from the inner payload parsed in deserializeByKind, is
     * wrapped in a RuntimeException that keeps the cause; other exceptions, such as the
     * unsupported-version ones, pass through unchanged.
     */
    public PlanNode deserialize(byte[] planNodeByteCodes) {
        if (planNodeByteCodes == null || planNodeByteCodes.length == 0) {
            throw new RuntimeException("PlanNode反序列化Byte数组时输入了null或空byte数组");
        }
        try {
            PlanNodeWrapperProto planNodeWrapperProto = PlanNodeWrapperProto.parseFrom(planNodeByteCodes);
            return deserializeByKind(planNodeWrapperProto);
        } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException("PlanNode反序列化Byte数组失败", e);
        }
    }


    /**
     * Picks the payload message type from the wrapper's kind, parses the wrapper's payload bytes
     * as that type, and forwards the wrapper's version to the matching decoder. The version
     * belongs to this wrapper only; each child carries its own wrapper, so a parent and its
     * sources may be decoded under different versions. A kind without a case reaches the default
     * and throws UnsupportedOperationException.
     */
    private PlanNode deserializeByKind( PlanNodeWrapperProto planNodeWrapper) throws InvalidProtocolBufferException {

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
     * Delegates the whole data-source decode to the transform from DataSourceTransformFactory and
     * passes this instance along, so that transform works with the same deserializer and CTE map
     * as the rest of the tree; no version check happens here.
     */
    private PlanNode deserializeDataSourceNode(DataSourceNodeProto proto, int version) {
        DataSource dataSource = DataSourceTransformFactory.getTransform().trans(proto, version, this);
        return new DataSourceNode(new PlanNodeId(proto.getId()), dataSource);
    }

    /**
     * Versions 0 to 2 share one layout without grouping sets and pass null for them; version 3
     * also reads each grouping set as a list of variable references. Group keys keep proto order
     * as a list, while selected outputs are collected into a set, so duplicates among them
     * collapse. The node version is handed to getAggregations so every call is read with the same
     * layout.
     */
    private PlanNode deserializeAggregateNode(AggregateNodeProto proto, int version) {
        switch (version) {
            case 0:
            case 1:
            case 2:
                return new AggregateNode(new PlanNodeId(proto.getId()),
                        deserialize(proto.getSource().getPlanNode().toByteArray()),
                        proto.getGroupKeysList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()),
                        null,
                        getAggregations(proto, version),
                        proto.getSelectedOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toSet()));
            // Each grouping-set message becomes its own list of keys, giving a list of lists in
            // proto order; a message with no keys yields an empty inner list.
            case 3:
                return new AggregateNode(new PlanNodeId(proto.getId()),
                        deserialize(proto.getSource().getPlanNode().toByteArray()),
                        proto.getGroupKeysList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()),
                        proto.getGroupSetsList()
                                .stream()
                                .map(aggregateGroupingSetProto -> aggregateGroupingSetProto
                                        .getGroupKeysList()
                                        .stream().map(RowExpressionEncodeUtil::proto2VariableReference)
                                        .collect(Collectors.toList()))
                                .collect(Collectors.toList()),
                        getAggregations(proto, version),
                        proto.getSelectedOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toSet()));
            default:
                throw new UnsupportedOperationException("AggregateNodeProto 不支持 Version : " + version);

        }
    }

    /**
     * Accepts versions 0 and 1 only; the source subtree is decoded first, then the assignments in
     * proto order.
     */
    private PlanNode deserializeProjectNode(ProjectNodeProto proto, int version) throws InvalidProtocolBufferException {
        if (version == 0 || version == 1) {
            return new ProjectNode(new PlanNodeId(proto.getId()),
                    deserialize(proto.getSource().getPlanNode().toByteArray()),
                    getAssignments(proto));
        } else {
            throw new UnsupportedOperationException("ProjectNodeProto 不支持 Version : " + version);
        }

    }

    /**
     * Versions 0 and 1, and any version above 3, throw PlanNodeUnsupportedVersionException rather
     * than UnsupportedOperationException. Versions 2 and 3 share the node layout, and the version
     * is passed down so getWindowBIFunctionCall can read the fields only version 3 carries.
     */
    private PlanNode deserializeWindowBINode(WindowBINodeProto proto, int version) {
        switch (version) {
            case 0:
            case 1:
                throw new PlanNodeUnsupportedVersionException("Unsupported WindowBI PlanNode of old version: " + version + ". Try to update the PlanNode");
            case 2:
            case 3:
                // Partition keys, order schemas, function calls and outputs each keep proto order;
                // every sort-order ordinal must lie inside SortOrder.values(), or the lookup
                // throws ArrayIndexOutOfBoundsException.
                return new WindowBINode(new PlanNodeId(proto.getId()),
                        deserialize(proto.getSource().getPlanNode().toByteArray()),
                        proto.getGroupingSetList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()),
                        proto.getOrderSchemasList()
                                .stream()
                                .map(orderSchema -> new SortSchema(orderSchema.getName(), SortOrder.values()[orderSchema.getSortOrder()]))
                                .collect(Collectors.toList()),
                        getWindowBIFunctionCalls(proto, version),
                        proto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()));
            default:
                throw new PlanNodeUnsupportedVersionException("Unsupported WindowBI PlanNode of old version: " + version + ". Try to update the PlanNode");

        }
    }

    /**
     * Accepts versions 0 and 1 only; output variables are kept as an ordered list.
     */
    private PlanNode deserializeOutputNode(OutputNodeProto proto, int version) {
        if (version == 0 || version == 1) {
            return new OutputNode(
                    new PlanNodeId(proto.getId()),
                    deserialize(proto.getSource().getPlanNode().toByteArray()),
                    proto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()));
        } else {
            throw new UnsupportedOperationException("OutputNodeProto 不支持 Version : " + version);
        }

    }

    /**
     * Accepts versions 0 and 1 only. The predicate is decoded from its own serialized expression
     * bytes. A stored limit of -1 means no limit; any other value, 0 included, is narrowed to int
     * by the cast and kept, so a stored 50 becomes OptionalInt.of(50).
     */
    private PlanNode deserializeFilterNode(FilterNodeProto proto, int version) {
        if (version == 0 || version == 1) {
            return new FilterNode(
                    new PlanNodeId(proto.getId()),
                    deserialize(proto.getSource().getPlanNode().toByteArray()),
                    RowExpressionEncodeUtil.deserialize(proto.getPredict().toByteArray()),
                    proto.getLimit() == -1 ? OptionalInt.empty() : OptionalInt.of((int) proto.getLimit())
            );
        } else {
            throw new UnsupportedOperationException("FilterNodeProto 不支持 Version : " + version);
        }

    }

    /**
     * Accepts versions 0 and 1 only. Both branches decode every source in proto order and keep
     * outputs as an ordered list; they differ only in whether an output-to-input mapping is passed
     * to UnionNode.
     */
    private PlanNode deserializeUnionNode(UnionNodeProto proto, int version) throws InvalidProtocolBufferException {
        if (version == 0 || version == 1) {
            // getOutputs2InputCount counts the stored mapping entries, so zero means none were
            // written and the constructor without a mapping is used.
            if (proto.getOutputs2InputCount() == 0) {
                return new UnionNode(
                        new PlanNodeId(proto.getId()),
                        proto.getSourcesList().stream().map(source -> deserialize(source.getPlanNode().toByteArray())).collect(Collectors.toList()),
                        proto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList())
                );
            } else {
                // A HashMap keeps no entry order, and a repeated output variable keeps only the
                // inputs of its last entry.
                Map<VariableReferenceExpression, List<VariableReferenceExpression>> output2Input = new HashMap<>();
                proto.getOutputs2InputList().forEach(outputMapProto -> {
                    output2Input.put(RowExpressionEncodeUtil.proto2VariableReference(outputMapProto.getOutput()),
                            outputMapProto.getInputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()));
                });
                return new UnionNode(
                        new PlanNodeId(proto.getId()),
                        proto.getSourcesList().stream().map(source -> deserialize(source.getPlanNode().toByteArray())).collect(Collectors.toList()),
                        proto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()),
                        output2Input
                );
            }
        } else {
            throw new UnsupportedOperationException("UnionNodeProto 不支持 Version : " + version);
        }

    }

    /**
     * Accepts versions 0 and 1 only; offset and limit are passed through as stored, and outputs
     * are copied into an ImmutableList in proto order.
     */
    private PlanNode deserializeLimitNode(LimitNodeProto proto, int version) {
        if (version == 0 || version == 1) {
            return new LimitNode(
                    new PlanNodeId(proto.getId()),
                    deserialize(proto.getSource().getPlanNode().toByteArray()),
                    proto.getOffset(),
                    proto.getLimit(),
                    ImmutableList.copyOf(
                            proto.getOutputsList().stream()
                                    .map(RowExpressionEncodeUtil::proto2VariableReference)
                                    .collect(Collectors.toList())
                    )
            );
        } else {
            throw new UnsupportedOperationException("LimitNodeProto 不支持 Version : " + version);
        }

    }

    /**
     * Accepts versions 0 and 1 only; cache space, cache name and ttl come straight from the proto,
     * and outputs are copied into an ImmutableList in proto order.
     */
    private PlanNode deserializeCacheNode(CacheNodeProto proto, int version) {
        if (version == 0 || version == 1) {
            return new CacheNode(
                    new PlanNodeId(proto.getId()),
                    deserialize(proto.getSource().getPlanNode().toByteArray()),
                    proto.getCacheSpace(),
                    proto.getCacheName(),
                    ImmutableList.copyOf(
                            proto.getOutputsList().stream()
                                    .map(RowExpressionEncodeUtil::proto2VariableReference)
                                    .collect(Collectors.toList())
                    ),
                    proto.getTtl()
            );
        } else {
            throw new UnsupportedOperationException("CacheNodeProto 不支持 Version : " + version);
        }

    }

    /**
     * Accepts versions 0 and 1 only. Each order schema pairs a column name with the SortOrder at
     * the stored ordinal, so the ordinal must stay in range and that enum must keep its
     * declaration order for stored plans to decode the same way.
     */
    private PlanNode deserializeSortNode(SortNodeProto proto, int version) {
        if (version == 0 || version == 1) {
            return new SortNode(
                    new PlanNodeId(proto.getId()),
                    deserialize(proto.getSource().getPlanNode().toByteArray()),
                    proto.getOrderSchemasList().stream()
                            .map(orderSchema -> new SortSchema(orderSchema.getName(), SortOrder.values()[orderSchema.getSortOrder()]))
                            .collect(Collectors.toList()),
                    proto.getOutputsList().stream()
                            .map(RowExpressionEncodeUtil::proto2VariableReference)
                            .collect(Collectors.toList())

            );
        } else {
            throw new UnsupportedOperationException("SortNodeProto 不支持 Version : " + version);
        }

    }

    /**
     * Versions 0 and 1 build equal-join clauses from left and right variables only and pass no
     * filter; version 2 adds a clause kind to each clause and an optional filter. The join type is
     * JoinType.values() at the stored ordinal, and the left input is decoded before the right,
     * matching the constructor's argument order.
     */
    private PlanNode deserializeJoinNode(JoinNodeProto proto, int version) {
        if (version == 0 || version == 1) {
            return new JoinNode(
                    new PlanNodeId(proto.getId()),
                    JoinNode.JoinType.values()[proto.getJoinType()],
                    deserializeN2NAllow(proto.getAllowN2N()),
                    deserialize(proto.getLeft().getPlanNode().toByteArray()),
                    deserialize(proto.getRight().getPlanNode().toByteArray()),
                    proto.getOutputsList().stream()
                            .map(RowExpressionEncodeUtil::proto2VariableReference)
                            .collect(Collectors.toList()),
                    proto.getConditionsList().stream()
                            .map(condition -> new JoinNode.EqualJoinClause(
                                    RowExpressionEncodeUtil.proto2VariableReference(condition.getLeft()),
                                    RowExpressionEncodeUtil.proto2VariableReference(condition.getRight())
                            ))
                            .collect(Collectors.toList())
            );
        } else if (version == 2) {
            // hasFilter separates an absent filter, passed on as null, from a present one, which
            // is decoded from its serialized expression bytes.
            RowExpression filter = proto.hasFilter() ? RowExpressionEncodeUtil.deserialize(proto.getFilter().toByteArray()) : null;
            // Each clause kind is decoded with this node's version, and deserializeJoinClauseKind
            // accepts only version 2, which is the only version that reaches this branch.
            return new JoinNode(
                    new PlanNodeId(proto.getId()),
                    JoinNode.JoinType.values()[proto.getJoinType()],
                    deserializeN2NAllow(proto.getAllowN2N()),
                    deserialize(proto.getLeft().getPlanNode().toByteArray()),
                    deserialize(proto.getRight().getPlanNode().toByteArray()),
                    proto.getOutputsList().stream()
                            .map(RowExpressionEncodeUtil::proto2VariableReference)
                            .collect(Collectors.toList()),
                    proto.getConditionsList().stream()
                            .map(condition -> new JoinNode.EqualJoinClause(
                                    RowExpressionEncodeUtil.proto2VariableReference(condition.getLeft()),
                                    RowExpressionEncodeUtil.proto2VariableReference(condition.getRight()),
                                    deserializeJoinClauseKind(condition.getJoinClauseKind(), version)
                            ))
                            .collect(Collectors.toList()),
                    filter
            );
        } else {
            throw new UnsupportedOperationException("JoinNodeProto 不支持 Version : " + version);
        }
    }

    /**
     * Maps the proto enum one-to-one onto JoinNode.N2N; any value besides ALLOW and DISALLOW
     * throws UnsupportedOperationException.
     */
    private JoinNode.N2N deserializeN2NAllow(AllowN2NJoinProto allowN2NJoin) {
        switch (allowN2NJoin) {
            case ALLOW:
                return JoinNode.N2N.ALLOW;
            case DISALLOW:
                return JoinNode.N2N.DISALLOW;
            default:
                throw new UnsupportedOperationException(" 不支持" + allowN2NJoin + "序列化");
        }
    }

    /**
     * Only version 2 stores clause kinds: within it EQUAL and IS_NOT_DISTINCT_FROM map to their
     * JoinClauseKind counterparts and any other value throws. Every other version skips the switch
     * and throws.
     */
    private JoinClauseKind deserializeJoinClauseKind(JoinClauseKindProto joinClauseKindProto, int version) {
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

    /**
     * Accepts versions 0 and 1 only; rebuilds the reference from the node id, the group id and the
     * output variables in proto order.
     */
    private PlanNode deserializeGroupReferenceNode(GroupReferenceProto proto, int version) {
        if (version == 0 || version == 1) {
            return new GroupReference(
                    new PlanNodeId(proto.getId()),
                    proto.getGroupId(),
                    proto.getOutputsList().stream()
                            .map(RowExpressionEncodeUtil::proto2VariableReference)
                            .collect(Collectors.toList()));
        } else {
            throw new UnsupportedOperationException("GroupReferenceProto 不支持 Version : " + version);
        }

    }

    /**
     * Accepts versions 0 and 1 only. Column names are copied by index into an array of exactly
     * their count, so their order is kept and an empty list gives an empty array.
     */
    private PlanNode deserializeDestinationNode(DestinationNodeProto proto, int version) {
        if (version == 0 || version == 1) {
            int columnNamesCount = proto.getColumnNamesCount();
            String[] columnNames = null;
            columnNames = new String[columnNamesCount];
            for (int i = 0; i < columnNamesCount; i++) {
                columnNames[i] = proto.getColumnNames(i);
            }
            String schemaName = proto.getSchemaName();
            // An empty schema name is replaced by default_schema before the node is built, so the
            // node always receives a non-empty schema name.
            if (schemaName == null || Objects.equals(schemaName, "")) {
                schemaName = "default_schema";
            }
            // proto.getVersion() is the destination's own stored field and is separate from the
            // wrapper version checked above; the destination type is Destination.Type.values() at
            // the stored ordinal.
            return new DestinationNode(
                    new PlanNodeId(proto.getId()),
                    deserialize(proto.getSource().getPlanNode().toByteArray()),
                    schemaName,
                    proto.getName(),
                    columnNames,
                    proto.getVersion(),
                    proto.getTableSpace(),
                    Destination.Type.values()[proto.getType()]);
        } else {
            throw new UnsupportedOperationException("DestinationNodeProto 不支持 Version : " + version);
        }

    }


    /**
     * Version 0 and 1 payloads hold a single column, rebuilt as one ROW_NUMBER call on it with
     * empty partitioning and ordering. Version 2 reads partition keys, order schemas, the full
     * function-call map and outputs.
     */
    private PlanNode deserializeWindowNode(WindowNodeProto proto, int version) {
        switch (version) {
            case 0:
            case 1:
                // WindowCallBuilder pairs ROW_NUMBER with the stored column, and the built map
                // becomes the node's only function call.
                LinkedHashMap<VariableReferenceExpression, WindowCall> map = new WindowCallBuilder()
                        .add(WindowFunction.ROW_NUMBER, proto.getColumn()).build();
                return new WindowNode(
                        new PlanNodeId(proto.getId()),
                        deserialize(proto.getSource().getPlanNode().toByteArray()),
                        ImmutableList.of(),
                        ImmutableList.of(),
                        map);
            case 2:
                return new WindowNode(
                        new PlanNodeId(proto.getId()),
                        deserialize(proto.getSource().getPlanNode().toByteArray()),
                        proto.getGroupingSetList().stream()
                                .map(RowExpressionEncodeUtil::proto2VariableReference)
                                .collect(Collectors.toList()),
                        proto.getOrderSchemasList().stream()
                                .map(orderSchema -> new SortSchema(orderSchema.getName(), SortOrder.values()[orderSchema.getSortOrder()]))
                                .collect(Collectors.toList()),
                        getWindowFunctionCalls(proto),
                        proto.getOutputsList().stream().map(RowExpressionEncodeUtil::proto2VariableReference).collect(Collectors.toList()));
            default:
                throw new UnsupportedOperationException("WindowNodeProto 不支持 Version : " + version);
        }
    }

    /**
     * Accepts versions 0 and 1 only. Replicated and unnested columns keep proto order; the
     * ordinality variable is decoded only when withOrdinality is set, and null is passed
     * otherwise.
     */
    private PlanNode deserializeUnnestNode(UnnestNodeProto proto, int version) {
        switch (version) {
            case 0:
            case 1:
                return new UnnestNode(
                        new PlanNodeId(proto.getId()),
                        deserialize(proto.getSource().getPlanNode().toByteArray()),
                        proto.getReplicateColsList().stream()
                                .map(RowExpressionEncodeUtil::proto2VariableReference)
                                .collect(Collectors.toList()),
                        proto.getUnnestColsList().stream()
                                .map(RowExpressionEncodeUtil::proto2VariableReference)
                                .collect(Collectors.toList()),
                        proto.getWithOrdinality() ? RowExpressionEncodeUtil.proto2VariableReference(proto.getOrdinality()) : null
                );
            default:
                throw new UnsupportedOperationException("UnnestNodeProto unsupported Version: " + version);
        }
    }


    /**
     * Accepts versions 0 and 1 only; the snapshot table is decoded from its own bytes through
     * SnapTable.deserialize, column names are passed as stored, and a fixed false is passed as the
     * last argument.
     */
    private  PlanNode deserializeStatisticWriterNode(StatisticWriterNodeProto proto, int version) {
        switch (version) {
            case 0:
            case 1:
                return new StatisticWriterNode(new PlanNodeId(proto.getId()),
                        deserialize(proto.getSource().getPlanNode().toByteArray()),
                        SnapTable.deserialize(proto.getSnapTable().toByteArray()),
                        proto.getColNamesList(), false);
            default:
                throw new UnsupportedOperationException("StatisticWriterNodeProto unsupported Version: " + version);
        }
    }


    /**
     * Pairs the key list and the value list by index into a LinkedHashMap, so the result keeps
     * proto order. The value list must be at least as long as the key list or get(i) throws
     * IndexOutOfBoundsException, and extra values are ignored. A repeated key keeps its first
     * position but ends up with the later call.
     */
    private LinkedHashMap<VariableReferenceExpression, AggregateCall> getAggregations(
            AggregateNodeProto proto,
            int version) {
        List<RowexpressionMeta.VariableReferenceProto> aggregationsKeyList = proto.getAggregationsKeyList();
        List<AggregateCallProto> aggregationsValueList = proto.getAggregationsValueList();
        LinkedHashMap<VariableReferenceExpression, AggregateCall> resMap = new LinkedHashMap<>(aggregationsKeyList.size());
        for (int i = 0; i < aggregationsKeyList.size(); i++) {
            resMap.put(RowExpressionEncodeUtil.proto2VariableReference(aggregationsKeyList.get(i)),
                    getAggregateCall(aggregationsValueList.get(i), version));
        }
        return resMap;
    }

    /**
     * Versions 0 and 1 describe a call by one optional input variable; versions 2 and 3 store a
     * list of operand expressions plus filter, order keys and flags. In both layouts the signature
     * comes from the aggregation ordinal, an argument type that becomes null when absent, and the
     * return type.
     */
    private AggregateCall getAggregateCall(AggregateCallProto proto, int version) {
        switch (version) {
            case 0:
            case 1:
                AggregateSignature signature =
                        new AggregateSignature(
                                AggregateSignature.Aggregation.values()[proto.getAggregation()],
                                proto.hasArgType() ? RowExpressionEncodeUtil.proto2FieldType(proto.getArgType()) : null,
                                RowExpressionEncodeUtil.proto2FieldType(proto.getReturnType())
                        );
                if (proto.hasInput()) {
                    // With an input present, the call is named after the input variable rather
                    // than after the stored alias.
                    VariableReferenceExpression expr = RowExpressionEncodeUtil.proto2VariableReference(proto.getInput());
                    return AggregateCall.createCommon(expr.getName(), signature, expr, AggregatePeriod.values()[proto.getAggregatePeriod()]);
                }
                // no input column: aggregate over the constant 1
                return AggregateCall.createCommon(proto.getAlias(), signature, RowExpressions.constant(1), AggregatePeriod.values()[proto.getAggregatePeriod()]);

            case 2:
            case 3:
                signature =
                        new AggregateSignature(
                                AggregateSignature.Aggregation.values()[proto.getAggregation()],
                                proto.hasArgType() ? RowExpressionEncodeUtil.proto2FieldType(proto.getArgType()) : null,
                                RowExpressionEncodeUtil.proto2FieldType(proto.getReturnType())
                        );
                // The period ordinal indexes AggregatePeriod.values(), so reordering that enum
                // changes how stored plans decode.
                AggregatePeriod period = AggregatePeriod.values()[proto.getAggregatePeriod()];
                // An absent filter becomes Optional.empty(), and a present one is decoded from its
                // serialized expression bytes.
                Optional<RowExpression> filter = proto.hasFilter() ? Optional.of(RowExpressionEncodeUtil.deserialize(proto.getFilter().toByteArray())) : Optional.empty();
                // Each operand is a full serialized expression, decoded in stored order; when none
                // are stored the call gets an empty operand list.
                List<RowExpression> operands = proto.getOperandsList().stream()
                        .map(rowExpressionProto -> RowExpressionEncodeUtil.deserialize(rowExpressionProto.toByteArray()))
                        .collect(Collectors.toList());
                List<SortSchema> orderKeys = proto.getOrderKeysList().stream()
                        .map(orderKey -> new SortSchema(orderKey.getName(), SortOrder.values()[orderKey.getSortOrder()]))
                        .collect(Collectors.toList());
                // Unlike versions 0 and 1, the stored alias is used as the name whatever the
                // operands are.
                return AggregateCall.create(proto.getAlias(), signature, operands, filter, orderKeys, proto.getIgnoreNulls(), proto.getDistinct(), proto.getApproximate(), period);
            default:
                throw new UnsupportedOperationException("AggregateCallProto 不支持 Version : " + version);
        }
    }

    /**
     * Uses the same index pairing as getAggregations, keeping proto order in a LinkedHashMap, with
     * each value decoded under the node's version.
     */
    private LinkedHashMap<VariableReferenceExpression, WindowBIFunctionCall> getWindowBIFunctionCalls(
            WindowBINodeProto proto,
            int version) {
        List<RowexpressionMeta.VariableReferenceProto> aggregationsKeyList = proto.getFunctionCallsKeyList();
        List<WindowBIFunctionCallProto> aggregationsValueList = proto.getFunctionCallsValueList();
        LinkedHashMap<VariableReferenceExpression, WindowBIFunctionCall> resMap = new LinkedHashMap<>(aggregationsKeyList.size());
        for (int i = 0; i < aggregationsKeyList.size(); i++) {
            resMap.put(RowExpressionEncodeUtil.proto2VariableReference(aggregationsKeyList.get(i)),
                    getWindowBIFunctionCall(aggregationsValueList.get(i), version));
        }
        return resMap;
    }

    /**
     * Uses the same index pairing for window calls; getWindowCall takes no version, so every call
     * is read with the single layout it knows.
     */
    private LinkedHashMap<VariableReferenceExpression, WindowCall> getWindowFunctionCalls(
            WindowNodeProto proto) {
        List<RowexpressionMeta.VariableReferenceProto> aggregationsKeyList = proto.getFunctionCallsKeyList();
        List<WindowCallProto> aggregationsValueList = proto.getFunctionCallsValueList();
        LinkedHashMap<VariableReferenceExpression, WindowCall> resMap = new LinkedHashMap<>(aggregationsKeyList.size());
        for (int i = 0; i < aggregationsKeyList.size(); i++) {
            resMap.put(RowExpressionEncodeUtil.proto2VariableReference(aggregationsKeyList.get(i)),
                    getWindowCall(aggregationsValueList.get(i)));
        }
        return resMap;
    }

    /**
     * Version 2 builds the call from alias, signature, filter and arguments only; version 3 also
     * passes order keys and the ignoreNulls, distinct and approximate flags. Any other version
     * throws PlanNodeUnsupportedVersionException. Unlike getWindowCall, the argument type is
     * decoded without a hasArgType check.
     */
    private WindowBIFunctionCall getWindowBIFunctionCall(
            WindowBIFunctionCallProto proto,
            int version) {
        switch (version) {
            case 2:
                WindowBIFunctionSignature signature =
                        new WindowBIFunctionSignature(
                                WindowBIFunction.values()[proto.getWindowFunKind()],
                                RowExpressionEncodeUtil.proto2FieldType(proto.getArgType()),
                                RowExpressionEncodeUtil.proto2FieldType(proto.getReturnType())
                        );
                Optional<RowExpression> filter = proto.hasFilter() ? Optional.of(RowExpressionEncodeUtil.deserialize(proto.getFilter().toByteArray())) : Optional.empty();
                return new WindowBIFunctionCall(
                        proto.getAlias(),
                        signature,
                        filter,
                        proto.getArgsList().stream()
                                .map(rowExpressionProto -> RowExpressionEncodeUtil.deserialize(rowExpressionProto.toByteArray()))
                                .collect(Collectors.toList()));
            case 3:
                signature =
                        new WindowBIFunctionSignature(
                                WindowBIFunction.values()[proto.getWindowFunKind()],
                                RowExpressionEncodeUtil.proto2FieldType(proto.getArgType()),
                                RowExpressionEncodeUtil.proto2FieldType(proto.getReturnType())
                        );
                filter = proto.hasFilter() ? Optional.of(RowExpressionEncodeUtil.deserialize(proto.getFilter().toByteArray())) : Optional.empty();
                return new WindowBIFunctionCall(
                        proto.getAlias(),
                        signature,
                        filter,
                        proto.getArgsList().stream()
                                .map(rowExpressionProto -> RowExpressionEncodeUtil.deserialize(rowExpressionProto.toByteArray()))
                                .collect(Collectors.toList()),
                        proto.getOrderKeysList().stream()
                                .map(orderKey -> new SortSchema(orderKey.getName(), SortOrder.values()[orderKey.getSortOrder()]))
                                .collect(Collectors.toList()),
                        proto.getIgnoreNulls(),
                        proto.getDistinct(),
                        proto.getApproximate());
            default:
                throw new PlanNodeUnsupportedVersionException("Unsupported WindowBI PlanNode of old version: " + version + ". Try to update the PlanNode");
        }
    }

    /**
     * Builds the signature first, then the frame: the isRows flag selects ROWS, otherwise RANGE,
     * and the lower and upper bounds are decoded separately by the same three-way rule.
     */
    private WindowCall getWindowCall(
            WindowCallProto proto) {
        WindowSignature signature = new WindowSignature(WindowFunction.values()[proto.getWindowFunKind()],
                proto.hasArgType() ? RowExpressionEncodeUtil.proto2FieldType(proto.getArgType()) : null,
                RowExpressionEncodeUtil.proto2FieldType(proto.getReturnType()));
        WindowFrame.WindowType type = proto.getFrame().getIsRows() ? WindowFrame.WindowType.ROWS : WindowFrame.WindowType.RANGE;

        WindowFrameProto frameProto = proto.getFrame();
        WindowBound lower;
        // A lower bound counts as UNBOUNDED_PRECEDING only when unbounded is set, current row is
        // not, and no offset exists; it is CURRENT_ROW only when current row alone is set. Every
        // other combination, such as unbounded together with an offset, falls through to a bounded
        // bound built from the offset expression.
        if (frameProto.getLower().getIsUnbounded()
                && !frameProto.getLower().getIsCurrentRow()
                && !frameProto.getLower().hasOffset()) {
            lower = WindowBounds.UNBOUNDED_PRECEDING;
        } else if (!frameProto.getLower().getIsUnbounded()
                && frameProto.getLower().getIsCurrentRow()
                && !frameProto.getLower().hasOffset()) {
            lower = WindowBounds.CURRENT_ROW;
        } else {
            // true marks this as the lower bound; the upper branch builds the same kind of bound
            // with false.
            lower = new WindowBounds.BoundedWindowBound(true, RowExpressionEncodeUtil.deserialize(frameProto.getLower().getOffset().toByteArray()));
        }
        WindowBound upper;
        // Mirrors the lower-bound rules, with UNBOUNDED_FOLLOWING as the unbounded case.
        if (frameProto.getUpper().getIsUnbounded()
                && !frameProto.getUpper().getIsCurrentRow()
                && !frameProto.getUpper().hasOffset()) {
            upper = WindowBounds.UNBOUNDED_FOLLOWING;
        } else if (!frameProto.getUpper().getIsUnbounded()
                && frameProto.getUpper().getIsCurrentRow()
                && !frameProto.getUpper().hasOffset()) {
            upper = WindowBounds.CURRENT_ROW;
        } else {
            upper = new WindowBounds.BoundedWindowBound(false,
                    RowExpressionEncodeUtil.deserialize(frameProto.getUpper().getOffset().toByteArray()));
        }
        // An absent filter becomes Optional.empty(); arguments are decoded from their serialized
        // bytes in stored order, and the three flags are passed as stored.
        Optional<RowExpression> filter = proto.hasFilter() ? Optional.of(RowExpressionEncodeUtil.deserialize(proto.getFilter().toByteArray())) : Optional.empty();
        return new WindowCall(
                proto.getAlias(),
                signature,
                proto.getArgsList().stream().map(rowExpressionProto -> RowExpressionEncodeUtil.deserialize(rowExpressionProto.toByteArray())).collect(Collectors.toList()),
                new WindowFrame(type, lower, upper),
                filter,
                proto.getIgnoreNulls(),
                proto.getDistinct(),
                proto.getApproximate());
    }


    /**
     * Public and static, so callers can decode table-source assignments without an instance or its
     * CTE map.
     */
    public static Map<VariableReferenceExpression, Column> getAssignments(TableSourceProto source) {

        return getAssignments(source.getAssignmentsKeyList(), source.getAssignmentsValueList());
    }

    /**
     * Checks that both lists have the same size, then pairs them by index into variable-to-Column
     * entries, each Column made from the stored name, field type and serial position. The result
     * is a HashMap, so it keeps no order, and a repeated key keeps its last column.
     */
    public static Map<VariableReferenceExpression, Column> getAssignments(List<RowexpressionMeta.VariableReferenceProto> assignmentsKeyList,
                                                                          List<ColumnInfoProto> assignmentsValueList) {
        Preconditions.checkArgument(assignmentsValueList.size() == assignmentsKeyList.size(),
                "Size must equals, but found : %s and %s", assignmentsKeyList.size(), assignmentsValueList.size());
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
     * 取投影节点的对应数据
     */
    private Assignments getAssignments(ProjectNodeProto proto) throws InvalidProtocolBufferException {

        // Pairs variable keys with serialized expressions by index into a LinkedHashMap, so
        // Assignments receives them in proto order; no size check is made here, so a shorter value
        // list throws IndexOutOfBoundsException.
        List<RowexpressionMeta.VariableReferenceProto> assignmentsKeyList = proto.getAssignmentsKeyList();
        List<RowexpressionMeta.RowExpressionProto> assignmentsValueList = proto.getAssignmentsValueList();
        LinkedHashMap<VariableReferenceExpression, RowExpression> assignmentsMap = new LinkedHashMap<>(assignmentsKeyList.size());
        for (int i = 0; i < assignmentsKeyList.size(); i++) {
            assignmentsMap.put(RowExpressionEncodeUtil.proto2VariableReference(assignmentsKeyList.get(i)),
                    RowExpressionEncodeUtil.deserialize(assignmentsValueList.get(i).toByteArray()));
        }
        return new Assignments(assignmentsMap);
    }

    /**
     * Casts whatever RowExpressionEncodeUtil decodes to a variable reference; a different
     * expression type fails the cast, and that or any other exception is rethrown wrapped in
     * UnsupportedOperationException.
     */
    private VariableReferenceExpression byteString2VariableReferenceExpression(ByteString bytes) {
        try {
            return (VariableReferenceExpression) RowExpressionEncodeUtil.deserialize(bytes.toByteArray());
        } catch (Exception e) {
            throw new UnsupportedOperationException(e);
        }
    }
}
