/*
 * Sort node: orders its single input by a list of field expressions without changing the columns,
 * so its output names are those of the input.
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
 * 排序
 */
public class Sort extends SingleRelation {

    private final ImmutableList<RowExpression> fieldExps;
    private final List<String> colNames;

    Sort(RelationNode input, List<? extends RowExpression> fields) {
        super(input);
        this.fieldExps = ImmutableList.copyOf(fields);
        // Column names are a snapshot of the input's names taken at construction. replaceInput
        // builds a new Sort, which takes a fresh snapshot from the new input.
        this.colNames = ImmutableList.copyOf(input.getColNames());
    }

    public List<RowExpression> getChildExps() {
        return this.fieldExps;
    }

    @Override
    public List<String> getColNames() {
        return colNames;
    }

    @Override
    public RelationNode replaceInput(List<RelationNode> newInput) {
        // Exactly one new input is required, and the same sort expressions are reused over it.
        Preconditions.checkArgument(newInput.size() == 1);

        return new Sort(newInput.get(0), this.fieldExps);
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
        Sort sort = (Sort) o;
        // Input equality is checked by super.equals; this adds the sort fields and the column
        // names.
        return Objects.equals(fieldExps, sort.fieldExps) && Objects.equals(colNames, sort.colNames);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), fieldExps, colNames);
    }

    @Override
    public RelationWriter explainTerms(RelationWriter pw, WriterContext context) {
        super.explainTerms(pw, context);
        pw.item("fieldExps", fieldExps);
        return pw;
    }

    @Override
    public <T, C> T accept(RelationVisitor<T, C> shuttle, C context) {
        return shuttle.visitSort(this, context);
    }
}
