/*
 * Offers a single-stage plan for a final-phase TopN that is not yet split and whose child has no
 * limit. The result is one TopN node over the same inputs that keeps the source's limit and
 * offset. Its check is identical to SplitTopNRule's, so the two rules accept the same nodes.
 */
package com.lorbenex.polars.mpp.planner.rule.transformation;

import com.lorbenex.polars.mpp.planner.NodeExpression;
import com.lorbenex.polars.mpp.planner.OptimizerContext;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalTopNNode;
import com.lorbenex.polars.mpp.planner.node.order.SortPhase;
import com.lorbenex.polars.mpp.planner.rule.Pattern;
import com.lorbenex.polars.mpp.planner.rule.RuleType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.Lists;

import java.util.List;

public class OnePhaseTopNRule extends TransformationRule {
    public OnePhaseTopNRule() {
        super(RuleType.TF_ONE_PHASE_TOPN, Pattern.create(NodeType.LOGICAL_TOPN, NodeType.PATTERN_LEAF));
    }

    @Override
    public boolean check(NodeExpression input, OptimizerContext context) {
        LogicalTopNNode topN = (LogicalTopNNode) input.getNode();
        // Only the first input is read, and a child that carries its own limit blocks the rule.
        LogicalNode child = (LogicalNode) input.getInputs().get(0).getNode();
        return topN.getSortPhase().isFinal() && !topN.isSplit() && !child.hasLimit();
    }

    @Override
    public List<NodeExpression> transform(NodeExpression input, OptimizerContext context) {
        LogicalTopNNode src = (LogicalTopNNode) input.getNode();
        // A negative limit skips the test. Otherwise limit plus offset must not wrap around to a
        // negative value, or checkState throws with both operands and the sum in the message.
        Preconditions.checkState(src.getLimit() < 0 || (src.getLimit() + src.getOffset() >= 0),
                String.format("limit(%d) + offset(%d) is too large and yields an overflow result(%d)", src.getLimit(), src.getOffset(), src.getLimit() + src.getOffset()));
        // Yields a single FINAL node, instead of the partial and final pair built by SplitTopNRule;
        // setting split stops both TopN rules from matching it again.
        LogicalTopNNode finalSort = LogicalTopNNode.builder()
                .withNode(src)
                .setSortPhase(SortPhase.FINAL)
                .setSplit(true)
                .independent()
                .build();
        // The new node takes the source's original inputs, with no partial stage between them.
        NodeExpression finalSortExpression = new NodeExpression(finalSort, input.getInputs());
        return Lists.newArrayList(finalSortExpression);
    }
}
