/*
 * Turns accessory columns into plan steps: each one adds a derived expression to the shared
 * PlanNodeBuilder and yields a Destination whose column list ends with that accessory column.
 * autoAddAccessoryColumnNode handles the columns in argument order and feeds each call the builder
 * and destination returned by the previous one, so later columns see earlier ones already
 * appended. Every date handler follows one pattern: exactly one depend column, found by serial
 * position in the snap table, read through the builder variable of that name, and written under a
 * "table$column" alias.
 */
package com.lorbenex.polars.etl;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.core.AccessoryColumn;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.tools.Pair;

import java.util.Optional;

public class SimpleAccessoryColumnProcessor implements AccessoryColumnProcessor {
    @Override
    public Pair<PlanNodeBuilder, Destination> autoAddAccessoryColumnNode(PlanNodeBuilder builder, Destination destination, AccessoryColumn... columns) {
        // With no columns the inputs come back unchanged in a new Pair; with two, the second call
        // already gets a destination that holds the first column.
        for (AccessoryColumn c : columns) {
            Pair<PlanNodeBuilder, Destination> planNodeBuilderDestinationPair = addAccessoryColumnNode(builder, destination, c);
            builder = planNodeBuilderDestinationPair.getKey();
            destination = planNodeBuilderDestinationPair.getValue();
        }
        return Pair.create(builder, destination);
    }

    /**
     * The handlers change the builder in place and return nothing, so the builder in the returned
     * Pair is the same instance that was passed in. If a handler throws, the destination is not
     * extended.
     */
    public Pair<PlanNodeBuilder, Destination> addAccessoryColumnNode(PlanNodeBuilder builder, Destination destination, AccessoryColumn column) {
        switch (column.getType()) {
            case YEAR:
                processYear(builder, destination, column);
                break;
            case DROP_ROW:
                processDropRowAppend(builder, destination, column);
                break;
            // This handler adds no plan step, yet the column is still appended to the destination
            // below.
            case LOW_CARD_BITMAP:
                // 暂不支持
                processLowCardBitMap(builder, destination, column);
                break;
            case MONTH:
                processMonth(builder, destination, column);
                break;
            case YEAR_MONTH:
                processYearMonth(builder, destination, column);
                break;
            case DATE:
                processDate(builder, destination, column);
                break;
            case QUARTER:
                processQuarter(builder, destination, column);
                break;
            case YEAR_QUARTER:
                processYearQuarter(builder, destination, column);
                break;
            case WEEK:
                processWeek(builder, destination, column);
                break;
            case DAY_OF_MONTH:
                processDayOfMonth(builder, destination, column);
                break;
            case DAY_OF_WEEK:
                processDayOfWeek(builder, destination, column);
                break;
            case MONTH_DAY:
                processMonthDay(builder, destination, column);
                break;
            case YEAR_WEEK:
                processYearWeek(builder, destination, column);
                break;
            // Any type without a case here aborts the whole autoAddAccessoryColumnNode loop.
            default:
                throw new UnsupportedOperationException();
        }
        // 维护destination
        Column[] destinationColumns = destination.getColumns();
        // The destination is rebuilt, not changed: a new array one slot longer copies the existing
        // columns and puts the accessory column last. For example, [a, b] becomes [a, b, acc].
        // Table space, schema, snap table and type carry over. This also happens when the DROP_ROW
        // handler returns early.
        Column[] des = new Column[destinationColumns.length + 1];
        System.arraycopy(destinationColumns, 0, des, 0, destinationColumns.length);
        des[destinationColumns.length] = column.getColumn();
        destination = new Destination(destination.getTableSpace(), destination.getSchemaName(), destination.getSnapTable(), des, destination.getType());
        return Pair.create(builder, destination);
    }

    @Override
    public void processYear(PlanNodeBuilder builder, Destination destination, AccessoryColumn column) {
        // Exactly one depend column is required, so an empty or multi-entry group fails here
        // before the builder is touched; every handler below except the two that throw does the
        // same check.
        Preconditions.checkArgument(column.getDependColumnGroup().length == 1);
        int dependSerial = column.getDependColumnGroup()[0];
        Column depColumn = destination.getSnapTable().getColumnBySerialPosition(dependSerial);
        // Alias example: snap table "sales" and accessory column "order_year" give
        // "sales$order_year". The other handlers build the alias the same way.
        String alias = destination.getSnapTable().name + "$" + column.getColumn().name;
        // The source value is the builder variable named after the depend column, not the column
        // object itself.
        builder.addAssignment(RowExpressions.year(builder.getVariable(depColumn.name)), alias);
    }

    public void processMonth(PlanNodeBuilder builder, Destination destination, AccessoryColumn column) {
        Preconditions.checkArgument(column.getDependColumnGroup().length == 1);
        int dependSerial = column.getDependColumnGroup()[0];
        Column depColumn = destination.getSnapTable().getColumnBySerialPosition(dependSerial);
        String alias = destination.getSnapTable().name + "$" + column.getColumn().name;
        builder.addAssignment(RowExpressions.month(builder.getVariable(depColumn.name)), alias);
    }

