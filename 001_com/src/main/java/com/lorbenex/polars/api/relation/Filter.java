/*
 * Holds one condition expression over a single input and exposes the input's column names
 * unchanged. replaceInput rebuilds the node with the same condition on a new input, explainTerms
 * prints the condition, and accept dispatches to visitFilter.
 */
package com.lorbenex.polars.api.relation;

import com.lorbenex.polars.api.WriterContext;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.api.relation.tools.RelationWriter;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

/**
 * Filter.
 *
 * 
 */
public class Filter extends SingleRelation {
    //~ Instance fields --------------------------------------------------------

    protected final RowExpression condition;

    private final List<String> colNames;

    //~ Constructors -----------------------------------------------------------


    Filter(RelationNode child, RowExpression condition) {
        super(child);
        // The assert runs only with assertions enabled; otherwise a null condition is stored as
        // is.
        assert condition != null;
        this.condition = condition;
        // Copied from the child at construction, so later calls to getColNames do not read the
        // child again.
        this.colNames = ImmutableList.copyOf(child.getColNames());
    }

    /**
     * Wraps the single condition in a one-element immutable list.
     */
    public List<RowExpression> getChildExps() {
        return ImmutableList.of(condition);
    }

    //~ Methods ----------------------------------------------------------------

    public RowExpression getCondition() {
        return condition;
    }

    @Override
    public List<String> getColNames() {
        return colNames;
    }


    public RelationWriter explainTerms(RelationWriter pw, WriterContext context) {
        return super.explainTerms(pw, context).item("condition", condition);
    }


    @Override
    public RelationNode replaceInput(List<RelationNode> newInput) {
        Preconditions.checkArgument(newInput.size() == 1);
        return new Filter(newInput.get(0), condition);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        Filter filter = (Filter) o;
        // Two filters match only when the superclass check passes and their conditions and column
        // names are equal.
        return Objects.equals(condition, filter.condition) && Objects.equals(colNames, filter.colNames);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), condition, colNames);
    }

    @Override
    public <T, C> T accept(RelationVisitor<T, C> shuttle, C context) {
        return shuttle.visitFilter(this, context);
    }
}
