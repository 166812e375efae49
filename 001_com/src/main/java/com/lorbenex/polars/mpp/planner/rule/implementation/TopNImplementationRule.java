/*
 * Replaces a logical top-N node with a physical top-N node that carries the offset, limit, order
 * spec, output, sort phase and split flag, placed over the original inputs. check is not
 * overridden in this class.
 */
package com.lorbenex.polars.mpp.planner.rule.implementation;

import com.lorbenex.polars.mpp.planner.NodeExpression;
import com.lorbenex.polars.mpp.planner.OptimizerContext;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalTopNNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalTopNNode;
import com.lorbenex.polars.mpp.planner.rule.Pattern;
import com.lorbenex.polars.mpp.planner.rule.RuleType;
import com.lorbenex.polars.report.common.collect.Lists;

import java.util.List;

/**
 * 实现top算子
 */
public class TopNImplementationRule extends ImplementationRule {
    public TopNImplementationRule() {
        super(RuleType.IMP_TOPN,
                Pattern.create(NodeType.LOGICAL_TOPN, NodeType.PATTERN_LEAF));
    }

    @Override
    public List<NodeExpression> transform(NodeExpression expression, OptimizerContext optimizerContext) {
        LogicalTopNNode logicalTopN = (LogicalTopNNode) expression.getNode();
        // The order spec is read with getSpec and set with setOrderSpec. Sort phase and split flag
        // are passed through unchanged, and this builder sets no predicate or projection.
        PhysicalTopNNode topNNode = PhysicalTopNNode.builder()
                // offset
                .setOffset(logicalTopN.getOffset())
                // limit
                .setLimit(logicalTopN.getLimit())
                // 排序字段
                .setOrderSpec(logicalTopN.getSpec())
                // 输出
                .setOutput(logicalTopN.getOutput())
                // sort阶段
                .setSortPhase(logicalTopN.getSortPhase())
                // 是否拆分
                .setSplit(logicalTopN.isSplit())
                .independent()
                .build();
        return Lists.newArrayList(new NodeExpression(topNNode, expression.getInputs()));
    }
}
