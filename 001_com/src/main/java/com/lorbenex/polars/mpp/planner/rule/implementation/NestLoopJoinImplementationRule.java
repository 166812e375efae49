/*
 * Implements a logical join as a physical nest loop join when its on condition has no equality
 * predicates. check picks out that case, and transform builds the node from the join type, the
 * optional non-equality predicate and the shared output, projection, predicate and limit, keeping
 * both inputs. The hash join rule takes the opposite case, where the on condition is made up only
 * of equalities.
 */
package com.lorbenex.polars.mpp.planner.rule.implementation;

import com.lorbenex.polars.mpp.planner.NodeExpression;
import com.lorbenex.polars.mpp.planner.OptimizerContext;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalJoinNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalNestLoopJoinNode;
import com.lorbenex.polars.mpp.planner.rule.RuleType;
import com.lorbenex.polars.report.common.collect.Lists;

import java.util.List;

public class NestLoopJoinImplementationRule extends JoinImplementationRule {
    public NestLoopJoinImplementationRule() {
        super(RuleType.IMP_JOIN_TO_NESTLOOP_JOIN);
    }

    @Override
    public boolean check(NodeExpression expression, OptimizerContext optimizerContext) {
        // A join with no equality predicates passes whether or not it also has a non-equality
        // predicate.
        LogicalJoinNode joinOp = (LogicalJoinNode) expression.getNode();
        // 只有在没有 eq 连接的情况下才需要走nest loop join
        return joinOp.getEqOnPredicate().isEmpty();
    }

    @Override
    public List<NodeExpression> transform(NodeExpression expression, OptimizerContext optimizerContext) {
        LogicalJoinNode joinNode = (LogicalJoinNode) expression.getNode();
        // When the join has no non-equality predicate, orElse(null) passes null to the builder.
        PhysicalNestLoopJoinNode hashJoinNode = PhysicalNestLoopJoinNode.builder()
                // join 类型
                .setJoinType(joinNode.getJoinType())
                // on条件的非等号表达式
                .setNonEqOnPredicate(joinNode.getNonEqOnPredicate().orElse(null))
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
