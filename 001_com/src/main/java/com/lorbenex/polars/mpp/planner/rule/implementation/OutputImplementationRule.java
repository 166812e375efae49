/*
 * Replaces a logical output node with a physical output node that carries the same output column
 * list, limit, projection and predicate, and keeps the original inputs as its children. check is
 * not overridden in this class, so matching rests on the pattern of LOGICAL_OUTPUT with a leaf.
 */
package com.lorbenex.polars.mpp.planner.rule.implementation;

import com.lorbenex.polars.mpp.planner.NodeExpression;
import com.lorbenex.polars.mpp.planner.OptimizerContext;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalOutputNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalOutputNode;
import com.lorbenex.polars.mpp.planner.rule.Pattern;
import com.lorbenex.polars.mpp.planner.rule.RuleType;
import com.lorbenex.polars.report.common.collect.Lists;

import java.util.List;

/**
 * 实现output逻辑算子到物理算子的转换
 */
public class OutputImplementationRule extends ImplementationRule {
    public OutputImplementationRule() {
        super(RuleType.IMP_OUTPUT,
                Pattern.create(NodeType.LOGICAL_OUTPUT, NodeType.PATTERN_LEAF));
    }

    @Override
    public List<NodeExpression> transform(NodeExpression expression, OptimizerContext optimizerContext) {
        LogicalOutputNode outputNode = (LogicalOutputNode) expression.getNode();
        // The column list comes from getOutputList, through setOutputList, instead of the generic
        // setOutput that the other rules in this package use.
        PhysicalOutputNode physicalOpt = PhysicalOutputNode.builder()
                // 输出列
                .setOutputList(outputNode.getOutputList())
                // limit
                .setLimit(outputNode.getLimit())
                // 剪枝的投影列
                .setProjection(outputNode.getProjection())
                // 延迟物化谓词
                .setPredicate(outputNode.getPredicate())
                .independent()
                .build();
        return Lists.newArrayList(new NodeExpression(physicalOpt, expression.getInputs()));
    }
}
