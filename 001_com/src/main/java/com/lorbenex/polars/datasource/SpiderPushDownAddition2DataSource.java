/*
 * Planner rule that turns projected addition-filter IF expressions into extra columns of a
 * SpiderTableScanSource directly below the ProjectNode. Each qualifying assignment becomes an
 * AdditionColumn in the source's assignments and an output of the source. The projection then
 * keeps only an identity reference to that column. The pattern accepts any DataSourceNode child,
 * so the source type is checked in apply.
 */
package com.lorbenex.polars.datasource;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.SpiderTableScanSource;
import com.lorbenex.polars.core.AdditionColumn;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SpiderPushDownAddition2DataSource implements Rule<ProjectNode> {

    private final Capture<DataSourceNode> CHILD = Capture.newCapture();
    private final Pattern<ProjectNode> PATTERN
            = Patterns.project()
            .with(
                    Patterns.source()
                            .matching(Patterns.dataSource().capturedAs(CHILD))
            );

    @Override
    public Pattern<ProjectNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(ProjectNode node, Captures captures, Context context) {
        Assignments assignments = node.getAssignments();
        Assignments.Builder builder = Assignments.builder();

        DataSourceNode dataSourceNode = captures.get(CHILD);
        if (!(dataSourceNode.getDataSource() instanceof SpiderTableScanSource)) {
            return Result.empty();
        }
        SpiderTableScanSource spiderSource = (SpiderTableScanSource) dataSourceNode.getDataSource();
        // Addition columns are numbered after the snap table's original columns: with 5 original
        // columns, two pushed expressions get indices 5 and 6.
        int colSize = spiderSource.getSnapTable().originColumns.length;
        int additionIndex = 0;
        HashMap<VariableReferenceExpression, Column> newAssignments = new HashMap<>(spiderSource.getAssignments());
        boolean push = false;
        for (Map.Entry<VariableReferenceExpression, RowExpression> entry : assignments.entrySet()) {
            // Only IF(addition filter, ...) expressions, as produced by
            // SpiderPushAggFilter2Project, are moved; all other assignments stay in the projection
            // unchanged.
            if (SpiderPushAggFilter2Project.withAdditionFilter(entry.getValue())) {
                newAssignments.put(entry.getKey(),
                        new AdditionColumn(entry.getKey().getName(), entry.getKey().getType(), colSize + additionIndex++,
                                entry.getValue()));
                // The projection now just forwards the column that the source computes.
                builder.addExpression(entry.getKey(), entry.getKey());
                push = true;
            } else {
                builder.addExpression(entry.getKey(), entry.getValue());
            }
        }

        // When nothing was pushed the plan is unchanged, so the rule reports no result.
        if (!push) {
            return Result.empty();
        }
        ArrayList<VariableReferenceExpression> newOutputs = new ArrayList<>(spiderSource.getOutputs());
        // New assignment keys not yet among the outputs are appended after the existing outputs,
        // in the HashMap's iteration order.
        for (Map.Entry<VariableReferenceExpression, Column> entry : newAssignments.entrySet()) {
            if (!newOutputs.contains(entry.getKey())) {
                newOutputs.add(entry.getKey());
            }
        }

        // Re-applying the original assignments makes any variable the source already had keep its
        // original column.
        newAssignments.putAll(spiderSource.getAssignments());
        spiderSource.getOutputs().forEach(output -> {
            Column column = newAssignments.put(output, spiderSource.getAssignments().get(output));
        });
        // The scan keeps its node id; only its assignments and outputs change.
        DataSourceNode source = new DataSourceNode(dataSourceNode.getId(),
                spiderSource.assignments(newAssignments, newOutputs));

        return Result.ofPlanNode(new ProjectNode(node.getId(), source, builder.build()));
    }
}
