/*
 * Rewrites a projection that reads straight from a table-scan data source so that year, month,
 * year-month and date calls on a raw column read a precomputed accessory column of the snapshot
 * table instead. apply passes each assignment through tryTransform, which uses match2AccessoryType
 * to choose the accessory type and transformExpression to find a suitable accessory column. The
 * names found go to expandOutputs, which rebuilds the scan with those columns added. Only when
 * that succeeds is a new projection built over the new scan.
 */
package com.lorbenex.polars.block.planner.rule;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.TableScanSource;
import com.lorbenex.polars.core.AccessoryColumn;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.ExtractDates;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.TruncDay;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.TruncMonth;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * 将日期提取/截断表达式下推到 datasource 的附属列
 */
public class PushDownExtractDate2DataSource implements Rule<ProjectNode> {

    private final Capture<DataSourceNode> CHILD = Capture.newCapture();
    /**
     * Matches only a projection whose immediate source is a data source node, and captures that
     * node in CHILD for apply.
     */
    private final Pattern<ProjectNode> PATTERN = Patterns.project()
            .with(Patterns.source().matching(Patterns.dataSource().capturedAs(CHILD)));
    @Override
    public boolean isEnabled() {
        return false;
    }
    @Override
    public Pattern<ProjectNode> getPattern() {
        return PATTERN;
    }
    @Nullable
    private VariableReferenceExpression tryTransform(RowExpression origin, SnapTable snapTable) {
        AccessoryColumn.Type type = match2AccessoryType(origin);
        if (type == null) {
            return null;
        }
        // match2AccessoryType 确保了肯定是函数
        RowExpression expression = ((CallFunction) origin).getArguments().get(0);
        if (expression instanceof VariableReferenceExpression) {
            String name = ((VariableReferenceExpression) expression).getName();
            Optional<VariableReferenceExpression> newExpression = transformExpression(snapTable, name, type);
            if (newExpression.isPresent()) {
                return newExpression.get();
            }
        }
        return null;
    }

    /**
     * Maps the exact runtime class to a type: ExtractYear gives YEAR, ExtractMonth gives MONTH,
     * TruncMonth gives YEAR_MONTH and TruncDay gives DATE. Subclasses do not match. The type is
     * kept only when the first argument's class is exactly VariableReferenceExpression, so
     * TruncDay over a nested call yields null.
     */
    @Nullable
    private AccessoryColumn.Type match2AccessoryType(RowExpression origin) {
        AccessoryColumn.Type type = null;
        Class<? extends RowExpression> clazz = origin.getClass();
        if (clazz == ExtractDates.ExtractYear.class) {
            type = AccessoryColumn.Type.YEAR;
        } else if (clazz == ExtractDates.ExtractMonth.class) {
            type = AccessoryColumn.Type.MONTH;
        } else if (clazz == TruncMonth.class) {
            type = AccessoryColumn.Type.YEAR_MONTH;
        } else if (clazz == TruncDay.class) {
            type = AccessoryColumn.Type.DATE;
        }

        // 确保表达式必须是列
        return type != null && ((CallFunction) origin).getArguments().get(0).getClass() == VariableReferenceExpression.class
                ? type : null;
    }

