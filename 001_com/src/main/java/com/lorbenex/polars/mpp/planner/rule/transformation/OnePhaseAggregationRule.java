/*
 * Offers a single-stage form of a global, not-yet-split aggregation: the same node, typed GLOBAL
 * and flagged split, over the original inputs. Its pattern and check match SplitAggregationRule's,
 * so both rules accept the same nodes. The split flag makes check fail on either rule's output, so
 * neither rule reapplies.
 */
package com.lorbenex.polars.mpp.planner.rule.transformation;

import com.lorbenex.polars.mpp.planner.NodeExpression;
import com.lorbenex.polars.mpp.planner.OptimizerContext;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.mpp.planner.node.aggregation.AggType;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalAggregationNode;
import com.lorbenex.polars.mpp.planner.rule.Pattern;
import com.lorbenex.polars.mpp.planner.rule.RuleType;
import com.lorbenex.polars.report.common.collect.Lists;

import java.util.List;

public class OnePhaseAggregationRule extends TransformationRule {
    public OnePhaseAggregationRule() {
        super(RuleType.TF_ONE_PHASE_AGG, Pattern.create(NodeType.LOGICAL_AGGREGATE, NodeType.PATTERN_LEAF));
    }

    @Override
    public boolean check(NodeExpression input, OptimizerContext context) {
        LogicalAggregationNode agg = (LogicalAggregationNode) input.getNode();
        // A node whose aggregation type is not global, or that is already split, is skipped.
        return agg.getAggType().isGlobal() && !agg.isSplit();
    }

    @Override
    public List<NodeExpression> transform(NodeExpression input, OptimizerContext context) {
        LogicalAggregationNode aggOp = (LogicalAggregationNode) input.getNode();

        // The aggregation calls, output and other fields come over unchanged through withNode.
        // Unlike the two-stage rule, the calls are not rewritten here.
        LogicalAggregationNode global = LogicalAggregationNode.builder()
                .withNode(aggOp)
                .setType(AggType.GLOBAL)
                .setSplit(true)
                .build();

        NodeExpression globalExpression = new NodeExpression(global, input.getInputs());
        return Lists.newArrayList(globalExpression);
    }
}
