/*
 * Turns a logical aggregate that has no group keys and whose aggregate calls are all SINGLE_VALUE
 * into a physical enforce-single-row node. check decides whether the rule applies and transform
 * builds the replacement node, keeping the original inputs. It pairs with
 * HashAggImplementationRule, whose check rejects any SINGLE_VALUE call, so between them the two
 * rules divide most aggregates.
 */
package com.lorbenex.polars.mpp.planner.rule.implementation;

import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.mpp.planner.NodeExpression;
import com.lorbenex.polars.mpp.planner.OptimizerContext;
import com.lorbenex.polars.mpp.planner.base.DistributionSpec;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.mpp.planner.node.aggregation.AggregationCall;
import com.lorbenex.polars.mpp.planner.node.aggregation.AggregationFunction;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalAggregationNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalEnforceSingleRowNode;
import com.lorbenex.polars.mpp.planner.rule.Pattern;
import com.lorbenex.polars.mpp.planner.rule.RuleType;
import com.lorbenex.polars.report.common.collect.Lists;

import java.util.List;
import java.util.Map;

/**
 * 无分组且只含 SINGLE_VALUE 聚合时，实现为只返回一行的算子
 */
public class EnforceSingleRowImplementationRule extends ImplementationRule {
    public EnforceSingleRowImplementationRule() {
        // The pattern is built from LOGICAL_AGGREGATE with PATTERN_LEAF, the same pattern the hash
        // aggregate rule uses, so the two checks are what choose between them.
        super(RuleType.IMP_ENFORCE_SINGLE_ROW,
                Pattern.create(NodeType.LOGICAL_AGGREGATE, NodeType.PATTERN_LEAF));
    }

    @Override
    public boolean check(NodeExpression expression, OptimizerContext optimizerContext) {
        LogicalAggregationNode aggregationNode = (LogicalAggregationNode) expression.getNode();
        // Any group key rejects the node, even when every call is SINGLE_VALUE. Such an aggregate,
        // and one that mixes SINGLE_VALUE with other functions, is rejected by
        // HashAggImplementationRule as well.
        if (!aggregationNode.getGroupKeys().isEmpty()) {
            return false;
        }

        // A single call that is not SINGLE_VALUE rejects the whole node. With no group keys and an
        // empty call map the loop never runs and the method returns true, and
        // HashAggImplementationRule accepts that same node too.
        for (Map.Entry<ColumnRefExpression, AggregationCall> entry : aggregationNode.getAggCalls().entrySet()) {
            AggregationCall call = entry.getValue();
            if (call.getFunc() != AggregationFunction.SINGLE_VALUE) {
                return false;
            }
        }

        return true;
    }

    /**
     * 将逻辑聚合操作算子转换为single row算子
     */
    @Override
    public List<NodeExpression> transform(NodeExpression expression, OptimizerContext optimizerContext) {
        LogicalAggregationNode aggregationNode = (LogicalAggregationNode) expression.getNode();
        // Group keys, aggregate calls, aggregate type and split flag are not carried over. The
        // node gets a replicated distribution spec and keeps only the output, limit, predicate and
        // projection.
        PhysicalEnforceSingleRowNode singleRowNode = PhysicalEnforceSingleRowNode.builder()
                .setDistributionSpec(DistributionSpec.createReplicatedDistributionSpec())
                // 输出
                .setOutput(aggregationNode.getOutput())
                // limit
                .setLimit(aggregationNode.getLimit())
                // 延迟物化的谓词
                .setPredicate(aggregationNode.getPredicate())
                // 剪枝的投影列
                .setProjection(aggregationNode.getProjection())
                .independent()
                .build();
        // The new node is placed over the original inputs, so the child is not rewritten here.
        return Lists.newArrayList(new NodeExpression(singleRowNode, expression.getInputs()));
    }
}