    /**
     * Finds the index of the table column called name, then looks for an accessory inner column of
     * expectType that depends on that index alone. The result is a new reference that uses the
     * accessory column's own name and type. It is empty when name is not a table column or no
     * accessory column qualifies.
     */
    private Optional<VariableReferenceExpression> transformExpression(SnapTable snapTable, String name, AccessoryColumn.Type expectType) {
        int dependColumnIndex = -1;
        // The first column with an equal name wins. With no match the index stays -1 and the
        // accessory search is skipped.
        for (int i = 0; i < snapTable.getColumns().length; i++) {
            Column column = snapTable.getColumn(i);
            if (column.name.equals(name)) {
                dependColumnIndex = i;
                break;
            }
        }
        if (dependColumnIndex != -1) {
            for (AccessoryColumn accessoryColumn : snapTable.getAccessoryInnerColumns()) {
                if (accessoryColumn.getType().equals(expectType)) {
                    int[] dependColumnGroup = accessoryColumn.getDependColumnGroup();
                    // A dependency group of [2] matches column 2, while [2, 5] or [3] does not, so
                    // accessory columns built from several columns are not used here.
                    if (dependColumnGroup.length == 1 && dependColumnGroup[0] == dependColumnIndex) {
                        // 想要, 且依赖了这一列(单列)
                        return Optional.of(new VariableReferenceExpression(accessoryColumn.getColumn().name,
                                accessoryColumn.getColumn().type));
                    }
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Each assignment is tried on its own and the accessory names it needs are collected. The plan
     * changes only if at least one assignment is replaced and the scan can be widened; the other
     * assignments keep their expression and output.
     */
    @Override
    public Rule.Result apply(ProjectNode node, Captures captures, Rule.Context context) {
        Assignments assignments = node.getAssignments();

        RowExpression[] transformed = new RowExpression[assignments.size()];
        Set<String> exchangeOutput = new HashSet<>();
        boolean success = false;
        DataSourceNode dataSourceNode = captures.get(CHILD);
        // Accessory columns come from the scan's snapshot table, so any other data source is left
        // as it is.
        if (!(dataSourceNode.getDataSource() instanceof TableScanSource)) {
            return Result.empty();
        }

        SnapTable snapTable = ((TableScanSource) dataSourceNode.getDataSource()).getSnapTable();


        for (int i = 0; i < assignments.size(); i++) {
            VariableReferenceExpression expression = tryTransform(assignments.getExpression(i), snapTable);
            transformed[i] = expression;
            if (expression != null) {
                success = true;
                exchangeOutput.add(expression.getName());
            }
        }

        if (!success) {
            return Result.empty();
        }

        // 只支持单列依赖
        PlanNode newDataSource = expandOutputs(dataSourceNode, exchangeOutput);
        // If a needed name is not a column of the snapshot table, the whole rewrite is dropped,
        // including the assignments that did transform.
        if (newDataSource == null) {
            return Result.empty();
        }

        Assignments.Builder newAssignments = new Assignments.Builder();

        for (int i = 0; i < assignments.size(); i++) {
            RowExpression expression = assignments.getExpression(i);
            VariableReferenceExpression output = assignments.getOutputs().get(i);

            if (transformed[i] != null) {
                expression = transformed[i];
                // The output keeps its name but takes the type of the accessory reference it is
                // now assigned.
                output = output.replaceFieldType(expression.getFieldType());
            }

            newAssignments.addExpression(output, expression);
        }

        return Result.ofPlanNode(new ProjectNode(PlanNodeIdAllocator.genNextId(), newDataSource, newAssignments.build()));
    }

    /**
     * Builds a new data source node whose scan keeps its existing assignments and adds one per
     * name, each keyed by a reference with the column's name and type. Returns null for a source
     * that is not a table scan, or when getColumn does not find a name.
     */
    private PlanNode expandOutputs(DataSourceNode sourceNode, Set<String> expandOutputs) {
        if (sourceNode.getDataSource() instanceof TableScanSource) {
            TableScanSource dataSource = (TableScanSource) sourceNode.getDataSource();
            SnapTable snapTable = dataSource.getSnapTable();

            Map<VariableReferenceExpression, Column> newAssignments = new HashMap<>(dataSource.getAssignments());
            for (String columnName : expandOutputs) {
                Optional<Column> targetColumn = snapTable.getColumn(columnName);
                if (targetColumn.isPresent()) {
                    Column column = targetColumn.get();
                    VariableReferenceExpression var = new VariableReferenceExpression(column.name, column.type);
                    newAssignments.put(var, column);
                } else {
                    return null;
                }
            }

            // The output list comes from the map's key set, so it holds both the original and the
            // added columns in the map's iteration order.
            TableScanSource newSource = new TableScanSource(dataSource.getSchemaName(), snapTable,
                    ImmutableList.copyOf(newAssignments.keySet()), newAssignments, null);
            return new DataSourceNode(PlanNodeIdAllocator.genNextId(), newSource);
        }

        return null;
    }
}
