/*
 * Leaf node that reads a RelationTable, with the table's column names as its output columns.
 */
package com.lorbenex.polars.api.relation;

import com.lorbenex.polars.api.WriterContext;
import com.lorbenex.polars.api.relation.tools.RelationWriter;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

public class TableScan extends AbstractRelationNode {

    protected final RelationTable table;

    private final List<String> colNames;

    TableScan(RelationTable table) {
        this.table = table;
        // Names are copied once at construction, so the scan keeps the column list the table
        // reported at that time.
        this.colNames = ImmutableList.copyOf(table.getColNames());
    }

    public RelationTable getTable() {
        return table;
    }

    @Override
    public List<String> getColNames() {
        return colNames;
    }

    @Override
    public RelationWriter explainTerms(RelationWriter pw, WriterContext context) {
        return super.explainTerms(pw, context)
                .item("table", table);
    }

    @Override
    public RelationNode replaceInput(List<RelationNode> newInput) {
        // A scan has no children, so only an empty list is accepted. The result is a new scan on
        // the same table, which reads its column names again.
        Preconditions.checkArgument(newInput.size() == 0);

        return new TableScan(table);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TableScan tableScan = (TableScan) o;
        // Two scans are equal when their tables are equal and their column names match.
        return Objects.equals(table, tableScan.table) &&
                Objects.equals(colNames, tableScan.colNames);
    }

    @Override
    public int hashCode() {
        return Objects.hash(table, colNames);
    }

    @Override
    public <T, C> T accept(RelationVisitor<T, C> shuttle, C context) {
        return shuttle.visitTableScan(this, context);
    }
}
