/*
 * Describes a leaf that reads a RelationTable under a named cache schema; it has no inputs and
 * takes its column names from the table. The names are copied once in the constructor,
 * replaceInput accepts only an empty input list and rebuilds the same scan, and accept dispatches
 * to the visitor's visitCacheScan. Equality and hashing rest on the schema, the table and the
 * column names alone, and they do not consult the superclass.
 */
package com.lorbenex.polars.api.relation;

import com.lorbenex.polars.api.WriterContext;
import com.lorbenex.polars.api.relation.tools.RelationWriter;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

/**
 * Relational operator that returns the contents of a table.
 *
 */
public class CacheTableScan extends AbstractRelationNode {
    // ~ Instance fields --------------------------------------------------------

    protected final RelationTable table;
    /**
     * 父查询表名缓存的名称
     */
    private final String cacheSchema;

    private final List<String> colNames;


    // ~ Constructors -----------------------------------------------------------

    /**
     * Creates a CacheTableScan.
     */
    CacheTableScan(
            String cacheSchema,
            RelationTable table) {
        this.table = table;
        this.cacheSchema = cacheSchema;
        // Snapshot of the table's columns at construction; getColNames never asks the table again.
        this.colNames = ImmutableList.copyOf(table.getColNames());
    }

    // ~ Methods ----------------------------------------------------------------

    public String getCacheSchema() {
        return cacheSchema;
    }

    public RelationTable getTable() {
        return table;
    }

    @Override
    public List<String> getColNames() {
        return colNames;
    }


    @Override
    public RelationNode replaceInput(List<RelationNode> newInput) {
        // A scan has no children, so any non-empty list fails the check.
        Preconditions.checkArgument(newInput.size() == 0);
        return new CacheTableScan(cacheSchema, table);
    }

    public RelationWriter explainTerms(RelationWriter pw, WriterContext context) {
        // Prints cacheSchema and table after the superclass terms.
        return super.explainTerms(pw, context)
                .item("cacheSchema", cacheSchema)
                .item("table", table)
                ;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CacheTableScan tableScan = (CacheTableScan) o;
        return Objects.equals(cacheSchema, tableScan.cacheSchema)
                && Objects.equals(table, tableScan.table) && Objects.equals(colNames, tableScan.colNames);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cacheSchema, table, colNames);
    }

    @Override
    public <T, C> T accept(RelationVisitor<T, C> shuttle, C context) {
        return shuttle.visitCacheScan(this, context);
    }
}
