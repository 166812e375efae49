/*
 * Turns a physical plan tree into one flat protobuf message in which each operator is a wrapper
 * stored under an integer id. Each wrapper holds the operator's kind, a version, the operator's
 * own proto encoded as bytes, and the ids of its inputs. transformBasicNode walks the tree with
 * the nested Visitor, which numbers each operator before descending into its children and stores
 * children in the id map before their parent, then records the returned id as the root.
 * withSingleOutput and withHashOutput run afterwards on the same builder: each adds a shuffle
 * output node on top of the current root and makes it the new root. Enum mappings and plain column
 * references are handled inside the Visitor, while expressions, data types and storage details go
 * through Transform2ProtoUtils.
 */
package com.lorbenex.polars.transform.proto;

import com.lorbenex.polars.api.proto.SnapTableIdentityProto;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregatePeriod;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.mpp.common.block.SortOrder;
import com.lorbenex.polars.mpp.planner.base.ColumnRefFactory;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.InternalBasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.RemoteSourceNode;
import com.lorbenex.polars.mpp.planner.node.aggregation.AggregationCall;
import com.lorbenex.polars.mpp.planner.node.aggregation.AggregationFunction;
import com.lorbenex.polars.mpp.planner.node.join.EqualJoinClause;
import com.lorbenex.polars.mpp.planner.node.join.JoinClauseKind;
import com.lorbenex.polars.mpp.planner.node.join.JoinType;
import com.lorbenex.polars.mpp.planner.node.order.Ordering;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalFilterNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalHashAggregateNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalHashJoinNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalLimitNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalOutputNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalProjectNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalTableScanNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalTopNNode;
import com.lorbenex.polars.proto.v2.plannode.AggregateCallProto;
import com.lorbenex.polars.proto.v2.plannode.AggregateNodeProto;
import com.lorbenex.polars.proto.v2.plannode.AggregateTypeProto;
import com.lorbenex.polars.proto.v2.plannode.ColumnInfoProto;
import com.lorbenex.polars.proto.v2.plannode.DataFormatProto;
import com.lorbenex.polars.proto.v2.plannode.DataSourceNodeProto;
import com.lorbenex.polars.proto.v2.plannode.EqualJoinClauseProto;
import com.lorbenex.polars.proto.v2.plannode.FilterNodeProto;
import com.lorbenex.polars.proto.v2.plannode.HashFunctionTypeProto;
import com.lorbenex.polars.proto.v2.plannode.HashPartitionInfoProto;
import com.lorbenex.polars.proto.v2.plannode.JoinClauseKindProto;
import com.lorbenex.polars.proto.v2.plannode.JoinNodeProto;
import com.lorbenex.polars.proto.v2.plannode.JoinTypeProto;
import com.lorbenex.polars.proto.v2.plannode.LimitNodeProto;
import com.lorbenex.polars.proto.v2.plannode.MergeSortNodeProto;
import com.lorbenex.polars.proto.v2.plannode.PidPlanNodeProto;
import com.lorbenex.polars.proto.v2.plannode.PlanNodeKindProto;
import com.lorbenex.polars.proto.v2.plannode.PlanNodeWrapperProto;
import com.lorbenex.polars.proto.v2.plannode.ProjectNodeProto;
import com.lorbenex.polars.proto.v2.plannode.RemoteSourceNodeProto;
import com.lorbenex.polars.proto.v2.plannode.ShuffleOutputProto;
import com.lorbenex.polars.proto.v2.plannode.ShuffleTypeProto;
import com.lorbenex.polars.proto.v2.plannode.SortNodeProto;
import com.lorbenex.polars.proto.v2.plannode.SortOrderProto;
import com.lorbenex.polars.proto.v2.plannode.SortSchemaProto;
import com.lorbenex.polars.proto.v2.plannode.TableSourceProto;
import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProto;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.report.common.base.Function;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.base.SortSchema;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class BasicNode2ProtoUtils {
    /**
     * Checked before every insertion in setPlanNodeVersionAndAddSourceNodes. The check sees the
     * count before the put, so a map with 499 entries still accepts one more, and the visitor can
     * store at most 500 wrappers. The output node added by transformBasicNodeWithOutput is not
     * checked against this cap.
     */
    private static final int DEFAULT_MAX_NODE_SIZE = 500;
    /**
     * Set as the version field of every PlanNodeWrapperProto, both on operators written by the
     * visitor and on shuffle output nodes.
     */
    public static final int VERSION = 2;
    /**
     * Each call builds a fresh Visitor, so wrapper ids start at 1 for every plan. The id returned
     * by the root's accept becomes the root id; for a PhysicalOutputNode root that is its first
     * child's id, since output nodes emit no wrapper. The builder is returned unbuilt so the
     * output helpers can still add a node on top.
     */
    public static PidPlanNodeProto.Builder transformBasicNode(BasicNode root, long txn, ColumnRefFactory columnRefFactory) {
        PidPlanNodeProto.Builder builder = PidPlanNodeProto.newBuilder();
        int id = root.accept(new Visitor(txn, columnRefFactory), builder);
        builder.setRootNodeId(id);
        return builder;
    }

    /**
     * The map must already hold at least one node, as after transformBasicNode; on an empty map
     * max() is empty and getAsInt throws NoSuchElementException. The new id is one above the
     * largest key, so it cannot clash with visitor ids: keys {1, 2, 3} give 4. The function
     * receives that id so the shuffle proto can carry the same id as its wrapper.
     */
    private static void transformBasicNodeWithOutput(PidPlanNodeProto.Builder protoBuilder, Function<Integer, ByteString> planNode) {
        int nodeId = protoBuilder.getNodeIdMapMap().keySet().stream().mapToInt(x -> x).max().getAsInt() + 1;
        protoBuilder.putNodeIdMap(nodeId,
                PlanNodeWrapperProto.newBuilder()
                        .setKind(PlanNodeKindProto.SHUFFLE_OUTPUT_NODE)
                        .setVersion(VERSION)
                        .setPlanNodeBytes(planNode.apply(nodeId))
                        .setId(nodeId)
                        .addSourceIds(protoBuilder.getRootNodeId())
                        .build()
        );
        protoBuilder.setRootNodeId(nodeId);
    }

    /**
     * SINGLE_PARTITION shuffle with the default Empty message as its single-partition info; the
     * caller's output format is stored as given.
     */
    public static void withSingleOutput(PidPlanNodeProto.Builder protoBuilder, DataFormatProto outputFormat) {
        transformBasicNodeWithOutput(protoBuilder, id -> ShuffleOutputProto.newBuilder()
                .setId(id)
                .setShuffleType(ShuffleTypeProto.SINGLE_PARTITION)
                .setSingleInfo(Empty.getDefaultInstance())
                .setOutputFormat(outputFormat)
                .build()
                .toByteString());
    }

    /**
     * Partition key columns go through ref2Var in list order; partitionNums and the hash function
     * type are stored as passed, with no range check here.
     */
    public static void withHashOutput(PidPlanNodeProto.Builder protoBuilder, List<ColumnRefExpression> partitionCols,
                                      int partitionNums, DataFormatProto outputFormat) {
        transformBasicNodeWithOutput(protoBuilder, id -> ShuffleOutputProto.newBuilder()
                .setId(id)
                .setShuffleType(ShuffleTypeProto.HASH_PARTITION)
                .setHashInfo(HashPartitionInfoProto.newBuilder()
                        .setHashFunction(HashFunctionTypeProto.IMPLEMENT_DEFINED_HASH)
                        .addAllPartitionKeys(partitionCols.stream()
                                .map(BasicNode2ProtoUtils.Visitor::ref2Var)
                                .collect(Collectors.toList()))
                        .setPartitionNums(partitionNums)
                        .build())
                .setOutputFormat(outputFormat)
                .build()
                .toByteString());
    }


    /**
     * Each visit method returns the wrapper id it assigned. As a side effect it puts the wrappers
     * of the node and its whole subtree into the shared PidPlanNodeProto builder. Two id spaces
     * exist: the wrapper id from idGenerator, used as the map key and in source lists, and
     * node.getId().getId(), written inside each operator's own proto.
     */
    private static class Visitor extends InternalBasicNodeVisitor<Integer, PidPlanNodeProto.Builder> {
        /**
         * Per-visitor counter; incrementAndGet makes the first id handed out 1, not 0.
         */
        private final AtomicInteger idGenerator = new AtomicInteger(0);
        private final long txn;
        /**
         * Resolves the items of each node's output stream into ColumnRefExpression, so they can be
         * written as variable references.
         */
        private final ColumnRefFactory columnRefFactory;
        Visitor(long txn, ColumnRefFactory columnRefFactory) {
            this.txn = txn;
            this.columnRefFactory = columnRefFactory;
        }

        /**
         * Each call consumes one id, and only visit methods that emit a wrapper call it, so output
         * nodes leave no gap in the numbering.
         */
        private int genNextId() {
            return idGenerator.incrementAndGet();
        }

        /**
         * Static so that withHashOutput can use it without a visitor instance. Only the
         * reference's name and converted data type are kept.
         */
        private static VariableReferenceProto ref2Var(ColumnRefExpression ref) {
            return VariableReferenceProto
                    .newBuilder()
                    .setName(ref.getName())
                    .setDataType(Transform2ProtoUtils.transformDataType(ref.getType()))
                    .build();
        }

        /**
         * Callers must take their own id before calling this. Children are visited here, each
         * taking higher ids, and their wrappers are stored before this one. For a filter over a
         * scan, the filter gets id 1 and the scan id 2; the scan is stored first, then the filter
         * is stored with source ids [2]. Source ids follow getChildren order.
         */
        private void setPlanNodeVersionAndAddSourceNodes(PlanNodeWrapperProto.Builder planNodeWrapperProtoBuilder, PidPlanNodeProto.Builder builder, BasicNode node){
            planNodeWrapperProtoBuilder.setVersion(VERSION);
            node.getChildren().forEach(src -> planNodeWrapperProtoBuilder.addSourceIds(src.accept(this, builder)));
            //check
            Preconditions.checkArgument(builder.getNodeIdMapCount() < DEFAULT_MAX_NODE_SIZE, "to many plannodes");
            Preconditions.checkArgument(!builder.getNodeIdMapMap().containsKey(planNodeWrapperProtoBuilder.getId()), "repeated id");
            builder.putNodeIdMap(planNodeWrapperProtoBuilder.getId(), planNodeWrapperProtoBuilder.build());
        }

        /**
         * Fallback for any node type without its own visit method. The whole conversion fails with
         * the node type name, so no operator is dropped silently.
         */
        @Override
        public Integer visitNode(BasicNode node, PidPlanNodeProto.Builder builder) {
            throw new UnsupportedOperationException(node.getNodeType().name());
        }

        @Override
        public Integer visitPhysicalTableScan(PhysicalTableScanNode node, PidPlanNodeProto.Builder builder) {
            // The id is taken before any child is visited, so a parent always has a smaller
            // wrapper id than its descendants.
            int id = genNextId();
            DataSourceNodeProto.Builder dataBuilder = DataSourceNodeProto.newBuilder();
            dataBuilder.setId(node.getId().getId());

            TableSourceProto.Builder tableBuilder = TableSourceProto.newBuilder();
            // The table identity is copied from the SnapTable's public fields: tablespace, schema
            // name, table name, uuid and version.
            SnapTable snapTable = node.getTable();
            tableBuilder.setSnapTableIdentity(SnapTableIdentityProto.newBuilder()
                    .setTableSpace(snapTable.tablespace)
                    .setSchemaName(snapTable.schemaName)
                    .setTableName(snapTable.name)
                    .setUuid(snapTable.uuid)
                    .setVersion(snapTable.version)
                    .build());

            // With no column mapping the scan still declares exactly one assignment. It uses the
            // first origin column whose type passes isFix1, isFix4 or isFix8, or else the column
            // from getColumn(0). For origin columns (a: string, b: passes isFix4, c: passes
            // isFix8), column b is chosen and the loop stops there.
            if (node.getRef2ColumnMap().isEmpty()) {
                Column sourceColumn = null;
                for (Column column : node.getTable().originColumns) {
                    DataType type = column.type.getDataType();
                    if (DataTypes.isFix1(type) || DataTypes.isFix4(type) || DataTypes.isFix8(type)) {
                        sourceColumn = column;
                        break;
                    }
                }
                if (sourceColumn == null) {
                    sourceColumn = node.getTable().getColumn(0);
                }
                tableBuilder.addAssignmentsKey(VariableReferenceProto.newBuilder()
                        .setName(sourceColumn.name)
                        .setDataType(Transform2ProtoUtils.transformDataType(sourceColumn.type.getDataType()))
                        .build());
                tableBuilder.addAssignmentsValue(ColumnInfoProto.newBuilder()
                        .setName(sourceColumn.name)
                        .setType(Transform2ProtoUtils.transformFieldType(sourceColumn.type))
                        .setSerialPosition(sourceColumn.serialPosition)
                        .build());
            } else {
                // Keys and values are appended in step, so index i of the key list pairs with
                // index i of the value list. Their order follows the map's iteration order.
                for (Map.Entry<ColumnRefExpression, Column> entry : node.getRef2ColumnMap().entrySet()) {
                    tableBuilder.addAssignmentsKey(ref2Var(entry.getKey()));
                    tableBuilder.addAssignmentsValue(ColumnInfoProto.newBuilder()
                            .setName(entry.getValue().name)
                            .setType(Transform2ProtoUtils.transformFieldType(entry.getValue().type))
                            .setSerialPosition(entry.getValue().serialPosition)
                            .build());
                }
            }



            // Outputs are listed apart from the assignments, in the node's output order, after
            // lookup through columnRefFactory.
            node.getOutput().getStream().forEach(o -> tableBuilder.addOutputs(ref2Var(columnRefFactory.getColumnRef(o))));
            // Block id square and storage type come from the scanned table, not from the node.
            tableBuilder.setBlockIdSquare(Transform2ProtoUtils.transformBlockIdSquare(node.getTable().blockIdSquare));
            tableBuilder.setStorageType(Transform2ProtoUtils.convert(node.getTable().storageType));

            dataBuilder.setTableScanSource(tableBuilder.build());
            // The scan proto is fully built before it is encoded into the wrapper; the helper then
            // visits any children and stores the wrapper.
            setPlanNodeVersionAndAddSourceNodes(PlanNodeWrapperProto.newBuilder().setId(id).setKind(PlanNodeKindProto.DATASOURCE_NODE).setPlanNodeBytes(dataBuilder.build().toByteString()), builder, node);
            return id;
        }

        @Override
        public Integer visitPhysicalFilter(PhysicalFilterNode node, PidPlanNodeProto.Builder builder) {
            int id = genNextId();
            // The whole predicate expression is converted into the filter proto; its input comes
            // only from the source ids added in the helper.
            FilterNodeProto.Builder filterBuilder = FilterNodeProto.newBuilder()
                    .setId(node.getId().getId())
                    .setPredict(Transform2ProtoUtils.transformRowExpression(node.getPredicate()));
            setPlanNodeVersionAndAddSourceNodes(PlanNodeWrapperProto.newBuilder().setId(id).setKind(PlanNodeKindProto.FILTER_NODE).setPlanNodeBytes(filterBuilder.build().toByteString()), builder, node);
            return id;
        }

        @Override
        public Integer visitPhysicalLimit(PhysicalLimitNode node, PidPlanNodeProto.Builder builder) {
            int id = genNextId();
            // Limit and offset are cast to int before they are stored in the limit proto.
            LimitNodeProto.Builder limitBuilder = LimitNodeProto.newBuilder()
                    .setId(node.getId().getId())
                    .setLimit((int) node.getLimit())
                    .setOffset((int) node.getOffset());
            setPlanNodeVersionAndAddSourceNodes(PlanNodeWrapperProto.newBuilder().setId(id).setKind(PlanNodeKindProto.LIMIT_NODE).setPlanNodeBytes(limitBuilder.build().toByteString()), builder, node);
            return id;
        }

        @Override
        public Integer visitPhysicalProject(PhysicalProjectNode node, PidPlanNodeProto.Builder builder) {
            int id = genNextId();
            ProjectNodeProto.Builder projectBuilder = ProjectNodeProto.newBuilder()
                    .setId(node.getId().getId());
            // For each output column the same reference becomes both an assignment key and an
            // output. Its value is the expression stored for that reference in getColumnRefMap.
            // Keys, values and outputs therefore stay index-aligned, in output order.
            node.getOutput().getStream().forEach(o ->  {
                ColumnRefExpression ref = columnRefFactory.getColumnRef(o);
                projectBuilder.addAssignmentsKey(ref2Var(ref));
                projectBuilder
                        .addAssignmentsValue(Transform2ProtoUtils
                                .transformRowExpression(node.getColumnRefMap().get(ref)));
                projectBuilder.addOutputs(ref2Var(ref));
            });
            setPlanNodeVersionAndAddSourceNodes(PlanNodeWrapperProto.newBuilder().setId(id).setKind(PlanNodeKindProto.PROJECT_NODE).setPlanNodeBytes(projectBuilder.build().toByteString()), builder, node);
            return id;
        }

        @Override
        public Integer visitPhysicalOutput(PhysicalOutputNode node, PidPlanNodeProto.Builder builder) {
            // Output nodes produce no wrapper and take no id. Only the first child is converted,
            // and its wrapper id is passed up to the parent or to transformBasicNode.
            return node.getChild(0).accept(this, builder);
        }

        @Override
        public Integer visitPhysicalHashAggregate(PhysicalHashAggregateNode node, PidPlanNodeProto.Builder builder) {
            int id = genNextId();
            AggregateNodeProto.Builder aggregateBuilder = AggregateNodeProto.newBuilder().setId(node.getId().getId());
            // Group keys keep the node's order.
            for (ColumnRefExpression groupKey : node.getGroupKeys()) {
                aggregateBuilder.addGroupKeys(ref2Var(groupKey));
            }

            // Each aggregation entry adds one key and one value, which keeps the two lists
            // aligned. The key's name is also written as the call's alias.
            node.getAggCalls().entrySet().stream().forEach(entry -> {
                aggregateBuilder.addAggregationsKey(ref2Var(entry.getKey()));
                AggregateCallProto.Builder aggregateCallBuilder = AggregateCallProto.newBuilder();
                AggregationCall aggCall = entry.getValue();
                // Only calls with exactly one argument are accepted, because the argument type
                // field is read from that argument. A call with zero or two arguments fails this
                // state check and aborts the conversion.
                Preconditions.checkState(aggCall.getArguments().size() == 1);
                aggregateCallBuilder.setArgType(Transform2ProtoUtils.transformDataType(aggCall.getArguments().get(0).getType()));
                aggregateCallBuilder.setAggregationType(trans(aggCall.getFunc()))
                        .setReturnType(Transform2ProtoUtils.transformDataType(aggCall.getRetType()))
                        .setAggregatePeriodType(Transform2ProtoUtils.transformAggregationPeriodType(AggregatePeriod.NONE))
                        .setApproximate(aggCall.isApproximate())
                        .setDistinct(aggCall.isDistinct())
                        .setIgnoreNulls(aggCall.isIgnoreNulls())
                        .setAlias(entry.getKey().getName())
                ;

                // The filter field is set only when the call has a filter. Operands are still
                // added by looping over the arguments, which the earlier check limits to one.
                aggCall.getFilter().ifPresent(filter -> aggregateCallBuilder.setFilter(Transform2ProtoUtils.transformRowExpression(filter)));
                aggCall.getArguments().forEach(operand -> aggregateCallBuilder.addOperands(Transform2ProtoUtils.transformRowExpression(operand)));
                aggCall.getOrderKeys().forEach(orderKey -> {
                    // The exact-class comparison rejects subclasses of SortSchema as well as other
                    // types. The cast on the next line relies on this check.
                    Preconditions.checkState(orderKey.getClass() == SortSchema.class, "orderKey may be compiled");
                    aggregateCallBuilder.addOrderKeys(SortSchemaProto
                            .newBuilder()
                            .setName(((SortSchema)orderKey).getName())
                            .setSortOrder(Transform2ProtoUtils.transformSortOrder(orderKey.getOrder()))
                            .build());
                });
                aggregateBuilder.addAggregationsValue(aggregateCallBuilder.build());
            });

            // Outputs are appended after all group keys and aggregations, in the node's output
            // order.
            node.getOutput().getStream().forEach(o -> aggregateBuilder.addOutputs(ref2Var(columnRefFactory.getColumnRef(o))));
            setPlanNodeVersionAndAddSourceNodes(PlanNodeWrapperProto.newBuilder().setId(id).setKind(PlanNodeKindProto.AGGREGATE_NODE).setPlanNodeBytes(aggregateBuilder.build().toByteString()), builder, node);
            return id;
        }

        @Override
        public Integer visitPhysicalTopN(PhysicalTopNNode node, PidPlanNodeProto.Builder builder) {
            // Only nodes whose limit is -1 pass this check; every other node fails here before an
            // id is taken.
            Preconditions.checkState(node.getLimit() == -1);
            int id = genNextId();
            // The final sort phase becomes a merge sort proto reading SIMPLE_ROW input, and any
            // other phase becomes a sort proto. Both wrappers use the SORT_NODE kind, so the
            // phase, not the kind, decides which message the bytes hold.
            if (node.getSortPhase().isFinal()) {
                MergeSortNodeProto.Builder mergeBuilder = MergeSortNodeProto.newBuilder().setId(node.getId().getId());
                // Order columns are written by name with their mapped sort order, in the order
                // spec's sequence.
                for (Ordering ordering : node.getOrderSpec().getOrderDescs()) {
                    mergeBuilder.addOrderSchemas(SortSchemaProto.newBuilder()
                            .setName(ordering.getColumnRef().getName())
                            .setSortOrder(trans(ordering.getOrder())));
                }
                node.getOutput().getStream().forEach(o -> mergeBuilder.addOutputs(ref2Var(columnRefFactory.getColumnRef(o))));
                mergeBuilder.setInputFormat(DataFormatProto.SIMPLE_ROW);
                setPlanNodeVersionAndAddSourceNodes(PlanNodeWrapperProto.newBuilder().setId(id).setKind(PlanNodeKindProto.SORT_NODE).setPlanNodeBytes(mergeBuilder.build().toByteString()), builder, node);
            } else {
                SortNodeProto.Builder sortBuilder = SortNodeProto.newBuilder().setId(node.getId().getId());
                for (Ordering ordering : node.getOrderSpec().getOrderDescs()) {
                    sortBuilder.addOrderSchemas(SortSchemaProto.newBuilder()
                            .setName(ordering.getColumnRef().getName())
                            .setSortOrder(trans(ordering.getOrder())));
                }
                node.getOutput().getStream().forEach(o -> sortBuilder.addOutputs(ref2Var(columnRefFactory.getColumnRef(o))));
                setPlanNodeVersionAndAddSourceNodes(PlanNodeWrapperProto.newBuilder().setId(id).setKind(PlanNodeKindProto.SORT_NODE).setPlanNodeBytes(sortBuilder.build().toByteString()), builder, node);
            }

            return id;
        }

        /**
         * Maps the four sort-direction and null-placement combinations one to one. Any other
         * constant throws with its name.
         */
        private SortOrderProto trans(SortOrder order) {
            switch (order) {
                case ASC_NULLS_FIRST : return SortOrderProto.ASC_NULLS_FIRST;
                case ASC_NULLS_LAST : return SortOrderProto.ASC_NULLS_LAST;
                case DESC_NULLS_FIRST : return SortOrderProto.DESC_NULLS_FIRST;
                case DESC_NULLS_LAST : return SortOrderProto.DESC_NULLS_LAST;
                default: throw new UnsupportedOperationException(order.name());
            }
        }

        /**
         * Six aggregation functions are mapped; any other function throws
         * UnsupportedOperationException with its name and aborts the whole conversion.
         */
        private AggregateTypeProto trans(AggregationFunction agg) {
            switch (agg) {
                case MIN : return AggregateTypeProto.MIN;
                case MAX : return AggregateTypeProto.MAX;
                case SUM : return AggregateTypeProto.SUM;
                case AVG : return AggregateTypeProto.AVG;
                case COUNT : return AggregateTypeProto.COUNT;
                case DISTINCT_COUNT : return AggregateTypeProto.DISTINCT_COUNT;
                default: throw new UnsupportedOperationException(agg.name());
            }
        }

        @Override
        public Integer visitPhysicalHashJoin(PhysicalHashJoinNode node, PidPlanNodeProto.Builder builder) {
            int id = genNextId();
            JoinNodeProto.Builder joinBuilder = JoinNodeProto.newBuilder().
                    setId(node.getId().getId())
                    .setJoinType(trans(node.getJoinType()));
            node.getOutput().getStream().forEach(o -> {
                joinBuilder.addOutputs(ref2Var(columnRefFactory.getColumnRef(o)));
            });

            // A non-equality ON predicate fails this state check, because only the equality
            // clauses are written into the join proto.
            Preconditions.checkState(!node.getNonEqOnPredicate().isPresent());
            // Each clause keeps its left and right column and its clause kind, EQUAL or
            // IS_NOT_DISTINCT_FROM, in the node's clause order.
            for (EqualJoinClause equalJoinClause : node.getEqOnPredicate()) {
                joinBuilder.addEqualConditions(EqualJoinClauseProto.newBuilder()
                        .setLeft(ref2Var(equalJoinClause.getLeft()))
                        .setRight(ref2Var(equalJoinClause.getRight()))
                        .setJoinClauseKind(trans(equalJoinClause.getJoinClauseKind()))
                        .build()
                );
            }

            // Source ids follow the child order, so a reader of the plan tells the join's inputs
            // apart by position.
            setPlanNodeVersionAndAddSourceNodes(PlanNodeWrapperProto.newBuilder().setId(id).setKind(PlanNodeKindProto.JOIN_NODE).setPlanNodeBytes(joinBuilder.build().toByteString()), builder, node);
            return id;
        }

        /**
         * Five join types are mapped, with LEFT_SEMI written as JOIN_TYPE_SEMI; any other join
         * type throws with its name.
         */
        private JoinTypeProto trans(JoinType joinType) {
            switch (joinType) {
                case INNER : return JoinTypeProto.JOIN_TYPE_INNER;
                case LEFT_OUTER : return JoinTypeProto.JOIN_TYPE_LEFT;
                case RIGHT_OUTER : return JoinTypeProto.JOIN_TYPE_RIGHT;
                case FULL_OUTER : return JoinTypeProto.JOIN_TYPE_FULL;
                case LEFT_SEMI : return JoinTypeProto.JOIN_TYPE_SEMI;
                default: throw new UnsupportedOperationException(joinType.name());
            }
        }

        private JoinClauseKindProto trans(JoinClauseKind clauseKind) {
            switch (clauseKind) {
                case EQUAL : return JoinClauseKindProto.EQUAL;
                case IS_NOT_DISTINCT_FROM : return JoinClauseKindProto.IS_NOT_DISTINCT_FROM;
                default: throw new UnsupportedOperationException(clauseKind.name());
            }
        }

        @Override
        public Integer visitRemoteSource(RemoteSourceNode node, PidPlanNodeProto.Builder builder) {
            int id = genNextId();
            RemoteSourceNodeProto.Builder remoteSourceNodeBuilder = RemoteSourceNodeProto.newBuilder();
            remoteSourceNodeBuilder.setId(node.getId().getId());
            // Unlike the other nodes, outputs here go through
            // Transform2ProtoUtils.transformColumnRef rather than ref2Var.
            remoteSourceNodeBuilder.addAllOutputs(node.getOutput().getStream().map(i -> Transform2ProtoUtils.transformColumnRef(columnRefFactory.getColumnRef(i))).collect(Collectors.toList()));
            // Input format is fixed to SIMPLE_ROW, the same as on the merge sort node.
            remoteSourceNodeBuilder.setInputFormat(DataFormatProto.SIMPLE_ROW);
            setPlanNodeVersionAndAddSourceNodes(PlanNodeWrapperProto.newBuilder()
                    .setId(id)
                    .setKind(PlanNodeKindProto.REMOTE_SOURCE_NODE)
                    .setPlanNodeBytes(remoteSourceNodeBuilder.build().toByteString()), builder, node);
            return id;
        }
    }


}
