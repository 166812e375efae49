/*
 * Holds an optional offset and an optional fetch expression over one input and exposes the input's
 * column names unchanged, copied once at construction. Either expression may be null: explainTerms
 * prints each one only when it is present, and equals and hashCode treat null as a value through
 * Objects.equals and Objects.hash. replaceInput keeps both expressions on a new input, and accept
 * dispatches to visitLimit.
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
 * Limit.
 *
 * 
 */
public class Limit extends SingleRelation {
    //~ Instance fields --------------------------------------------------------

    public final RowExpression offset;
    /**
     * Both offset and fetch are public final, so callers can read them directly as well as through
     * the getters.
     */
    public final RowExpression fetch;

    private final List<String> colNames;

    //~ Constructors -----------------------------------------------------------


    Limit(RelationNode input, RowExpression offset, RowExpression fetch) {
        super(input);
        this.offset = offset;
        this.fetch = fetch;
        this.colNames = ImmutableList.copyOf(input.getColNames());
    }



    //~ Methods ----------------------------------------------------------------


    public RowExpression getOffset() {
        return offset;
    }

    public RowExpression getFetch() {
        return fetch;
    }

    @Override
    public List<String> getColNames() {
        return colNames;
    }


    @Override
    public RelationNode replaceInput(List<RelationNode> newInput) {
        Preconditions.checkArgument(newInput.size() == 1);
        return new Limit(newInput.get(0), offset, fetch);
    }

    public RelationWriter explainTerms(RelationWriter pw, WriterContext context) {
        super.explainTerms(pw, context);
        // With offset null and fetch set, only the fetch entry is printed.
        pw.itemIf("offset", offset, offset != null);
        pw.itemIf("fetch", fetch, fetch != null);
        return pw;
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
        Limit limit = (Limit) o;
        // Two limits are equal only when the superclass check passes and offset, fetch and columns
        // match, with two nulls counting as equal.
        return Objects.equals(offset, limit.offset) && Objects.equals(fetch, limit.fetch) && Objects.equals(colNames, limit.colNames);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), offset, fetch, colNames);
    }


    @Override
    public <T, C> T accept(RelationVisitor<T, C> shuttle, C context) {
        return shuttle.visitLimit(this, context);
    }
}
