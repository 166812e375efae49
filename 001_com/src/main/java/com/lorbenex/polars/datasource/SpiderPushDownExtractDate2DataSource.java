/*
 * Rewrites a projection sitting directly on a table scan so that year, month, year-month and day
 * extraction over a plain column reference read a precomputed accessory column of the scanned
 * table instead of evaluating the function. apply passes each projection expression to
 * tryTransform. tryTransform uses match2AccessoryType to pick the accessory type and
 * transformExpression to find an accessory column that depends only on the referenced column,
 * recording metadata for each hit in a shared map. The matched column names and that map go to
 * expandOutputs, which builds a widened scan, and the projection is then rebuilt over it. If
 * nothing matches, the source is not a Spider scan, or a column name cannot be resolved, the rule
 * returns an empty result.
 */
package com.lorbenex.polars.datasource;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.SpiderTableScanSource;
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
import com.lorbenex.utils.PolarsBlockMetaHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * 如果Projection中有日期抽取函数逻辑，且依赖的列有对应配置的日期辅助列
 * 则直接下推到表扫描，使得直接在底表数据基础上使用日期辅助列重新构建Projection
 */
public class SpiderPushDownExtractDate2DataSource implements Rule<ProjectNode> {

    private final Capture<DataSourceNode> CHILD = Capture.newCapture();

    /**
     * Matches only a projection whose immediate child is a data source node; whether that source
     * is a Spider table scan is checked later in apply.
     */
    private final Pattern<ProjectNode> PATTERN = Patterns.project()
            .with(Patterns.source().matching(Patterns.dataSource().capturedAs(CHILD)));

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public Pattern<ProjectNode> getPattern() {
        return PATTERN;
    }

    /**
     * 尝试将日期抽取函数替换为底表中对应日期辅助列的引用
     *
     * @param origin          原表达式
     * @param snapTable       底表对象
     * @param timeColFunction 记录辅助列计算方式及原始日期字段名
     * @return 替换后的辅助列引用，不能替换时返回null
     */
    @Nullable
    private VariableReferenceExpression tryTransform(RowExpression origin,
                                                     SnapTable snapTable,
                                                     Map<String, String> timeColFunction) {
        // A non-null type already guarantees that the call's first argument is a variable
        // reference, so on that path the cast and instanceof check below succeed.
        AccessoryColumn.Type type = match2AccessoryType(origin);
        if (type != null) {
            RowExpression expression = ((CallFunction) origin).getArguments().get(0);
            if (expression instanceof VariableReferenceExpression) {
                String name = ((VariableReferenceExpression) expression).getName();
                Optional<VariableReferenceExpression> newExpression = transformExpression(snapTable, name, type);
                if (newExpression.isPresent()) {
                    VariableReferenceExpression variableReferenceExpression = newExpression.get();
                    // 记录 变量计算方式
                    timeColFunction.put(PolarsBlockMetaHelper.timeAccessoryFunctionKey(variableReferenceExpression.getName()), String.valueOf(type.value()));
                    // 记录 原始日期字段名
                    timeColFunction.put(PolarsBlockMetaHelper.timeAccessoryOriginalNameKey(variableReferenceExpression.getName()), name);
                    // Both metadata entries are keyed by the accessory column's name, so a second
                    // expression mapping to the same accessory column writes the same keys again
                    // with the same values.
                    return variableReferenceExpression;
                }
            }
        }
        return null;
    }

    @Nullable
    private AccessoryColumn.Type match2AccessoryType(RowExpression origin) {
        AccessoryColumn.Type type = null;
        // Compares exact classes, so subclasses of these functions are not recognised; for example
        // ExtractMonth yields MONTH, TruncMonth yields YEAR_MONTH and TruncDay yields DATE.
        Class<? extends RowExpression> clazz = (Class<? extends RowExpression>) origin.getClass();
        if (clazz == ExtractDates.ExtractYear.class) {
            type = AccessoryColumn.Type.YEAR;
        } else if (clazz == ExtractDates.ExtractMonth.class) {
            type = AccessoryColumn.Type.MONTH;
        } else if (clazz == TruncMonth.class) {
            type = AccessoryColumn.Type.YEAR_MONTH;
        } else if (clazz == TruncDay.class) {
            type = AccessoryColumn.Type.DATE;
        }
        // Returns the type only when the first argument's class is exactly
        // VariableReferenceExpression; for example a year extraction wrapped around TruncDay(x)
        // yields null and stays untouched.
        return type == null || ((CallFunction) origin).getArguments().get(0).getClass() != VariableReferenceExpression.class ? null : type;
    }

    /**
     * 判断辅助列中是否有该处理方式等于type的辅助列
     *
     * @param snapTable      底表对象
     * @param targetColName  被此处理的目标列名
     * @param expectAuxType  期望辅助类型
     * @return 如果是原始列不存在，或没有找到辅助列，则返回空，此时该表达式不应该被替换
     */
    private Optional<VariableReferenceExpression> transformExpression(SnapTable snapTable,
                                                                      String targetColName,
                                                                      AccessoryColumn.Type expectAuxType) {
        // Linear search by name where the first matching column wins; -1 means the referenced name
        // is not a column of the table.
        int dependColumnIndex = -1;
        for (int index = 0; index < snapTable.getColumns().length; index++) {
            if (snapTable.getColumn(index).name.equals(targetColName)) {
                dependColumnIndex = index;
                break;
            }
        }
        if (dependColumnIndex != -1) {
            for (AccessoryColumn accessoryColumn : snapTable.getAccessoryInnerColumns()) {
                if (accessoryColumn.getType().equals(expectAuxType)) {
                    int[] dependColumnGroup = accessoryColumn.getDependColumnGroup();
                    // Only an accessory column derived from exactly one source column, that
                    // column, qualifies: a YEAR accessory with group {3} matches a target at index
                    // 3, but one with group {3, 5} never does. The first match in accessory order
                    // is returned.
                    if (dependColumnGroup.length == 1 && dependColumnGroup[0] == dependColumnIndex) {
                        // The reference carries the accessory column's own name and type, which
                        // may differ from the original function's result type; apply adjusts the
                        // output type to match.
                        return Optional.of(new VariableReferenceExpression(accessoryColumn.getColumn().name, accessoryColumn.getColumn().type));
                    }
                }
            }
        }
        return Optional.empty();
    }

