/*
 * Splits a final-phase, unsplit TopN whose child has no limit into a PARTIAL TopN over the
 * original inputs, which feeds a FINAL one. The partial stage keeps enough rows for the final
 * stage to apply the offset afterwards. Only the final node gets the split flag, which makes check
 * reject it.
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

public class SplitTopNRule extends TransformationRule {
    public SplitTopNRule() {
        super(RuleType.TF_SPLIT_TOPN, Pattern.create(NodeType.LOGICAL_TOPN, NodeType.PATTERN_LEAF));
    }

    @Override
    public boolean check(NodeExpression input, OptimizerContext context) {
        LogicalTopNNode topN = (LogicalTopNNode) input.getNode();
        LogicalNode child = (LogicalNode) input.getInputs().get(0).getNode();
        // A child that already carries a limit blocks the split.
        return topN.getSortPhase().isFinal() && !topN.isSplit() && !child.hasLimit();
    }

    @Override
    public List<NodeExpression> transform(NodeExpression input, OptimizerContext context) {
        LogicalTopNNode src = (LogicalTopNNode) input.getNode();
        // The guard protects the limit-plus-offset sum that the partial stage uses below; a
        // negative limit skips the check.
        Preconditions.checkState(src.getLimit() < 0 || (src.getLimit() + src.getOffset() >= 0),
                String.format("limit(%d) + offset(%d) is too large and yields an overflow result(%d)", src.getLimit(), src.getOffset(), src.getLimit() + src.getOffset()));
        // Take limit 10 and offset 5: the partial stage keeps the top 15 rows with offset 0, and
        // the final stage skips 5 and returns 10. A negative limit passes through unchanged.
        LogicalTopNNode partialSort = LogicalTopNNode.builder()
                .withNode(src)
                .setSortPhase(SortPhase.PARTIAL)
                .setLimit(src.getLimit() < 0 ? src.getLimit() : src.getLimit() + src.getOffset())
                .setOffset(0)
                .independent()
                .build();
        // The final stage keeps the source's phase, limit and offset; only the split flag is
        // added.
        LogicalTopNNode finalSort = LogicalTopNNode.builder()
                .withNode(src)
                .setSplit(true)
                .independent()
                .build();
        NodeExpression partialSortExpression = new NodeExpression(partialSort, input.getInputs());
        // The partial expression is the final node's only input.
        NodeExpression finalSortExpression = new NodeExpression(finalSort, partialSortExpression);
        return Lists.newArrayList(finalSortExpression);
    }
}
