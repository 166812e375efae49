/*
 * Optimizer rule for a projection directly over a data source node: when the source is a table
 * scan, it replaces supported year or month extractions with references to accessory columns.
 * apply asks PushDownDateUtils.tryTransform about each assignment and records the rewrites by
 * position. It then widens the scan with expandOutputs and rebuilds the projection with the same
 * outputs in the same order. Assignments that cannot be rewritten are copied unchanged.
 */
package com.lorbenex.polars.datasource.polars;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.TableScanSource;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;

import java.util.HashSet;
import java.util.Set;

import static com.lorbenex.polars.block.planner.matching.Capture.newCapture;
import static com.lorbenex.polars.block.planner.plan.Patterns.dataSource;
import static com.lorbenex.polars.block.planner.plan.Patterns.source;
import static com.lorbenex.polars.datasource.polars.PushDownDateUtils.expandOutputs;
import static com.lorbenex.polars.datasource.polars.PushDownDateUtils.tryTransform;

/**
 * TableScanSource源对于 extrctyear(['aa']) 这样的可以下推
 * <p>
 * ProjectNode(extractyear(['aa']))
 * -> DataSource
 * |
 * ↓
 * ProjectNode(aaYear)
 * |
 * DataSource
 * <p>
 * 1.需要匹配到TableScanSource源
 * 2.需要匹配到date下推函数
 * 3.非下推的列原样输出
 */
public class PushDownExtractDate2DataSource implements Rule<ProjectNode> {
    /**
     * Holds the matched data source child so apply can read it without walking the plan again.
     */
    private final Capture<DataSourceNode> CHILD = newCapture();

    /**
     * Matches only ProjectNode -> DataSourceNode; other shapes with a node in between are left to
     * the filter, limit and project variants.
     */
    private final Pattern<ProjectNode> PATTERN = Patterns.project().with(source().matching(dataSource().capturedAs(CHILD)));

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public Pattern<ProjectNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(ProjectNode node, Captures captures, Context context) {
        Assignments assignments = node.getAssignments();
        // Slot i holds the rewrite of assignment i, or null when it stays as is; the rebuild loop
        // relies on this parallel indexing.
        RowExpression[] transformed = new RowExpression[assignments.size()];

        boolean success = false;
        Set<String> exchangeOutput = new HashSet<>();
        DataSourceNode dataSourceNode = captures.get(CHILD);
        // Other source kinds expose no snapshot table, so there are no accessory columns to read.
        if (!(dataSourceNode.getDataSource() instanceof TableScanSource)) {
            return Result.empty();
        }
        SnapTable snapTable = ((TableScanSource) dataSourceNode.getDataSource()).getSnapTable();

        for (int i = 0; i < assignments.size(); i++) {
            VariableReferenceExpression expression = tryTransform(assignments.getExpression(i), snapTable);
            transformed[i] = expression;
            if (expression != null) {
                success = true;
                // A set is used, so two assignments mapped to the same accessory column request it
                // from the scan only once.
                exchangeOutput.add(expression.getName());
            }
        }

        // An empty result tells the optimizer the rule made no change, instead of producing an
        // identical node.
        if (!success) {
            return Result.empty();
        }

        PlanNode newDataSource = expandOutputs(dataSourceNode, exchangeOutput);
        // expandOutputs returns null when a name is not in the table, and the plan is then left
        // untouched.
        if (newDataSource == null) {
            return Result.empty();
        }
        Assignments.Builder newAssignments = new Assignments.Builder();
        for (int i = 0; i < assignments.size(); i++) {
            RowExpression expression = assignments.getExpression(i);
            VariableReferenceExpression output = assignments.getOutputs().get(i);
            if (transformed[i] != null) {
                expression = transformed[i];
                // The output keeps its name but takes the accessory column's type, so parents see
                // the type the new reference actually produces.
                output = output.replaceFieldType(expression.getFieldType());
            }
            newAssignments.addExpression(output, expression);
        }

        // The projection keeps its id, and the widened scan replaces the original child.
        return Result.ofPlanNode(new ProjectNode(node.getId(), newDataSource, newAssignments.build()));
    }
}
