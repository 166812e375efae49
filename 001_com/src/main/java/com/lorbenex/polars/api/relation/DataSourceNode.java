/*
 * Describes a leaf node backed by a DataSource, exposing the source's column names as its own and
 * handing all explain output to the source. It has no inputs, so replaceInput accepts only an
 * empty list and wraps the same source again; accept dispatches to visitDataSource.
 */
package com.lorbenex.polars.api.relation;

import com.lorbenex.polars.api.DataSource;
import com.lorbenex.polars.api.WriterContext;
import com.lorbenex.polars.api.relation.tools.RelationWriter;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.List;
import java.util.Objects;

/**
 * Relational operator that returns the contents of a data source.
 *
 */
public class DataSourceNode extends AbstractRelationNode {
    protected final DataSource dataSource;
    private final List<String> colNames;


    public DataSourceNode(DataSource dataSource) {
        this.dataSource = dataSource;
        // Stores the list the source returns directly, with no ImmutableList copy as the other
        // nodes make.
        this.colNames = dataSource.getColNames();
    }

    @Override
    public List<String> getColNames() {
        return colNames;
    }


    @Override
    public RelationWriter explainTerms(RelationWriter pw, WriterContext context) {
        // Skips the superclass terms; the source writes its own description into pw, which is then
        // returned for chaining.
        dataSource.explain(pw,context);
        return pw;
    }


    @Override
    public RelationNode replaceInput(List<RelationNode> newInput) {
        Preconditions.checkArgument(newInput.size() == 0);
        return new DataSourceNode(dataSource);
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DataSourceNode that = (DataSourceNode) o;
        return Objects.equals(dataSource, that.dataSource) && Objects.equals(colNames, that.colNames);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dataSource, colNames);
    }

    @Override
    public <T, C> T accept(RelationVisitor<T, C> shuttle, C context) {
        return shuttle.visitDataSource(this, context);
    }


}
