/*
 * Applies the same accessory column rewrite as the data source rule when a limit sits between the
 * projection and a table scan. The scan is widened with the accessory columns returned by
 * PushDownDateUtils.tryTransform. A new limit node is then built over it with the scan's full
 * output list, so the accessory columns reach the projection. Assignments that cannot be rewritten
 * keep their expression, and output order is preserved.
 */
package com.lorbenex.polars.datasource.polars;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.TableScanSource;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.lorbenex.polars.block.planner.matching.Capture.newCapture;
import static com.lorbenex.polars.block.planner.plan.Patterns.dataSource;
import static com.lorbenex.polars.block.planner.plan.Patterns.limit;
import static com.lorbenex.polars.block.planner.plan.Patterns.source;
import static com.lorbenex.polars.datasource.polars.PushDownDateUtils.expandOutputs;
import static com.lorbenex.polars.datasource.polars.PushDownDateUtils.tryTransform;

/**
 * 对于
 * limit  大宽表limit 对于 extrctyear(['aa']) 这样的可以下推
 * <p>
 * ProjectNode(extractyear(['aa']))
 * -> LimitNode
 * -> DataSource
 * |
 * ↓
 * ProjectNode(aaYear)
 * -> LimitNode
 * -> DataSource
 */
public class PushDownExtractDate2Limit implements Rule<ProjectNode> {
    private static final Logger LOGGER = LoggerFactory.getLogger(PushDownExtractDate2Limit.class);

    private static final Capture<DataSourceNode> CHILD = newCapture();
    /**
     * Holds the limit between the projection and the scan so its id, offset and limit can be
     * copied into the rebuilt node.
     */
    private static final Capture<LimitNode> limitCHILD = newCapture();
    /**
     * Matches ProjectNode -> LimitNode -> DataSourceNode, with each node the direct child of the
     * one before.
     */
    private static final Pattern<ProjectNode> PATTERN = Patterns.project().with(source().matching(
            limit().capturedAs(limitCHILD).with(source().matching(
                    dataSource().capturedAs(CHILD))
            ))
    );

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
        // Slot i is the rewritten reference for assignment i, or null when assignment i is kept,
        // which is read back in the rebuild loop.
        RowExpression[] transformed = new RowExpression[assignments.size()];

        DataSourceNode dataSourceNode = captures.get(CHILD);
        LimitNode limitNode = captures.get(limitCHILD);

        boolean success = false;
        Set<String> exchangeOutput = new HashSet<>();
        // Only a table scan carries the snapshot table that lists accessory columns.
        if (!(dataSourceNode.getDataSource() instanceof TableScanSource)) {
            return Result.empty();
        }
        SnapTable snapTable = ((TableScanSource) dataSourceNode.getDataSource()).getSnapTable();

        for (int i = 0; i < assignments.size(); i++) {
            VariableReferenceExpression expression = tryTransform(assignments.getExpression(i), snapTable);
            transformed[i] = expression;
            if (expression != null) {
                success = true;
                // The set holds distinct accessory column names, so a column used by several
                // assignments is added to the scan once.
                exchangeOutput.add(expression.getName());
            }
        }

        // An empty result signals that nothing in this projection could be pushed down.
        if (!success) {
            return Result.empty();
        }

        // Null means a requested name was not a column of the table, and the plan is then left
        // unchanged.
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
                // The output keeps its name and takes the accessory column's type, matching its
                // new expression.
                output = output.replaceFieldType(expression.getFieldType());
            }
            newAssignments.addExpression(output, expression);
        }
        // The limit keeps its id, offset and limit, but its outputs are taken from the widened
        // scan so the added accessory columns are passed up to the projection.
        LimitNode newLimit = new LimitNode(limitNode.getId(), newDataSource, limitNode.getOffset(), limitNode.getLimit(), newDataSource.getOutputVariables());
        // The projection keeps its id and now sits on the rebuilt limit.
        return Result.ofPlanNode(new ProjectNode(node.getId(), newLimit, newAssignments.build()));
    }
}
