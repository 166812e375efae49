/*
 * Replaces a logical filter node with a physical filter node that carries the same predicate,
 * output, limit and projection, and keeps the original inputs as its children. check is not
 * overridden in this class, so the pattern of LOGICAL_FILTER with a leaf is the only condition set
 * here.
 */
package com.lorbenex.polars.mpp.planner.rule.implementation;

import com.lorbenex.polars.mpp.planner.NodeExpression;
import com.lorbenex.polars.mpp.planner.OptimizerContext;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalFilterNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalFilterNode;
import com.lorbenex.polars.mpp.planner.rule.Pattern;
import com.lorbenex.polars.mpp.planner.rule.RuleType;
import com.lorbenex.polars.report.common.collect.Lists;

import java.util.List;

/**
 * 实现物理 filter 的转换算子
 */
public class FilterImplementationRule extends ImplementationRule {
    public FilterImplementationRule() {
        super(RuleType.IMP_FILTER,
                Pattern.create(NodeType.LOGICAL_FILTER, NodeType.PATTERN_LEAF));
    }

    @Override
    public List<NodeExpression> transform(NodeExpression expression, OptimizerContext optimizerContext) {
        // The cast needs the matched node to be a LogicalFilterNode, as the pattern root
        // LOGICAL_FILTER requires; any other node type would throw ClassCastException.
        LogicalFilterNode filterNode = (LogicalFilterNode) expression.getNode();
        PhysicalFilterNode filterOperator = PhysicalFilterNode.builder()
                .setPredicate(filterNode.getPredicate())
                .setOutput(filterNode.getOutput())
                .setLimit(filterNode.getLimit())
                .setProjection(filterNode.getProjection())
                .independent().build();
        return Lists.newArrayList(new NodeExpression(filterOperator, expression.getInputs()));
    }
}
