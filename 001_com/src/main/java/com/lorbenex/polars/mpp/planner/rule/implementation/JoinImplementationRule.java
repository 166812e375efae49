/*
 * Base class for join implementation rules: each subclass matches a logical join node whose two
 * children are each matched by a leaf pattern. A helper reads the join type from the matched node.
 */
package com.lorbenex.polars.mpp.planner.rule.implementation;

import com.lorbenex.polars.mpp.planner.NodeExpression;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.mpp.planner.node.join.JoinType;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalJoinNode;
import com.lorbenex.polars.mpp.planner.rule.Pattern;
import com.lorbenex.polars.mpp.planner.rule.RuleType;

/**
 * join逻辑算子物理化规则
 */
public abstract class JoinImplementationRule extends ImplementationRule {
    protected JoinImplementationRule(RuleType type) {
        super(type,
                Pattern.create(NodeType.LOGICAL_JOIN)
                        .addChildren(Pattern.create(NodeType.PATTERN_LEAF),
                                Pattern.create(NodeType.PATTERN_LEAF)));
    }

    /**
     * Casts without a type check, so the expression's node must be a LogicalJoinNode, as the
     * pattern above produces.
     */
    protected JoinType getJoinType(NodeExpression expression) {
        LogicalJoinNode joinOperator = (LogicalJoinNode) expression.getNode();
        return joinOperator.getJoinType();
    }
}
