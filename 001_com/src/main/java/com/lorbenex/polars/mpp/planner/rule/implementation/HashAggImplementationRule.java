/*
 * Turns a logical aggregate into a physical hash aggregate node, as long as none of its aggregate
 * calls is SINGLE_VALUE. check applies that condition, and transform copies every aggregate
 * property onto the physical node and keeps the inputs unchanged. Together with
 * EnforceSingleRowImplementationRule it splits aggregates: those without group keys whose calls
 * are all SINGLE_VALUE go to the single-row rule, and those with no SINGLE_VALUE call come here.
 */
package com.lorbenex.polars.mpp.planner.rule.implementation;

import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.mpp.planner.NodeExpression;
import com.lorbenex.polars.mpp.planner.OptimizerContext;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.mpp.planner.node.aggregation.AggregationCall;
import com.lorbenex.polars.mpp.planner.node.aggregation.AggregationFunction;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalAggregationNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalHashAggregateNode;
import com.lorbenex.polars.mpp.planner.rule.Pattern;
import com.lorbenex.polars.mpp.planner.rule.RuleType;
import com.lorbenex.polars.report.common.collect.Lists;

import java.util.List;
import java.util.Map;

/**
 * 将逻辑聚合算子转换为hash聚合算子
 */
public class HashAggImplementationRule extends ImplementationRule {
    public HashAggImplementationRule() {
        super(RuleType.IMP_HASH_AGGREGATE,
                Pattern.create(NodeType.LOGICAL_AGGREGATE, NodeType.PATTERN_LEAF));
    }

    @Override
    public boolean check(NodeExpression expression, OptimizerContext optimizerContext) {
        LogicalAggregationNode aggregationNode = (LogicalAggregationNode) expression.getNode();
        // Only the functions are checked here, not the group keys. Example: calls {a: SUM, b:
        // SINGLE_VALUE} stop at b and return false, while calls {a: SUM} or an empty map return
        // true. The empty map with no group keys also passes the single-row rule.
        for (Map.Entry<ColumnRefExpression, AggregationCall> entry : aggregationNode.getAggCalls().entrySet()) {
            AggregationCall call = entry.getValue();
            if (call.getFunc() == AggregationFunction.SINGLE_VALUE) {
                return false;
            }
        }

        return true;
    }

    @Override
    public List<NodeExpression> transform(NodeExpression expression, OptimizerContext optimizerContext) {
        LogicalAggregationNode aggregationNode = (LogicalAggregationNode) expression.getNode();
        // Unlike the single-row rule, this copies the aggregate type, split flag, group keys and
        // call map, and it sets no distribution spec.
        PhysicalHashAggregateNode aggregateNode = PhysicalHashAggregateNode.builder()
                // 聚合类型
                .setType(aggregationNode.getAggType())
                // 是否拆分
                .setSplit(aggregationNode.isSplit())
                // group by key
                .setGroupKeys(aggregationNode.getGroupKeys())
                // 聚合函数
                .setAggregations(aggregationNode.getAggCalls())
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
        return Lists.newArrayList(new NodeExpression(aggregateNode, expression.getInputs()));
    }
}
