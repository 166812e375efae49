/*
 * Rewrites a logical join whose hint is NONE into a copy that carries the LOCAL hint and sits over
 * the same inputs. Once the hint is LOCAL, check returns false, so the rule does not fire again on
 * its own output.
 */
package com.lorbenex.polars.mpp.planner.rule.transformation;

import com.lorbenex.polars.mpp.planner.NodeExpression;
import com.lorbenex.polars.mpp.planner.OptimizerContext;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.mpp.planner.node.join.JoinHint;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalJoinNode;
import com.lorbenex.polars.mpp.planner.rule.Pattern;
import com.lorbenex.polars.mpp.planner.rule.RuleType;
import com.lorbenex.polars.report.common.collect.Lists;

import java.util.List;

/**
 * 转换规则：将未指定提示的关联改为本地关联
 */
public class LocalJoinRule extends TransformationRule {
    public LocalJoinRule() {
        // The pattern pairs the join node type with PATTERN_MULTI_LEAF for its children.
        super(RuleType.TF_LOCAL_JOIN, Pattern.create(NodeType.LOGICAL_JOIN, NodeType.PATTERN_MULTI_LEAF));
    }

    @Override
    public boolean check(NodeExpression input, OptimizerContext context) {
        LogicalJoinNode join = (LogicalJoinNode) input.getNode();
        // Only NONE qualifies; a join that already has any other hint is left as it is.
        return join.getJoinHint() == JoinHint.NONE;
    }

    @Override
    public List<NodeExpression> transform(NodeExpression input, OptimizerContext context) {
        LogicalJoinNode join = (LogicalJoinNode) input.getNode();
        // withNode copies every field of the join, and only the hint is then overridden.
        LogicalJoinNode local = LogicalJoinNode.builder().withNode(join).setJoinHint(JoinHint.LOCAL).build();
        // The original input list is reused, so the children keep their positions under the new
        // node.
        NodeExpression expression = new NodeExpression(local, input.getInputs());
        return Lists.newArrayList(expression);
    }
}
