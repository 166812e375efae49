/*
 * Adds plan assignments that derive date parts for accessory columns, overriding six handlers of
 * SimpleAccessoryColumnProcessor. Each handler requires exactly one depend serial and resolves it
 * to a column of the destination's snap table. It then assigns a function call over that column's
 * variable under an alias made of the table name, a dollar sign and the accessory column's name.
 * Accessory types with no override here keep the superclass behavior.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.bi.formula.SpiderFunction;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.etl.Destination;
import com.lorbenex.polars.etl.SimpleAccessoryColumnProcessor;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.report.common.base.Preconditions;

public class BiAccessoryColumnProcessor extends SimpleAccessoryColumnProcessor {
    @Override
    public void processYear(PlanNodeBuilder builder, Destination destination, AccessoryColumn column) {
        // A group of zero or of several serials fails this check; a group such as {4} resolves
        // serial 4 on the snap table.
        Preconditions.checkArgument(column.getDependColumnGroup().length == 1);
        int dependSerial = column.getDependColumnGroup()[0];
        Column depColumn = destination.getSnapTable().getColumnBySerialPosition(dependSerial);
        // For snap table sales and accessory column order_year, the alias is sales$order_year.
        String alias = destination.getSnapTable().name + "$" + column.getColumn().name;
        builder.addAssignment(RowExpressions.call("@extract_year", builder.getVariable(depColumn.name)), alias);
    }

    @Override
    public void processMonth(PlanNodeBuilder builder, Destination destination, AccessoryColumn column) {
        Preconditions.checkArgument(column.getDependColumnGroup().length == 1);
        int dependSerial = column.getDependColumnGroup()[0];
        Column depColumn = destination.getSnapTable().getColumnBySerialPosition(dependSerial);
        String alias = destination.getSnapTable().name + "$" + column.getColumn().name;
        builder.addAssignment(RowExpressions.call("@extract_month", builder.getVariable(depColumn.name)), alias);
    }

    @Override
    public void processYearMonth(PlanNodeBuilder builder, Destination destination, AccessoryColumn column) {
        Preconditions.checkArgument(column.getDependColumnGroup().length == 1);
        int dependSerial = column.getDependColumnGroup()[0];
        Column depColumn = destination.getSnapTable().getColumnBySerialPosition(dependSerial);
        String alias = destination.getSnapTable().name + "$" + column.getColumn().name;
        // Year-month is a single @trunc_month call rather than a combination of the year and month
        // extractions.
        builder.addAssignment(RowExpressions.call("@trunc_month", builder.getVariable(depColumn.name)), alias);
    }

    @Override
    public void processDate(PlanNodeBuilder builder, Destination destination, AccessoryColumn column) {
        Preconditions.checkArgument(column.getDependColumnGroup().length == 1);
        int dependSerial = column.getDependColumnGroup()[0];
        Column depColumn = destination.getSnapTable().getColumnBySerialPosition(dependSerial);
        String alias = destination.getSnapTable().name + "$" + column.getColumn().name;
        builder.addAssignment(RowExpressions.call("@trunc_day", builder.getVariable(depColumn.name)), alias);
    }

    @Override
    public void processWeek(PlanNodeBuilder builder, Destination destination, AccessoryColumn column) {
        Preconditions.checkArgument(column.getDependColumnGroup().length == 1);
        int dependSerial = column.getDependColumnGroup()[0];
        Column depColumn = destination.getSnapTable().getColumnBySerialPosition(dependSerial);
        String alias = destination.getSnapTable().name + "$" + column.getColumn().name;
        // Week and year-week go through SpiderFunction calls instead of the @-named RowExpressions
        // calls used above.
        builder.addAssignment(SpiderFunction.call(SpiderFunction.WEEKCOUNT, builder.getVariable(depColumn.name)), alias);
    }

    @Override
    public void processYearWeek(PlanNodeBuilder builder, Destination destination, AccessoryColumn column) {
        Preconditions.checkArgument(column.getDependColumnGroup().length == 1);
        int dependSerial = column.getDependColumnGroup()[0];
        Column depColumn = destination.getSnapTable().getColumnBySerialPosition(dependSerial);
        String alias = destination.getSnapTable().name + "$" + column.getColumn().name;
        builder.addAssignment(SpiderFunction.call(SpiderFunction.YEARWEEKCOUNT, builder.getVariable(depColumn.name)), alias);
    }
}