    @Override
    public void processYearMonth(PlanNodeBuilder builder, Destination destination, AccessoryColumn column) {
        Preconditions.checkArgument(column.getDependColumnGroup().length == 1);
        int dependSerial = column.getDependColumnGroup()[0];
        Column depColumn = destination.getSnapTable().getColumnBySerialPosition(dependSerial);
        String alias = destination.getSnapTable().name + "$" + column.getColumn().name;
        builder.addAssignment(RowExpressions.truncMonth(builder.getVariable(depColumn.name)), alias);
    }

    @Override
    public void processDate(PlanNodeBuilder builder, Destination destination, AccessoryColumn column) {
        Preconditions.checkArgument(column.getDependColumnGroup().length == 1);
        int dependSerial = column.getDependColumnGroup()[0];
        Column depColumn = destination.getSnapTable().getColumnBySerialPosition(dependSerial);
        String alias = destination.getSnapTable().name + "$" + column.getColumn().name;
        builder.addAssignment(RowExpressions.truncDay(builder.getVariable(depColumn.name)), alias);
    }


    public void processQuarter(PlanNodeBuilder builder, Destination destination, AccessoryColumn column) {
        Preconditions.checkArgument(column.getDependColumnGroup().length == 1);
        int dependSerial = column.getDependColumnGroup()[0];
        Column depColumn = destination.getSnapTable().getColumnBySerialPosition(dependSerial);
        String alias = destination.getSnapTable().name + "$" + column.getColumn().name;
        // Quarter, day-of-month, day-of-week, month-day and year-quarter pass a function name as a
        // string to RowExpressions.call instead of using a dedicated helper.
        builder.addAssignment(RowExpressions.call("@extract_quarter", builder.getVariable(depColumn.name)), alias);
    }

    /**
     * Always throws, so any WEEK column stops the whole accessory pass.
     */
    public void processWeek(PlanNodeBuilder builder, Destination destination, AccessoryColumn column) {
        throw new UnsupportedOperationException("not implement Week");
    }

    public void processDayOfMonth(PlanNodeBuilder builder, Destination destination, AccessoryColumn column) {
        Preconditions.checkArgument(column.getDependColumnGroup().length == 1);
        int dependSerial = column.getDependColumnGroup()[0];
        Column depColumn = destination.getSnapTable().getColumnBySerialPosition(dependSerial);
        String alias = destination.getSnapTable().name + "$" + column.getColumn().name;
        builder.addAssignment(RowExpressions.call("@extract_day_of_month", builder.getVariable(depColumn.name)), alias);
    }

    public void processDayOfWeek(PlanNodeBuilder builder, Destination destination, AccessoryColumn column) {
        Preconditions.checkArgument(column.getDependColumnGroup().length == 1);
        int dependSerial = column.getDependColumnGroup()[0];
        Column depColumn = destination.getSnapTable().getColumnBySerialPosition(dependSerial);
        String alias = destination.getSnapTable().name + "$" + column.getColumn().name;
        builder.addAssignment(RowExpressions.call("@extract_day_of_week", builder.getVariable(depColumn.name)), alias);
    }


    /**
     * Always throws, so any YEAR_WEEK column stops the whole accessory pass.
     */
    public void processYearWeek(PlanNodeBuilder builder, Destination destination, AccessoryColumn column) {
        throw new UnsupportedOperationException("not implement yearWeek");
    }


    public void processMonthDay(PlanNodeBuilder builder, Destination destination, AccessoryColumn column) {
        Preconditions.checkArgument(column.getDependColumnGroup().length == 1);
        int dependSerial = column.getDependColumnGroup()[0];
        Column depColumn = destination.getSnapTable().getColumnBySerialPosition(dependSerial);
        String alias = destination.getSnapTable().name + "$" + column.getColumn().name;
        builder.addAssignment(RowExpressions.call("@month_day", builder.getVariable(depColumn.name)), alias);
    }

    public void processYearQuarter(PlanNodeBuilder builder, Destination destination, AccessoryColumn column) {
        Preconditions.checkArgument(column.getDependColumnGroup().length == 1);
        int dependSerial = column.getDependColumnGroup()[0];
        Column depColumn = destination.getSnapTable().getColumnBySerialPosition(dependSerial);
        String alias = destination.getSnapTable().name + "$" + column.getColumn().name;
        builder.addAssignment(RowExpressions.call("@trunc_quarter", builder.getVariable(depColumn.name)), alias);
    }

    /**
     * Adds a projection with one extra column named after the accessory column and holding the
     * literal false. It returns early when the destination so far has exactly one column and the
     * snap table marks that column as a DROP_ROW accessory.
     */
    private void processDropRowAppend(PlanNodeBuilder builder, Destination destination, AccessoryColumn column) {
        Column[] columns = destination.getColumns();
        if (columns.length == 1) {
            // 有可能是根节点的是DROP_ROW的项目列，则不继续追加内容
            Optional<AccessoryColumn> accessoryColumn = destination.getSnapTable().getAccessoryColumn(columns[0].name);
            if (accessoryColumn.isPresent() && accessoryColumn.get().getType() == AccessoryColumn.Type.DROP_ROW) {
                return;
            }
        }

        // 追加一列是否应该处理
        Assignments assignments = builder.assignmentsBuilderTop().add(builder.assignment("false", column.getColumn().name)).build();
        builder.project(assignments);
    }

    private void processLowCardBitMap(PlanNodeBuilder builder, Destination destination, AccessoryColumn column) {
    }
}
