/*
 * Union node over one or more inputs that must share a column count. Output column names come from
 * the first input, and the all flag is kept and written into explain output.
 */
package com.lorbenex.polars.api.relation;

import com.lorbenex.polars.api.WriterContext;
import com.lorbenex.polars.api.relation.tools.RelationWriter;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * union 关联关系
 */
public class Union extends AbstractRelationNode {

    private final boolean all;

    private final List<String> colNames;

    /**
     * Not final, because the index-based replaceInput swaps this list in place.
     */
    private ImmutableList<RelationNode> inputs;

    Union(List<RelationNode> inputs, boolean all) {
        this.inputs = ImmutableList.copyOf(inputs);
        this.all = all;

        // The copy above runs before this check, but the check still rejects an empty list. Each
        // later input must have as many columns as the first; names are not compared. For example,
        // [a, b] with [x, y] passes and outputs [a, b], while [a, b] with [x] fails the argument
        // check.
        Preconditions.checkArgument(inputs.size() > 0);
        final RelationNode first = inputs.get(0);
        for (int i = 1; i < inputs.size(); i++) {
            RelationNode node = inputs.get(i);
            Preconditions.checkArgument(first.getColNames().size() == node.getColNames().size(), "子节点列数必须相同");
        }

        final ImmutableList.Builder<String> builder = ImmutableList.builder();
        builder.addAll(first.getColNames());
        this.colNames = builder.build();
    }

    public boolean getAll() {
        return all;
    }

    @Override
    public RelationNode replaceInput(List<RelationNode> newInput) {
        // Builds a new Union, so the column-count check runs again on the new inputs.
        Preconditions.checkArgument(newInput.size() > 0);
        return new Union(newInput, all);
    }

    /**
     * Changes this node in place: the input at the given position is replaced, while colNames and
     * all stay as computed before. A position outside the list makes ArrayList.set throw.
     */
    public void replaceInput(int ordinalInParent, RelationNode input) {
        List<RelationNode> newInputs = new ArrayList<>(inputs);
        newInputs.set(ordinalInParent, input);
        inputs = ImmutableList.copyOf(newInputs);
    }

    @Override
    public List<String> getColNames() {
        return colNames;
    }

    @Override
    public List<RelationNode> getInputs() {
        return inputs;
    }


    @Override
    public RelationWriter explainTerms(RelationWriter pw, WriterContext context) {
        super.explainTerms(pw, context);
        // Each input is written under its own label (input#0, input#1 and so on) before the all
        // flag.
        for (int i = 0; i < inputs.size(); i++) {
            pw.item("input#" + i, inputs.get(i));
        }

        return pw.item("all", all);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Union union = (Union) o;
        return all == union.all &&
                Objects.equals(inputs, union.inputs) &&
                Objects.equals(colNames, union.colNames);
    }

    @Override
    public int hashCode() {
        return Objects.hash(all, inputs, colNames);
    }

    @Override
    public <T, C> T accept(RelationVisitor<T, C> shuttle, C context) {
        return shuttle.visitUnion(this, context);
    }
}
