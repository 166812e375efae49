/*
 * Implements a logical join as a physical hash join when its on condition contains only equality
 * predicates. check picks out that case, and transform copies the hint, join type, equality
 * predicates and the shared output, projection, predicate and limit onto the new node, keeping
 * both inputs.
 */
package com.lorbenex.polars.mpp.planner.rule.implementation;

import com.lorbenex.polars.mpp.planner.NodeExpression;
import com.lorbenex.polars.mpp.planner.OptimizerContext;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalJoinNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalHashJoinNode;
import com.lorbenex.polars.mpp.planner.rule.RuleType;
import com.lorbenex.polars.report.common.collect.Lists;

import java.util.List;

/**
 * join 转 hash join 转换
 */
public class HashJoinImplementationRule extends JoinImplementationRule {
    public HashJoinImplementationRule() {
        super(RuleType.IMP_EQ_JOIN_TO_HASH_JOIN);
    }

    @Override
    public boolean check(NodeExpression expression, OptimizerContext optimizerContext) {
        // Example: on a.id = b.id gives a non-empty equality list and no non-equality part, so the
        // join is accepted. Adding a.x < b.y makes the non-equality predicate present and rejects
        // it, and a join with both parts matches neither this rule nor the nest loop rule.
        LogicalJoinNode joinOp = (LogicalJoinNode) expression.getNode();
        // 只有在 eq 连接且没有非eq连接的情况下才需要走hash join
        return !joinOp.getEqOnPredicate().isEmpty() && !joinOp.getNonEqOnPredicate().isPresent();
    }

    @Override
    public List<NodeExpression> transform(NodeExpression expression, OptimizerContext optimizerContext) {
        LogicalJoinNode joinNode = (LogicalJoinNode) expression.getNode();
        PhysicalHashJoinNode hashJoinNode = PhysicalHashJoinNode.builder()
                // hint
                .setJoinHint(joinNode.getJoinHint())
                // join 类型
                .setJoinType(joinNode.getJoinType())
                // on条件的等号表达式
                .setEqOnPredicate(joinNode.getEqOnPredicate())
                // 输出
                .setOutput(joinNode.getOutput())
                // 剪枝的投影列
                .setProjection(joinNode.getProjection())
                // 延迟物化的谓词
                .setPredicate(joinNode.getPredicate())
                // limit
                .setLimit(joinNode.getLimit())
                .independent()
                .build();
        return Lists.newArrayList(new NodeExpression(hashJoinNode, expression.getInputs()));
    }
}
