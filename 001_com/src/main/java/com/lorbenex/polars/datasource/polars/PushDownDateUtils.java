/*
 * Rewrites year or month extraction calls on a plain column reference into a reference to a
 * precomputed accessory column of the same table, and widens a table scan so that it also emits
 * those columns. tryTransform classifies the call with match2AccessoryType. transformExpression
 * then resolves the argument to a column serial position and searches the accessory columns for
 * one of the matching type that depends on exactly that column. The rewrite rules call
 * tryTransform for each projection expression, collect the returned names, and pass them to
 * expandOutputs.
 */
package com.lorbenex.polars.datasource.polars;

import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.TableScanSource;
import com.lorbenex.polars.core.AccessoryColumn;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.ExtractDates;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * 判断表达式函数调用名是否匹配某个下推逻辑，如果匹配，并且存在可用的附属列，则下推表达式
 *  xxx([XXX]) -> xxxAccessory 已经存在 则构建一个新的列 引用
 *
 */
public class PushDownDateUtils {
    /**
     * 如果找到了相应的附属列，则返回改写后的变量引用，否则返回null
     */
    public static VariableReferenceExpression tryTransform(RowExpression origin, SnapTable snapTable) {
        // A null type means the expression is not a supported extraction over a bare variable, so
        // no table lookup is done.
        AccessoryColumn.Type type = match2AccessoryType(origin);
        if (type != null) {
            Optional<VariableReferenceExpression> newExpression = transformExpression(snapTable, origin, type);
            if (newExpression.isPresent()) {
                return newExpression.get();
            }
        }
        // Null is the no-rewrite signal the rules test for: either the call is unsupported or the
        // table has no suitable accessory column.
        return null;
    }

    /**
     * 根据下推计算类型，找到对应的附属列
     */
    public static Optional<VariableReferenceExpression> transformExpression(SnapTable snapTable, RowExpression origin, AccessoryColumn.Type expectType) {
        // The casts assume a call whose first argument is a variable reference; tryTransform
        // ensures this through match2AccessoryType, so direct callers must check it themselves.
        String name = ((VariableReferenceExpression)(((CallFunction) origin).getArguments().get(0))).getName();
        /**
         * column是从0开始的真实列
         */
        int dependColumnIndex = -1;
        // This is a linear scan by name, and the first match wins, so with duplicate names the
        // earliest column is used.
        for (int i = 0; i < snapTable.getColumns().length; i++) {
            Column column = snapTable.getColumn(i);
            if (column.name.equals(name)) {
                dependColumnIndex = column.serialPosition;
                break;
            }
        }
        // -1 means the argument name is not a real column of this table, so nothing can be
        // rewritten.
        if (dependColumnIndex != -1) {
            for (AccessoryColumn accessoryColumn : snapTable.getAccessoryInnerColumns()) {
                if (accessoryColumn.getType().equals(expectType)) {
                    int[] dependColumnGroup = accessoryColumn.getDependColumnGroup();
                    // 当前逻辑只支持一个<年月>附属列依赖一个字段
                    if (dependColumnGroup.length == 1 && dependColumnGroup[0] == dependColumnIndex) {
                        // The reference takes the accessory column's own name and type, so the
                        // projected type can change; the rules handle this with replaceFieldType.
                        return Optional.of(new VariableReferenceExpression(accessoryColumn.getColumn().name, accessoryColumn.getColumn().type));
                    }
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Matching uses exact class identity, so subclasses are not pushed down, and the argument
     * check likewise rejects nested calls such as a year of another call.
     */
    private static AccessoryColumn.Type match2AccessoryType(RowExpression origin) {
        AccessoryColumn.Type type = null;
        Class<? extends RowExpression> clazz = origin.getClass();
        if (clazz == ExtractDates.ExtractYear.class) {
            type = AccessoryColumn.Type.YEAR;
        } else if (clazz == ExtractDates.ExtractMonth.class) {
            type = AccessoryColumn.Type.MONTH;
        }
        return type != null && ((CallFunction) origin).getArguments().get(0).getClass() == VariableReferenceExpression.class ? type : null;
    }

    /**
     * Returns a copy of the data source node whose assignments also map each requested name to its
     * table column, keeping the existing assignments.
     */
    public static PlanNode expandOutputs(DataSourceNode sourceNode, Set<String> expandOutputs) {
        TableScanSource dataSource = (TableScanSource) sourceNode.getDataSource();
        SnapTable snapTable = dataSource.getSnapTable();
        Map<VariableReferenceExpression, Column> newAssignments = new HashMap<>(dataSource.getAssignments());
        for (String columnName : expandOutputs) {
            Optional<Column> targetColumn = snapTable.getColumn(columnName);
            if (targetColumn.isPresent()) {
                Column column = targetColumn.get();
                VariableReferenceExpression var = new VariableReferenceExpression(column.name, column.type);
                newAssignments.put(var, targetColumn.get());
            } else {
                // One unknown name abandons the whole expansion; null tells the rule to leave the
                // plan unchanged.
                return null;
            }
        }

        // The output list comes from the HashMap key set, so its order is not the original output
        // order; the scan's expression is carried over.
        TableScanSource newSource = new TableScanSource(dataSource.getSchemaName(), snapTable, ImmutableList.copyOf(newAssignments.keySet()), newAssignments, dataSource.getExpression());
        // Reusing the id keeps the widened scan identified as the same plan node.
        return new DataSourceNode(sourceNode.getId(), newSource);
    }
}
