/*
 * Replaces a global, unsplit aggregation with a two-node chain: a LOCAL aggregation over the
 * original inputs that feeds a GLOBAL one. createNormalAgg builds the call map for each stage. The
 * global stage keeps the source calls, while the local stage turns each column-argument call into
 * an INTERMEDIATE call keyed by its argument column. Both new nodes carry the split flag, so check
 * rejects them and the rule does not reapply.
 */
package com.lorbenex.polars.mpp.planner.rule.transformation;

import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.mpp.planner.NodeExpression;
import com.lorbenex.polars.mpp.planner.OptimizerContext;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.mpp.planner.node.aggregation.AggType;
import com.lorbenex.polars.mpp.planner.node.aggregation.AggregationCall;
import com.lorbenex.polars.mpp.planner.node.aggregation.AggregationFunction;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalAggregationNode;
import com.lorbenex.polars.mpp.planner.rule.Pattern;
import com.lorbenex.polars.mpp.planner.rule.RuleType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.Lists;
import com.lorbenex.polars.report.common.collect.Maps;

import java.util.List;
import java.util.Map;

/**
 * 两阶段聚合
 * LOCAL -> GLOBAL
 */
public class SplitAggregationRule extends TransformationRule {
    public SplitAggregationRule() {
        super(RuleType.TF_SPLIT_AGG, Pattern.create(NodeType.LOGICAL_AGGREGATE, NodeType.PATTERN_LEAF));
    }

    @Override
    public boolean check(NodeExpression input, OptimizerContext context) {
        LogicalAggregationNode agg = (LogicalAggregationNode) input.getNode();
        // This is the same gate as OnePhaseAggregationRule's.
        return agg.getAggType().isGlobal() && !agg.isSplit();
    }

    @Override
    public List<NodeExpression> transform(NodeExpression input, OptimizerContext context) {
        LogicalAggregationNode aggOp = (LogicalAggregationNode) input.getNode();
        // The local stage takes the child's output and clears the predicate, limit (-1) and
        // projection. Filtering, limiting and projection therefore stay only on the global stage,
        // which keeps them through withNode.
        LogicalAggregationNode local = LogicalAggregationNode.builder()
                .withNode(aggOp)
                .setType(AggType.LOCAL)
                .setAggregations(createNormalAgg(AggType.LOCAL, aggOp.getAggCalls()))
                .setOutput(input.getInputs().get(0).getNode().getOutput())
                .setSplit(true)
                .setPredicate(null)
                .setLimit(-1L)
                .setProjection(null)
                .build();

        // Apart from the rebuilt calls and the split flag, the global stage keeps every field of
        // the source node, including its output.
        LogicalAggregationNode global = LogicalAggregationNode.builder()
                .withNode(aggOp)
                .setType(AggType.GLOBAL)
                .setAggregations(createNormalAgg(AggType.GLOBAL, aggOp.getAggCalls()))
                .setSplit(true)
                .build();

        NodeExpression localExpression = new NodeExpression(local, input.getInputs());
        // The local expression becomes the global node's only input, so the local stage runs
        // first.
        NodeExpression globalExpression = new NodeExpression(global, localExpression);
        return Lists.newArrayList(globalExpression);
    }

    /**
     * Each source call must take exactly one argument, either a column reference or a constant;
     * otherwise checkState throws.
     */
    private Map<ColumnRefExpression, AggregationCall> createNormalAgg(AggType aggType, Map<ColumnRefExpression, AggregationCall> aggMap) {
        Map<ColumnRefExpression, AggregationCall> newAggMap = Maps.newHashMap();
        for (Map.Entry<ColumnRefExpression, AggregationCall> entry : aggMap.entrySet()) {
            ColumnRefExpression ref = entry.getKey();
            AggregationCall call = entry.getValue();
            Preconditions.checkState(call.getArguments().size() == 1);
            RowExpression arg = call.getArguments().get(0);
            Preconditions.checkState(arg instanceof ColumnRefExpression || arg instanceof ConstantExpression, arg);
            // For the global stage the map is copied entry for entry.
            if (aggType.isGlobal()) {
                newAggMap.put(ref, call);
            } else if (arg instanceof ColumnRefExpression) {
                // The intermediate call takes the original argument and the type of the source's
                // output column.
                call = AggregationCall.createCommon(
                        AggregationFunction.INTERMEDIATE,
                        call.getArguments().get(0),
                        ref.getType()
                );
                // Keying by the argument column lines the local output up with the child column
                // that feeds the global call.
                newAggMap.put((ColumnRefExpression) arg, call);
            }
        }
        return newAggMap;
    }
}
