/*
 * Converts worker protobuf messages that describe custom cross-table processing into engine config
 * objects. transform switches on the request type, sends the request to one of three converters,
 * and pairs the resulting config with the tag name of the matching processor builder. The cross
 * converter turns primary and secondary aggregation lists into index pairs, and it compiles
 * formula summaries against a placeholder values node. The sort converter maps the x and y sort
 * descriptors one at a time. buildPlanNode is a separate entry point that hands plan node building
 * to Proto2Server together with a data source consumer.
 */
package com.lorbenex.polars.server.custom;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.proto.NodeProto;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.cengine.CustomProcessorConfig;
import com.lorbenex.polars.cengine.crosstree.build.Blocks2CrossConfig;
import com.lorbenex.polars.cengine.crosstree.build.Blocks2CrossProcessorBuilder;
import com.lorbenex.polars.cengine.crosstree.sort.CrossSortConfig;
import com.lorbenex.polars.cengine.crosstree.sort.CrossSortProcessorBuilder;
import com.lorbenex.polars.cengine.crosstree.stream.StreamCrossConfig;
import com.lorbenex.polars.cengine.crosstree.stream.StreamCrossProcessorBuilder;
import com.lorbenex.polars.cengine.tree.TreeSortInfo;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.server.transform.Proto2Server;
import com.lorbenex.polars.server.worker.Blocks2CrossConfigProto;
import com.lorbenex.polars.server.worker.CrossSortConfigProto;
import com.lorbenex.polars.server.worker.CustomProcessorConfigProto;
import com.lorbenex.polars.server.worker.IndexAggregationPairProto;
import com.lorbenex.polars.server.worker.SecondaryAggregationType;
import com.lorbenex.polars.server.worker.SecondaryIndexAggregationPairProto;
import com.lorbenex.polars.server.worker.StreamCrossConfigProto;
import com.lorbenex.polars.server.worker.TreeSortInfoProto;
import com.lorbenex.polars.server.worker.WorkerServerUtils;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.Pair;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class Proto2CustomConfig {

    /**
     * Each supported type reads only its own nested config message. Any other type raises
     * UnsupportedOperationException carrying the type name.
     */
    public static Pair<String, CustomProcessorConfig> transform(CustomProcessorConfigProto configProto) throws Exception {
        switch (configProto.getType()) {
            case CustomCrossRequest:
                return Pair.create(Blocks2CrossProcessorBuilder.INSTANCE.getTagName(), transformBlocks2CrossConfig(configProto.getBlock2CrossConfig()));
            case CustomCrossSortRequest:
                return Pair.create(CrossSortProcessorBuilder.INSTANCE.getTagName(), transformCrossSortConfig(configProto.getCrossSortConfig()));
            case CustomStreamCrossRequest:
                return Pair.create(StreamCrossProcessorBuilder.INSTANCE.getTagName(), transformStreamCrossConfig(configProto.getStreamCrossConfig()));
            default:
                throw new UnsupportedOperationException(configProto.getType().name());
        }
    }

    /**
     * Only the FIRST_WHOLE_X_THEN_PAGED_Y order is mapped, and the x limit, y limit and
     * per-iteration grid maximum are copied unchanged. Any other order throws.
     */
    private static StreamCrossConfig transformStreamCrossConfig(StreamCrossConfigProto streamCrossConfig) {
        switch (streamCrossConfig.getOrder()) {
            case FIRST_WHOLE_X_THEN_PAGED_Y:
                return new StreamCrossConfig(StreamCrossConfig.Order.FIRST_WHOLE_X_THEN_PAGED_Y, streamCrossConfig.getXLimit(), streamCrossConfig.getYLimit(), streamCrossConfig.getMaxGridNumberEachIteration());
            default:
                throw new UnsupportedOperationException(streamCrossConfig.getOrder().toString());
        }
    }

    /**
     * The x and y field index lists are copied into IntArrayList in proto order before the two
     * aggregation lists are built.
     */
    private static Blocks2CrossConfig transformBlocks2CrossConfig(Blocks2CrossConfigProto proto) throws Exception {
        Blocks2CrossConfig.Builder configBuilder = Blocks2CrossConfig.newBuilder()
                .setXFieldsIndex(new IntArrayList(proto.getXFieldsList()))
                .setYFieldsIndex(new IntArrayList(proto.getYFieldsList()));
        // Each pair keeps the proto index and converts the aggregation kind through Proto2Server,
        // so list order follows the proto.
        List<Pair<Integer, AggregateSignature.Aggregation>> indexAggregationPairs = new ArrayList<>();
        for (IndexAggregationPairProto pair : proto.getIndexAggregationsList()) {
            indexAggregationPairs.add(Pair.create(pair.getIndex(), Proto2Server.transformAggregateType(pair.getAggregateKind())));
        }
        List<Pair<Integer, Blocks2CrossConfig.SecondarySummary>> secondaryAggregationPairs = new ArrayList<>();
        for (SecondaryIndexAggregationPairProto pair : proto.getSecondaryIndexAggregationsList()) {
            // A secondary entry is either a plain aggregation or a formula. An entry of any other
            // type adds nothing to the list.
            if (pair.getType() == SecondaryAggregationType.Aggregate) {
                secondaryAggregationPairs.add(Pair.create(pair.getIndex(), new Blocks2CrossConfig.AggregateSecondarySummary(Proto2Server.transformAggregateType(pair.getAggregateKind()))));
            } else if (pair.getType() == SecondaryAggregationType.Formula) {
                // empty values node with one nullable double column per index aggregation, named by its position
                PlanNodeBuilder nodeBuilder = new PlanNodeBuilder().values(IntStream.range(0, proto.getIndexAggregationsCount()).mapToObj(x -> ColumnInfo.column(x + "", DataTypes.NULLABLE_DOUBLE)).collect(Collectors.toList()), new Object[0][proto.getIndexAggregationsCount()]);
                // Both callbacks passed to the expression conversion are empty, so the row and
                // empty protos they receive cause no side effects. Only the returned expression is
                // kept.
                final RowExpression formula = Proto2Server.transformRowExpressionProto(nodeBuilder, pair.getFormula(), (rowProto, node) -> {
                }, (emptyProto, node) -> {
                });
                secondaryAggregationPairs.add(Pair.create(pair.getIndex(), new Blocks2CrossConfig.FormulaSecondarySummary(formula)));
            }
        }
        configBuilder.setIndexAggregationPairs(indexAggregationPairs);
        configBuilder.setSecondaryIndexAggregationPairs(secondaryAggregationPairs);
        return configBuilder.build();
    }

    /**
     * The x and y descriptors are converted separately, each in proto order, and then set together
     * in one builder call.
     */
    private static CrossSortConfig transformCrossSortConfig(CrossSortConfigProto proto) {
        List<TreeSortInfo> xSortInfos = new ArrayList<>();
        List<TreeSortInfo> ySortInfos = new ArrayList<>();
        for (TreeSortInfoProto treeSortInfoProto : proto.getXSortInfosList()) {
            xSortInfos.add(transformTreeSortInfo(treeSortInfoProto));
        }
        for (TreeSortInfoProto treeSortInfoProto : proto.getYSortInfosList()) {
            ySortInfos.add(transformTreeSortInfo(treeSortInfoProto));
        }
        return CrossSortConfig.newBuilder().setSortInfos(xSortInfos, ySortInfos).build();
    }

    /**
     * A Dimension sort uses only the field index, while a Target sort also passes the target
     * index. Both convert the order through Proto2Server, and any other sort type throws.
     */
    private static TreeSortInfo transformTreeSortInfo(TreeSortInfoProto treeSortInfoProto) {
        switch (treeSortInfoProto.getSortType()) {
            case Dimension:
                return TreeSortInfo.createDimensionSortInfo(treeSortInfoProto.getSortFieldIndex(), Proto2Server.transformSortOrder(treeSortInfoProto.getOrder()));
            case Target:
                return TreeSortInfo.createTargetDimensionSortInfo(treeSortInfoProto.getSortFieldIndex(), treeSortInfoProto.getSortTargetIndex(), Proto2Server.transformSortOrder(treeSortInfoProto.getOrder()));
            default:
                throw new UnsupportedOperationException(treeSortInfoProto.getSortType().name());
        }
    }

    /**
     * A WorkerServerUtils.DataSourceConsumer is created from the same service and transaction that
     * are passed to Proto2Server.
     */
    public static PlanNode buildPlanNode(DBManagerService dbManagerService, TransactionProto transactionProto, NodeProto nodeProto) throws Exception {
        return Proto2Server.buildPlanNode(dbManagerService, transactionProto, nodeProto, new WorkerServerUtils.DataSourceConsumer(dbManagerService, transactionProto));
    }
}
