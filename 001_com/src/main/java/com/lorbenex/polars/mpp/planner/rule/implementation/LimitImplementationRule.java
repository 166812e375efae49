/*
 * Replaces a logical limit node with a physical limit node that holds the same offset, row count
 * and output, placed over the original inputs. check is not overridden in this class.
 */
package com.lorbenex.polars.mpp.planner.rule.implementation;

import com.lorbenex.polars.mpp.planner.NodeExpression;
import com.lorbenex.polars.mpp.planner.OptimizerContext;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalLimitNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalLimitNode;
import com.lorbenex.polars.mpp.planner.rule.Pattern;
import com.lorbenex.polars.mpp.planner.rule.RuleType;
import com.lorbenex.polars.report.common.collect.Lists;

import java.util.List;

public class LimitImplementationRule extends ImplementationRule {
    public LimitImplementationRule() {
        super(RuleType.IMP_LIMIT,
                Pattern.create(NodeType.LOGICAL_LIMIT, NodeType.PATTERN_LEAF));
    }

    @Override
    public List<NodeExpression> transform(NodeExpression expression, OptimizerContext optimizerContext) {
        LogicalLimitNode limitNode = (LogicalLimitNode) expression.getNode();
        // Only offset, limit and output are copied. They are passed through with no adjustment, so
        // an offset of 10 and a limit of 5 stay 10 and 5 on the physical node.
        PhysicalLimitNode physicalLimitNode = PhysicalLimitNode.builder()
                // 起始位置
                .setOffset(limitNode.getOffset())
                // 行数
                .setLimit(limitNode.getLimit())
                // 输出
                .setOutput(limitNode.getOutput())
                .independent()
                .build();
        return Lists.newArrayList(new NodeExpression(physicalLimitNode, expression.getInputs()));
    }
}
