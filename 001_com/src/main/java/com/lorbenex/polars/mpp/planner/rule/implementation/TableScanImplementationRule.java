/*
 * Replaces a logical table scan with a physical table scan node. The new node carries the table,
 * output, schema identity, the map from column ref to column, limit, predicate and projection. The
 * pattern has only the scan node type with no child patterns, and the result is built without
 * inputs, so the scan stays a leaf of the plan.
 */
package com.lorbenex.polars.mpp.planner.rule.implementation;

import com.lorbenex.polars.mpp.planner.NodeExpression;
import com.lorbenex.polars.mpp.planner.OptimizerContext;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalTableScanNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalTableScanNode;
import com.lorbenex.polars.mpp.planner.rule.Pattern;
import com.lorbenex.polars.mpp.planner.rule.RuleType;
import com.lorbenex.polars.report.common.collect.Lists;

import java.util.List;

public class TableScanImplementationRule extends ImplementationRule {
    public TableScanImplementationRule() {
        super(RuleType.IMP_TABLE_SCAN, Pattern.create(NodeType.LOGICAL_TABLE_SCAN));
    }

    @Override
    public List<NodeExpression> transform(NodeExpression expression, OptimizerContext optimizerContext) {
        LogicalTableScanNode scanNode = (LogicalTableScanNode) expression.getNode();
        PhysicalTableScanNode physicalScanNode = PhysicalTableScanNode.builder()
                // 表
                .setTable(scanNode.getTable())
                // 扫描输出列
                .setOutput(scanNode.getOutput())
                // schema标识
                .setSchemaIdentity(scanNode.getSchemaIdentity())
                // column ref -> column 的映射信息
                .setRef2ColumnMap(scanNode.getRef2ColumnMap())
                // limit
                .setLimit(scanNode.getLimit())
                // 延迟物化的谓词
                .setPredicate(scanNode.getPredicate())
                // 剪枝的字段
                .setProjection(scanNode.getProjection())
                .independent()
                .build();
        // The one-argument NodeExpression constructor is used because a scan has no children to
        // pass on. The other rules here forward expression.getInputs() instead.
        return Lists.newArrayList(new NodeExpression(physicalScanNode));
    }
}
