/*
 * Replaces a logical project node with a physical project node. It carries over the column
 * reference map together with the output, limit, projection and predicate, and reuses the original
 * inputs. check is not overridden in this class.
 */
package com.lorbenex.polars.mpp.planner.rule.implementation;

import com.lorbenex.polars.mpp.planner.NodeExpression;
import com.lorbenex.polars.mpp.planner.OptimizerContext;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalProjectNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalProjectNode;
import com.lorbenex.polars.mpp.planner.rule.Pattern;
import com.lorbenex.polars.mpp.planner.rule.RuleType;
import com.lorbenex.polars.report.common.collect.Lists;

import java.util.List;

/**
 * 实现物理 project 的算子
 */
public class ProjectImplementationRule extends ImplementationRule {
    public ProjectImplementationRule() {
        super(RuleType.IMP_PROJECT,
                Pattern.create(NodeType.LOGICAL_PROJECT, NodeType.PATTERN_LEAF));
    }

    @Override
    public List<NodeExpression> transform(NodeExpression expression, OptimizerContext optimizerContext) {
        // The cast needs the matched node to be a LogicalProjectNode; any other type would throw
        // ClassCastException.
        LogicalProjectNode projectOpt = (LogicalProjectNode) expression.getNode();
        // The column reference map is the only field specific to projection. The other four
        // setters are the ones most rules in this package copy.
        PhysicalProjectNode projectOperator = PhysicalProjectNode.builder()
                .setColumnRefMap(projectOpt.getColumnRefMap())
                .setOutput(projectOpt.getOutput())
                .setLimit(projectOpt.getLimit())
                .setProjection(projectOpt.getProjection())
                .setPredicate(projectOpt.getPredicate())
                .independent().build();
        return Lists.newArrayList(new NodeExpression(projectOperator, expression.getInputs()));
    }
}