    @Override
    public Result apply(ProjectNode node, Captures captures, Context context) {
        // 获取project节点的表达式
        Assignments assignments = node.getAssignments();
        // Parallel to the assignments: slot i holds the accessory reference that replaces
        // expression i, or null when that expression stays as it is.
        RowExpression[] transformed = new RowExpression[assignments.size()];
        // A set, so an accessory column used by several expressions is added to the scan once.
        Set<String> exchangeOutput = new HashSet<>();
        boolean success = false;
        // 获取子节点（扫描节点）
        DataSourceNode dataSourceNode = captures.get(CHILD);
        // Only a Spider table scan exposes the SnapTable whose accessory columns are searched, so
        // any other source ends the rule before any work.
        if (!(dataSourceNode.getDataSource() instanceof SpiderTableScanSource)) {
            return Result.empty();
        }

        // 该Map记录使用到的日期辅助列的计算方式及原始字段名
        Map<String, String> timeColFunction = new HashMap<>();
        // 扫描Projection的所有输出，尝试进行转换尝试，并记录是否有变动
        SnapTable snapTable = ((SpiderTableScanSource) dataSourceNode.getDataSource()).getSnapTable();
        for (int i = 0; i < assignments.size(); i++) {
            VariableReferenceExpression expression = tryTransform(assignments.getExpression(i), snapTable, timeColFunction);
            transformed[i] = expression;
            if (expression != null) {
                success = true;
                exchangeOutput.add(expression.getName());
            }
        }

        // 若均未发生变动，则跳过该Rule
        if (!success) {
            return Result.empty();
        }

        // 重生成新的扫描节点
        PlanNode newDataSource = expandOutputs(dataSourceNode, exchangeOutput, timeColFunction);
        // 若新的扫描节点生成失败，则跳过该Rule
        if (newDataSource == null) {
            return Result.empty();
        }

        // 重新生成属性分配 对于没有发生转换的表达式不变化，反之使用新的表达式及该表达式的返回值
        Assignments.Builder newAssignments = new Assignments.Builder();
        for (int i = 0; i < assignments.size(); i++) {
            RowExpression expression = assignments.getExpression(i);
            VariableReferenceExpression output = assignments.getOutputs().get(i);
            // 如果该位置表达式已经被转换，则使用转换后的Expression（它们也应该是A->B的映射关系）
            // 但输出需要重新构造，因为输出属性值的类型与转换后的Expression有关
            if (transformed[i] != null) {
                expression = transformed[i];
                // The output keeps its name but takes the accessory column's type, since the value
                // now comes from that column rather than from the function.
                output = output.replaceFieldType(expression.getFieldType());
            }
            newAssignments.addExpression(output, expression);
        }

        // 使用新的扫描节点重新生成新的Projection
        ProjectNode newProjectNode = new ProjectNode(node.getId(), newDataSource, newAssignments.build());
        return Result.ofPlanNode(newProjectNode);
    }

    /**
     * Builds a replacement scan over the same schema and table, with the original assignments plus
     * one per requested column and with properties carrying the accessory metadata. Returns null
     * if the source is not a Spider scan or the table's name lookup does not find a requested
     * name.
     */
    private PlanNode expandOutputs(DataSourceNode sourceNode, Set<String> expandOutputs, Map<String, String> accessoryColNameFunction) {
        if (sourceNode.getDataSource() instanceof SpiderTableScanSource) {
            SpiderTableScanSource dataSource = (SpiderTableScanSource) sourceNode.getDataSource();
            SnapTable snapTable = dataSource.getSnapTable();
            // 合并原扫描节点已有的属性
            Map<String, String> properties = dataSource.getProperties();
            // Mutates the caller's map; on a shared key the scan's existing property overwrites
            // the newly recorded entry.
            accessoryColNameFunction.putAll(properties);
            Map<VariableReferenceExpression, Column> newAssignments = new HashMap<>(dataSource.getAssignments());
            for (String columnName : expandOutputs) {
                Optional<Column> targetColumn = snapTable.getColumn(columnName);
                if (targetColumn.isPresent()) {
                    Column column = targetColumn.get();
                    VariableReferenceExpression outputVariable = new VariableReferenceExpression(column.name, column.type);
                    newAssignments.put(outputVariable, targetColumn.get());
                } else {
                    return null;
                }
            }

            // The output list comes from the key set of a HashMap, so scan outputs follow that
            // map's iteration order, not the original output order.
            SpiderTableScanSource newSource = new SpiderTableScanSource(dataSource.schemaName(), snapTable, ImmutableList.copyOf(newAssignments.keySet()), newAssignments, accessoryColNameFunction);
            return new DataSourceNode(sourceNode.getId(), newSource);
        }
        return null;
    }
}
