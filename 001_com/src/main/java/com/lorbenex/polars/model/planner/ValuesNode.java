/*
 * Plan node that produces literal rows, given as a list of value lists alongside field names and
 * columns; it has no input, so its tablespace is passed in, and toString prints only the row
 * count.
 */
package com.lorbenex.polars.model.planner;

import com.lorbenex.polars.core.Column;

import java.util.List;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * 常量行节点：输出给定的若干行
 */
@SuppressFBWarnings({"EI_EXPOSE_REP", "EI_EXPOSE_REP2"})
public class ValuesNode implements PlanNode {
    private final String tablespace;
    private final String[] fieldNames;
    private final Column[] columns;
    private final List<List<Object>> tuples;

    public ValuesNode(String tablespace, String[] fieldNames, Column[] columns, List<List<Object>> tuples) {
        this.tablespace = tablespace;
        this.fieldNames = fieldNames;
        this.columns = columns;
        // Stored as given, with no copy and no check of row length, so rows whose size differs
        // from fieldNames are accepted here.
        this.tuples = tuples;
    }

    public String[] getFieldNames() {
        return fieldNames;
    }

    public Column[] getColumns() {
        return columns;
    }

    public List<List<Object>> getTuples() {
        return tuples;
    }

    @Override
    public String getTablespace() {
        return tablespace;
    }

    @Override
    public <T, C> T accept(PlanNodeVisitor<T, C> visitor, C context) {
        return visitor.visitValuesNode(this, context);
    }

    @Override
    public String toString() {
        return "ValuesOp{" + "tablespace=" + tablespace + ", rows=" + tuples.size() + '}';
    }
}
