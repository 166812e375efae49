/*
 * Applies the same accessory column rewrite as the data source rule when a filter sits between the
 * projection and a table scan. The scan is widened with the accessory columns found by
 * PushDownDateUtils.tryTransform. The captured filter is rebuilt on top of the widened scan, and
 * the projection is rebuilt over that filter. Assignments that cannot be rewritten keep their
 * expression, and the output order is preserved.
 */
package com.lorbenex.polars.datasource.polars;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.FilterNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.TableScanSource;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.lorbenex.polars.block.planner.matching.Capture.newCapture;
import static com.lorbenex.polars.block.planner.plan.Patterns.dataSource;
import static com.lorbenex.polars.block.planner.plan.Patterns.filter;
import static com.lorbenex.polars.block.planner.plan.Patterns.source;
import static com.lorbenex.polars.datasource.polars.PushDownDateUtils.expandOutputs;
import static com.lorbenex.polars.datasource.polars.PushDownDateUtils.tryTransform;

/**
 * 对于
 * filter  大宽表filter 对于 extrctyear(['aa']) 这样的可以下推
 * <p>
 * ProjectNode(extractyear(['aa']))
 * -> FilterNode
 * -> DataSource
 * |
 * ↓
 * ProjectNode(aaYear)
 * -> FilterNode
 * -> DataSource
 */
public class PushDownExtractDate2Filter implements Rule<ProjectNode> {
    private static final Logger LOGGER = LoggerFactory.getLogger(PushDownExtractDate2Filter.class);

    private static final Capture<DataSourceNode> CHILD = newCapture();
    /**
     * Second capture, holding the filter between the projection and the scan so it can be
     * reattached after the scan is replaced.
     */
    private static final Capture<FilterNode> filterCHILD = newCapture();
    /**
     * Matches ProjectNode -> FilterNode -> DataSourceNode, with the filter as the projection's
     * direct child and the data source as the filter's direct child.
     */
    private static final Pattern<ProjectNode> PATTERN = Patterns.project().with(source().matching(
            filter().capturedAs(filterCHILD).with(source().matching(
                    dataSource().capturedAs(CHILD))
            )
    ));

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
        // Parallel to the assignments: slot i is the rewritten reference for assignment i, or null
        // when assignment i is kept.
        RowExpression[] transformed = new RowExpression[assignments.size()];

        DataSourceNode dataSourceNode = captures.get(CHILD);
        FilterNode filterNode = captures.get(filterCHILD);

        boolean success = false;
        Set<String> exchangeOutput = new HashSet<>();
        // Only a table scan has a snapshot table with accessory columns; any other source ends the
        // rule with no change.
        if (!(dataSourceNode.getDataSource() instanceof TableScanSource)) {
            return Result.empty();
        }
        SnapTable snapTable = ((TableScanSource) dataSourceNode.getDataSource()).getSnapTable();

        for (int i = 0; i < assignments.size(); i++) {
            VariableReferenceExpression expression = tryTransform(assignments.getExpression(i), snapTable);
            transformed[i] = expression;
            if (expression != null) {
                success = true;
                // Duplicate accessory names collapse in the set, so the scan is widened once per
                // distinct column.
                exchangeOutput.add(expression.getName());
            }
        }

        // No supported extraction was found, so the plan is left as it was.
        if (!success) {
            return Result.empty();
        }

        // Null here means a requested name is missing from the table, and the whole rewrite is
        // dropped.
        PlanNode newDataSource = expandOutputs(dataSourceNode, exchangeOutput);
        if (newDataSource == null) {
            return Result.empty();
        }
        Assignments.Builder newAssignments = new Assignments.Builder();
        for (int i = 0; i < assignments.size(); i++) {
            RowExpression expression = assignments.getExpression(i);
            VariableReferenceExpression output = assignments.getOutputs().get(i);
            if (transformed[i] != null) {
                expression = transformed[i];
                // The accessory column's type replaces the old output type so the projection's
                // declared type matches its new expression.
                output = output.replaceFieldType(expression.getFieldType());
            }
            newAssignments.addExpression(output, expression);
        }

        // The filter is rebuilt through replaceChildren with the widened scan as its single child,
        // and the projection keeps its id and sits on top of it.
        return Result.ofPlanNode(new ProjectNode(node.getId(), filterNode.replaceChildren(ImmutableList.of(newDataSource)), newAssignments.build()));
    }
}
