/*
 * Wraps one input and reports a single output column named explain; visiting it or replacing its
 * inputs throws UnsupportedOperationException, so callers cannot traverse or rebuild it through
 * those methods.
 */
package com.lorbenex.polars.api.relation;

import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

public class Explain extends SingleRelation {

    public Explain(RelationNode input) {
        super(input);
    }

    @Override
    public List<String> getColNames() {
        return ImmutableList.of("explain");
    }

    @Override
    public <T, C> T accept(RelationVisitor<T, C> visitor, C context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RelationNode replaceInput(List<RelationNode> newInputs) {
        throw new UnsupportedOperationException();
    }
}
