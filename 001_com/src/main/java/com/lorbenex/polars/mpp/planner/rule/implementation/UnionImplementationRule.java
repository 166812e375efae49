/*
 * Replaces a logical union with a physical union node and passes on every input. The node carries
 * the union's output columns, each child's output columns, the output, limit, predicate and
 * projection. The pattern is a union root whose child pattern is PATTERN_MULTI_LEAF, rather than
 * the single PATTERN_LEAF used by the filter, project and other single-input rules.
 */
package com.lorbenex.polars.mpp.planner.rule.implementation;

import com.lorbenex.polars.mpp.planner.NodeExpression;
import com.lorbenex.polars.mpp.planner.OptimizerContext;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalUnionNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalUnionNode;
import com.lorbenex.polars.mpp.planner.rule.Pattern;
import com.lorbenex.polars.mpp.planner.rule.RuleType;
import com.lorbenex.polars.report.common.collect.Lists;

import java.util.List;

/**
 * 实现union的算子
 */
public class UnionImplementationRule extends ImplementationRule {
    public UnionImplementationRule() {
        super(RuleType.IMP_UNION,
                Pattern.create(NodeType.LOGICAL_UNION)
                        .addChildren(Pattern.create(NodeType.PATTERN_MULTI_LEAF)));
    }

    @Override
    public List<NodeExpression> transform(NodeExpression expression, OptimizerContext optimizerContext) {
        LogicalUnionNode union = (LogicalUnionNode) expression.getNode();
        // Both column lists the logical union holds are handed over: its own output columns and
        // the output columns of each child.
        PhysicalUnionNode unionNode = PhysicalUnionNode.builder()
                // 输出列
                .setOutputColumns(union.getOutputColumns())
                // 各子节点的输出列
                .setChildrenOutputColumns(union.getChildrenOutputColumns())
                // 输出
                .setOutput(union.getOutput())
                // limit
                .setLimit(union.getLimit())
                // 延迟物化的谓词
                .setPredicate(union.getPredicate())
                // 剪枝的投影列
                .setProjection(union.getProjection())
                .independent()
                .build();
        // The input list from the matched expression is forwarded as it is, in its original order.
        return Lists.newArrayList(new NodeExpression(unionNode, expression.getInputs()));
    }
}
