/*
 * An aggregation step in a plan tree whose input is optimized once when the node is built and
 * whose tablespace is taken from that input. The arrays for output field names, columns,
 * aggregation names, argument fields and grouped fields are kept as passed, without copies, and
 * handed out by the getters.
 */
package com.lorbenex.polars.model.planner;

import com.lorbenex.polars.core.Column;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * 聚合节点：按分组字段分组，对每组计算聚合函数
 */
@SuppressFBWarnings({"EI_EXPOSE_REP", "EI_EXPOSE_REP2"})
public class AggregateNode implements PlanNode {
    private final PlanNode input;
    private final String[] fieldNames;
    private final Column[] columns;
    private final String[] aggregations;
    private final int[] argumentFields;
    private final int[] groupedFields;

    public AggregateNode(PlanNode input, String[] fieldNames, Column[] columns, String[] aggregations,
                         int[] argumentFields, int[] groupedFields) {
        // optimize runs here once, so getInput returns what optimize gave back.
        this.input = input.optimize();
        this.fieldNames = fieldNames;
        this.columns = columns;
        this.aggregations = aggregations;
        this.argumentFields = argumentFields;
        this.groupedFields = groupedFields;
    }

    public PlanNode getInput() {
        return input;
    }

    public String[] getFieldNames() {
        return fieldNames;
    }

    public Column[] getColumns() {
        return columns;
    }

    public String[] getAggregations() {
        return aggregations;
    }

    public int[] getArgumentFields() {
        return argumentFields;
    }

    public int[] getGroupedFields() {
        return groupedFields;
    }

    @Override
    public String getTablespace() {
        // Taken from the input, so the node has no tablespace of its own.
        return input.getTablespace();
    }

    @Override
    public <T, C> T accept(PlanNodeVisitor<T, C> visitor, C context) {
        return visitor.visitAggregateNode(this, context);
    }

    @Override
    public String toString() {
        // Only the input is printed; fields and aggregations are left out.
        return "AggregateOp{" + "input=" + input + '}';
    }
}
